/*
 * Shows one idea passed in the launching intent under "idea", and lets a logged-in user like it,
 * mail its author, post a comment on it, or, as its author, edit it. onCreate stores the idea and
 * hands this activity to the injected IdeaController. The view-filling code that runs afterwards
 * relies on that stored idea. It fills the fields, places the location on a map, and asks the
 * controller for images and comments. Editing first asks the controller for categories;
 * performEditIdeaIntent then opens EditIdeaActivity_ with the idea and a category list.
 */
package nl.callelix.terreinidee.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.FragmentById;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.IdeaController;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Coordinate;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.Like;

@EActivity(R.layout.activity_idea)
@OptionsMenu(R.menu.menu_idea_detail)
public class IdeaActivity extends SherlockFragmentActivity {

	/**
	 * Set only in onCreate from the intent extra; every other method reads this same object, and
	 * likeIdea adds to its likes list.
	 */
	private Idea idea;
	TextView tvLikesAmount;
	private ActionBar ab;

	@ViewById TextView idea_detail_action_likesamount;
	@ViewById TextView idea_detail_description_val;
	@ViewById TextView idea_detail_location_val;
	@ViewById TextView idea_details_detail_categories_val;
	@ViewById TextView idea_detail_author;
	@ViewById TextView idea_details_detail_posted_on_val;
	@ViewById TextView idea_details_detail_changed_on_val;
	@ViewById TextView idea_details_detail_contact_with_val;
    @ViewById TextView idea_detail_title;
	@ViewById ImageView idea_detail_details_mail_icon;
	@ViewById ImageView idea_detail_like_image;

	/**
	 * Cast to SupportMapFragment in setupMap; hidden when the idea's location has no name.
	 */
	@FragmentById Fragment idea_detail_location_map;
    
	/**
	 * Injected controller; it is given this activity in onCreate and handles image, comment, like
	 * and category requests.
	 */
	@Bean IdeaController controller;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only when the intent carries an idea is it stored, the controller linked to this
		// activity, and the Up arrow enabled on the action bar.
		if (getIntent().getExtras().get("idea")!= null){
			idea = (Idea) getIntent().getExtras().get("idea");
			
			controller.setIdeaActivity(this);
			ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}
	
    @AfterViews void setupViews(){
    	// Beschrijving instellen
    	idea_detail_description_val.setText(idea.getDescription());
        
        // Titel, auteur en likes instellen
        idea_detail_title.setText(idea.getName());
    	idea_detail_author.setText(idea.getUser().getName());
    	// The count is the size of the idea's likes list; likeIdea rewrites this text after adding
    	// a like so both stay in step.
    	idea_detail_action_likesamount.setText(String.valueOf(idea.getLikes().size()));
    	
    	// Catagories instellen
        if (!idea.getCategories().isEmpty() && idea.getCategories().size() > 0) {
            int i = 0;
            for (Category c : idea.getCategories()) {
                idea_details_detail_categories_val.append(c.getName());
                if (i != idea.getCategories().size() - 1) {
                	idea_details_detail_categories_val.append(", ");
                }
                i++;
            }
        } else {
        	idea_details_detail_categories_val.setText(getString(R.string.no_categories));
        }
        
        // Locatie op de kaart tonen, of een melding tonen als er geen locatienaam is
        if (idea.getLocation().getName() == null) {
        	idea_detail_location_val.setText(R.string.idea_detail_no_location);
        	idea_detail_location_val.setVisibility(View.VISIBLE);
        	idea_detail_location_map.getView().setVisibility(View.GONE);
        } else {
            setupMap();
        }
       
        // Contactpersoon instellen
        if (idea.getUser() != null) idea_details_detail_contact_with_val.setText(idea.getUser().getName());
        
        // Datum instellen
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-y HH:mm", Locale.getDefault());
        idea_details_detail_posted_on_val.setText(sdf.format(idea.getCreatedAsDate()));
        idea_details_detail_changed_on_val.setText(sdf.format(idea.getDate_last_changedAsDate()));
        
        // Afbeelding (indien beschikbaar) instellen
    	if (idea.getImages() != null){
			controller.loadImages(idea.getImages());
		}
    	// Comments are requested whether or not the idea has images.
    	controller.getComments(0L, 0L);
    }
    
    /**
     * Bepaal welke opties wel/niet zichtbaar zijn in de menubar
     */
    @Override
    public boolean onPrepareOptionsMenu (Menu menu){
    	// The new-comment item is visible only to a logged-in user; the edit item only when the
    	// stored user id parses to the id of the idea's author, and is left as it is when no user
    	// id is stored.
    	MenuItem newCommentItem = menu.findItem(R.id.action_new_comment);
    	MenuItem editItem = menu.findItem(R.id.action_idea_edit);
    	if (!Utilities.userisLogged(this)) {
    		newCommentItem.setVisible(false);
    	} else {
    		newCommentItem.setVisible(true);
    	}
    	if (!(Utilities.getUserId(this).equals(Utilities.EMPTY))) {
    		if (Integer.parseInt(Utilities.getUserId(this)) == idea.getUser().getId().intValue()) {
    			editItem.setVisible(true);
    		} else {
    			editItem.setVisible(false);
    		}
    	}
    	return true;
    }
    
    /**
     * A like is added only if the logged-in user's id is not yet among the idea's likes. It goes
     * into the local list first so the count shown changes at once, and is then sent to the
     * controller by idea id. A user who is not logged in gets an error dialog.
     */
    @Click(R.id.idea_detail_action_likesamount_like)
    void likeIdea() {
    	//Als de gebruiker is ingelogd
    	if (Utilities.userisLogged(this)) {
    		// Kijk of gebruiker deze al eerder geliked heeft
    		List<Like> likes = idea.getLikes();
    		int user_id = Integer.parseInt(Utilities.getUserId(this));
    		boolean liked = false;
    		for (Like l : likes) {
    			if (l.getUser_id().intValue() == user_id) liked = true;
    		}
    		//Als de gebruiker deze idee nog niet geliked heeft:
    		if (!liked) {
    			//Like de idee
    			Like like = new Like(Integer.parseInt(Utilities.getUserId(this)), idea.getId());
    			idea.getLikes().add(like);
    			idea_detail_action_likesamount.setText(String.valueOf(idea.getLikes().size()));
    			
    			//Like doorgeven aan de controller
    			controller.requestLikeIdea(idea.getId().longValue());
    		}
    	} else {
    		//Als gebruiker niet ingelogd is, zie error.
    		Utilities.makeDialog(this, R.string.error_not_logged_in);
    	}
    }
    
    /**
     * Runs on the UI thread because it works with the map. It places a fixed marker with the
     * location name at the location's centre and opens its info window. It then zooms the camera
     * to level 21 on that point, switches to the terrain map type and turns off all gestures, so
     * the map cannot be moved.
     */
    @UiThread void setupMap() {
		SupportMapFragment m = (SupportMapFragment)idea_detail_location_map;
		
		MarkerOptions mo = new MarkerOptions();
		mo.draggable(false);
		Coordinate coords = idea.getLocation().getCenter();
		mo.position(new LatLng(coords.getLatitude(), coords.getLongitude()));
		mo.title(idea.getLocation().getName());
		// Only adding the marker is guarded by the null check; the camera and settings calls after
		// it use getMap() directly.
		if (m.getMap() != null) {
			Marker locationMarker = m.getMap().addMarker(mo);
			locationMarker.showInfoWindow();
		}
		//Zoom op de locatie van de idee
		m.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(coords.getLatitude(), coords.getLongitude()), 21));
		m.getMap().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		m.getMap().getUiSettings().setAllGesturesEnabled(false);
    }
    
    /*
     * Getter voor de Idee die aan deze activity is gekoppeld
     * @return den idee
     */
    public Idea getIdea() {
    	return idea;
    }
    
    /**
     * The action-bar home button navigates up to the parent activity; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
		
		switch (item.getItemId()) {
			//App icon button "home"
			case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            result = true;
				break;
			default:
				result =  super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
    /**
     * For a logged-in user, opens a chooser of mail apps with a mailto address of the idea's
     * author and the idea's name as subject; others get the not-logged-in dialog.
     */
    @Click(R.id.idea_detail_details_mail_icon)
    void mailIntent() {

    	if (Utilities.userisLogged(this)){
	    	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", idea.getUser().getEmail_address(), null));
	
	    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, idea.getName());
	
			startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    	} else {
    		Utilities.makeDialog(this, R.string.error_not_logged_in);
    	}
    }
    
    /**
     * The edit screen is not opened here; the controller is asked for the categories it needs.
     */
    @OptionsItem(R.id.action_idea_edit) void editIdea() {
    	controller.getCategoriesForEditIdea();
    }
    
    /**
     * Runs on the UI thread so it can be called from background work; it passes the idea and the
     * given categories as extras "idea" and "categories".
     */
    @UiThread public void performEditIdeaIntent(ArrayList<Category> categories){
    	Intent i = new Intent(this, EditIdeaActivity_.class);
    	i.putExtra("idea", idea);
    	i.putExtra("categories", categories);
    	startActivity(i);
    }
    
    /**
     * Opens a dialog with a multi-line text field five to ten lines high, with text starting at
     * the top. OK sends the entered text, possibly empty, to the controller as a comment on this
     * idea's id; Cancel just closes the dialog.
     */
    @OptionsItem(R.id.action_new_comment) void newComment(){

    	AlertDialog.Builder alert = new AlertDialog.Builder(this);


    	alert.setTitle("Reactie plaatsen");

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(this);

    	input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    	input.setMinLines(5);
    	input.setSingleLine(false);
    	input.setMaxLines(10);
    	input.setGravity(Gravity.TOP);
    	alert.setView(input);




    	alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	  String value = input.getText().toString();
    	  controller.postComment(idea.getId().longValue(), value);
    	  }
    	});


    	alert.setNegativeButton(android.R.string.cancel, null);
    	alert.show();
    }
}
