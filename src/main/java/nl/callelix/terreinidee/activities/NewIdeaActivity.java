/*
 * Builds the screen for composing a new idea. It shows a checkable list of categories and a map of
 * locations drawn as markers with outlined areas, lets the user attach images that are uploaded as
 * thumbnails, and has a confirm action that checks the title and description before passing them
 * to IdeaController. onCreate loads the locations from LocationController and the category names
 * from the launching intent's "categorylist" extra. The @AfterViews setup method then builds the
 * category rows and the map from that data. markerMap ties each marker to its Location, so a
 * marker tap can fill the selected-location panel, whose tag holds the chosen Location.
 */
package nl.callelix.terreinidee.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.FragmentById;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.IdeaController;
import nl.callelix.terreinidee.controllers.LocationController;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Coordinate;
import nl.callelix.terreinidee.model.Location;

@EActivity(R.layout.activity_idea_new)
@OptionsMenu(R.menu.menu_new_idea)
public class NewIdeaActivity extends SherlockFragmentActivity {
	
	@Bean
	IdeaController controller;
	@Bean LocationController locController;
	@FragmentById(R.id.idea_new_locations) SupportMapFragment mapFragment;
	private GoogleMap gMap;
	
	@ViewById(R.id.idea_new_categories)	ViewGroup categoryHolder;
	@ViewById(R.id.idea_new_thumb_view)	ViewGroup imageHolder;
	
	@ViewById(R.id.idea_new_location_selected) ViewGroup selectedLocation;
	@ViewById(R.id.idea_new_scrollview) ScrollView scrollview;
	
	@ViewById(R.id.transparent_image) ImageView imageOverlay;
	
	private final int SELECT_PHOTO = 1;
	/**
	 * These defaults are replaced in onCreate by one name per entry of the intent's category list,
	 * in the same order.
	 */
	private String[] CATEGORIES = {"Cultuur", "Kunst", "Natuur", "Spelen", "Sport", "Stadslandbouw"};
	private ProgressDialog progressDialog;
	
	private List<Category> categoryList;
	private List<Location> locations;
	
	/**
	 * Filled in setupLocations with one entry per placed marker; the marker click handler uses it
	 * to find the tapped Location.
	 */
	private HashMap<Marker, Location> markerMap = new HashMap<Marker, Location>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The @AfterViews setup runs after this method, so both lists must be loaded here before
		// setup reads CATEGORIES and locations.
		locations = locController.getLocations();
		categoryList = (List<Category>) getIntent().getExtras().getSerializable("categorylist");
		CATEGORIES = new String[categoryList.size()];
		for (int i=0; i<categoryList.size(); i++){
			CATEGORIES[i] = categoryList.get(i).getName();
		}
		// Gives the controller a reference to this activity, so controller code can reach public
		// members such as dismissProgressdialog.
		controller.setNewIdeaActivity(this);
		// Created once and reused each time the confirm action passes validation.
		progressDialog = new ProgressDialog(this);
	}
	
	@AfterViews
	void setup(){
		selectedLocation.setVisibility(View.GONE);
		
		// Keep the scroll view from stealing touch gestures meant for the map
		imageOverlay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN and MOVE stop the scroll view from intercepting and return false, so the
				// gesture reaches the map beneath. UP gives interception back to the scroll view
				// and consumes the event. Any other action is consumed without changing
				// interception.
				boolean consumed = false;
				switch(event.getAction()) {
					case MotionEvent.ACTION_UP:
						scrollview.requestDisallowInterceptTouchEvent(false);
						consumed = true;
					break;
					case MotionEvent.ACTION_DOWN:
						scrollview.requestDisallowInterceptTouchEvent(true);
					break;
					case MotionEvent.ACTION_MOVE:
						scrollview.requestDisallowInterceptTouchEvent(true);
					break;
					default:
						consumed = true;
					break;
				}
				return consumed;
			}
		});
		
		setupCategories();
		setupLocations();
	}
	
	private void setupLocations(){
		gMap = mapFragment.getMap();
		gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.58283, 4.776907),12));
		gMap.setMyLocationEnabled(true);
		gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The panel stays hidden from setup until the first marker tap.
				if (!selectedLocation.isShown())
					selectedLocation.setVisibility(View.VISIBLE);
				Location l = markerMap.get(marker);
				TextView name = (TextView) selectedLocation.findViewById(R.id.idea_new_location_title);
				TextView areaSize = (TextView) selectedLocation.findViewById(R.id.idea_new_location_areasize);
				TextView availability = (TextView) selectedLocation.findViewById(R.id.idea_new_location_availability);
				TextView ideaAmount = (TextView) selectedLocation.findViewById(R.id.idea_new_location_idea_amount);
				name.setText(l.getName());
				areaSize.setText(l.getArea_size());
				availability.setText(l.getAvailability().getName());
				// Exactly one idea takes the singular form; for example 0 gives "0 ideeën" and 3
				// gives "3 ideeën".
				if (l.getIdeas_count() == 1)
					ideaAmount.setText("1 idee");
				else
					ideaAmount.setText(l.getIdeas_count() + " ideeën");
				// The tag holds the selected Location; removeLocationClick resets it to null.
				selectedLocation.setTag(l);
				if (marker.isInfoWindowShown()){
					marker.hideInfoWindow();
				} else {
					marker.showInfoWindow();
				}
				// Posted so the scroll runs after the newly visible panel has been laid out,
				// bringing the bottom of the form into view.
				scrollview.post(new Runnable() {
				    @Override
				    public void run() {
				        scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				    }
				});
				// Returning false lets the map run its own default marker handling after this
				// code.
				return false;
			}
		});
		
		// Each location gets a marker registered in markerMap and an outlined area.
		for (Location l : locations){
			Marker marker = placeMarker(l);
			markerMap.put(marker, l);
			drawPolygon(l);
		}
	}
	
	private Marker placeMarker(Location l){
		Coordinate coords = l.getCenter();
		LatLng latlng = new LatLng(coords.getLatitude(), coords.getLongitude());
		return gMap.addMarker(new MarkerOptions().position(latlng)
				 .title(l.getName())
				 .snippet(l.getAvailability().getName()));
	}
	
	/**
	 * Adds every coordinate, then repeats the first one after the last to close the ring. For
	 * example, points A, B and C give A, B, C, A. An empty list adds no points.
	 */
	private void drawPolygon(Location l){
		PolygonOptions po = new PolygonOptions();
		List<Coordinate> coords = l.getCoordinates();
		for (int i=0; i<coords.size(); i++){
			Coordinate c = coords.get(i);
			po.add(new LatLng(c.getLatitude(), c.getLongitude()));
			if (i == coords.size()-1){
				Coordinate c2 = coords.get(0);
				po.add(new LatLng(c2.getLatitude(), c2.getLongitude()));
			}
		}
		// The fill alpha of 150 out of 255 leaves the map partly visible under each area.
		po.strokeColor(getResources().getColor(R.color.header)).strokeWidth(1.5f).fillColor(Color.argb(150, 62, 150, 150));
		gMap.addPolygon(po);
	}
	
	/**
	 * Adds one multiple-choice row per entry of CATEGORIES. Clicks only toggle the checked state,
	 * which nothing in this class reads back.
	 */
	private void setupCategories(){
		LayoutInflater inflater = getLayoutInflater();
		for (int i=0; i<CATEGORIES.length; i++){
			View v = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
			v.setClickable(true);
			CheckedTextView ctv = (CheckedTextView) v.findViewById(android.R.id.text1);
			ctv.setText(CATEGORIES[i]);
			ctv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The v passed in is the clicked CheckedTextView itself, and findViewById
					// matches a view's own id first, so this returns that same view.
					CheckedTextView ctv = (CheckedTextView) v.findViewById(android.R.id.text1);
					ctv.toggle();
				}
			});
			categoryHolder.addView(v);
		}
	}
	
	/**
	 * Both checks always run, so both fields can show an error at once. Lengths are counted after
	 * trimming: a 4-character title such as "Park" fails the 5-character minimum. Only when both
	 * pass is the dialog shown and insertIdea called with the trimmed texts.
	 */
	@OptionsItem(R.id.confirm)
	void addIdea(){
		boolean error = false;
		
		TextView title = (TextView) findViewById(R.id.idea_new_title);
		TextView desc = (TextView) findViewById(R.id.idea_new_description);
		
		if (title.getText().toString().trim().length() < 5){
			title.setError(getString(R.string.error_min_amount_title));
			error = true;
		}
		if (desc.getText().toString().trim().length() < 10){
			desc.setError(getString(R.string.error_min_amount_desc));
			error = true;
		}
		
		if (!error){
			progressDialog.setMessage(getString(R.string.idea_new_dialog));
			progressDialog.show();
			controller.insertIdea(title.getText().toString().trim(), desc.getText().toString().trim());
		}
	}
	
	@Click(R.id.idea_new_image_button)
	void addImage() {
		// The picker's result comes back through onImageSelected, matched by SELECT_PHOTO.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	/**
	 * Hides the panel, blanks its four fields and drops the tagged Location, which undoes what the
	 * marker click set.
	 */
	@Click(R.id.idea_new_remove_location)
	void removeLocationClick(){
		if (selectedLocation.isShown()){
			selectedLocation.setVisibility(View.GONE);
		}
		TextView name = (TextView) selectedLocation.findViewById(R.id.idea_new_location_title);
		TextView areaSize = (TextView) selectedLocation.findViewById(R.id.idea_new_location_areasize);
		TextView availability = (TextView) selectedLocation.findViewById(R.id.idea_new_location_availability);
		TextView ideaAmount = (TextView) selectedLocation.findViewById(R.id.idea_new_location_idea_amount);
		name.setText("");
		areaSize.setText("");
		availability.setText("");
		ideaAmount.setText("");
		
		selectedLocation.setTag(null);
	}
	
	/**
	 * Results other than RESULT_OK are ignored. The picked image is decoded in full, then a
	 * spinner and a hidden 130×92-pixel centre-cropped thumbnail are added to imageHolder. The
	 * controller receives the encoded image together with both views. An IOException from opening
	 * or closing the stream is printed before any view is added, so nothing is uploaded in that
	 * case.
	 */
	@OnActivityResult(SELECT_PHOTO)
	void onImageSelected(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK){
			Uri imageUri = data.getData();
			InputStream imageStream;
			try {
				imageStream = getContentResolver().openInputStream(imageUri);
				Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
				ImageView thumb = new ImageView(this);
				thumb.setPadding(5, 5, 5, 5);
				thumb.setImageBitmap(Utilities.makeThumb(selectedImage, getResources().getDisplayMetrics().densityDpi));
				ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
				imageHolder.addView(pb);
				imageHolder.addView(thumb);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(130, 92);
				thumb.setLayoutParams(layoutParams);
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				thumb.setVisibility(View.GONE);
				controller.uploadImage(Utilities.encodeImage(selectedImage), thumb, pb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The isShowing check makes a call while the dialog is closed do nothing.
	 */
	public void dismissProgressdialog(){
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
}
