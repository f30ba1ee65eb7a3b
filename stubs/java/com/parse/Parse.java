// Stand-in for the Parse SDK's Parse class (the served SDK versions lack members the app calls, and
// the hosted backend is gone): it keeps the keys and names the backend, the system property
// parse.server.url, whose default is the hosted address.
package com.parse;

import android.content.Context;

public class Parse {
	static final String SERVER_URL = System.getProperty("parse.server.url", "https://api.parse.com/1");
	static String applicationId;
	static String clientKey;

	/**
	 * The context is ignored here, while the SDK's initialize keeps it for its own use.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		Parse.applicationId = applicationId;
		Parse.clientKey = clientKey;
	}
}
