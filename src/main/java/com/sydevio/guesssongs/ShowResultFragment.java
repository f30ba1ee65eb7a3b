/*
 * Shows the end-of-game results as a list of guessed songs backed by ResultListAdapter. Tapping a
 * row opens that song's collection page in a browser, and an action-bar item restarts play.
 * onAttach takes the session and its guessed-song list from the host activity, which must
 * implement both listener interfaces. onCreate and onCreateView then use that state, so they rely
 * on onAttach having succeeded. The replay action restarts the session's game and asks the host to
 * switch back to the guessing fragment.
 */
package com.sydevio.guesssongs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydevio.guesssongs.interfaces.OnSessionRequestListener;
import com.sydevio.guesssongs.interfaces.OnShowNewFragmentListener;
import com.sydevio.guesssongs.interfaces.RequestSongCallback;
import com.sydevio.guesssongs.model.Song;
import com.sydevio.guesssongs.session.ErrorHandler;
import com.sydevio.guesssongs.session.Session;

import java.util.List;

public class ShowResultFragment extends SherlockFragment {
	
	private static final String TAG = ShowResultFragment.class.getSimpleName();
	/**
	 * Item id given to the replay action in onCreateOptionsMenu and matched again in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_VIEW_REPLAY_ID = 1000;
		
	private Activity activity;
	private Session session;
	private OnSessionRequestListener onSessionRequestListener;
	private OnShowNewFragmentListener onShowNewFragmentListener;
	private List<Integer> songsGuessed;

	private ListView resultListView;
	
	private ActionBar actionBar;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// A host that is not an OnSessionRequestListener is only logged; session and songsGuessed
		// then stay null and are handed on to the adapter in onCreateView.
		try {
			onSessionRequestListener = (OnSessionRequestListener) activity;
			session = onSessionRequestListener.requestSession();
			songsGuessed = session.getSongsGuessed();
		} catch (ClassCastException exception) {
			Log.e(TAG, "The attached activity must implement OnSessionRequestListener");
		}
		try {
			onShowNewFragmentListener = (OnShowNewFragmentListener) activity;
		} catch (ClassCastException exception) {
			Log.e(TAG, "The attached activity must implement OnShowNewFragmentListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Casts the stored host to SherlockFragmentActivity to reach its action bar; a host of any
		// other type throws here.
		actionBar = ((SherlockFragmentActivity) activity).getSupportActionBar();
		actionBar.setTitle(getResources().getString(R.string.result_title));
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.show_result_fragment_layout, container, false);
		
		resultListView = (ListView)rootView.findViewById(R.id.resultListView);
		// The adapter and the click handler below share the same session and songsGuessed list, so
		// a row position maps to the same song in both.
		ResultListAdapter resultListAdapter = new ResultListAdapter(activity, session, songsGuessed);
		resultListView.setAdapter(resultListAdapter);
		// Set a on click listener to the result list
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
				// Song details are fetched again on tap rather than read back from the adapter.
				session.getSong(songsGuessed.get(position), new RequestSongCallback() {
					public void done(Song song, ErrorHandler.RequestStatus requestStatus, String errorMessage) {
						if (!ErrorHandler.isError(requestStatus)) {
							String collectionUrl = song.getCollectionUrl();
							if (collectionUrl != null) {
						        if (!collectionUrl.startsWith("http://") && !collectionUrl.startsWith("https://")) {
						        	collectionUrl = "http://" + collectionUrl;
						        }
						        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(collectionUrl));
				            	startActivity(browserIntent);
							}
						}else {
							// Only the error path gives the user feedback, using the message
							// passed to the callback.
							Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
						}
				}	});
			}	});
		return rootView;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem replayMenuItem = menu.add(0, MENU_VIEW_REPLAY_ID, 0, getResources().getString(R.string.action_bar_replay));
		replayMenuItem.setIcon(R.drawable.ic_action_replay);
		// Keeps the replay action visible in the action bar, with its title shown beside the icon.
		replayMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
			case MENU_VIEW_REPLAY_ID:
				// The session is reset before the host is asked to show the guessing fragment.
				session.restartGame();
				onShowNewFragmentListener.showNewFragmentRequested(OnShowNewFragmentListener.FragmentId.GUESS_SONGS_FRAGMENT, false);
				break;
	        default:
	        	break;
	    }

	    // The superclass result is returned even after the replay case has been handled.
	    return super.onOptionsItemSelected(item);
	}
	
}
