/*
 * Finds one of the app's device accounts by name, scanning every account of the app's account
 * type.
 */
package com.sydevio.guesssongs.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.sydevio.guesssongs.R;

/**
 * Look-ups of the app's accounts on the device
 */
public class AccountUtils {

	/**
	 * The device account of type R.string.account_type with this name, or null.
	 */
	public static Account getUserAccount(Context context, String username) {
		String accountType = context.getResources().getString(R.string.account_type);
		for (Account account : AccountManager.get(context).getAccountsByType(accountType)) {
			// The match is exact and case-sensitive, and a null username matches nothing; with no
			// match, or no accounts at all, the loop ends and null is returned.
			if (account.name.equals(username)) {
				return account;
			}
		}
		return null;
	}
}
