package com.sydevio.guesssongs.accountmanager;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydevio.guesssongs.R;
import com.sydevio.guesssongs.util.SecurityUtils;

/**
 * A form that adds a device account of type R.string.account_type from an email username and a
 * password. It reports back to the authenticator response when one was passed in.
 */
public class AddNewAccountActivity extends Activity {

	private final static String LOG_TAG = AddNewAccountActivity.class.getSimpleName();

	// Context
	private Context context;
	
	// Account manager of the device
	private AccountManager accountManager;
	
	// Response
	private AccountAuthenticatorResponse response;
	
	// Username
	private EditText usernameET;
	
	// Password
	private EditText passwordET;

	// Add new account button
	private Button addNewAccountButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.add_new_account_layout);

		context = this;
		// Find all the element by id
		usernameET = (EditText) findViewById(R.id.username);
		passwordET = (EditText) findViewById(R.id.password);
		addNewAccountButton = (Button) findViewById(R.id.createNewAccountButton);
		addNewAccountButton.setOnClickListener(onClickListener);
		
		// Get the authenticator response from the intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// This is absent when the activity is started without account-manager extras, and then
			// response stays null.
			response = (AccountAuthenticatorResponse)extras.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		}
    }
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Get the info from the password and username
			final String username = usernameET.getText().toString();
			final String password = passwordET.getText().toString();
			
			// The checks run in order and stop at the first failure: empty username, then a
			// username that is not an email, then an empty password.
			if (username == null || username.equalsIgnoreCase("")) {
				Toast.makeText(context, getResources().getString(R.string.warning_username_empty), Toast.LENGTH_LONG).show();
				return;
			}
			
			// Test the username to see if it is valid. The username must be a valid email address
			if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
				Toast.makeText(context, getResources().getString(R.string.warning_username_malformed), Toast.LENGTH_LONG).show();
				return;
			}

			if (password == null || password.equalsIgnoreCase("")) {
				Toast.makeText(context, getResources().getString(R.string.warning_password_empty), Toast.LENGTH_LONG).show();
				return;
			}

			// If an account with this username already exists, creation stops with a warning.
			accountManager = AccountManager.get(context);
			// Search if the account already exists
			if (AccountUtils.getUserAccount(context, username) != null) {
				// The account already exists
				Toast.makeText(context, R.string.warning_account_already_exists, Toast.LENGTH_SHORT).show();
			} else {
				Account newUserAccount = new Account(username, getResources().getString(R.string.account_type));
				try {
					// The account manager stores the value returned by SecurityUtils.encrypt, not
					// the typed text.
					final String encodedPassword = SecurityUtils.encrypt(password);
					// A false return or any exception leads to the same error toast, and the
					// activity stays open.
					boolean accountCreated = accountManager.addAccountExplicitly(newUserAccount, encodedPassword, null);
					if (accountCreated) {
						if (response != null) {
							// Notify the response that the account was created
							Bundle result = new Bundle();
							// The caller identifies the new account by this name and type pair.
							result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
							result.putString(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.account_type));
							response.onResult(result);
						}

						// Inform user that the account has been created
						Toast.makeText(context, R.string.add_new_account_done, Toast.LENGTH_LONG).show();
						// The activity finishes only after onResult, so the caller has the
						// result before this screen closes.
						AddNewAccountActivity.this.finish();
					} else {
						// There was a problem (accountManager.addAccountExplicitly returns false)
						// creating the account
						Toast.makeText(context, R.string.error_creating_account, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.e(LOG_TAG, e.getLocalizedMessage(), e);
					// There was a problem (exception) creating the account
					Toast.makeText(context, R.string.error_creating_account, Toast.LENGTH_LONG).show();
				}
			}
		}
	};
}
