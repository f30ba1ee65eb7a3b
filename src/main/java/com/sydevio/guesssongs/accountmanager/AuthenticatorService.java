/*
 * Connects the system's account framework to the app: the service builds one Authenticator when
 * created and hands its binder to every client that binds. Of the authenticator's operations, only
 * addAccount produces anything, a bundle telling the framework which screen to open; the rest
 * answer null.
 */
package com.sydevio.guesssongs.accountmanager;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The service the system binds to for the accounts of type R.string.account_type. Adding an
 * account opens AddNewAccountActivity, which answers the system through the response it is handed.
 */
public class AuthenticatorService extends Service {

	private Authenticator authenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		// Built once per service instance, so all binds share the same authenticator.
		authenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder comes from AbstractAccountAuthenticator, which routes the framework's calls
		// to the overrides below.
		return authenticator.getIBinder();
	}

	public static class Authenticator extends AbstractAccountAuthenticator {
		private final Context context;

		public Authenticator(Context context) {
			super(context);
			// Kept to build the intent in addAccount; the service passes itself.
			this.context = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
				String authTokenType, String[] requiredFeatures, Bundle options) {
			Intent intent = new Intent(context, AddNewAccountActivity.class);
			// The response travels inside the intent, so the opened screen can report its result
			// back to the waiting caller.
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
			Bundle bundle = new Bundle();
			// A bundle holding only KEY_INTENT tells AccountManager that the user must act first,
			// so it starts this activity instead of taking a result now.
			bundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return bundle;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
				Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
				String[] features) {
			return null;
		}
	}
}
