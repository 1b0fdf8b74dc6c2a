/*
 * Builds the registration screen with the platform menu classes instead of the ActionBarSherlock
 * ones. The account controller is injected before the base onCreate runs. The name, email,
 * password, repeat-password and mail-preference fields are bound after inflation, and the register
 * menu item calls registerMenu().
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.AccountController_;

public final class RegisterActivity_
    extends RegisterActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the controller exists when the base class's creation code
        // runs.
        accountController = AccountController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        name = ((TextView) findViewById(R.id.register_name_val));
        email = ((TextView) findViewById(R.id.register_email_val));
        password = ((TextView) findViewById(R.id.register_password_val));
        passwordConf = ((TextView) findViewById(R.id.register_password_repeat_val));
        // Same fields and ids as the account editing screen, but no setup method is called after
        // binding.
        receiveMail = ((CheckBox) findViewById(R.id.register_receive_mail));
        ((AccountController_) accountController).afterSetContentView_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the activity's own getMenuInflater(), matching the android.view.Menu type this
        // override receives.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_register, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the base handles stop here; then only menu_register is consumed, and other ids
        // return false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.menu_register) {
            registerMenu();
            return true;
        }
        return false;
    }

}
