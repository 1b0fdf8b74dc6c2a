/*
 * Exercises the information tab and an item's detail screen, including likes with and without a
 * logged-in user and the parsing of an item's creation date. The screen tests both go through
 * openItem, which reaches the item from the main activity's third tab. Their expected texts and
 * counts rest on the server's two information items.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import nl.callelix.terreinidee.activities.InformationActivity_;
import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.fragments.InformationListFragment_;
import nl.callelix.terreinidee.model.Information;

/** The information tab, an item's screen and its like. */
public class InformationTest extends AppTest {

    /**
     * Selects the tab at index 2 and runs the main looper so the tab's InformationListFragment_
     * sits in R.id.container before it is looked up. It waits until both items are listed, taps
     * the row and returns the InformationActivity_ that main started.
     */
    private static InformationActivity_ openItem(MainActivity_ main, int row) {
        main.getSupportActionBar().getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((InformationListFragment_) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        tapRow(list, row);
        return next(main, InformationActivity_.class);
    }

    @Test
    public void anItemShowsItsDetailsAndTakesOneLikeOfTheUser() {
        InformationActivity_ item = openItem(startLoggedIn(), 1);
        View shown = item.getWindow().getDecorView();
        assertEquals("Informatieavond Oude Haven", IdeasTest.text(shown, R.id.information_detail_name));
        assertEquals("10-03-2014 19:30", IdeasTest.text(shown, R.id.information_detail_date));
        assertEquals("Op 20 maart is er een informatieavond over de plannen voor de Oude Haven.",
                IdeasTest.text(shown, R.id.information_detail_description));
        assertEquals("Oude Haven", IdeasTest.text(shown, R.id.information_detail_location_name));
        assertEquals("0", IdeasTest.text(shown, R.id.information_detail_likesamount));
        // The like image is clicked twice, yet the count only goes from 0 to 1, so the same user's
        // second like is not counted.
        item.findViewById(R.id.information_detail_like_image).performClick();
        item.findViewById(R.id.information_detail_like_image).performClick();
        assertEquals("1", IdeasTest.text(shown, R.id.information_detail_likesamount));
        // The location row opens nothing yet; it only shows the not_implemented toast.
        item.findViewById(R.id.information_detail_location).performClick();
        assertEquals(item.getString(R.string.not_implemented), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeWithoutLoginShowsTheDialog() {
        // startMain comes without a login, so the like must show the error_not_logged_in message
        // and leave the count at 0.
        InformationActivity_ item = openItem(startMain(), 0);
        item.findViewById(R.id.information_detail_like_image).performClick();
        assertEquals(item.getString(R.string.error_not_logged_in), shownMessage());
        assertEquals("0", IdeasTest.text(item.getWindow().getDecorView(), R.id.information_detail_likesamount));
    }

    @Test
    public void theDateIsShownToTheMinute() {
        Gson gson = new Gson();
        // The pattern includes seconds and milliseconds so the check can prove that they are
        // dropped: '19:30:59.999' must come out as 19:30:00.000.
        SimpleDateFormat screen = new SimpleDateFormat("dd-MM-y HH:mm:ss.SSS", Locale.getDefault());
        Information item = gson.fromJson("{created: '2014-03-10T19:30:59.999'}", Information.class);
        assertEquals("10-03-2014 19:30:00.000", screen.format(item.getCreatedAsDate()));
        // A date with a space instead of 'T' does not parse, and getCreatedAsDate gives null for
        // it.
        assertNull(gson.fromJson("{created: '2014-03-10 19:30:00'}", Information.class).getCreatedAsDate());
    }
}
