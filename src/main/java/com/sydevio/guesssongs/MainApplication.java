/*
 * Configures the Parse client once per process, before any activity runs: it initializes Parse
 * with the keys below, opens MainActivity from push notifications and saves this device's
 * installation in the background.
 */
package com.sydevio.guesssongs;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.PushService;

public class MainApplication extends Application {
	// Parse Application ID and client key
	private static final String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
	private static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

	@Override
	public void onCreate(){
		super.onCreate();

		// Initialize the Parse
		Parse.initialize(this, PARSE_APPLICATION_ID, PARSE_CLIENT_KEY);

		// For Push notification
		PushService.setDefaultPushCallback(this, MainActivity.class);

		ParseInstallation.getCurrentInstallation().saveInBackground();

		// For anonymous user
		ParseUser.enableAutomaticUser();
		ParseACL defaultACL = new ParseACL();
		// Empty ACL as the default for new objects; true also grants the current user access.
		ParseACL.setDefaultACL(defaultACL, true);
	}
}
