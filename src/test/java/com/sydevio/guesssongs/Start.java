/*
 * Prints the action bar title and then the visible text of the content frame, once after the
 * server's answer and again when the first question is ready.
 */
package com.sydevio.guesssongs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, kept out of the test run: it runs the app in Robolectric (MainApplication, then
 * MainActivity from the manifest) with the stand-in server and prints what its screens show.
 * mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = AppDriver.launch();
		AppDriver.waitForCloud();
		print(activity);

		AppDriver.startQuestion(activity);
		print(activity);
	}

	private static void print(MainActivity activity) {
		System.out.println("[" + activity.getSupportActionBar().getTitle() + "]");
		print(activity.findViewById(R.id.content_frame));
	}

	private static void print(View view) {
		// Buttons are TextViews, so they print too. A hidden TextView is skipped, but a hidden
		// ViewGroup's children are still visited, because only TextViews check visibility.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
