/*
 * Extends IdeaListFragment with the lifecycle wiring it relies on. onCreate sets the options-menu
 * flag and the controller, and onCreateView inflates fragment_idealist when the base class returns
 * no view. onViewCreated then hooks the list click listener and runs the controller's view step
 * and this fragment's setup, in that order. Menu selections are dispatched by item id. Four update
 * methods are re-posted through a Handler, so the base versions run later on that Handler's thread
 * and any RuntimeException is logged instead of thrown.
 */
package nl.callelix.terreinidee.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.IdeaListController_;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Idea;

public final class IdeaListFragment_
  extends IdeaListFragment
{

    /**
     * The root view from onCreateView; findViewById searches only inside it and returns null until
     * it is set.
     */
    private View contentView_;
    /**
     * Created together with the fragment, so it posts to the looper of whichever thread constructs
     * the fragment.
     */
    private Handler handler_ = new Handler();

    /**
     * Called before super.onCreate so the menu flag and the controller are both set before the
     * base onCreate runs; without setHasOptionsMenu(true) the framework would not call
     * onCreateOptionsMenu.
     */
    private void init_(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        controller = IdeaListController_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // The list is found by the platform id android.R.id.list; if the layout has no such view,
        // no click listener is attached and row taps are not handled here.
        AdapterView<?> view = ((AdapterView<?> ) findViewById(android.R.id.list));
        if (view!= null) {
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position is forwarded; the clicked view and row id are dropped.
                    listItemClicked(position);
                }

            }
            );
        }
        ((IdeaListController_) controller).afterSetContentView_();
        // Runs last, after the click listener and the controller's own view step, so setup sees
        // the view and the controller already wired.
        setup();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null result means the base class made no view, so the layout is inflated here;
        // attachToRoot is false because the framework adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_idealist, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only from this point on, which is why this wiring waits until now instead of
        // running in onCreate.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        return contentView_ == null?null:contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * The menu resource is inflated before super is called, so items from menu_idea_list are added
     * first.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_idea_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The base class gets the first chance; if it reports the item handled, none of the three
        // ids below is checked and true is returned.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.action_sort) {
                sortIdeas();
            } else {
                if (itemId_ == R.id.action_add_idea) {
                    addIdea();
                } else {
                    if (itemId_ == R.id.action_refresh) {
                        refreshIdeas(item);
                    } else {
                        // An unknown id returns false so the framework can offer the item to other
                        // handlers.
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public void performNewIdeaIntent(final ArrayList<Category> categoryList) {
        // The base method runs on a later pass of the handler's looper, not inside this call, so a
        // caller on another thread returns at once. A RuntimeException thrown there is logged and
        // never reaches the caller.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaListFragment_.super.performNewIdeaIntent(categoryList);
                } catch (RuntimeException e) {
                    Log.e("IdeaListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void updateFilteredList(final List<Idea> list) {
        // The same deferral as performNewIdeaIntent: the list reference is captured and the base
        // updateFilteredList runs later on the handler's thread.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaListFragment_.super.updateFilteredList(list);
                } catch (RuntimeException e) {
                    Log.e("IdeaListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void performDetailsIntent(final Idea detail) {
        // The detail is captured and opened later on the handler's thread; failures are only
        // logged.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaListFragment_.super.performDetailsIntent(detail);
                } catch (RuntimeException e) {
                    Log.e("IdeaListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    public void updateList(final List<Idea> list) {
        // The full list is applied later on the handler's thread, so it has not been shown yet
        // when this method returns.
        handler_.post(new Runnable() {


            public void run() {
                try {
                    IdeaListFragment_.super.updateList(list);
                } catch (RuntimeException e) {
                    Log.e("IdeaListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The base class sees every result first; only request code 101 is then passed on to onResult,
     * and other codes get no further handling here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  101:
                onResult(resultCode, data);
                break;
        }
    }

    /**
     * Holds an arguments Bundle; build() creates the subclass, sets that Bundle as its arguments
     * and returns it typed as IdeaListFragment.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Private, so builders come only from builder(); the Bundle starts empty.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public IdeaListFragment build() {
            IdeaListFragment_ fragment_ = new IdeaListFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
