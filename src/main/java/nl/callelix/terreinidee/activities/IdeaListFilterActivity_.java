/*
 * Builds the idea list filter screen. After the layout is inflated it binds the category and
 * sorting lists, forwards taps on the sorting list to idea_filter_sorting_listItemClicked() with
 * the tapped position, then calls setupLists(). The accept menu item calls acceptFilter().
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import nl.callelix.terreinidee.R;

public final class IdeaListFilterActivity_
    extends IdeaListFilterActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_list_filter);
    }

    /**
     * No dependencies are injected for this screen, so the hook is empty.
     */
    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        categoryLv = ((ListView) findViewById(R.id.idea_filter_category_list));
        sortingLv = ((ListView) findViewById(R.id.idea_filter_sorting_list));
        {
            // Only the sorting list gets an item listener here; taps on the category list are left
            // to whatever setupLists() installs.
            AdapterView<?> view = ((AdapterView<?> ) findViewById(R.id.idea_filter_sorting_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the position is forwarded; for the third row it is 2, and the row's
                        // id and view are dropped.
                        idea_filter_sorting_listItemClicked(position);
                    }

                });
            }
        }
        // Called after both lists are bound, so it can give them their adapters.
        setupLists();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_idea_list_filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Base handling first; then only action_filter_accept is consumed.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_filter_accept) {
            acceptFilter();
            return true;
        }
        return false;
    }

}
