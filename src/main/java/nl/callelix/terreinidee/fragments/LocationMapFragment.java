/*
 * Shows every location on a map. setup takes the location list from the controller, prepares one
 * shared custom info window, centres the camera, and then adds a marker and an outlined area for
 * each location. markerMap links each marker back to its Location. A press on the info window's
 * button can then fetch that location's detail through the controller while a wait dialog shows,
 * and performItent closes the dialog and opens LocationActivity_. onDestroyView removes the nested
 * map fragment when the view goes away.
 */
package nl.callelix.terreinidee.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentById;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.LocationActivity_;
import nl.callelix.terreinidee.controllers.LocationController;
import nl.callelix.terreinidee.helpers.MapWrapperLayout;
import nl.callelix.terreinidee.helpers.OnInfoWindowElemTouchListener;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Coordinate;
import nl.callelix.terreinidee.model.Location;

@EFragment(R.layout.fragment_locationmap)
@OptionsMenu(R.menu.menu_location_map)
public class LocationMapFragment extends SherlockFragment {


    @FragmentById(R.id.locations_map_fragment)
    SupportMapFragment mapFragment;
    /**
     * Set from mapFragment in setup; all later map calls go through it, so setupMarkers has to run
     * after it is assigned.
     */
    private GoogleMap gMap;
    @Bean
    LocationController controller;

    @ViewById(R.id.map_relative_layout)
    MapWrapperLayout mapWrapperLayout;

    /**
     * These views belong to a single inflated info window that is reused for every marker; their
     * text is rewritten each time a window opens.
     */
    private TextView infoTitle;
    private TextView infoSnippet;
    private ImageButton infoButton;
    private OnInfoWindowElemTouchListener infoButtonListener;
    private ViewGroup infoWindow;

    // a list to hold all the locations to show them on the map
    private List<Location> locations;
    /**
     * Keys are the Marker objects returned by addMarker, so the marker the map later passes to
     * callbacks can be looked up directly.
     */
    private HashMap<Marker, Location> markerMap;
    private Context ctx;
    private ProgressDialog progressDialog;


    @AfterViews
    void setup()
    {
        // Registered first so the controller can call back into this fragment.
        controller.setLocationMapFragment(this);

        // the marker map is the hash map of all the markers on the map.
        markerMap = new HashMap<Marker, Location>();

        // get the context
        ctx = getSherlockActivity();

        // get all the locations
        locations = controller.getLocations();

        // get the view of the map
        gMap = mapFragment.getMap();

        // add the map to the map wrapper layout to set the info window
        mapWrapperLayout.init(gMap, Utilities.getPixelsFromDp(ctx, 39 + 20));

        // set all the view for the info window
        infoWindow = (ViewGroup) ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.infowindow, null);
        // The three child views are found once and kept in fields, because getInfoContents refills
        // them every time a window opens.
        infoTitle = (TextView) infoWindow.findViewById(R.id.title);
        infoSnippet = (TextView) infoWindow.findViewById(R.id.snippet);
        infoButton = (ImageButton) infoWindow.findViewById(R.id.button);

        // Setting some listeners to the info window to handle on touch
        infoButtonListener = new OnInfoWindowElemTouchListener(infoButton, getResources().getDrawable(android.R.color.white),
                getResources().getDrawable(R.color.list_pressed))
        {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
                // Maps the touched marker back to the Location it was created for in setupMarkers.
                Location l = markerMap.get(marker);

                // Kept in the field so performItent can close it when the detail arrives.
                progressDialog = new ProgressDialog(ctx);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();

                // load the details of the location
                controller.getLocationDetail(l.getId());
            }
        };

        // One listener serves the shared button; it acts for whichever marker setMarker named most
        // recently.
        infoButton.setOnTouchListener(infoButtonListener);

        // use the default info window frame with custom contents
        gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here makes the map keep its own window frame and ask
                // getInfoContents only for the inside.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Setting up the infoWindow with current status
                infoTitle.setText(marker.getTitle());
                infoSnippet.setText(marker.getSnippet());
                // The single button has to act for the window that is open now, so the listener is
                // told the current marker each time.
                infoButtonListener.setMarker(marker);

                // Gives the wrapper layout the open marker together with the window view that is
                // shown for it.
                mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
                // The same view object is returned for every marker, filled with that marker's
                // text.
                return infoWindow;
            }
        });

        // move camera to the starting position
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.582830, 4.776907), 14));

        // Turns on the map's my-location layer, which needs the app to hold location permission at
        // run time.
        gMap.setMyLocationEnabled(true);
        // Runs last, because it uses both markerMap and gMap, which are set above.
        setupMarkers();
    }

    private void setupMarkers() {
        // An empty list adds nothing, leaving just the centred map.
        for (Location l : locations) {
            Marker marker = placeMarker(l);
            // Stores the marker-to-location link that onClickConfirmed reads later.
            markerMap.put(marker, l);
            drawPolygon(l);
        }
    }

    private Marker placeMarker(Location l)
    {
        // The marker is placed at the location's centre coordinate, with the location's name as
        // its title and its availability's name as its snippet.
        Coordinate coords = l.getCenter();
        LatLng latlng = new LatLng(coords.getLatitude(), coords.getLongitude());

        return gMap.addMarker(new MarkerOptions().position(latlng).title(l.getName()).snippet(l.getAvailability().getName()));
    }

    private void drawPolygon(Location l)
    {
        PolygonOptions po = new PolygonOptions();

        List<Coordinate> coords = l.getCoordinates();
        // Points are added in list order, and after the last one the first is added again;
        // coordinates A, B, C give the ring A, B, C, A.
        for (int i = 0; i < coords.size(); i++) {

            Coordinate c = coords.get(i);

            po.add(new LatLng(c.getLatitude(), c.getLongitude()));

            // close the polygon with the first point
            if (i == coords.size() - 1) {
                Coordinate first = coords.get(0);
                po.add(new LatLng(first.getLatitude(), first.getLongitude()));
            }
        }
        // A 1.5-pixel outline in the header colour; fill alpha 150 of 255 is about 59% opaque, so
        // the map still shows through the area.
        po
                .strokeColor(getResources().getColor(R.color.header))
                .strokeWidth(1.5f)
                .fillColor(Color.argb(150, 62,150,150));

        gMap.addPolygon(po);
    }

    @UiThread
    public void performItent(Location loc)
    {
        // Closes the dialog created in onClickConfirmed, the only place progressDialog is
        // assigned.
        progressDialog.dismiss();
        Intent i = new Intent(ctx, LocationActivity_.class);
        i.putExtra("loc", loc);
        startActivity(i);
    }

    @OptionsItem(R.id.action_location_list)
    void optionLocationList() {
        // Switching to the list view is left to the controller.
        controller.navigateToList();
    }

    /**
     * True only while the fragment is attached and is neither detached nor being removed.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The map fragment with this layout's id is looked up and removed in a transaction of
            // its own.
            Fragment fragment = (getFragmentManager().findFragmentById(R.id.locations_map_fragment));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } catch (IllegalStateException ignored) {
            // thrown when the instance state has already been saved
        }
    }
}
