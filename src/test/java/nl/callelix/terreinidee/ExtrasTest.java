/*
 * Checks three extras against the running app: a tab added at runtime with a custom view, dummy
 * comments on an open idea, and dummy ideas and notifications added to the account lists. Each
 * test starts the main activity through the base class and waits until the server-fed content has
 * arrived. It then calls a controller's dummy-data method and idles the main looper, or waits, so
 * the views catch up before the assertions read them.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;

import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.MainActivity;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.controllers.AccountController_;
import nl.callelix.terreinidee.controllers.IdeaController_;

/** An extra tab with a custom view, and the dummy data for UI trials. */
public class ExtrasTest extends AppTest {

    @Test
    public void anExtraTabShowsItsTitleAndIconAndItsNumber() {
        MainActivity_ main = startMain();
        // The added tab is expected to be the fifth one, at index 4, so the bar must hold five
        // tabs afterwards.
        main.createTab(R.layout.tab_custom, R.string.notifications, R.drawable.ic_new_comment);
        ActionBar bar = main.getSupportActionBar();
        assertEquals(5, bar.getTabCount());
        View tab = bar.getTabAt(4).getCustomView();
        assertEquals("Meldingen", IdeasTest.text(tab, R.id.tab_text));
        assertNotNull(tab.findViewById(R.id.tab_icon).getBackground());
        bar.getTabAt(4).select();
        // Selecting the tab only queues the fragment change; idling the main looper runs it, so
        // the container holds the new section before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(section instanceof MainActivity.DummySectionFragment);
        // The section's first child is a TextView, and here it must read "5" for the tab at index
        // 4.
        assertEquals("5", ((TextView) ((ViewGroup) section.getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void dummyCommentsAreShownOnTheOpenIdea() {
        IdeaActivity_ idea = IdeasTest.openIdea(startMain(), 2);
        ViewGroup comments = (ViewGroup) idea.findViewById(R.id.idea_detail_comment_container);
        // Before the dummies this bare idea shows a single child, the empty-comments text, so the
        // count below must grow from 1 to 3.
        waitFor(() -> comments.getChildCount() == 1);
        IdeaController_.getInstance_(idea).initializeDummyComments();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, comments.getChildCount());
        assertEquals("Jan Jansen", IdeasTest.text(comments.getChildAt(1), R.id.idea_detail_comment_owner));
        assertEquals("24", IdeasTest.text(comments.getChildAt(2), R.id.idea_detail_comment_like));
        comments.getChildAt(1).findViewById(R.id.idea_detail_comment_thumbsup).performClick();
        // The count is read right after the click with no wait, so the vote on a dummy comment is
        // shown without a server round trip.
        assertEquals("13", IdeasTest.text(comments.getChildAt(1), R.id.idea_detail_comment_like));
    }

    @Test
    public void dummyIdeasAndNotificationsJoinTheAccountLists() {
        MainActivity_ main = startLoggedIn();
        ViewGroup ideas = (ViewGroup) main.findViewById(R.id.account_my_ideas_container);
        ViewGroup notifications = (ViewGroup) main.findViewById(R.id.account_notification_container);
        // The logged-in account first shows seven rows of its own ideas; the dummies must bring
        // this to 13, six more, with row 10 among the added ones.
        waitFor(() -> ideas.getChildCount() == 7);
        AccountController_ controller = AccountController_.getInstance_(main);
        controller.initDummyIdeas();
        // The dummies are only set up by the first call; viewMyIdeas is what rebuilds the
        // container, so the count changes only after it.
        controller.viewMyIdeas();
        waitFor(() -> ideas.getChildCount() == 13);
        assertEquals("Reuzen Schaakbord", IdeasTest.text(ideas.getChildAt(10), R.id.ideaListTitle));
        controller.initDummyNotifications();
        controller.viewNotifications();
        waitFor(() -> notifications.getChildCount() == 5);
        assertEquals("Klaas Bakker heeft de beschrijving van het Reuzen Dambord geupdate",
                IdeasTest.text(notifications.getChildAt(0), R.id.account_notification_row_description));
        // The dummy notification's time field is expected to be blank.
        assertEquals("", IdeasTest.text(notifications.getChildAt(0), R.id.account_notification_row_time));
    }
}
