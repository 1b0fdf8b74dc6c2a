package nl.callelix.terreinidee.fragments;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OnActivityResult;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.LoginActivity_;
import nl.callelix.terreinidee.activities.MainActivity;
import nl.callelix.terreinidee.activities.RegisterActivity_;

/**
 * The account tab while nobody is logged in: the way to log in or to register. Both screens
 * answer with result code 1 once a user is logged in, and the tab is then reloaded.
 */
@EFragment(R.layout.fragment_not_logged_in)
public class NotLoggedInFragment extends SherlockFragment {
    private static final int LOGIN = 1;
    private static final int REGISTER = 2;
    private static final int LOGGED_IN = 1;

    @Click(R.id.not_logged_in_login)
    void loginClicked() {
        startActivityForResult(new Intent(getActivity(), LoginActivity_.class), LOGIN);
    }

    @Click(R.id.not_logged_in_register)
    void registerClicked() {
        startActivityForResult(new Intent(getActivity(), RegisterActivity_.class), REGISTER);
    }

    @OnActivityResult(LOGIN)
    void onLogin(int resultCode) {
        loggedIn(resultCode);
    }

    @OnActivityResult(REGISTER)
    void onRegister(int resultCode) {
        loggedIn(resultCode);
    }

    private void loggedIn(int resultCode) {
        if (resultCode == LOGGED_IN) {
            ((MainActivity) getSherlockActivity()).selectAccountTab();
        }
    }
}
