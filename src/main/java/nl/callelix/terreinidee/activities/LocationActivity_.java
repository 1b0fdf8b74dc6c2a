/*
 * Builds the location detail screen. The location controller is injected before the base onCreate
 * runs. After inflation it binds the name, image, description, the details and popular-ideas
 * containers, the more link and the map fragment, and routes taps on the more link to
 * showMoreClicked(). setup() runs after the controller's hook. addLocationDetails() and
 * addPopularIdeas() are reposted through a Handler, so the controller can deliver lists from its
 * observer callbacks and the base methods still run on the handler's thread.
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.LocationController_;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.LocationDetail;

public final class LocationActivity_
    extends LocationActivity
{

    /**
     * Bound to the looper of the constructing thread, the main thread for an activity, which is
     * where the posted view updates run.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
    }

    private void init_(Bundle savedInstanceState) {
        // LocationController is a singleton bean, so this screen shares its state with the
        // location list and map fragments.
        controller = LocationController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        locationName = ((TextView) findViewById(R.id.location_detail_terrain_name));
        locationImage = ((ImageView) findViewById(R.id.location_detail_image));
        locationDesc = ((TextView) findViewById(R.id.location_detail_terrain_description));
        locationDetailsContainer = ((LinearLayout) findViewById(R.id.location_detail_details_container));
        locationPopularIdeasContainer = ((LinearLayout) findViewById(R.id.location_detail_popular_ideas_container));
        // locationMore is both stored here and given the click handler below; the two lookups
        // return the same view.
        locationMore = ((TextView) findViewById(R.id.location_detail_more));
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_detail_map));
        {
            View view = findViewById(R.id.location_detail_more);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showMoreClicked();
                    }

                });
            }
        }
        ((LocationController_) controller).afterSetContentView_();
        // setup() runs only after all views, the listener and the controller hook are ready.
        setup();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void addLocationDetails(final List<LocationDetail> details) {
        // LocationController.updatePopularIdeas calls addPopularIdeas from its observer callback;
        // both entry points return at once, and the base methods add their views later on the
        // handler's thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LocationActivity_.super.addLocationDetails(details);
                } catch (RuntimeException e) {
                    Log.e("LocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void addPopularIdeas(final List<Idea> ideas) {
        // ideas is captured as given, and a RuntimeException in the base method is logged instead
        // of reaching the caller.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    LocationActivity_.super.addPopularIdeas(ideas);
                } catch (RuntimeException e) {
                    Log.e("LocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
