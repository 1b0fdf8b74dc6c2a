/*
 * Main screen built on action bar tabs: Locations, Ideas, Information and an account tab whose
 * label reads login or account depending on the stored login state. Selecting a tab swaps the
 * matching fragment into the container view; each fragment is created once and reused on later
 * selections. selectAccountTab sets userStateChange and selects the account tab, and
 * onTabReselected then rebuilds that tab for the new login state. The location list and map
 * fragments can also be swapped in directly through setLocationListFragment and
 * setLocationMapFragment.
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.googlecode.androidannotations.annotations.EActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.fragments.AccountFragment_;
import nl.callelix.terreinidee.fragments.IdeaListFragment_;
import nl.callelix.terreinidee.fragments.InformationListFragment_;
import nl.callelix.terreinidee.fragments.LocationListFragment;
import nl.callelix.terreinidee.fragments.LocationListFragment_;
import nl.callelix.terreinidee.fragments.LocationMapFragment_;
import nl.callelix.terreinidee.fragments.NotLoggedInFragment_;
import nl.callelix.terreinidee.helpers.Utilities;

@EActivity(R.layout.activity_main)
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

    /**
     * Each fragment field is filled on first use and then reused, so its instance survives tab
     * switches.
     */
    private LocationListFragment_ locationListFragment;
    private LocationMapFragment_ locationMapFragment;
    private IdeaListFragment_ ideaListFragment;
    private InformationListFragment_ informationFragment;
    private AccountFragment_ accountFragment;
    private NotLoggedInFragment_ notLoggedInFragment;

    /**
     * Set by selectAccountTab and cleared only in onTabReselected after the account tab has been
     * rebuilt.
     */
    private boolean userStateChange = false;

    /**
     * Position of the account tab, which is the fourth tab added in onCreate.
     */
    public static final int ACCOUNT_TAB = 3;

    private ActionBar.Tab accountTab;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen loads its images through Universal Image Loader, which needs its
        // configuration before the first displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        actionBar = getSupportActionBar();
        // Tabs get positions 0 to 3 in the order they are added below, and onTabSelected depends
        // on that order.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(
                actionBar.newTab()
                        .setText(R.string.locations)
                        .setTabListener(this)
                        .setIcon(getResources().getDrawable(R.drawable.ic_locations_tab))
        );

        actionBar.addTab(
                actionBar.newTab()
                        .setText(R.string.ideas)
                        .setTabListener(this)
                        .setIcon(getResources().getDrawable(R.drawable.ic_ideas_tab))
        );

        actionBar.addTab(
                actionBar.newTab()
                        .setText(R.string.information)
                        .setTabListener(this)
                        .setIcon(getResources().getDrawable(R.drawable.ic_information_tab))
        );

        // Kept in a field because its label is rewritten after the tab has been added.
        accountTab = actionBar.newTab()
                .setText(R.string.login)
                .setTabListener(this)
                .setIcon(getResources().getDrawable(R.drawable.ic_account_tab));

        // Set text to 'account' if user is logged in else 'login'
        actionBar.addTab(accountTab);
        if (Utilities.userisLogged(this))
            accountTab.setText(R.string.account);
        // Default shown tab.
        actionBar.setSelectedNavigationItem(1);
    }

    /**
     * Add a new tab with a custom view.
     */
    public void createTab(int view, int title, int icon) {
        // The custom layout must contain tab_text and tab_icon views. A tab titled with the login
        // string becomes accountTab, so its label is the one later rewritten.
        ActionBar.Tab tab = getSupportActionBar().newTab();

        // Set the accountTab reference when there is a login-flow.
        if (title == R.string.login)
            accountTab = tab;

        tab.setTabListener(this);
        tab.setCustomView(view);

        // The custom view is the one built from the layout id passed to setCustomView just above.
        View customView = tab.getCustomView();

        TextView tabText = (TextView) customView.findViewById(R.id.tab_text);
        tabText.setText(title);

        ImageView tabIcon = (ImageView) customView.findViewById(R.id.tab_icon);
        // The icon is set as the image view's background rather than its image.
        tabIcon.setBackgroundResource(icon);

        // The new tab lands after the existing four, so onTabSelected handles it in its last
        // branch.
        getSupportActionBar().addTab(tab);
    }


    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Position 0 shows locations, 1 ideas, 2 information and 3 the account; any later position
        // gets a DummySectionFragment numbered position + 1.
        int position = tab.getPosition();

        if (position == 0) {
            if (locationListFragment == null)
                locationListFragment = new LocationListFragment_();

            // replace removes whatever fragment is in the container, so only one tab's content is
            // attached at a time.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, locationListFragment)
                    .commit();

        } else if (position == 1) {
            if (ideaListFragment == null)
                ideaListFragment = new IdeaListFragment_();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ideaListFragment)
                    .commit();
        } else if (position == 2) {
            if (informationFragment == null)
                informationFragment = new InformationListFragment_();

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, informationFragment)
                    .commit();
        } else if (position == ACCOUNT_TAB) {
            // The login state is read again on every selection, and the tab label is updated to
            // match it.
            if (Utilities.userisLogged(this)) {
                if (accountFragment == null)
                    accountFragment = new AccountFragment_();

                // Set text of the accountTab to 'Account'
                accountTab.setText(getString(R.string.account));

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, accountFragment)
                        .commit();
            } else {
                if (notLoggedInFragment == null)
                    notLoggedInFragment = new NotLoggedInFragment_();

                // Set text of the accountTab to 'Login'
                accountTab.setText(getString(R.string.login));

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, notLoggedInFragment)
                        .commit();
            }
        } else {
            // For example, a tab at position 4 shows the number 5.
            Fragment fragment = new DummySectionFragment();
            Bundle args = new Bundle();
            args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, tab.getPosition() + 1);
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // After a change of the login state, show the fragment matching the new state.
        // The state change is only handled once.
        if ((tab.getPosition() == ACCOUNT_TAB) && userStateChange) {

            if (Utilities.userisLogged(this)) {
                if (accountFragment == null)
                    accountFragment = new AccountFragment_();

                accountTab.setText(getString(R.string.account));

                // Unlike the plain commit in onTabSelected, commitAllowingStateLoss does not throw
                // if the activity state has already been saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, accountFragment)
                        .commitAllowingStateLoss();
            } else {
                if (notLoggedInFragment == null)
                    notLoggedInFragment = new NotLoggedInFragment_();

                accountTab.setText(getString(R.string.login));

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, notLoggedInFragment)
                        .commitAllowingStateLoss();
            }

            // State change handled, set it back to false.
            userStateChange = false;
        }
    }

    /**
     * If the account tab is already selected, the action bar calls onTabReselected. If not,
     * onTabSelected builds the account view, and the flag stays set until a later reselect.
     */
    public void selectAccountTab() {
        // Indicate that we are going to change the user state.
        userStateChange = true;
        accountTab.select();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns null until the list fragment has been created by tab 0 or by
     * setLocationListFragment.
     */
    public LocationListFragment getLocationListFragment() {
        return locationListFragment;
    }

    /**
     * Shows the location list in the container without changing the selected tab, creating the
     * fragment if needed.
     */
    public void setLocationListFragment() {
        if (locationListFragment == null) {
            locationListFragment = new LocationListFragment_();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, locationListFragment)
                .commit();
    }

    /**
     * Does the same for the map view of locations; both use the one container, so each replaces
     * the other.
     */
    public void setLocationMapFragment() {
        if (locationMapFragment == null)
            locationMapFragment = new LocationMapFragment_();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, locationMapFragment)
                .commit();
    }


    /**
     * Placeholder fragment that shows only the number taken from its arguments.
     */
    public static class DummySectionFragment extends Fragment {

        public static final String ARG_SECTION_NUMBER = "section_number";

        public static final String UP = "Up";
        public static final String FLAT = "Flat";
        public static final String PITCH = "pitch";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            // Needs an arguments bundle; getInt returns 0 if ARG_SECTION_NUMBER is missing.
            textView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER)));
            return textView;
        }
    }
}
