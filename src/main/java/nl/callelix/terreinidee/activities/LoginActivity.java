/*
 * Login screen: the menu action reads the email and password fields, shows a progress dialog and
 * passes both to AccountController.loginUser, and dismissProgressDialog closes that dialog
 * afterwards.
 */
package nl.callelix.terreinidee.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.AccountController;

@EActivity(R.layout.activity_login)
@OptionsMenu(R.menu.menu_login)
public class LoginActivity extends SherlockActivity {

    @Bean
    AccountController accountController;

    @ViewById(R.id.login_email_text)
    TextView emailText;

    @ViewById(R.id.login_password_text)
    TextView passwordText;

    private ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the controller this activity before a login can be started from the menu.
        accountController.setLoginActivity(this);
    }

    @OptionsItem(R.id.menu_login)
    void performLogin() {
        // Both values are trimmed of surrounding whitespace, the password included.
        String email = emailText.getText().toString().trim();
        String password = passwordText.getText().toString().trim();

        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.progress_login));
        pd.show();
        accountController.loginUser(email, password);
    }

    public void dismissProgressDialog() {
        // pd is created only in performLogin, so this must follow a login attempt.
        pd.dismiss();
    }

}
