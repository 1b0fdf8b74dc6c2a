/*
 * Subclass of LocationListFragment that turns on the options menu and takes the shared
 * LocationController_ in onCreate. It inflates fragment_locationlist when the parent supplies no
 * view. Once the view exists, it routes list clicks to listItemClicked and then calls setup(). Its
 * menu adds menu_location_list, and action_map goes to locationMapClicked only when the parent's
 * onOptionsItemSelected leaves the item unhandled. updateList and performItent are posted to a
 * Handler made on the thread that built the fragment, and a RuntimeException inside them is logged
 * and dropped.
 */
package nl.callelix.terreinidee.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.LocationController_;
import nl.callelix.terreinidee.model.Location;

public final class LocationListFragment_
  extends LocationListFragment
{

    private View contentView_;
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        controller = LocationController_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // If no view with android.R.id.list exists, the click listener is skipped and the rest of
        // setup still runs.
        AdapterView<?> view = ((AdapterView<?> ) findViewById(android.R.id.list));
        if (view!= null) {
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listItemClicked(position);
                }

            }
            );
        }
        ((LocationController_) controller).afterSetContentView_();
        // setup() runs after the click listener and the controller's afterSetContentView_ call.
        setup();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_locationlist, container, false);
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

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This fragment's entries are inflated before the parent adds its own.
        inflater.inflate(R.menu.menu_location_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * If the parent handled the item, result stays true. If the parent did not handle it and the
     * item is action_map, locationMapClicked runs and the method returns true. Any other unhandled
     * item returns false, so the Activity can try it.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            if (item.getItemId() == R.id.action_map) {
                locationMapClicked();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The runnable holds the same list object l. The parent's updateList runs later on the
     * Handler's thread, not on the caller's.
     */
    public void updateList(final List<Location> l) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LocationListFragment_.super.updateList(l);
                } catch (RuntimeException e) {
                    Log.e("LocationListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * This uses the same hand-off as updateList, so the parent's performItent runs on the
     * Handler's thread.
     */
    public void performItent(final Location loc) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    LocationListFragment_.super.performItent(loc);
                } catch (RuntimeException e) {
                    Log.e("LocationListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
