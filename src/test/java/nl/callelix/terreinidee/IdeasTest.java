/*
 * Checks the idea list, its filter and sort screen, and an idea's detail screen, all filled from
 * the test server. Static helpers find the list in the main activity's container, read its ideas
 * and names, read text from a view, and open an idea by its row; ExtrasTest and IdeaActionsTest
 * use them too. Some tests drive the screens through menus, taps and the results of started
 * activities. Others call the list controller's filterList and sortList, and the idea controller's
 * countPositiveVotes, directly on the loaded ideas or on comments parsed by Gson.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.IdeaListFilterActivity_;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.controllers.IdeaController;
import nl.callelix.terreinidee.controllers.IdeaController_;
import nl.callelix.terreinidee.controllers.IdeaListController;
import nl.callelix.terreinidee.controllers.IdeaListController_;
import nl.callelix.terreinidee.fragments.IdeaListFragment;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Comment;
import nl.callelix.terreinidee.model.Idea;

/** The idea list, its filter and sorting, and an idea's detail. */
public class IdeasTest extends AppTest {

    /**
     * Idles the main looper so the container's fragment is in place, then waits until the adapter
     * holds at least one idea, so callers never get a list that is still loading.
     */
    static ListView ideaList(MainActivity_ main) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = ((IdeaListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Copies the adapter's items in adapter order into a new list, so the list controller's
     * methods can sort it in place without touching the adapter.
     */
    static List<Idea> ideas(ListView list) {
        List<Idea> ideas = new ArrayList<Idea>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ideas.add((Idea) list.getAdapter().getItem(i));
        }
        return ideas;
    }

    static List<String> names(List<Idea> ideas) {
        List<String> names = new ArrayList<String>();
        for (Idea idea : ideas) {
            names.add(idea.getName());
        }
        return names;
    }

    static List<String> names(ListView list) {
        return names(ideas(list));
    }

    /**
     * Throws if the id is missing from the screen or is not a TextView, which makes a wrong layout
     * fail the test at once.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the row, takes the next activity started by main as the detail screen and idles the
     * looper so it has set up its views before it is returned.
     */
    static IdeaActivity_ openIdea(MainActivity_ main, int row) {
        tapRow(ideaList(main), row);
        IdeaActivity_ idea = next(main, IdeaActivity_.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return idea;
    }

    @Test
    public void refreshReloadsTheListAndATapOpensThatIdea() throws Exception {
        MainActivity_ main = startMain();
        ListView list = ideaList(main);
        // The server starts with four ideas. The test then logs in and posts a fifth idea straight
        // to the server, taking the hash from the login JSON with a regex, so the app only sees it
        // after a refresh.
        assertEquals(4, list.getAdapter().getCount());
        Matcher hash = Pattern.compile("\"hash\":\"(\\w+)\"")
                .matcher(call("POST", "/login", "email=piet@terreinidee.nl&password=geheim"));
        assertTrue(hash.find());
        call("POST", "/idea", "hash=" + hash.group(1) + "&name=Zomerfestival&description=Een+festival&images=A[]&categories=A[]");

        MenuItem refresh = menuItem(main, R.id.action_refresh);
        // While the refresh runs, the refresh item carries an action view, and it is removed once
        // loading is done; the wait needs both the fifth idea and that removal.
        main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_refresh, 0);
        assertNotNull(refresh.getActionView());
        waitFor(() -> list.getAdapter().getCount() == 5 && refresh.getActionView() == null);
        // The new idea is listed last, at index 4.
        assertEquals("Zomerfestival", names(list).get(4));

        tapRow(list, 1);
        IdeaActivity_ idea = next(main, IdeaActivity_.class);
        // Row 1 of the refreshed list is expected to open "Moestuin voor de buurt".
        assertEquals("Moestuin voor de buurt", text(idea.getWindow().getDecorView(), R.id.idea_detail_title));
    }

    @Test
    public void filterKeepsTheCheckedCategoriesAndSortsByLikes() {
        MainActivity_ main = startMain();
        ListView list = ideaList(main);
        menu(main, R.id.action_sort);
        IdeaListFilterActivity_ filter = next(main, IdeaListFilterActivity_.class);
        ListView categories = (ListView) filter.findViewById(R.id.idea_filter_category_list);
        // All six categories start checked. Tapping row 4 unchecks one, and row 2 of the sorting
        // list picks sorting by likes.
        assertEquals(6, categories.getCheckedItemCount());
        tapRow(categories, 4);
        tapRow((ListView) filter.findViewById(R.id.idea_filter_sorting_list), 2);
        menu(filter, R.id.action_filter_accept);
        assertTrue(filter.isFinishing());
        // The filter's result is handed to main by hand, as main's activity result, and main's
        // list then narrows to three ideas in the expected likes order.
        shadowOf(main).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("Reuze dambord", "Moestuin voor de buurt", "Kunstroute"), names(list));

        menu(main, R.id.action_sort);
        IdeaListFilterActivity_ again = next(main, IdeaListFilterActivity_.class);
        ListView categoriesAgain = (ListView) again.findViewById(R.id.idea_filter_category_list);
        // Reopening the filter must show the kept choice again: five categories checked, row 4
        // unchecked and sorting row 2.
        assertEquals(5, categoriesAgain.getCheckedItemCount());
        assertTrue(!categoriesAgain.isItemChecked(4));
        assertEquals(2, ((ListView) again.findViewById(R.id.idea_filter_sorting_list)).getCheckedItemPosition());

        // A kept category that the server no longer serves is left out.
        ArrayList<Category> served = new ArrayList<Category>((List<Category>) filter.getIntent().getSerializableExtra("categorylist"));
        served.remove(0);
        ((IdeaListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).performFilterIntent(served);
        ListView fewer = (ListView) next(main, IdeaListFilterActivity_.class).findViewById(R.id.idea_filter_category_list);
        // The five kept categories minus the dropped first one, which was checked, leave four
        // checked.
        assertEquals(4, fewer.getCheckedItemCount());
    }

    @Test
    public void detailShowsTheIdeaWithImagesMapAndComments() {
        MainActivity_ main = startMain();
        IdeaActivity_ idea = openIdea(main, 0);
        View screen = idea.getWindow().getDecorView();
        // The detail is read only once all three of this idea's comments are listed.
        waitFor(() -> ((ViewGroup) screen.findViewById(R.id.idea_detail_comment_container)).getChildCount() == 3);
        assertEquals("Reuze dambord", text(screen, R.id.idea_detail_title));
        assertEquals("Een dambord van tien bij tien meter met grote stenen.", text(screen, R.id.idea_detail_description_val));
        assertEquals("Piet Jansen", text(screen, R.id.idea_detail_author));
        assertEquals("1", text(screen, R.id.idea_detail_action_likesamount));
        assertEquals("Spelen, Sport", text(screen, R.id.idea_details_detail_categories_val));
        // Dates are shown as day-month-year with a 24-hour time.
        assertEquals("04-03-2014 13:45", text(screen, R.id.idea_details_detail_posted_on_val));
        assertEquals("06-03-2014 08:00", text(screen, R.id.idea_details_detail_changed_on_val));
        SupportMapFragment map = (SupportMapFragment) idea.getSupportFragmentManager().findFragmentById(R.id.idea_detail_location_map);
        assertEquals("Belcrum Beach", map.getMap().getShownMarker().getTitle());

        ViewPager pager = (ViewPager) screen.findViewById(R.id.idea_detail_images_pager);
        ViewGroup thumbs = (ViewGroup) screen.findViewById(R.id.idea_detail_thumb_view);
        // The idea has two images, so both the pager and the thumbnail strip hold two entries.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, thumbs.getChildCount());
        // A page asks the server for the preview size of the screen's density: 150 px at mdpi.
        ImageView preview = (ImageView) pager.findViewById(R.id.idea_detail_image_slide_imageview);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertEquals(150, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
        thumbs.getChildAt(1).performClick();
        // Tapping the second thumbnail moves the pager to index 1.
        assertEquals(1, pager.getCurrentItem());

        ViewGroup comments = (ViewGroup) screen.findViewById(R.id.idea_detail_comment_container);
        assertEquals("Wie helpt er mee met het maken van de stenen?", text(comments.getChildAt(0), R.id.idea_detail_comment_text));
        assertEquals("0", text(comments.getChildAt(0), R.id.idea_detail_comment_like));

        // The home button finishes the detail and starts the main activity.
        idea.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertTrue(idea.isFinishing());
        assertEquals(MainActivity_.class.getName(), shadowOf(idea).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailOfABareIdeaShowsItsEmptyTexts() {
        MainActivity_ main = startMain();
        // Row 2 is an idea without comments, categories, location or images, so each section must
        // show its empty text instead.
        IdeaActivity_ idea = openIdea(main, 2);
        View screen = idea.getWindow().getDecorView();
        ViewGroup comments = (ViewGroup) screen.findViewById(R.id.idea_detail_comment_container);
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Nog geen reacties", ((TextView) comments.getChildAt(0)).getText().toString());
        assertEquals("Geen categorieën", text(screen, R.id.idea_details_detail_categories_val));
        assertEquals("Dit idee heeft geen locatie", text(screen, R.id.idea_detail_location_val));
        // The location text stays visible to show its empty message, while the image pager is
        // hidden and an empty-images text is added as the layout's last child.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.idea_detail_location_val).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.idea_detail_images_pager).getVisibility());
        ViewGroup images = (ViewGroup) screen.findViewById(R.id.idea_detail_relativelayout);
        assertEquals("Geen afbeeldingen", ((TextView) images.getChildAt(images.getChildCount() - 1)).getText().toString());
    }

    /**
     * With "Sport" three ideas remain: those in that category plus Kunstroute, which has no
     * categories and is always kept. An empty list or lowercase "sport" keeps only Kunstroute, so
     * names match exactly and case counts. "Sport" and "Spelen" give the same three, and Reuze
     * dambord, which has both, is listed once.
     */
    @Test
    public void filterListKeepsIdeasWithoutCategoriesAndMatchesExactNamesOnce() {
        MainActivity_ main = startMain();
        List<Idea> all = ideas(ideaList(main));
        IdeaListController controller = IdeaListController_.getInstance_(main);
        assertEquals(Arrays.asList("Reuze dambord", "Kunstroute", "Beachvolleybal"),
                names(controller.filterList(all, Arrays.asList("Sport"))));
        assertEquals(Arrays.asList("Kunstroute"), names(controller.filterList(all, new ArrayList<String>())));
        assertEquals(Arrays.asList("Kunstroute"), names(controller.filterList(all, Arrays.asList("sport"))));
        assertEquals(Arrays.asList("Reuze dambord", "Kunstroute", "Beachvolleybal"),
                names(controller.filterList(all, Arrays.asList("Sport", "Spelen"))));
    }

    @Test
    public void sortListOrdersByEachSorting() {
        MainActivity_ main = startMain();
        List<Idea> ideas = ideas(ideaList(main));
        IdeaListController controller = IdeaListController_.getInstance_(main);
        // sortList reorders the given list in place, so each assertion reads the same list after
        // the next sorting.
        controller.sortList(ideas, IdeaListController.FILTER_RECENT_ADD);
        assertEquals(Arrays.asList("Kunstroute", "Moestuin voor de buurt", "Reuze dambord", "Beachvolleybal"), names(ideas));
        controller.sortList(ideas, IdeaListController.FILTER_RECENT_MODIFY);
        assertEquals(Arrays.asList("Beachvolleybal", "Kunstroute", "Reuze dambord", "Moestuin voor de buurt"), names(ideas));
        // By popularity only the first place is checked: Reuze dambord, which leads the likes
        // order in the filter test.
        controller.sortList(ideas, IdeaListController.FILTER_POPULARITY);
        assertEquals("Reuze dambord", ideas.get(0).getName());
        controller.sortList(ideas, IdeaListController.FILTER_RECENT_COMMENT);
        assertEquals(Arrays.asList("Reuze dambord", "Beachvolleybal", "Kunstroute", "Moestuin voor de buurt"), names(ideas));
    }

    @Test
    public void countPositiveVotesCountsEveryOtherVoteAgainst() {
        IdeaController controller = IdeaController_.getInstance_(startMain());
        Gson gson = new Gson();
        // A vote counts +1 only when positive is 1; any other value counts -1. Two 1s and one 0
        // give 2 - 1 = 1, a single 2 gives -1, and no votes give 0.
        assertEquals(1, controller.countPositiveVotes(gson.fromJson(
                "{votes: [{user_id: 1, positive: 1}, {user_id: 2, positive: 1}, {user_id: 3, positive: 0}]}", Comment.class)));
        assertEquals(-1, controller.countPositiveVotes(gson.fromJson("{votes: [{user_id: 1, positive: 2}]}", Comment.class)));
        assertEquals(0, controller.countPositiveVotes(gson.fromJson("{votes: []}", Comment.class)));
    }
}
