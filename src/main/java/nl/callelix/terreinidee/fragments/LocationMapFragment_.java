/*
 * Extends LocationMapFragment with its lifecycle wiring. onCreate sets the options-menu flag and
 * the controller, and onCreateView inflates fragment_locationmap when the base class returns no
 * view. onViewCreated looks up the wrapper layout and the nested map fragment, then runs the
 * controller's view step and setup. The map menu item is dispatched by id, and performItent is
 * re-posted through a Handler so the base version runs later, with any RuntimeException logged.
 */
package nl.callelix.terreinidee.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.SupportMapFragment;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.LocationController_;
import nl.callelix.terreinidee.helpers.MapWrapperLayout;
import nl.callelix.terreinidee.model.Location;

public final class LocationMapFragment_
  extends LocationMapFragment
{

    /**
     * findViewById searches only this view, so lookups return null until onCreateView has run.
     */
    private View contentView_;
    /**
     * Posts to the looper of the thread that constructs the fragment.
     */
    private Handler handler_ = new Handler();

    /**
     * Called before super.onCreate so the menu flag and the controller are set before the base
     * onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        controller = LocationController_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Both fields must be filled before setup, which uses them straight away.
        mapWrapperLayout = ((MapWrapperLayout) findViewById(R.id.map_relative_layout));
        mapFragment = ((SupportMapFragment) findSupportFragmentById(R.id.locations_map_fragment));
        ((LocationController_) controller).afterSetContentView_();
        // Called last, after the view lookups and the controller's own view step.
        setup();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from the base class means it made no view, so the layout is inflated here with
        // attachToRoot false, since the framework attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_locationmap, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        return contentView_ == null?null:contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private Fragment findSupportFragmentById(int id) {
        Fragment fragment;
        // Returns null when the host is not a FragmentActivity; otherwise it searches the
        // activity's support fragment manager for the id.
        if (!(getActivity() instanceof FragmentActivity)) {
            fragment = null;
        } else {
            FragmentActivity activity_ = getActivity();
            fragment = activity_.getSupportFragmentManager().findFragmentById(id);
        }
        return fragment;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_location_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // If the base class handles the item, true is returned without checking ids; only
        // action_location_list is handled here, and any other id gives false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            if (item.getItemId() == R.id.action_location_list) {
                optionLocationList();
            } else {
                result = false;
            }
        }
        return result;
    }

    public void performItent(final Location loc) {
        // The base performItent, which closes the dialog and starts an activity, runs on a later
        // pass of the handler's looper; the caller returns at once and never sees its exceptions.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LocationMapFragment_.super.performItent(loc);
                } catch (RuntimeException e) {
                    Log.e("LocationMapFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Reachable only through builder(); build() sets this Bundle, empty unless filled, as the
         * new fragment's arguments.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public LocationMapFragment build() {
            LocationMapFragment_ fragment_ = new LocationMapFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
