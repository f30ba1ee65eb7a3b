/*
 * Tests the add-account flow as the account framework drives it. The authenticator's bundle gives
 * the intent, the intent opens AddNewAccountActivity, and the form's toasts, the stored accounts
 * and the response received together show the outcome.
 */
package com.sydevio.guesssongs.accountmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sydevio.guesssongs.R;
import com.sydevio.guesssongs.util.SecurityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final String accountType = context.getString(R.string.account_type);
	/**
	 * Set by the response's onResult, so it stays null until the activity reports a result.
	 */
	private Bundle result;

	/** Asks the authenticator to add an account, as the system does, and opens the form it names. */
	private AddNewAccountActivity openForm() {
		// Only onResult is recorded; calls for continuing and for errors are ignored.
		AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
			@Override
			public void onResult(Bundle value) {
				result = value;
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
		Bundle bundle = new AuthenticatorService.Authenticator(context).addAccount(response, accountType, null, null, null);
		// The intent carries the response, which is how the form can answer this test's onResult.
		Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
		return Robolectric.buildActivity(AddNewAccountActivity.class, intent).setup().get();
	}

	private String submit(AddNewAccountActivity activity, String username, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(username);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.createNewAccountButton).performClick();
		// The latest toast is the form's verdict; if the click showed no toast, an earlier one
		// would be returned again.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void formWarnsOfEachBadInputAndAddsNoAccount() {
		AddNewAccountActivity activity = openForm();

		// Each bad input is tried in turn on the same open form: an empty name, then a malformed
		// name, then an empty password.
		assertEquals(context.getString(R.string.warning_username_empty), submit(activity, "", "secret"));
		assertEquals(context.getString(R.string.warning_username_malformed), submit(activity, "ana", "secret"));
		assertEquals(context.getString(R.string.warning_password_empty), submit(activity, "ana@example.com", ""));
		assertEquals(0, AccountManager.get(context).getAccountsByType(accountType).length);
		// A rejected submission keeps the form open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void goodInputAddsTheAccountOnceAndAnswersTheSystem() throws Exception {
		AddNewAccountActivity activity = openForm();

		assertEquals(context.getString(R.string.add_new_account_done), submit(activity, "ana@example.com", "secret"));
		Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
		assertEquals(1, accounts.length);
		assertEquals("ana@example.com", accounts[0].name);
		String storedPassword = AccountManager.get(context).getPassword(accounts[0]);
		// The stored password is the SHA-256 hash from SecurityUtils, not the plain text.
		assertEquals(SecurityUtils.encrypt("secret"), storedPassword);
		assertNotEquals("secret", storedPassword);
		assertEquals("ana@example.com", result.getString(AccountManager.KEY_ACCOUNT_NAME));
		assertEquals(accountType, result.getString(AccountManager.KEY_ACCOUNT_TYPE));
		assertTrue(activity.isFinishing());

		// A second form with the same name must refuse it, leaving one account.
		assertEquals(context.getString(R.string.warning_account_already_exists),
				submit(openForm(), "ana@example.com", "other"));
		assertEquals(1, AccountManager.get(context).getAccountsByType(accountType).length);
	}

	@Test
	public void formOpenedWithoutTheSystemAddsTheAccountAndCloses() {
		// Built with no intent, so no response is passed; the form must still add the account and
		// close.
		AddNewAccountActivity activity = Robolectric.buildActivity(AddNewAccountActivity.class).setup().get();

		assertEquals(context.getString(R.string.add_new_account_done), submit(activity, "bo@example.com", "secret"));
		assertEquals(1, AccountManager.get(context).getAccountsByType(accountType).length);
		assertTrue(activity.isFinishing());
	}
}
