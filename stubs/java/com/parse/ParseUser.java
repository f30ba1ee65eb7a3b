// Stand-in for the Parse SDK's user: a plain stand-in, no user is signed in here.
package com.parse;

public class ParseUser {
	public static void enableAutomaticUser() {
	}
}
