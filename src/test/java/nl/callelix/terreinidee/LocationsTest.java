/*
 * Covers the locations tab, a location's detail screen with its map, detail rows and popular
 * ideas, and the map of all locations reached from the menu. locationList selects tab 0 and waits
 * for the three locations, and openLocation taps one of them. The map helpers find a
 * SupportMapFragment by id and read GoogleMap's private polygons list by reflection, because the
 * map offers no getter for its outlines. Rows 0, 1 and 2 stand for locations with two or more, one
 * and no popular ideas.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.LocationActivity_;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.fragments.LocationListFragment_;
import nl.callelix.terreinidee.fragments.LocationMapFragment;
import nl.callelix.terreinidee.fragments.LocationMapFragment_;

/** The locations list, a location's screen and the map of all locations. */
public class LocationsTest extends AppTest {

    /**
     * Running the looper lets the tab switch's fragment transaction complete before
     * findFragmentById, or the cast could meet the previous tab's fragment.
     */
    private static ListView locationList(MainActivity_ main) {
        main.getSupportActionBar().getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((LocationListFragment_) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    private static LocationActivity_ openLocation(MainActivity_ main, int row) {
        tapRow(locationList(main), row);
        return next(main, LocationActivity_.class);
    }

    /**
     * The fragment id tells the map apart: R.id.location_detail_map on a detail screen,
     * R.id.locations_map_fragment on the main screen.
     */
    private static GoogleMap map(android.support.v4.app.FragmentActivity screen, int id) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(id)).getMap();
    }

    /**
     * Field.get returns Object, hence the unchecked cast; the result is the map's own list object,
     * the same one it draws from.
     */
    @SuppressWarnings("unchecked")
    private static List<PolygonOptions> outlines(GoogleMap map) throws Exception {
        Field polygons = GoogleMap.class.getDeclaredField("polygons");
        polygons.setAccessible(true);
        return (List<PolygonOptions>) polygons.get(map);
    }

    private static ViewGroup ideas(LocationActivity_ screen) {
        return (ViewGroup) screen.findViewById(R.id.location_detail_popular_ideas_container);
    }

    private static TextView more(LocationActivity_ screen) {
        return (TextView) screen.findViewById(R.id.location_detail_more);
    }

    @Test
    public void aLocationShowsItsDetailsAndPopularIdeas() throws Exception {
        MainActivity_ main = startMain();
        LocationActivity_ screen = openLocation(main, 0);
        View shown = screen.getWindow().getDecorView();
        assertEquals("Belcrum Beach", IdeasTest.text(shown, R.id.location_detail_terrain_name));
        assertEquals("Braakliggend terrein aan de Mark, naast het stadsstrand.", IdeasTest.text(shown, R.id.location_detail_terrain_description));
        GoogleMap map = map(screen, R.id.location_detail_map);
        assertEquals("Belcrum Beach", map.getShownMarker().getTitle());
        // Five points means the outline closes on its first point, as
        // outlinesAreClosedWithTheirFirstPoint requires: four corners plus the repeated first.
        assertEquals(5, outlines(map).get(0).getPoints().size());
        ViewGroup details = (ViewGroup) screen.findViewById(R.id.location_detail_details_container);
        // Detail rows and popular ideas fill in later than the screen opens, so the test waits
        // until both counts are reached.
        waitFor(() -> details.getChildCount() == 5 && ideas(screen).getChildCount() == 2);
        assertEquals("Gemeente Breda", IdeasTest.text(details.getChildAt(0), R.id.location_detail_details_row_value));
        // The fifth detail row is a link: the click must start an ACTION_VIEW intent with that
        // address.
        details.getChildAt(4).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.ruimtelijkeplannen.nl", link.getDataString());
        assertEquals("Reuze dambord", IdeasTest.text(ideas(screen).getChildAt(0), R.id.location_idea_row_title));

        // "Meer" unfolds past the first two ideas, so a third one appears at index 2 and the label
        // turns to "Minder". The second click folds them back to two, and the looper is run before
        // the count is checked.
        more(screen).performClick();
        assertEquals("Beachvolleybal", IdeasTest.text(ideas(screen).getChildAt(2), R.id.location_idea_row_title));
        assertEquals("Minder", more(screen).getText().toString());
        more(screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ideas(screen).getChildCount());
        assertEquals("Meer", more(screen).getText().toString());

        ideas(screen).getChildAt(0).performClick();
        IdeaActivity_ idea = next(screen, IdeaActivity_.class);
        assertEquals("Reuze dambord", IdeasTest.text(idea.getWindow().getDecorView(), R.id.idea_detail_title));
    }

    @Test
    public void moreBeforeThePopularIdeasArriveDoesNothing() {
        MainActivity_ main = startMain();
        tapRow(locationList(main), 0);
        // The server stops after the row is tapped but before the screen is used, so the popular
        // ideas never come, and "Meer" must leave both the label and the empty container alone.
        server.stop();
        LocationActivity_ screen = next(main, LocationActivity_.class);
        more(screen).performClick();
        assertEquals("Meer", more(screen).getText().toString());
        assertEquals(0, ideas(screen).getChildCount());
    }

    @Test
    public void theMapShowsAllLocationsAndItsInfoWindowButtonOpensOne() throws Exception {
        MainActivity_ main = startMain();
        locationList(main);
        menu(main, R.id.action_map);
        LocationMapFragment_ fragment = (LocationMapFragment_) main.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = map(main, R.id.locations_map_fragment);
        // There is one outline for each of the three locations.
        assertEquals(3, outlines(map).size());
        SupportMapFragment mapFragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.locations_map_fragment);
        LatLng beach = new LatLng(51.589, 4.7705);
        // This point is where the test expects the Belcrum Beach marker; tapping it opens that
        // marker's info window.
        tapMap(mapFragment, beach, 10);
        Marker marker = map.getShownMarker();
        assertEquals("Belcrum Beach", marker.getTitle());
        assertEquals("Beschikbaar", marker.getSnippet());

        View wrapper = main.findViewById(R.id.map_relative_layout);
        Point point = map.getProjection().toScreenLocation(beach);
        Field infoButton = LocationMapFragment.class.getDeclaredField("infoButton");
        infoButton.setAccessible(true);
        View button = (View) infoButton.get(fragment);
        View contents = (View) button.getParent();
        // GoogleMap.windowBounds centres the window on the marker's x and puts its bottom (39 +
        // 20) dp above the marker's y, which is 59 px at density 1. The button's parent stands in
        // for the window. For example, a marker at (200, 300), a window of 100 by 50 and a button
        // at left 10, width 20, top 5, height 10 give x = 200 - 50 + 10 + 10 = 170 and y = 300 -
        // 59 - 50 + 5 + 5 = 201.
        float x = point.x - contents.getWidth() / 2f + button.getLeft() + button.getWidth() / 2f;
        float y = point.y - 59 - contents.getHeight() + button.getTop() + button.getHeight() / 2f;
        // A point outside the map view would not reach GoogleMap.tap, so the tap below would test
        // nothing.
        assertTrue(x >= 0 && y >= 0 && x < mapFragment.getView().getWidth() && y < mapFragment.getView().getHeight());
        // x and y are relative to the map view, so the view's left and top shift them into the
        // wrapper's frame.
        tap(wrapper, mapFragment.getView().getLeft() + x, mapFragment.getView().getTop() + y);
        // The looper is run 200 ms ahead so any delayed work from the tap runs before the new
        // activity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LocationActivity_ screen = next(main, LocationActivity_.class);
        assertEquals("Belcrum Beach", IdeasTest.text(screen.getWindow().getDecorView(), R.id.location_detail_terrain_name));

        // action_location_list switches the container back to the list fragment.
        menu(main, R.id.action_location_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LocationListFragment_);
    }

    @Test
    public void outlinesAreClosedWithTheirFirstPoint() throws Exception {
        MainActivity_ main = startMain();
        locationList(main);
        menu(main, R.id.action_map);
        for (PolygonOptions outline : outlines(map(main, R.id.locations_map_fragment))) {
            List<LatLng> points = outline.getPoints();
            LatLng first = points.get(0);
            LatLng last = points.get(points.size() - 1);
            assertTrue(points.size() >= 4 && first.latitude == last.latitude && first.longitude == last.longitude);
            assertTrue(points.get(points.size() - 2).latitude != first.latitude || points.get(points.size() - 2).longitude != first.longitude);
        }
    }

    @Test
    public void moreAndLessFoldTheIdeasByTheirCount() {
        MainActivity_ main = startMain();
        LocationActivity_ none = openLocation(main, 2);
        waitFor(() -> more(none).getText().toString().equals(none.getString(R.string.location_detail_no_ideas)));
        assertEquals(0, ideas(none).getChildCount());
        more(none).performClick();
        assertEquals(0, ideas(none).getChildCount());

        LocationActivity_ one = openLocation(main, 1);
        waitFor(() -> ideas(one).getChildCount() == 1);
        assertEquals(View.GONE, more(one).getVisibility());
    }
}
