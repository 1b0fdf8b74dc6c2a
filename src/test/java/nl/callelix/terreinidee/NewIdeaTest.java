/*
 * Drives the new-idea and edit-idea screens end to end and reads each sent idea back from the
 * server as JSON. A location is chosen by tapping its centre on the screen's map, and photos are
 * added by answering the screen's ACTION_PICK request with a generated PNG file. Categories, title
 * and description are set on the form, and validation errors are checked before the idea is sent.
 * Other checks cover a failed upload, removing photos and the location while editing, and empty
 * lists being sent as empty.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import nl.callelix.terreinidee.activities.EditIdeaActivity_;
import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.activities.NewIdeaActivity_;
import nl.callelix.terreinidee.controllers.LocationController_;
import nl.callelix.terreinidee.model.Location;

/** A new idea and editing one's own idea, and the lists they send. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewIdeaTest extends AppTest {

    /**
     * Reads the location at this index from LocationController_, so the locations must already be
     * loaded; index 0 is Belcrum Beach and index 1 is Oude Haven.
     */
    private static LatLng centre(Activity screen, int index) {
        Location location = LocationController_.getInstance_(screen).getLocations().get(index);
        return new LatLng(location.getCenter().getLatitude(), location.getCenter().getLongitude());
    }

    /**
     * The parameter is an Activity so that NewIdeaActivity_ and EditIdeaActivity_ can share this
     * helper; both are cast to the support FragmentActivity to reach the map fragment.
     */
    private static SupportMapFragment map(Activity screen) {
        return (SupportMapFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.idea_new_locations);
    }

    /** Answers the screen's request for an image with a photo file. */
    private static void pickPhoto(Activity screen, Color color) throws Exception {
        // The button must be clicked first so that a started pick intent exists for receiveResult
        // to answer. The answer carries a file Uri to a 320 by 240 PNG filled with the given
        // colour.
        screen.findViewById(R.id.idea_new_image_button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 240);
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(photo, "png", file);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Only children tagged with a Long are counted, so this can stay below getChildCount; the
     * tests wait on this number rather than on the child count.
     */
    private static int uploaded(ViewGroup thumbs) {
        int count = 0;
        for (int i = 0; i < thumbs.getChildCount(); i++) {
            count += thumbs.getChildAt(i).getTag() instanceof Long ? 1 : 0;
        }
        return count;
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static CheckedTextView category(Activity screen, int position) {
        // Children follow the category order: 0 is "Cultuur", and six are expected.
        return (CheckedTextView) ((ViewGroup) screen.findViewById(R.id.idea_new_categories)).getChildAt(position);
    }

    @Test
    public void newIdeaWithLocationAndPhotosIsCreatedAndItsDetailOpens() throws Exception {
        MainActivity_ main = startLoggedIn();
        main.getSupportActionBar().getTabAt(1).select();
        IdeasTest.ideaList(main);
        menu(main, R.id.action_add_idea);
        NewIdeaActivity_ screen = next(main, NewIdeaActivity_.class);
        assertEquals("Cultuur", category(screen, 0).getText().toString());
        assertEquals(6, ((ViewGroup) screen.findViewById(R.id.idea_new_categories)).getChildCount());

        View panel = screen.findViewById(R.id.idea_new_location_selected);
        // Tapping a location's centre fills and shows the selection panel; removing the location
        // hides it and clears its tag.
        tapMap(map(screen), centre(screen, 0), 10);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Belcrum Beach", IdeasTest.text(panel, R.id.idea_new_location_title));
        assertEquals("4500 m2", IdeasTest.text(panel, R.id.idea_new_location_areasize));
        assertEquals("Beschikbaar", IdeasTest.text(panel, R.id.idea_new_location_availability));
        screen.findViewById(R.id.idea_new_remove_location).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(panel.getTag());
        tapMap(map(screen), centre(screen, 1), 10);
        assertEquals("Oude Haven", IdeasTest.text(panel, R.id.idea_new_location_title));
        // One idea is shown in the singular form "1 idee".
        assertEquals("1 idee", IdeasTest.text(panel, R.id.idea_new_location_idea_amount));

        ViewGroup thumbs = (ViewGroup) screen.findViewById(R.id.idea_new_thumb_view);
        pickPhoto(screen, Color.RED);
        pickPhoto(screen, Color.BLUE);
        waitFor(() -> uploaded(thumbs) == 2);
        assertEquals(2, thumbs.getChildCount());

        // A title and description this short fail validation, so confirm sets the error texts on
        // both fields and sends nothing.
        type(screen, R.id.idea_new_title, "Kort");
        type(screen, R.id.idea_new_description, "Te kort");
        menu(screen, R.id.confirm);
        assertEquals(screen.getString(R.string.error_min_amount_title), ((TextView) screen.findViewById(R.id.idea_new_title)).getError());
        assertEquals(screen.getString(R.string.error_min_amount_desc), ((TextView) screen.findViewById(R.id.idea_new_description)).getError());

        type(screen, R.id.idea_new_title, "Speeltuin aan de kade");
        type(screen, R.id.idea_new_description, "Een speeltuin voor alle kinderen uit de buurt.");
        // Categories 0 and 2 come out as "Cultuur, Natuur" on the detail screen.
        category(screen, 0).performClick();
        category(screen, 2).performClick();
        menu(screen, R.id.confirm);
        IdeaActivity_ detail = next(main, IdeaActivity_.class);
        assertTrue(screen.isFinishing());
        View shown = detail.getWindow().getDecorView();
        assertEquals("Speeltuin aan de kade", IdeasTest.text(shown, R.id.idea_detail_title));
        assertEquals("Cultuur, Natuur", IdeasTest.text(shown, R.id.idea_details_detail_categories_val));
        // The new idea's id comes from the opened detail screen and is used to fetch what the
        // server stored.
        String idea = call("GET", "/idea/" + detail.getIdea().getId(), null);
        assertTrue(idea, idea.contains("\"name\":\"Oude Haven\""));
        // The regex matches an image id of 1 followed by two digits. Two matches split the JSON
        // into three pieces, and 3 - 1 = 2.
        assertEquals(2, idea.split("\\{\"id\":1\\d\\d\\}").length - 1);
    }

    @Test
    public void withoutTheServerAFailedUploadIsShownAndConfirmThrowsNothing() throws Exception {
        MainActivity_ main = startLoggedIn();
        main.findViewById(R.id.account_add_idea_btn).performClick();
        NewIdeaActivity_ screen = next(main, NewIdeaActivity_.class);
        tapMap(map(screen), centre(screen, 0), 10);
        // The server stops after the location is chosen but before the photo, so the upload fails
        // with the network_error dialog and no thumb is added. Confirm must then throw nothing
        // from IdeaController_.
        server.stop();
        pickPhoto(screen, Color.RED);
        waitFor(() -> shownDialog() != null);
        assertEquals(screen.getString(R.string.network_error), shownMessage());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.idea_new_thumb_view)).getChildCount());
        type(screen, R.id.idea_new_title, "Speeltuin aan de kade");
        type(screen, R.id.idea_new_description, "Een speeltuin voor alle kinderen uit de buurt.");
        menu(screen, R.id.confirm);
        assertNothingThrown("IdeaController_");
    }

    @Test
    public void editOwnIdeaSavesItsChanges() throws Exception {
        MainActivity_ main = startLoggedIn();
        main.getSupportActionBar().getTabAt(1).select();
        // Row 0 of the ideas tab is the user's own idea "Reuze dambord", which the test later
        // reads as /idea/1.
        IdeaActivity_ idea = IdeasTest.openIdea(main, 0);
        menu(idea, R.id.action_idea_edit);
        EditIdeaActivity_ screen = next(idea, EditIdeaActivity_.class);
        assertEquals("Reuze dambord", IdeasTest.text(screen.getWindow().getDecorView(), R.id.idea_new_title));
        assertTrue(category(screen, 3).isChecked() && category(screen, 4).isChecked() && !category(screen, 0).isChecked());
        View panel = screen.findViewById(R.id.idea_new_location_selected);
        assertEquals("Belcrum Beach", IdeasTest.text(panel, R.id.idea_new_location_title));
        ViewGroup thumbs = (ViewGroup) screen.findViewById(R.id.idea_new_thumb_view);
        assertEquals(2, thumbs.getChildCount());

        // A long click followed by the dialog's positive button deletes the thumb; the looper is
        // run so the view is removed before the count is checked.
        thumbs.getChildAt(0).performLongClick();
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, thumbs.getChildCount());
        pickPhoto(screen, Color.GREEN);
        waitFor(() -> uploaded(thumbs) == 2);
        tapMap(map(screen), centre(screen, 1), 10);
        assertEquals("Oude Haven", IdeasTest.text(panel, R.id.idea_new_location_title));
        type(screen, R.id.idea_new_title, "Reuze dambord aan de kade");
        // Category 4 is unticked, so only category 3 "Spelen" should stay in the saved idea.
        category(screen, 4).performClick();
        menu(screen, R.id.edit_idea_send);

        IdeaActivity_ shown = next(main, IdeaActivity_.class);
        assertEquals("Reuze dambord aan de kade", IdeasTest.text(shown.getWindow().getDecorView(), R.id.idea_detail_title));
        assertTrue(screen.isFinishing());
        String saved = call("GET", "/idea/1", null);
        assertTrue(saved, saved.contains("\"categories\":[{\"id\":3,\"name\":\"Spelen\"}]"));
        assertTrue(saved, saved.contains("\"images\":[{\"id\":3},{\"id\":1"));
        assertTrue(saved, saved.contains("\"name\":\"Oude Haven\""));
    }

    @Test
    public void emptyListsAreSentAsEmptyAndAnUntouchedLocationStays() throws Exception {
        MainActivity_ main = startLoggedIn();
        main.findViewById(R.id.account_add_idea_btn).performClick();
        NewIdeaActivity_ screen = next(main, NewIdeaActivity_.class);
        type(screen, R.id.idea_new_title, "Bankjes langs het water");
        type(screen, R.id.idea_new_description, "Meer plekken om te zitten.");
        menu(screen, R.id.confirm);
        IdeaActivity_ created = next(main, IdeaActivity_.class);
        String idea = call("GET", "/idea/" + created.getIdea().getId(), null);
        assertTrue(idea, idea.contains("\"categories\":[],\"images\":[]"));
        assertTrue(idea, idea.contains("\"location\":{\"coordinates\":[]"));

        main.getSupportActionBar().getTabAt(1).select();
        IdeaActivity_ own = IdeasTest.openIdea(main, 0);
        menu(own, R.id.action_idea_edit);
        EditIdeaActivity_ edit = next(own, EditIdeaActivity_.class);
        ViewGroup thumbs = (ViewGroup) edit.findViewById(R.id.idea_new_thumb_view);
        // Each pass removes the first thumb, so the loop ends only if every confirm really removes
        // one.
        while (thumbs.getChildCount() > 0) {
            thumbs.getChildAt(0).performLongClick();
            shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The location was left alone, so the saved idea must still name Belcrum Beach.
        menu(edit, R.id.edit_idea_send);
        next(main, IdeaActivity_.class);
        String saved = call("GET", "/idea/1", null);
        assertTrue(saved, saved.contains("\"images\":[]"));
        assertTrue(saved, saved.contains("\"name\":\"Belcrum Beach\""));

        IdeaActivity_ again = IdeasTest.openIdea(main, 0);
        menu(again, R.id.action_idea_edit);
        EditIdeaActivity_ removal = next(again, EditIdeaActivity_.class);
        removal.findViewById(R.id.idea_new_remove_location).performClick();
        menu(removal, R.id.edit_idea_send);
        next(main, IdeaActivity_.class);
        assertTrue(call("GET", "/idea/1", null).contains("\"location\":{\"coordinates\":[]"));
    }
}
