/*
 * Lets a user edit their account using a form prefilled from the User passed in the "user" intent
 * extra. onCreate reads that User and registers the activity with AccountController. After the
 * views are injected, setup fills the name, email and mail-preference fields. editProfile
 * validates the input, shows a progress dialog and passes the trimmed values to the controller;
 * dismissProgressDialog closes that dialog.
 */
package nl.callelix.terreinidee.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.AccountController;
import nl.callelix.terreinidee.model.User;

@EActivity(R.layout.activity_register)
@OptionsMenu(R.menu.menu_edit_account)
public class EditAccountActivity extends Activity {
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
	User user;
	private ProgressDialog pd;
	@Bean
	AccountController accountController;
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The extras must hold a Serializable under "user"; setup uses it without a null check, so
		// this must run before views are injected.
		this.user = (User) getIntent().getExtras().getSerializable("user");
		accountController.setEditActivity(this);
	}
	
	@AfterViews
	void setup(){
		name.setText(user.getName());
		email.setText(user.getEmail_address());
		// contact is an Integer flag: only the value 1 checks the box, and any other value leaves
		// the checkbox in its layout default.
		if(user.getContact().intValue() == 1){
			receiveMail.setChecked(true);
		}
	}
	
	@OptionsItem(R.id.edit_account_register)
	void editProfile(){
		// Validation
		boolean errors	= false;
		
		// The trimmed name must have at least two characters; for example " A " trims to "A" and
		// fails.
		if (name.getText().toString().trim().length() < 2) {
			name.setError(getString(R.string.register_validation_name));
			errors	= true;
		}
		
		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
			email.setError(getString(R.string.register_validation_email));
			errors	= true;
		}
		
		// The passwords are compared after trimming, so two empty fields pass and an empty string
		// is sent as the password.
		if (!password.getText().toString().trim().equals(passwordConf.getText().toString().trim())) {
			passwordConf.setError(getString(R.string.register_validation_passwordConf));
			errors	= true;
		}
		
		// Every check runs before this test, so all invalid fields show their errors together.
		if (!errors) {
			// Uses the same encoding that setup reads from contact: 1 when the box is checked,
			// otherwise 0.
			int wantsMail	= 0;
			
			if( receiveMail.isChecked() ) {
				wantsMail	= 1;
			}
			
			pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.progress_account_edit));
			pd.show();
			
			accountController.doEditUser(email.getText().toString().trim(), name.getText().toString().trim(), password.getText().toString().trim(), wantsMail);
		}
	}
	
	@Background
	public void dismissProgressDialog(){
		pd.dismiss();
	}
}
