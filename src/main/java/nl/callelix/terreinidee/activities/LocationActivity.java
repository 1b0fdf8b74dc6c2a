/*
 * Shows one terrain passed in as the "loc" intent extra. It fills in the terrain's name,
 * description and image, a fixed map with a marker and outline, a list of detail rows and a list
 * of popular ideas. onCreate stores the location and hands the controller this activity. setup
 * runs after the views are bound: it fills the screen and asks the controller for popular ideas.
 * The ideas first show collapsed to amountOfPopularShown rows, and the more/less label expands or
 * rebuilds them from ideaList. Tapping an idea shows a progress dialog until
 * performIdeaDetailIntent dismisses it and opens the idea screen.
 */
package nl.callelix.terreinidee.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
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
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.LocationController;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.model.Coordinate;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.Images;
import nl.callelix.terreinidee.model.Location;
import nl.callelix.terreinidee.model.LocationDetail;

@EActivity(R.layout.activity_location)
public class LocationActivity extends SherlockFragmentActivity {

    /**
     * Static, so one value is shared by every instance: it is true from onResume until onPause and
     * can be read from other classes without a reference to the activity.
     */
    public static boolean isActive = false;

    /**
     * Injected by AndroidAnnotations; it receives this activity in onCreate and handles both the
     * popular-ideas and idea-detail requests.
     */
    @Bean
    LocationController controller;

    @ViewById(R.id.location_detail_terrain_name)
    TextView locationName;

    @ViewById(R.id.location_detail_image)
    ImageView locationImage;

    @ViewById(R.id.location_detail_terrain_description)
    TextView locationDesc;

    @FragmentById(R.id.location_detail_map)
    SupportMapFragment map;

    @ViewById(R.id.location_detail_details_container)
    LinearLayout locationDetailsContainer;

    @ViewById(R.id.location_detail_popular_ideas_container)
    LinearLayout locationPopularIdeasContainer;

    @ViewById(R.id.location_detail_more)
    TextView locationMore;

    /**
     * Taken from the map fragment in setup; setupMap and drawPolygon use it, so they must run
     * after that assignment.
     */
    private GoogleMap gMap;
    /**
     * Set in onCreate from the extras; setup and the methods it calls dereference it without a
     * null check, so the "loc" extra is required.
     */
    private Location location;
    /**
     * Full list from the last addPopularIdeas call; it stays null until then, which is why
     * showMoreClicked checks it.
     */
    private List<Idea> ideaList;
    /**
     * Number of ideas shown in the collapsed list; addPopularIdeas indexes only when the list is
     * non-empty, so with the value 1 at least one entry always exists.
     */
    private int amountOfPopularShown = 1;

    /**
     * A new dialog is created on each idea tap in getIdea and closed through
     * dismissProgressDialog.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();

        // Gives the controller a reference to this screen before setup sends it any request.
        controller.setLocationActivity(this);

        try {
            // Initializes the Maps classes such as CameraUpdateFactory before setup uses them; if
            // Play services are missing, the error is only printed and startup continues.
            MapsInitializer.initialize(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        // Without extras, or without a "loc" entry, location stays null and setup will fail on it.
        if (b != null) {
            if (b.get("loc") != null) {
                location = (Location) b.get("loc");
                setTitle(location.getName());
            }
        }

    }

    @AfterViews
    void setup() {
        // Zoom level 14 centres the camera on the terrain's stored centre point.
        gMap = map.getMap();
        gMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(new LatLng(
                        location.getCenter().getLatitude(), location
                        .getCenter().getLongitude()), 14)
        );
        gMap.setMyLocationEnabled(true);

        // The URL is the server base, the image id and the view's current width and height in
        // pixels; for example id 7 on a 300 by 200 view gives server + "/image/7/300/200".
        ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/" + location.getImage_id() + "/" + locationImage.getWidth() + "/" + locationImage.getHeight(), locationImage);
        locationImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        locationName.setText(location.getName());
        locationDesc.setText(location.getDescription());

        // No result is used here; the ideas container is filled only when addPopularIdeas is
        // called.
        controller.getPopularIdeas(location.getId());

        // The details come from the location object itself, so this needs no request.
        addLocationDetails(location.getDetails());

        // Draw the terrain on the map.
        setupMap();
    }

    private void setupMap() {
        // With every gesture off, the map only shows the terrain and cannot be panned or zoomed.
        gMap.getUiSettings().setAllGesturesEnabled(false);

        Marker m = gMap.addMarker(new MarkerOptions()
                .position(new LatLng(location.getCenter().getLatitude(), location
                        .getCenter().getLongitude()))
                .title(location.getName())
                .snippet(location.getAvailability().getName()));
        m.setDraggable(false);
        // Opens the info window at once, so the name and availability show without a tap.
        m.showInfoWindow();
        drawPolygon();

    }

    @UiThread
    public void addLocationDetails(List<LocationDetail> details) {
        LayoutInflater inflater = getLayoutInflater();

        int i = 0;

        for (LocationDetail detail : details) {
            View row = inflater.inflate(R.layout.locationdetail_row, null);

            TextView name = (TextView) row.findViewById(R.id.location_detail_details_row_name);
            name.setText(detail.getName());

            TextView value = (TextView) row.findViewById(R.id.location_detail_details_row_value);
            value.setText(detail.getDescription());

            // Add URL if it exists.
            if (detail.getUrl() != null) {
                // Rows without a URL get no listener, so tapping them does nothing; otherwise the
                // URL goes to whichever app handles ACTION_VIEW.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(detail.getUrl())));
                    }
                });
            }

            locationDetailsContainer.addView(row);

            // Add divider except for the last item.
            if (i != details.size() - 1) {
                // For example, with 3 details the dividers follow rows 0 and 1 but not row 2.
                View line = new View(this);
                line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(Color.LTGRAY);
                locationDetailsContainer.addView(line);
            }

            i++;
        }
    }

    @UiThread
    public void addPopularIdeas(List<Idea> ideas) {

        if (ideas.size() == 0) {
            locationMore.setText(R.string.location_detail_no_ideas);
        }

        if (ideas.size() <= amountOfPopularShown && ideas.size() > 0) {
            locationMore.setVisibility(View.GONE);
        }

        // Kept so showMoreClicked can append the entries after the collapsed ones.
        ideaList = ideas;
        LayoutInflater inflater = getLayoutInflater();
        int i = 0;
        if (ideas.size() > 0) {

            // Only the first amountOfPopularShown ideas are built here; showMoreClicked adds the
            // rest.
            for (int j = 0; j < amountOfPopularShown; j++) {
                final Idea idea = ideas.get(j);
                View row = inflater.inflate(R.layout.popularideas_row, null);

                // Ideas without images leave the thumbnail view untouched; otherwise the first
                // image's id builds the same URL form as the terrain image.
                if (idea.getImages().size() > 0) {
                    ImageView thumb = (ImageView) row.findViewById(R.id.location_idea_row_thumb);
                    ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/" + idea.getImages().get(0).getId() + "/" + thumb.getWidth() + "/" + thumb.getHeight(), thumb);
                }

                TextView title = (TextView) row.findViewById(R.id.location_idea_row_title);
                title.setText(idea.getName());

                TextView likes = (TextView) row.findViewById(R.id.location_idea_row_likes_amount);
                // Both counts are unboxed with intValue, so getLikes_count and getComments_count
                // must be non-null.
                likes.setText(String.valueOf(idea.getLikes_count().intValue()));

                TextView comments = (TextView) row.findViewById(R.id.location_idea_row_comments_amount);
                comments.setText(String.valueOf(idea.getComments_count().intValue()));

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap requests the full idea through getIdea.
                        getIdea(idea);
                    }
                });

                row.setClickable(true);

                locationPopularIdeasContainer.addView(row);

                // Add divider except for the last item.
                if (i != ideas.size() - 1) {
                    // The test uses the whole list, not the shown count, so with 3 ideas and 1
                    // shown, row 0 still gets a divider and the rows added by showMoreClicked
                    // follow it.
                    View line = new View(this);
                    line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    line.setBackgroundColor(Color.LTGRAY);
                    locationPopularIdeasContainer.addView(line);
                }

                i++;
            }
        }
    }

    public void addPopularIdea(final Idea idea) {
        LayoutInflater inflater = getLayoutInflater();
        View row = inflater.inflate(R.layout.popularideas_row, null);

        if (idea.getImages().size() > 0) {
            ImageView thumb = (ImageView) row.findViewById(R.id.location_idea_row_thumb);
            ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/" + idea.getImages().get(0).getId() + "/" + thumb.getWidth() + "/" + thumb.getHeight(), thumb);
        }

        TextView title = (TextView) row.findViewById(R.id.location_idea_row_title);
        title.setText(idea.getName());

        TextView likes = (TextView) row.findViewById(R.id.location_idea_row_likes_amount);
        likes.setText(String.valueOf(idea.getLikes_count().intValue()));

        TextView comments = (TextView) row.findViewById(R.id.location_idea_row_comments_amount);
        comments.setText(String.valueOf(idea.getComments_count().intValue()));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIdea(idea);
            }
        });

        row.setClickable(true);

        locationPopularIdeasContainer.addView(row);


    }

    /**
     * The button text is the toggle state: "more" expands and "less" collapses. Before the ideas
     * have arrived a tap does nothing.
     */
    @Click(R.id.location_detail_more)
    void showMoreClicked() {

        // Expanding appends entries from index amountOfPopularShown onward; with 4 ideas and 1
        // shown it adds ideas 1 to 3, with dividers after 1 and 2. After an empty list the label
        // holds the no-ideas text, which matches neither branch, so taps then do nothing.
        if (ideaList != null && locationMore.getText().toString().equals(getString(R.string.location_detail_more))) {
            for (int i = amountOfPopularShown; i < ideaList.size(); i++) {
                addPopularIdea(ideaList.get(i));
                if (i != ideaList.size() - 1) {
                    View line = new View(this);
                    line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    line.setBackgroundColor(Color.LTGRAY);
                    locationPopularIdeasContainer.addView(line);
                }
            }

            locationMore.setText(R.string.location_detail_less);

        } else if (locationMore.getText().toString().equals(getString(R.string.location_detail_less))) {

            // Removes every row and divider, then rebuilds the collapsed list from the stored
            // ideaList.
            locationPopularIdeasContainer.removeAllViews();
            addPopularIdeas(ideaList);
            locationMore.setText(R.string.location_detail_more);

        }

    }

    /**
     * The outline follows the coordinates in list order, and the first point is appended again, so
     * A, B, C becomes A, B, C, A. An empty list adds no points. The stroke is 1.5 px in the header
     * colour and the fill has alpha 150 of 255.
     */
    private void drawPolygon() {
        // Make polygon for the map.
        PolygonOptions po = new PolygonOptions();
        List<Coordinate> coords = location.getCoordinates();
        for (int i = 0; i < coords.size(); i++) {
            Coordinate c = coords.get(i);
            po.add(new LatLng(c.getLatitude(), c.getLongitude()));

            // Re-add first set of coordinates as last in order to close the
            // polygon.
            if (i == coords.size() - 1) {
                Coordinate first = coords.get(0);
                po.add(new LatLng(first.getLatitude(), first.getLongitude()));
            }
        }

        po.strokeColor(getResources().getColor(R.color.header))
                .strokeWidth(1.5f).fillColor((Color.argb(150, 62, 150, 150)));

        // Draw the polygon on the map.
        gMap.addPolygon(po);
    }

    protected void getIdea(Idea idea) {
        // Each tap replaces pd with a new dialog; only the idea's id is sent, and
        // performIdeaDetailIntent closes the dialog.
        pd = new ProgressDialog(this);
        pd.setTitle(getString(R.string.loading));
        pd.setMessage(getString(R.string.please_wait));
        pd.show();

        // Get the full idea object
        controller.getIdeaDetail(idea.getId());
    }

    /**
     * Receives the full idea, closes the loading dialog and starts IdeaActivity_ with the idea
     * under the "idea" extra, so Idea must be storable as an intent extra.
     */
    public void performIdeaDetailIntent(Idea body) {
        dismissProgressDialog();

        Intent i = new Intent(LocationActivity.this,
                IdeaActivity_.class);

        i.putExtra("idea", body);
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }

    public void dismissProgressDialog() {
        // Checks both null and isShowing, so it may be called before any tap or after the dialog
        // is already gone.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

}
