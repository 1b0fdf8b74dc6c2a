/*
 * Shows the idea list, loads it through the controller, and lets the user refresh it, filter and
 * sort it, open an idea, or add one. The last full list from the server is kept in fullList.
 * Filtering always starts from that list, while the adapter may show a filtered copy. The chosen
 * categories and sort order are kept between uses of the filter screen. Server-bound actions show
 * a progress dialog, and the controller's callback dismisses it before starting the next activity.
 */
package nl.callelix.terreinidee.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.IdeaListFilterActivity_;
import nl.callelix.terreinidee.activities.NewIdeaActivity_;
import nl.callelix.terreinidee.controllers.IdeaListController;
import nl.callelix.terreinidee.helpers.IdeaListAdapter;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Idea;

@EFragment(R.layout.fragment_idealist)
@OptionsMenu(R.menu.menu_idea_list)
public class IdeaListFragment
        extends SherlockListFragment {
    /**
     * Request code that links the filter activity's result to onResult.
     */
    private static final int SELECT_FILTERS = 101;
    @Bean
    IdeaListController controller;
    MenuItem refreshItem;
    private IdeaListAdapter adapter;
    private List<Idea> fullList;
    private Context ctx;
    private ProgressDialog pd;
    private ArrayList<String> categories;
    /**
     * Starts at 0 and is updated from the filter screen's result.
     */
    private int sorting;

    @AfterViews
    void setup() {
        ctx = getActivity();
        controller.setIdeaListFragment(this);
        setEmptyText(getResources().getString(R.string.no_results));

        List<Idea> list = new ArrayList<Idea>();
        adapter = new IdeaListAdapter(ctx, R.layout.idealist_row, list);
        setListAdapter(adapter);

        // refreshItem is still null unless the refresh menu item has already been used, so on
        // first load no spinner is shown; only the controller request is made.
        refreshIdeas(refreshItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem addIdeaItem = menu.findItem(R.id.action_add_idea);
        // Adding ideas is offered only to logged-in users; the check runs each time the menu is
        // prepared.
        if (!Utilities.userisLogged(getActivity())) {
            addIdeaItem.setVisible(false);
        } else {
            addIdeaItem.setVisible(true);
        }
    }

    @UiThread
    public void updateList(List<Idea> list) {
        setRefreshActionButtonState(false);
        // Kept as the unfiltered source for later filtering; updateFilteredList never replaces it.
        fullList = list;
        adapter.clear();
        // ArrayAdapter.addAll exists only from Honeycomb (API 11), so older versions add the items
        // one at a time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            for (int i = 0; i < fullList.size(); i++) {
                adapter.add(fullList.get(i));
            }
        } else {
            adapter.addAll(fullList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes only what the adapter shows and leaves fullList as it is, so another filter starts
     * from the complete list again.
     */
    @UiThread
    public void updateFilteredList(List<Idea> list) {
        adapter.clear();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            for (int i = 0; i < list.size(); i++) {
                adapter.add(list.get(i));
            }
        } else {
            adapter.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @ItemClick
    public void listItemClicked(int position) {
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();

        Idea idea = adapter.getItem(position);
        // The idea's id is narrowed to int for the controller; the result comes back through
        // performDetailsIntent.
        controller.getIdeaDetail(idea.getId().intValue());
    }

    public void performFilterIntent(ArrayList<Category> categoryList) {
        dismissProgressDialog();

        Intent i = new Intent(ctx, IdeaListFilterActivity_.class);
        // The current sort order and selected categories go to the filter screen so it opens with
        // the previous choices. Categories are left out when no filter has been chosen yet.
        i.putExtra("sorting", sorting);
        i.putExtra("categorylist", categoryList);
        if (categories != null) {
            i.putExtra("categories", categories);
        }
        startActivityForResult(i, SELECT_FILTERS);
    }

    @UiThread
    public void performDetailsIntent(Idea detail) {
        dismissProgressDialog();

        Intent i = new Intent(ctx, IdeaActivity_.class);
        i.putExtra("idea", detail);
        startActivity(i);
    }

    public void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @OptionsItem(R.id.action_add_idea)
    void addIdea() {
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();

        controller.getCategoriesForNewIdea();
    }

    @UiThread
    public void performNewIdeaIntent(ArrayList<Category> categoryList) {
        dismissProgressDialog();
        Intent i = new Intent(ctx, NewIdeaActivity_.class);
        i.putExtra("categorylist", categoryList);
        startActivity(i);
    }

    @OptionsItem(R.id.action_sort)
    void sortIdeas() {
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();

        controller.getCategoriesForFilter();
    }

    @OnActivityResult(SELECT_FILTERS)
    void onResult(int resultCode, Intent data) {
        // data is null when the filter screen closes without setting a result, and then the
        // current list is left unchanged.
        if (data != null) {
            Bundle result = data.getExtras();
            categories = result.getStringArrayList("categories");
            sorting = result.getInt("sorting");

            // The categories filter the complete list first, and the filtered result is then
            // sorted.
            controller.sortList(controller.filterList(fullList, categories), sorting);
        }
    }

    @OptionsItem(R.id.action_refresh)
    void refreshIdeas(MenuItem item) {
        // Saved so that updateList can later turn the spinner off on this same item.
        refreshItem = item;
        controller.getIdeaList();
        setRefreshActionButtonState(true);
    }

    /**
     * Does nothing when no refresh item is known. Otherwise it swaps the item for an indeterminate
     * progress view while refreshing, and null restores the normal item.
     */
    public void setRefreshActionButtonState(final boolean refreshing) {
        if (refreshItem != null) {
            if (refreshing) {
                refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            } else {
                refreshItem.setActionView(null);
            }
        }
    }

    /**
     * True only while the fragment is attached and not being detached or removed.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }
}
