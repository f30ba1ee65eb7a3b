// Stand-in for the Crashlytics crash reporting library, which no registry here serves: a plain
// stand-in that reports nothing, so the app's own code runs.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
	public static void start(Context context) {
	}
}
