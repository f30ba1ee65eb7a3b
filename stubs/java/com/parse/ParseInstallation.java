// Stand-in for the Parse SDK's installation: a plain stand-in that registers nothing.
package com.parse;

public class ParseInstallation {
	private static final ParseInstallation CURRENT_INSTALLATION = new ParseInstallation();

	public static ParseInstallation getCurrentInstallation() {
		return CURRENT_INSTALLATION;
	}

	public void saveInBackground() {
	}
}
