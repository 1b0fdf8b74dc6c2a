/*
 * Registration form that checks name, email, password and confirmation, then shows a progress
 * dialog and passes the trimmed values to AccountController.registerUser. The mail opt-in checkbox
 * is sent as 1 or 0.
 */
package nl.callelix.terreinidee.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.CheckBox;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.AccountController;

@EActivity(R.layout.activity_register)
@OptionsMenu(R.menu.menu_register)
public class RegisterActivity extends Activity {

	@Bean
	AccountController accountController;

	@ViewById(R.id.register_name_val)
	TextView name;
	@ViewById(R.id.register_email_val)
	TextView email;
	@ViewById(R.id.register_password_val)
	TextView password;
	@ViewById(R.id.register_password_repeat_val)
	TextView passwordConf;
	@ViewById(R.id.register_receive_mail)
	CheckBox receiveMail;

	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountController.setRegisterActivity(this);
	}

	@OptionsItem(R.id.menu_register)
	void registerMenu() {
		// Validate fields
		boolean errors = false;

		// All four checks run, so each failing field gets its own error. The name needs at least 2
		// trimmed characters and the password at least 4. The email is matched untrimmed against
		// Android's EMAIL_ADDRESS pattern, so surrounding spaces make it fail.
		if (name.getText().toString().trim().length() < 2) {
			name.setError(getString(R.string.register_validation_name));
			errors = true;
		}

		if (!Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
			email.setError(getString(R.string.register_validation_email));
			errors = true;
		}

		if (password.getText().toString().trim().length() < 4) {
			password.setError(getString(R.string.register_validation_password));
			errors = true;
		}

		// Both values are trimmed before comparing, so "abcd " matches "abcd".
		if (!password.getText().toString().trim().equals(passwordConf.getText().toString().trim())) {
			passwordConf.setError(getString(R.string.register_validation_passwordConf));
			errors = true;
		}
		
		if (!errors) {

			// A new dialog is created on each valid submit and stored in pd, which
			// dismissProgressDialog closes.
			pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.progress_register));
			pd.show();

			accountController.registerUser(email.getText().toString().trim(),
					name.getText().toString().trim(), password.getText().toString().trim(),
					receiveMail.isChecked() ? 1 : 0);
		}
	}

	public void dismissProgressDialog() {
		pd.dismiss();
	}

}
