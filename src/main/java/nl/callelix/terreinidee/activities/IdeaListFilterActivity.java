/*
 * Lets the user choose which categories to show and a sort order, then returns that choice to the
 * calling activity. onCreate reads the full category list ("categorylist"), any earlier selected
 * names ("categories") and the sort index ("sorting") from the intent. setupLists then checks the
 * matching rows by simulating item clicks. acceptFilter gathers the checked names and the chosen
 * sort position, returns them with result code 1, and closes the screen.
 */
package nl.callelix.terreinidee.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.model.Category;

@EActivity(R.layout.activity_idea_list_filter)
@OptionsMenu(R.menu.menu_idea_list_filter)
public class IdeaListFilterActivity extends SherlockActivity {
	@ViewById(R.id.idea_filter_category_list) ListView categoryLv;
	@ViewById(R.id.idea_filter_sorting_list) ListView sortingLv;
	
    /**
     * Category names in the same order as categoryList; a row's position in the list is its index
     * here.
     */
    private String[] categories;
    /**
     * Position last clicked in the sorting list; this, not selSorting, is what acceptFilter
     * returns.
     */
    private int selectedSorting;
    /**
     * Labels of the sort options; the caller and this screen pass the position in this array, not
     * the label.
     */
    private String[] sorting =  { "Recentste plaatsing", "Recentste wijziging", "Populariteit", "Recentste  reacties" };
    private List<Category> categoryList;
    private ArrayList<String> selCategories;
    private int selSorting;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without earlier selected names selCategories stays null, and setupLists then checks
        // every category.
        if (extras.getStringArrayList("categories") != null) {
        	selCategories = extras.getStringArrayList("categories");
        }
        categoryList = (List<Category>) extras.getSerializable("categorylist");
        categories = new String[categoryList.size()];
        for (int i = 0; i < categoryList.size(); i++) {
        	categories[i] = categoryList.get(i).getName();
        }
        selSorting = extras.getInt("sorting");
    }
	
	@AfterViews void setupLists() {
		// In multiple-choice mode each simulated click toggles a row's check. With categories [A,
		// B, C] and earlier names [C], only position 2 is checked.
		categoryLv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, categories));
        categoryLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        if (selCategories != null) {
        	for (String c : selCategories) {
        		int index = Arrays.asList(categories).indexOf(c);
        		// A kept name that is no longer in the list is left out.
        		if (index == -1) {
        			continue;
        		}
        		categoryLv.performItemClick(categoryLv.getAdapter().getView(index, null, null), index, categoryLv.getItemIdAtPosition(index));
        		categoryLv.invalidate();
        	}
	    } else {
	    	// No earlier selection: all rows are checked, so by default nothing is filtered out.
	    	for (int i = 0; i < categories.length; i++) {
	    		categoryLv.performItemClick(categoryLv.getAdapter().getView(i, null, null), i, categoryLv.getItemIdAtPosition(i));
	    	}
	    }
        
        sortingLv.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, sorting));
        sortingLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The incoming sort index, 0 when the extra is absent, is pre-selected in single-choice
        // mode.
        sortingLv.performItemClick(sortingLv.getAdapter().getView(selSorting, null, null), selSorting, sortingLv.getItemIdAtPosition(selSorting));
        sortingLv.invalidate();
	}
	
	@ItemClick public void idea_filter_sorting_listItemClicked(int position){
		selectedSorting = position;
	}
	
	@OptionsItem(R.id.action_filter_accept) void acceptFilter() {
		Intent returnIntent = new Intent();
		// Names are collected in list order for every checked position; unchecked or never-touched
		// positions are skipped.
		SparseBooleanArray checked = categoryLv.getCheckedItemPositions();
		ArrayList<String> selectedCategories = new ArrayList<String>();
		for (int i = 0; i < categories.length; i++) {
			if (checked.get(i) == true) {
				selectedCategories.add(categories[i]);
			}
		}
		
		returnIntent.putExtra("categories", selectedCategories);
		returnIntent.putExtra("sorting", selectedSorting);
		// Result code 1 carries "categories" (a list of names) and "sorting" (a position) back to
		// the caller.
		setResult(1,returnIntent); 
		finish();
	}
}
