/*
 * Subclass of AccountFragment that puts its AndroidAnnotations annotations into effect. During
 * creation it enables the options menu and obtains the account controller. When the view is
 * created it inflates the layout, connects the click handlers, and then runs setup. Menu
 * selections are routed to the annotated handlers. The perform methods marked to run on the UI
 * thread are posted to a Handler, and any RuntimeException they throw is logged.
 */
package nl.callelix.terreinidee.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.AccountController_;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Idea;

public final class AccountFragment_
    extends AccountFragment
{

    private View contentView_;
    /**
     * Handler() binds to the looper of the thread that constructs the fragment, and the perform
     * methods post their work there.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the options menu is enabled and the controller exists
        // before the lifecycle continues.
        setHasOptionsMenu(true);
        accountController = AccountController_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from onViewCreated, so the content view exists. A missing view id is skipped instead
     * of failing.
     */
    private void afterSetContentView_() {
        View view = findViewById(R.id.account_contact_container);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    contactUsClicked();
                }

            });
        }
        view = findViewById(R.id.account_add_idea_btn);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    newIdeaClicked();
                }

            });
        }
        ((AccountController_) accountController).afterSetContentView_();
        setup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating account_fragment only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.account_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Looks up a view in the fragment's content view.
     * 
     * @param viewId
     *     The id of the view.
     * @return
     *     The view if found or null otherwise
     */
    public View findViewById(int viewId) {
        // Returns null until onCreateView has set contentView_, so lookups before then find
        // nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(viewId));
    }

    public static AccountFragment_.FragmentBuilder_ builder() {
        return new AccountFragment_.FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_account_overview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The superclass gets the first chance at the item. Only items it leaves unhandled go to
        // editProfile or logoutClicked, and any other id returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
                case R.id.action_edit_profile:
                    editProfile();
                    break;
                case R.id.action_logout:
                    logoutClicked();
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    @Override
    public void performNewIdeaIntent(final ArrayList<Category> categoryList) {
        // The real method runs later on the handler's thread, so this call returns before the
        // intent is started.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountFragment_.super.performNewIdeaIntent(categoryList);
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and swallowed, so a failure such as a detached
                    // fragment does not crash the app.
                    Log.e("AccountFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void performDetailsIntent(final Idea detail) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountFragment_.super.performDetailsIntent(detail);
                } catch (RuntimeException e) {
                    Log.e("AccountFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void performLogout() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    AccountFragment_.super.performLogout();
                } catch (RuntimeException e) {
                    Log.e("AccountFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * Starts with an empty arguments bundle, which build attaches to the new fragment.
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public AccountFragment build() {
            AccountFragment_ fragment_ = new AccountFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
