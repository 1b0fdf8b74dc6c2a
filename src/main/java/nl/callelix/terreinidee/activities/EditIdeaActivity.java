/*
 * Edits an existing idea using a form prefilled from the "idea" and "categories" intent extras.
 * onCreate loads the locations from LocationController, the idea and the category names. After the
 * views are injected, setup builds the image thumbnails, the category checkboxes and the map, in
 * that order. Each location gets a marker and an outlined polygon, and markerMap links each marker
 * back to its Location. The location being edited is kept as the tag of the selectedLocation
 * panel. Saving sends the title, the description and the idea id to IdeaController.putIdea, and
 * picked photos are uploaded on their own through uploadEditIdeaImage.
 */
package nl.callelix.terreinidee.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.IdeaController;
import nl.callelix.terreinidee.controllers.LocationController;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Coordinate;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.Images;
import nl.callelix.terreinidee.model.Location;

@EActivity(R.layout.activity_idea_new)
@OptionsMenu(R.menu.menu_edit_idea)
public class EditIdeaActivity extends SherlockFragmentActivity{
	@ViewById(R.id.idea_new_title)
	TextView title;
	@ViewById(R.id.idea_new_description)
	TextView desc;
	@ViewById(R.id.idea_new_categories)
	ViewGroup categoryHolder;
	@ViewById(R.id.idea_new_scrollview)
	ScrollView scrollview;
	@ViewById(R.id.transparent_image)
	ImageView imageOverlay;
	@ViewById(R.id.idea_new_thumb_view)
	ViewGroup imageHolder;
	@ViewById(R.id.idea_new_location_selected)
	ViewGroup selectedLocation;
	@FragmentById(R.id.idea_new_locations)
	SupportMapFragment mapFragment;
	private Idea idea;
	private GoogleMap gMap;
	@Bean
	IdeaController controller;
	@Bean
	LocationController locController;
	private ProgressDialog progressDialog;
	
	/**
	 * Request code given to the photo picker and matched by onImageSelected.
	 */
	private final int SELECT_PHOTO = 1;
	
	/**
	 * These starting names are replaced in onCreate by the names from the "categories" extra, so
	 * the checkboxes come from what the caller passes.
	 */
	private String[] CATEGORIES = {"Cultuur","Kunst","Natuur","Spelen","Sport","Stadslandbouw"};
	private List<Location> locations;
	/**
	 * setupLocations fills this with one entry per marker. Marker clicks use it to find their
	 * Location, and getMarkerFromLocation searches it in reverse.
	 */
	private HashMap<Marker, Location> markerMap = new HashMap<Marker, Location>();
	private List<Category> categoryList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Locations are read before the views exist so that setupLocations can place them later;
		// the extras must contain both "idea" and "categories".
		locations = locController.getLocations();
		Bundle extras = getIntent().getExtras();
		idea = (Idea)extras.getSerializable("idea");
		categoryList = (List<Category>)extras.getSerializable("categories");
		// Holds one name per Category in list order; for example, three categories give a
		// three-element array.
		CATEGORIES = new String[categoryList.size()];
		for(int i = 0; i < categoryList.size();i++){
			CATEGORIES[i] = categoryList.get(i).getName();
		}
		controller.setEditIdeaActivity(this);
		// Created once here and reused by editIdea and dismissProgressdialog.
		progressDialog = new ProgressDialog(this);
	}

	@AfterViews
	void setup(){
		title.setText(idea.getName());
		desc.setText(idea.getDescription());
		// The transparent image lies over the map inside the scroll view. On down and move it asks
		// the ScrollView not to intercept, so a drag pans the map instead of scrolling the form;
		// on up it allows interception again. Down and move return false, leaving those events
		// unconsumed by this listener.
		imageOverlay.setOnTouchListener(new View.OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) {
				boolean hasProcessedTouchEvent = false;
				
				int action = event.getAction();
				switch(action){
					case MotionEvent.ACTION_DOWN:
						scrollview.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						scrollview.requestDisallowInterceptTouchEvent(false);
						hasProcessedTouchEvent = true;
						break;
					case MotionEvent.ACTION_MOVE:
						scrollview.requestDisallowInterceptTouchEvent(true);
						break;
					default:
						hasProcessedTouchEvent = true;
						break;
				}
				return hasProcessedTouchEvent;
			}
		});
		setupImages();
		setupCategories();
		setupLocations();
	}
	
	private void setupImages(){
		List<Images> images = idea.getImages();
		// Each thumbnail's tag holds the image id as a long.
		if(images.size() > 0){
			for(final Images i : images){
				ImageView thumb = new ImageView(this);
				thumb.setTag(i.getId().longValue());
				thumb.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(final View v) {
						// Confirming removes the thumbnail view from imageHolder.
						new AlertDialog.Builder(EditIdeaActivity.this)
					    .setMessage("Afbeelding verwijderen?")
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	imageHolder.removeView(v);
					        }
					    })
					    .setNegativeButton(android.R.string.no, null).show();

						return true;
					}
				});
				imageHolder.addView(thumb);
				// The fixed 130 by 92 pixel size matches the size asked for in the image URL
				// below.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(130,92);  
				thumb.setLayoutParams(layoutParams);
				// The URL has the form server + "/image/<id>/130/92"; for example, id 7 gives
				// ".../image/7/130/92".
				ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/" + i.getId().longValue() + "/130/92", thumb);
			}
		}
	}
	
	private void setupLocations(){
		gMap = mapFragment.getMap();
		// The camera starts at a fixed point at zoom level 12, before any markers are added.
		gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.58283, 4.776907), 12));
		gMap.setMyLocationEnabled(true);
		gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener(){
			@Override
			public boolean onMarkerClick(Marker marker) {
				// The panel may be hidden at first or after a remove click, so a marker click
				// shows it again.
				if(!selectedLocation.isShown()){
					selectedLocation.setVisibility(View.VISIBLE);
				}
				Location l = markerMap.get(marker);
				TextView name = (TextView)selectedLocation.findViewById(R.id.idea_new_location_title);
				TextView areaSize = (TextView)selectedLocation.findViewById(R.id.idea_new_location_areasize);
				TextView availability = (TextView)selectedLocation.findViewById(R.id.idea_new_location_availability);
				TextView ideaAmount = (TextView)selectedLocation.findViewById(R.id.idea_new_location_idea_amount);
				name.setText(l.getName());
				areaSize.setText(l.getArea_size());
				availability.setText(l.getAvailability().getName());
				// The singular text appears only for exactly one idea; zero or more ideas use the
				// plural form.
				if(l.getIdeas_count() == 1){
					ideaAmount.setText("1 idee");
				}else{
					ideaAmount.setText(l.getIdeas_count() + " ideeën");
				}
				// Clicking a marker makes its Location the current selection through the panel's
				// tag.
				selectedLocation.setTag(l);
				if (marker.isInfoWindowShown()) {
		            marker.hideInfoWindow();
		        } else {
		            marker.showInfoWindow();
		        }
				// The scroll is posted so it runs after layout and brings the newly filled panel
				// into view at the bottom.
				scrollview.post(new Runnable() {
			        @Override
			        public void run() {
			        	scrollview.fullScroll(ScrollView.FOCUS_DOWN);
			        }
				});
				// Returning false keeps the map's default marker-click handling on top of the info
				// window toggle above.
				return false;
			}
		});
		for(Location l : locations){
			Marker marker = placeMarker(l);
			markerMap.put(marker, l);
			drawPolygon(l);
		}
		// An idea whose location has no coordinates counts as having no location, so the panel is
		// hidden.
		if(idea.getLocation().getCoordinates().size() == 0){
			selectedLocation.setVisibility(View.GONE);
		}else{
			// The marker is found with Location.equals. If the idea's location is not among the
			// loaded ones, no info window opens, but the panel is still filled.
			if(getMarkerFromLocation(markerMap, idea.getLocation()) != null){
				Marker marker = getMarkerFromLocation(markerMap, idea.getLocation());
				marker.showInfoWindow();
			}
			TextView name = (TextView)selectedLocation.findViewById(R.id.idea_new_location_title);
			TextView areaSize = (TextView)selectedLocation.findViewById(R.id.idea_new_location_areasize);
			TextView availability = (TextView)selectedLocation.findViewById(R.id.idea_new_location_availability);
			TextView ideaAmount = (TextView)selectedLocation.findViewById(R.id.idea_new_location_idea_amount);
			Location loc = idea.getLocation();
			// The idea's own location stays chosen until another is picked or it is removed.
			selectedLocation.setTag(loc);
			name.setText(loc.getName());
			areaSize.setText(loc.getArea_size());
			availability.setText(loc.getAvailability().getName());
			if(loc.getIdeas_count() == 1){
				ideaAmount.setText("1 idee");
			}else{
				ideaAmount.setText(loc.getIdeas_count() + " ideeën");
			}
		}
	}
	
	/**
	 * Searches the keys in order and returns the first marker whose Location equals value, or null
	 * if none matches.
	 */
	public static Marker getMarkerFromLocation(Map<Marker,Location> hm,Location value ) {
        for(Marker m :hm.keySet()){
        	if(hm.get(m).equals(value)){
        		return m;
        	}
        }
        return null;
    }
	
	private Marker placeMarker(Location l){
		Coordinate coords = l.getCenter();
	    LatLng latlng = new LatLng(coords.getLatitude(), coords.getLongitude());
	    // The marker sits on the location's center, and the info window shows the name and
	    // availability.
	    return gMap.addMarker(new MarkerOptions()
	            .position(latlng)
	            .title(l.getName())
	            .snippet(l.getAvailability().getName()));
	}
	
	private void drawPolygon(Location l){
		PolygonOptions po = new PolygonOptions();
		List<Coordinate> coords = l.getCoordinates();
		// Closes the ring by adding the first coordinate again after the last; for example, A,B,C
		// becomes A,B,C,A, and an empty list adds no points.
		for(int i = 0; i < coords.size(); i++){
			Coordinate c = coords.get(i);
			po.add(new LatLng(c.getLatitude(),c.getLongitude()));
			if(i == coords.size()-1){
				Coordinate first = coords.get(0);
				po.add(new LatLng(first.getLatitude(),first.getLongitude()));
			}
		}
		// The outline uses the header color, and the fill is drawn with alpha 150 out of 255, so
		// the map shows through.
		po.strokeColor(getResources().getColor(R.color.header))
		.strokeWidth(1.5f)
		.fillColor(Color.argb(150, 62, 150, 150));
		gMap.addPolygon(po);
	}
	
	private void setupCategories(){
		LayoutInflater inflater = getLayoutInflater();
		for(int i = 0; i < CATEGORIES.length; i++){
			// Each category gets a platform multiple-choice row; the check starts off and is
			// turned on when the name equals one of the idea's category names.
			View v = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
			v.setClickable(true);
			final CheckedTextView ctv = (CheckedTextView) v.findViewById(android.R.id.text1);
			Log.i("EditIdeaActivity", CATEGORIES[i]);
			ctv.setText(CATEGORIES[i]);
			ctv.setChecked(false);
			ctv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The click listener sits on the CheckedTextView itself, and findViewById
					// returns the view itself when its id matches, so this toggles the clicked
					// row.
					CheckedTextView ctv = (CheckedTextView) v.findViewById(android.R.id.text1);
					ctv.toggle();
				}
			});
			List<Category> ideaCategories = idea.getCategories();
			if(ideaCategories.size() > 0){
				for(Category c: ideaCategories){
					if(c.getName().equals(ctv.getText().toString())){
						ctv.setChecked(true);
					}
				}
			}
			categoryHolder.addView(v);
		}
	}
	
	@OptionsItem(R.id.edit_idea_send)
	void editIdea(){
		boolean error = false;
		
		// The title needs at least 5 characters and the description at least 10, both after
		// trimming; every failing field shows its error.
		if(title.getText().toString().trim().length() < 5){
			title.setError(getString(R.string.error_min_amount_title));
			error = true;
		}
		if(desc.getText().toString().trim().length() < 10){
			desc.setError(getString(R.string.error_min_amount_desc));
			error = true;
		}
		if(!error){
			progressDialog.setMessage(getString(R.string.idea_edit_dialog));
			progressDialog.show();
			// Sends the trimmed title and description with the idea's id as a long.
			controller.putIdea(title.getText().toString().trim(), desc.getText().toString().trim(), idea.getId().longValue());
		}
	}
	
	@Click(R.id.idea_new_image_button)
	void addImage(){
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, SELECT_PHOTO);
	}
	
	@Click(R.id.idea_new_remove_location)
    void removeLocationClick(){
    	// Hides the panel and clears its four fields; the null tag marks that no location is
    	// selected.
    	if(selectedLocation.isShown()){
    		selectedLocation.setVisibility(View.GONE);
    	}
    	TextView name = (TextView)selectedLocation.findViewById(R.id.idea_new_location_title);
    	TextView areaSize = (TextView)selectedLocation.findViewById(R.id.idea_new_location_areasize);
    	TextView availability = (TextView)selectedLocation.findViewById(R.id.idea_new_location_availability);
    	TextView ideaAmount = (TextView)selectedLocation.findViewById(R.id.idea_new_location_idea_amount);
		name.setText("");
		areaSize.setText("");
		availability.setText("");
		ideaAmount.setText("");
		selectedLocation.setTag(null);
    }
	
	@OnActivityResult(SELECT_PHOTO)
	void onImageSelected(int resultCode, Intent data) {
		// A cancelled pick leaves everything as it was.
		if (resultCode == Activity.RESULT_OK) {  
		    Uri imageUri = data.getData();
		    InputStream imageStream;
			try {
				imageStream = getContentResolver().openInputStream(imageUri);
				// The full bitmap is decoded once. makeThumb scales it for the screen density for
				// display, while encodeImage encodes the full image for the upload.
				Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
				ImageView thumb = new ImageView(this);
				thumb.setImageBitmap(Utilities.makeThumb(selectedImage, getResources().getDisplayMetrics().densityDpi));
				// A large spinner and the still hidden thumbnail are added to the holder and
				// handed to the controller together with the encoded image.
				ProgressBar pb = new ProgressBar(this,null,android.R.attr.progressBarStyleLarge);
				imageHolder.addView(pb);
				imageHolder.addView(thumb);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(135,92);  
				thumb.setLayoutParams(layoutParams);
				thumb.setPadding(5, 5, 0, 5);
				thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				thumb.setVisibility(View.GONE);
				controller.uploadEditIdeaImage(Utilities.encodeImage(selectedImage), thumb,pb);
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Dismisses only while the dialog is showing, so repeated calls do nothing.
	 */
	public void dismissProgressdialog(){
		if(progressDialog.isShowing()){
		    progressDialog.dismiss();
		}
	}
	
}
