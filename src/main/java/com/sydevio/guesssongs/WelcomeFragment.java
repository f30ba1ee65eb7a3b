/*
 * Shows the opening screen and hands its only action to the host activity: onAttach keeps the
 * activity as an OnShowNewFragmentListener, and the start button's click asks that listener to
 * show the guess-songs screen. The listener is set before the view exists, because the system
 * attaches a fragment before it creates its view.
 */
package com.sydevio.guesssongs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.sydevio.guesssongs.interfaces.OnShowNewFragmentListener;

/**
 * First screen: its start button asks the activity for the guess screen.
 */
public class WelcomeFragment extends SherlockFragment {
	// Constants
	private static final String TAG = WelcomeFragment.class.getSimpleName();

	// Interfaces
	private OnShowNewFragmentListener onShowNewFragmentListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Set the show new fragment listener
		try {
			// The cast is the fragment's only link to the activity, and the click handler below
			// calls through this field.
			onShowNewFragmentListener = (OnShowNewFragmentListener) activity;
		} catch (ClassCastException classCastException) {
			Log.e(TAG, "The attached activity must implement OnShowNewFragmentListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.welcome_fragment_layout, container, false);

		// Start button
		Button startButton = (Button) rootView.findViewById(R.id.startButton);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Not added to the back stack, as the guess screen asks for the next ones.
				onShowNewFragmentListener.showNewFragmentRequested(
						OnShowNewFragmentListener.FragmentId.GUESS_SONGS_FRAGMENT, false);
			}
		});

		return rootView;
	}
}
