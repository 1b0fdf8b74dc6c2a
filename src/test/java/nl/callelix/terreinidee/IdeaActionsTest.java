/*
 * Checks what a user can do on an idea's detail screen: like it, comment on it, vote on comments
 * and mail its owner. Most tests log in through the base class, select the second tab and open an
 * idea by its row. They then act on the views and wait until both the screen and the server's
 * JSON, fetched through serverText, show the change. One test stops the server to check that
 * failures leave the login in place, and one runs without a login. The last one drives the
 * controller's vote bookkeeping directly on a parsed response.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.controllers.IdeaController_;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Comment;
import nl.callelix.terreinidee.model.Vote;
import nl.callelix.terreinidee.response.IdeaCommentsResponse;

/** Like an idea, comment on it, vote on comments and mail its owner. */
public class IdeaActionsTest extends AppTest {

    /**
     * Switches to the action bar's second tab before tapping, so the row number refers to the list
     * shown there; row 1 there is the idea the server serves at /idea/2.
     */
    private static IdeaActivity_ openLoggedIn(int row) {
        MainActivity_ main = startLoggedIn();
        main.getSupportActionBar().getTabAt(1).select();
        return IdeasTest.openIdea(main, row);
    }

    private static ViewGroup comments(IdeaActivity_ idea) {
        return (ViewGroup) idea.findViewById(R.id.idea_detail_comment_container);
    }

    /**
     * The like count of the first comment row, read as text, so a vote sum of minus one reads
     * "-1".
     */
    private static String sum(IdeaActivity_ idea) {
        return IdeasTest.text(comments(idea).getChildAt(0), R.id.idea_detail_comment_like);
    }

    @Test
    public void likeRaisesTheCountOnceAndTheServerKeepsIt() throws Exception {
        IdeaActivity_ idea = openLoggedIn(1);
        View like = idea.findViewById(R.id.idea_detail_action_likesamount_like);
        // The first click raises the shown count to "1" at once, and the server keeps likes_count
        // 1 a little later.
        like.performClick();
        assertEquals("1", IdeasTest.text(idea.getWindow().getDecorView(), R.id.idea_detail_action_likesamount));
        waitFor(() -> serverText("/idea/2").contains("\"likes_count\":1"));
        // A second click by the same user changes neither the screen nor the server, so a like
        // counts once.
        like.performClick();
        assertEquals("1", IdeasTest.text(idea.getWindow().getDecorView(), R.id.idea_detail_action_likesamount));
        assertTrue(serverText("/idea/2").contains("\"likes_count\":1"));
    }

    @Test
    public void commentIsPostedAndComesBackInTheList() throws Exception {
        IdeaActivity_ idea = openLoggedIn(1);
        waitFor(() -> comments(idea).getChildCount() == 1);
        menu(idea, R.id.action_new_comment);
        EditText input = (EditText) shadowOf(shownDialog()).getView();
        input.setText("Ik doe mee!");
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Until the post returns, the first child lacks a comment-text field, so this wait ends
        // only once the new comment has been listed.
        waitFor(() -> comments(idea).getChildAt(0).findViewById(R.id.idea_detail_comment_text) != null);
        assertEquals("Ik doe mee!", IdeasTest.text(comments(idea).getChildAt(0), R.id.idea_detail_comment_text));
        assertEquals("Piet Jansen", IdeasTest.text(comments(idea).getChildAt(0), R.id.idea_detail_comment_owner));

        // Logs the stored hash out on the server behind the app's back, so the app's session is no
        // longer valid there.
        call("POST", "/logout", "hash=" + idea.getSharedPreferences(idea.getPackageName(), 0).getString("hash", ""));
        menu(idea, R.id.action_new_comment);
        // Posting with the stale session must make the app drop its own login, which the wait
        // below checks.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !Utilities.userisLogged(idea));
    }

    @Test
    public void aSecondVoteReplacesTheFirst() throws Exception {
        IdeaActivity_ idea = openLoggedIn(0);
        waitFor(() -> comments(idea).getChildCount() == 3);
        comments(idea).getChildAt(0).findViewById(R.id.idea_detail_comment_thumbsup).performClick();
        // One thumbs-up on a comment without votes gives a sum of 1, on screen and on the server.
        waitFor(() -> sum(idea).equals("1") && serverText("/idea/1/comments").contains("\"votes_sum\":1"));
        comments(idea).getChildAt(0).findViewById(R.id.idea_detail_comment_thumbsdown).performClick();
        // Thumbs-down by the same user replaces that vote instead of adding to it: the sum goes
        // from 1 to -1, not to 0.
        waitFor(() -> sum(idea).equals("-1") && serverText("/idea/1/comments").contains("\"votes_sum\":-1"));
        // The server keeps a single vote of user 1, now with positive 0.
        assertTrue(serverText("/idea/1/comments").contains("\"votes\":[{\"user_id\":1,\"positive\":0}]"));
    }

    @Test
    public void withoutTheServerVoteAndCommentKeepTheLogin() {
        IdeaActivity_ idea = openLoggedIn(0);
        waitFor(() -> comments(idea).getChildCount() == 3);
        // With the server gone, the vote and the comment below fail; no exception may escape
        // IdeaController_ and the user must stay logged in.
        server.stop();
        comments(idea).getChildAt(0).findViewById(R.id.idea_detail_comment_thumbsup).performClick();
        menu(idea, R.id.action_new_comment);
        ((EditText) shadowOf(shownDialog()).getView()).setText("Ik doe mee!");
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNothingThrown("IdeaController_");
        assertTrue(Utilities.userisLogged(idea));
    }

    @Test
    public void mailOffersAMailToTheOwnerAboutTheIdea() {
        IdeaActivity_ idea = openLoggedIn(0);
        idea.findViewById(R.id.idea_detail_details_mail_icon).performClick();
        // The started activity carries the mail intent inside EXTRA_INTENT, so the mailto address
        // and subject are read from that inner intent.
        Intent mail = shadowOf(idea).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("piet@terreinidee.nl", mail.getData().getSchemeSpecificPart());
        assertEquals("Reuze dambord", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutLoginTheActionsShowTheNotLoggedInDialog() {
        IdeaActivity_ idea = IdeasTest.openIdea(startMain(), 0);
        String notLoggedIn = idea.getString(R.string.error_not_logged_in);
        // Without a login the comment and edit menu items are hidden, and each remaining action
        // shows the not-logged-in message instead of acting.
        assertFalse(menuItem(idea, R.id.action_new_comment).isVisible());
        assertFalse(menuItem(idea, R.id.action_idea_edit).isVisible());
        idea.findViewById(R.id.idea_detail_action_likesamount_like).performClick();
        assertEquals(notLoggedIn, shownMessage());
        // The like count stays at the idea's existing "1", and the comment's vote sum below stays
        // at "0".
        assertEquals("1", IdeasTest.text(idea.getWindow().getDecorView(), R.id.idea_detail_action_likesamount));
        shownDialog().dismiss();
        idea.findViewById(R.id.idea_detail_details_mail_icon).performClick();
        assertEquals(notLoggedIn, shownMessage());
        shownDialog().dismiss();
        waitFor(() -> comments(idea).getChildCount() == 3);
        comments(idea).getChildAt(0).findViewById(R.id.idea_detail_comment_thumbsup).performClick();
        assertEquals(notLoggedIn, shownMessage());
        assertEquals("0", sum(idea));
    }

    @Test
    public void theVoteListKeepsOneVoteOfTheUserPerComment() {
        IdeaActivity_ idea = openLoggedIn(0);
        IdeaController_ controller = IdeaController_.getInstance_(idea);
        // Gson parses this relaxed JSON with unquoted names and single quotes. Comment 7 has one
        // vote, by user 5; comment 8 has two, by user 1 with positive 0 and by user 5 with
        // positive 1.
        IdeaCommentsResponse response = new Gson().fromJson("{status: {code: 200}, body: ["
                + "{id: 7, user: {name: 'Klaas'}, votes: [{user_id: 5, positive: 1}]},"
                + "{id: 8, user: {name: 'Anna'}, votes: [{user_id: 1, positive: 0}, {user_id: 5, positive: 1}]}]}",
                IdeaCommentsResponse.class);
        // The controller takes this response, so the id-based calls below change the same Comment
        // objects that list holds.
        controller.updateIdeaComments(response);
        List<Comment> list = response.getBody();
        // checkUserVoted with 1 must be false for comment 7 and true for comment 8.
        assertFalse(controller.checkUserVoted(list.get(0), 1));
        assertTrue(controller.checkUserVoted(list.get(1), 1));

        // After addCommentVote(7, 1), checkUserVoted on comment 7 with 0 is expected to be true.
        controller.addCommentVote(7, 1);
        assertTrue(controller.checkUserVoted(list.get(0), 0));
        // Deleting on comment 8 must leave exactly one vote, user 5's, so user 1's entry is the
        // one removed.
        controller.deleteCommentVote(8, 0);
        assertEquals(1, list.get(1).getVotes().size());
        assertEquals(5, list.get(1).getVotes().get(0).getUser_id());
        // Deleting on comment 7 must take out only the vote added above and leave user 5's vote as
        // the single one.
        controller.deleteCommentVote(7, 1);
        List<Integer> left = new ArrayList<Integer>();
        for (Vote vote : list.get(0).getVotes()) {
            left.add(vote.getUser_id());
        }
        assertEquals(java.util.Arrays.asList(5), left);
    }

    /**
     * Turns any failure of the request into an AssertionError, so the waitFor conditions and
     * assertions can use it without handling a checked exception, and a failed request fails the
     * test.
     */
    private String serverText(String path) {
        try {
            return call("GET", path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
