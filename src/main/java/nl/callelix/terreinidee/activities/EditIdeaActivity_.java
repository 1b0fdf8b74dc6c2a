/*
 * Builds the idea editing screen on the new-idea layout. The idea and location controllers are
 * injected before the base onCreate runs. After inflation it binds the title, description,
 * category, image and selected-location holders, the scroll view, the image overlay and the map
 * fragment, wires the add-image and remove-location buttons, and runs both controllers' hooks
 * before setup(). The send menu item calls editIdea(), and image picker results with request code
 * 1 return through onImageSelected().
 */
package nl.callelix.terreinidee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.SupportMapFragment;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.IdeaController_;
import nl.callelix.terreinidee.controllers.LocationController_;

public final class EditIdeaActivity_
    extends EditIdeaActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_new);
    }

    private void init_(Bundle savedInstanceState) {
        // Both controllers are assigned before super.onCreate, so the base creation code can
        // already reach them.
        controller = IdeaController_.getInstance_(this);
        locController = LocationController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        title = ((TextView) findViewById(R.id.idea_new_title));
        desc = ((TextView) findViewById(R.id.idea_new_description));
        categoryHolder = ((ViewGroup) findViewById(R.id.idea_new_categories));
        imageHolder = ((ViewGroup) findViewById(R.id.idea_new_thumb_view));
        selectedLocation = ((ViewGroup) findViewById(R.id.idea_new_location_selected));
        scrollview = ((ScrollView) findViewById(R.id.idea_new_scrollview));
        imageOverlay = ((ImageView) findViewById(R.id.transparent_image));
        // The map is looked up through the support fragment manager, so it is a fragment declared
        // in the layout, not a view.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.idea_new_locations));
        {
            View view = findViewById(R.id.idea_new_image_button);
            // A listener is attached only when the layout contains the button; if the id is
            // missing, the click handler is never wired and nothing fails.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        addImage();
                    }

                });
            }
        }
        {
            View view = findViewById(R.id.idea_new_remove_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        removeLocationClick();
                    }

                });
            }
        }
        ((IdeaController_) controller).afterSetContentView_();
        ((LocationController_) locController).afterSetContentView_();
        // Runs after all fields, listeners and both controller hooks, so setup() can rely on them.
        setup();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_edit_idea, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the base class handles stop here; otherwise only edit_idea_send is consumed and
        // any other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.edit_idea_send) {
            editIdea();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is dispatched here; results for any other code reach only the base
        // implementation above.
        switch (requestCode) {
            case  1:
                onImageSelected(resultCode, data);
                break;
        }
    }

}
