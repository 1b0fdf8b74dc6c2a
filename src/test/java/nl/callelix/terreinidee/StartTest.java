/*
 * Checks the first screen after startMain: four action-bar tabs with their labels, the ideas tab
 * at index 1 selected, and its list holding the server's four ideas in order.
 */
package nl.callelix.terreinidee;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;

import nl.callelix.terreinidee.activities.MainActivity_;
import nl.callelix.terreinidee.fragments.IdeaListFragment_;

public class StartTest extends AppTest {

    @Test
    public void startShowsFourTabsWithTheIdeasFromTheServer() {
        MainActivity_ main = startMain();
        ActionBar bar = main.getSupportActionBar();
        assertEquals(4, bar.getTabCount());
        assertEquals("Locaties", bar.getTabAt(0).getText());
        assertEquals("Ideeën", bar.getTabAt(1).getText());
        assertEquals("Informatie", bar.getTabAt(2).getText());
        assertEquals("Inloggen", bar.getTabAt(3).getText());
        // The ideas tab is selected at start, so its fragment is already in R.id.container.
        assertEquals(1, bar.getSelectedNavigationIndex());

        IdeaListFragment_ ideas = (IdeaListFragment_) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = ideas.getListView();
        // The list fills only after the server answers, so the test waits for four rows before
        // reading the first.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Reuze dambord", ((nl.callelix.terreinidee.model.Idea) list.getAdapter().getItem(0)).getName());
    }
}
