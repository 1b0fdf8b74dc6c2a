/*
 * Builds the login screen. The account controller is injected before the base onCreate runs. The
 * email and password fields are bound once the layout is inflated, and the login menu item calls
 * performLogin().
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.AccountController_;

public final class LoginActivity_
    extends LoginActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class can use the controller during creation.
        accountController = AccountController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        emailText = ((TextView) findViewById(R.id.login_email_text));
        // Only the two text fields and the controller hook are wired here; no setup method follows
        // the binding.
        passwordText = ((TextView) findViewById(R.id.login_password_text));
        ((AccountController_) accountController).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Base handling first; then only menu_login is consumed, and other ids return false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_login) {
            performLogin();
            return true;
        }
        return false;
    }

}
