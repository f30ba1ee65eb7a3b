package com.sydevio.guesssongs;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.crashlytics.android.Crashlytics;
import com.sydevio.guesssongs.interfaces.OnProgressBarShowListener;
import com.sydevio.guesssongs.interfaces.OnSessionRequestListener;
import com.sydevio.guesssongs.interfaces.OnShowNewFragmentListener;
import com.sydevio.guesssongs.session.Session;
import com.parse.ParseAnalytics;

/**
 * GuessSongsFragment casts its activity to these three interfaces in onAttach.
 */
public class MainActivity extends SherlockFragmentActivity implements
		OnShowNewFragmentListener, OnSessionRequestListener,
		OnProgressBarShowListener {
	// Constants
	private static final String TAG = MainActivity.class.getSimpleName();

	// Context
	private Context context;

	// Action bar
	private ActionBar actionBar;

	// Fragment manager
	private FragmentManager fragmentManager;

	// The three fragments
	private Fragment welcomeFragment;
	private Fragment guessSongsFragment;
	private Fragment showResultFragment;

	// The session
	private Session session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start crash library
		Crashlytics.start(this);

		// Force the orientation to be portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Show and indeterminate progress bar when any fragment wants it
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// requestWindowFeature above must run before this call, or Android throws.
		setContentView(R.layout.main_activity_layout);
		
		// Save the context
		context = this;

		// Set the action bar
		actionBar = getSupportActionBar();

		// Track the app opening with Parse
		ParseAnalytics.trackAppOpened(getIntent());

		// Set the name
		actionBar.setTitle(getResources().getString(R.string.app_name));

		// Set the fragment manager
		fragmentManager = getSupportFragmentManager();

		// Create the fragments
		welcomeFragment = new WelcomeFragment();

		// Show the welcome fragment
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction
				.replace(
						R.id.content_frame,
						welcomeFragment,
						OnShowNewFragmentListener.FragmentId.WELCOME_FRAGMENT
								.toString());
		// commit() only schedules the transaction, so fragments attach after onCreate returns, by
		// which time the session below is set for requestSession.
		fragmentTransaction.commit();

		// Create first a new session
		session = Session.getCurrentSession(context);
	}

	@Override
	public void showNewFragmentRequested(FragmentId fragmentId,
			boolean addToBackStack) {
		showNewFragmentRequested(fragmentId, addToBackStack, null);
	}

	@Override
	public void showNewFragmentRequested(FragmentId fragmentId,
			boolean addToBackStack, Bundle bundle) {
		Fragment fragmentToShow = null;
		switch (fragmentId) {
		case WELCOME_FRAGMENT:
			// Reuse the existing welcome fragment
			fragmentToShow = welcomeFragment;
			break;
		// A new instance each round, so its onCreate draws a new set of songs.
		case GUESS_SONGS_FRAGMENT:
			// Generate a new fragment
			guessSongsFragment = new GuessSongsFragment();
			fragmentToShow = guessSongsFragment;
			break;
		case SHOW_RESULT_FRAGMENT:
			// Create the result fragment only if it hasn't been created.
			if (showResultFragment == null) {
				// Created once and reused on later requests.
				showResultFragment = new ShowResultFragment();
			}
			fragmentToShow = showResultFragment;
			break;
		default:
			// The default case is the welcome fragment
			fragmentToShow = welcomeFragment;
			// Rewritten so the tag matches the fragment shown.
			fragmentId = OnShowNewFragmentListener.FragmentId.WELCOME_FRAGMENT;
		}
		// Arguments can't be set on a reused fragment after it has been added.
		if (bundle != null) {
			fragmentToShow.setArguments(bundle);
		}
		
		// Show the fragment
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// The enum name serves as the fragment tag and back stack name.
		fragmentTransaction.replace(R.id.content_frame, fragmentToShow,
				fragmentId.toString());
		if (addToBackStack) {
			fragmentTransaction.addToBackStack(fragmentId.toString());
		}
		fragmentTransaction.commit();
	}

	@Override
	public Session requestSession() {
		return session;
	}

	@Override
	public void showProgressBar(boolean showProgressBar) {
		// Works because onCreate requested FEATURE_INDETERMINATE_PROGRESS.
		setProgressBarIndeterminateVisibility(showProgressBar);
	}
}
