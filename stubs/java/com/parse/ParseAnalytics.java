// Stand-in for the Parse SDK's analytics: a plain stand-in that records nothing.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
	public static void trackAppOpened(Intent intent) {
	}
}
