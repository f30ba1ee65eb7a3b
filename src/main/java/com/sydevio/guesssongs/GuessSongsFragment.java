package com.sydevio.guesssongs;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sydevio.guesssongs.interfaces.OnProgressBarShowListener;
import com.sydevio.guesssongs.interfaces.OnSessionRequestListener;
import com.sydevio.guesssongs.interfaces.OnShowNewFragmentListener;
import com.sydevio.guesssongs.interfaces.RequestSongCallback;
import com.sydevio.guesssongs.model.Song;
import com.sydevio.guesssongs.session.ErrorHandler;
import com.sydevio.guesssongs.session.Session;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

/**
 * Model of the question and its possible answers
 */
public class GuessSongsFragment extends SherlockFragment {
	// Constants
	private static final String TAG = GuessSongsFragment.class.getSimpleName();

	/**
	 * Must match the four answer buttons and positions 0 to 3; onResume reads indexes 0 to 3, so
	 * getRandomSongs has to return at least four entries.
	 */
	private static final int NUMBER_SONGS_TO_BE_USED = 4;

	// The positions
	private static final int ANSWER_1_SONG_POSITION = 0;
	private static final int ANSWER_2_SONG_POSITION = 1;
	private static final int ANSWER_3_SONG_POSITION = 2;
	private static final int ANSWER_4_SONG_POSITION = 3;

	private static final int PLAYING_SONG_TICK_DELAY = 50; // In milliseconds
	/**
	 * 5000 / 50 = 100 ticks, which lets each tick add exactly 1 to the bar.
	 */
	private static final int PLAYING_SONG_MAX_MILLISECONDS = 5000; // In milliseconds
	/**
	 * Pause after an answer before the next fragment is requested.
	 */
	private static final int SHOW_RESULT_TIME = 2000; // In milliseconds

	// Activity
	private Activity activity;

	// The views
	private Button answer1Button;
	private Button answer2Button;
	private Button answer3Button;
	private Button answer4Button;
	private ImageView collectionImageView;
	private ImageView logoImageView;
	private ProgressBar horizontalProgressBar;

	// Action bar
	private ActionBar actionBar;

	// Interfaces
	private OnSessionRequestListener onSessionRequestListener;
	private OnProgressBarShowListener onProgressBarShowListener;
	private OnShowNewFragmentListener onShowNewFragmentListener;

	// The Media player
	private MediaPlayer mediaPlayer;
	private CountDownTimer countDownTimer;

	// The model
	private Session session;
	private List<Song> songList;
	private Song songToBeGuessed;

	// Control variables
	private boolean hasUserChosen = false;
	/**
	 * Set once the round is answered or timed out, so a late song doesn't enable its button again.
	 */
	private boolean isRoundOver = false;
	/**
	 * Bar position, 0 to 100.
	 */
	private int mProgress = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set the activity
		this.activity = activity;

		// Set the show new fragment listener
		try {
			// On a failed cast only a log line is written and the listener field stays null.
			onShowNewFragmentListener = (OnShowNewFragmentListener) activity;
		} catch (ClassCastException classCastException) {
			Log.e(TAG, "The attached activity must implement OnShowNewFragmentListener");
		}

		// Set the session provider listener
		try {
			onSessionRequestListener = (OnSessionRequestListener) activity;
			// Fetched here so the session is set before onCreate draws the songs.
			session = onSessionRequestListener.requestSession();
		} catch (ClassCastException classCastException) {
			Log.e(TAG, "The attached activity must implement OnSessionRequestListener");
		}

		// Set the show progress bar listener
		try {
			onProgressBarShowListener = (OnProgressBarShowListener) activity;
		} catch (ClassCastException classCastException) {
			Log.e(TAG, "The attached activity must implement OnProgressBarShowListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Set the action bar name
		actionBar = ((SherlockFragmentActivity)activity).getSupportActionBar();
		// Runs after onAttach, so activity and session are set. The songs are drawn once per
		// instance, so each new fragment asks a new question.
		actionBar.setTitle(getResources().getString(R.string.guess_song_title));
		
		// Generate the new list of songs
		songList = session.getRandomSongs(NUMBER_SONGS_TO_BE_USED);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set the content view
		View rootView = inflater.inflate(
				R.layout.guess_songs_fragment_layout, container, false);

		// Initialize the progress bar
		horizontalProgressBar = (ProgressBar) rootView.findViewById(R.id.horizontalProgressBar);

		logoImageView = (ImageView) rootView.findViewById(R.id.logoImageView);

		// Initialize the collection image view
		collectionImageView = (ImageView) rootView.findViewById(R.id.collectionImageView);

		// Answer 1 button
		answer1Button = (Button) rootView.findViewById(R.id.answer1Button);
		answer1Button.setOnClickListener(onClickListener);

		// Answer 2 button
		answer2Button = (Button) rootView.findViewById(R.id.answer2Button);
		answer2Button.setOnClickListener(onClickListener);

		// Answer 3 button
		answer3Button = (Button) rootView.findViewById(R.id.answer3Button);
		answer3Button.setOnClickListener(onClickListener);

		// Answer 4 button
		answer4Button = (Button) rootView.findViewById(R.id.answer4Button);
		answer4Button.setOnClickListener(onClickListener);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only after an earlier playSound that hasn't finished. onStop paused the player; this
		// rewinds it, and playSound starts a fresh timer and resets the bar.
		if (mediaPlayer != null){
			mediaPlayer.seekTo(0);
			playSound();
		}

		// Stays visible until all four songs have data (see loadDataIfNeeded).
		onProgressBarShowListener.showProgressBar(true);

		// The four requests are independent. Each success replaces the list entry at its position
		// and enables its button. On error only a toast is shown; that entry stays empty, so the
		// progress indicator stays on.
		session.getSong(songList.get(ANSWER_1_SONG_POSITION).getId(),
			new RequestSongCallback(){

				@Override
				public void done(Song song, ErrorHandler.RequestStatus requestStatus,
						String errorMessage) {

					if (!ErrorHandler.isError(requestStatus)){
						// Set the data to the song list
						songList.set(ANSWER_1_SONG_POSITION, song);
						answer1Button.setText(song.getArtistName() + " - " + song.getTrackName());
						answer1Button.setEnabled(!isRoundOver);

						// Try to load the rest of the data
						loadDataIfNeeded(song);
					} else {
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					}
				}	
		});

		session.getSong(songList.get(ANSWER_2_SONG_POSITION).getId(),
			new RequestSongCallback(){

				@Override
				public void done(Song song, ErrorHandler.RequestStatus requestStatus,
						String errorMessage) {

					if (!ErrorHandler.isError(requestStatus)){
						// Set the data to the song list
						songList.set(ANSWER_2_SONG_POSITION, song);
						answer2Button.setText(song.getArtistName() + " - " + song.getTrackName());
						answer2Button.setEnabled(!isRoundOver);

						// Try to load the rest of the data
						loadDataIfNeeded(song);
					} else {
						Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
					}
				}	
		});

		session.getSong(songList.get(ANSWER_3_SONG_POSITION).getId(),
				new RequestSongCallback(){

					@Override
					public void done(Song song, ErrorHandler.RequestStatus requestStatus,
							String errorMessage) {

						if (!ErrorHandler.isError(requestStatus)){
							// Set the data to the song list
							songList.set(ANSWER_3_SONG_POSITION, song);
							answer3Button.setText(song.getArtistName() + " - " + song.getTrackName());
							answer3Button.setEnabled(!isRoundOver);

							// Try to load the rest of the data
							loadDataIfNeeded(song);
						} else {
							Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
						}
					}	
		});

		session.getSong(songList.get(ANSWER_4_SONG_POSITION).getId(),
				new RequestSongCallback(){

					@Override
					public void done(Song song, ErrorHandler.RequestStatus requestStatus,
							String errorMessage) {

						if (!ErrorHandler.isError(requestStatus)){
							// Set the data to the song list
							songList.set(ANSWER_4_SONG_POSITION, song);
							answer4Button.setText(song.getArtistName() + " - " + song.getTrackName());
							answer4Button.setEnabled(!isRoundOver);

							// Try to load the rest of the data
							loadDataIfNeeded(song);
						} else {
							Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
						}
					}	
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Paused, not released, so onResume can restart the same preview.
		if (mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}

		if (countDownTimer != null){
			// Cancelled so no tick or onFinish fires while stopped; onResume creates a new timer.
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void playSound(){
		// Nothing to play until the first song arrives, and a second call while playing would
		// start a second timer.
		if ((songToBeGuessed == null) ||
			(mediaPlayer != null && mediaPlayer.isPlaying())){
			return;
		}

		try {
			// Reset the progress
			mProgress = 0;
			horizontalProgressBar.setProgress(mProgress);

			// Start the media player
			if (mediaPlayer == null){
				// Created lazily and prepared off the UI thread; once the preview is ready this
				// method runs again, if the screen is still showing, to start it and the timer.
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(songToBeGuessed.getPreviewUrl());
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer preparedPlayer) {
						if (isResumed()) {
							playSound();
						}
					}
				});
				mediaPlayer.prepareAsync();
				return;
			}
			mediaPlayer.start();

			// Start the timer
			countDownTimer = new CountDownTimer(PLAYING_SONG_MAX_MILLISECONDS, PLAYING_SONG_TICK_DELAY){
				@Override
				public void onTick(long millisecondsUntilFinished){
					increaseProgressBar();
				}

				@Override
				public void onFinish(){
					// Time ran out. The player is released and nulled so onResume won't touch it
					// and a later playSound builds a new one.
					mProgress = 100;
					horizontalProgressBar.setProgress(mProgress);
					mediaPlayer.release();
					mediaPlayer = null;
					goToNextScreen();
				}
			};
			countDownTimer.start();
		} catch (IOException ioException) {
			Log.e(TAG, "Error preparing the media player", ioException);
		}
	}

	/**
	 * This method will increase the number in progress bar by 1
	 */
	private void increaseProgressBar(){
		// The bar freezes once an answer is given.
		if (hasUserChosen){
			return;
		}

		// Wraps back to 0 once full.
		if (mProgress >= 100){
			mProgress = 0;
		}

		// Calculate the new progress
		mProgress += (100.0 / (PLAYING_SONG_MAX_MILLISECONDS / PLAYING_SONG_TICK_DELAY));

		// 100.0 / (5000 / 50) = 1 per tick, so the bar reaches 100 as the timer ends. The int
		// division and the int cast in += mean that a step below 1 adds nothing: with 200 ticks, 0
		// + 0.5 truncates to 0 every time.
		horizontalProgressBar.setProgress(mProgress);
	}

	/**
	 * This method sets the song to be guessed if it is not set yet
	 * and then loads the collection image
	 * @param song the song used to load the data
	 */
	private void loadDataIfNeeded(Song song){
		// Whichever response arrives first becomes the song to guess and starts playback.
		if (songToBeGuessed == null){
			songToBeGuessed = song;
			playSound();
		}

		// Check if the image or the song data is finished
		boolean haveAllSongsData = true;
		int songsReady = 0;
		for (Song songTemp: songList){
			// An entry counts as missing while isEmpty() is true.
			if (songTemp.isEmpty()){
				haveAllSongsData = false;
			} else {
				songsReady++;
			}
		}

		// Show the image if at least two songs are ready
		if (songsReady > 1){
			// Runs from the second ready song onward, loading the same artwork again on each later
			// arrival.
			Picasso.with(activity).load(songToBeGuessed.getArtworkBigUrl()).into(collectionImageView);
		}

		if (haveAllSongsData){
			// Hidden only when all four have data; otherwise onDetach hides it.
			onProgressBarShowListener.showProgressBar(false);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// All four cases are identical apart from position. hasUserChosen is set first so that
			// showRightAnswer uses the right-answer colour and goToNextScreen cancels the play
			// timer instead of recording a second miss.
			switch (view.getId()){
			case R.id.answer1Button:
				// Set that the user has done something
				hasUserChosen = true;

				// Get the current button selected
				Song answer1Song = songList.get(ANSWER_1_SONG_POSITION);
				if(answer1Song.equals(songToBeGuessed)){
					// The song is the right one
					answer1Button.setBackgroundColor(getResources().getColor(R.color.button_right_answer_background));
					session.setResult(songToBeGuessed, true);
				} else {
					// The song is the wrong one
					// Show which one is the right one
					answer1Button.setBackgroundColor(getResources().getColor(R.color.button_wrong_answer_background));
					session.setResult(songToBeGuessed, false);
					// The chosen button is already marked wrong; this marks the correct one.
					showRightAnswer();
				}
				goToNextScreen();
				break;
			case R.id.answer2Button:
				// Set that the user has done something
				hasUserChosen = true;

				// Get the current button selected
				Song answer2Song = songList.get(ANSWER_2_SONG_POSITION);
				if(answer2Song.equals(songToBeGuessed)){
					// The song is the right one
					answer2Button.setBackgroundColor(getResources().getColor(R.color.button_right_answer_background));
					session.setResult(songToBeGuessed, true);
				} else {
					// The song is the wrong one
					// Show which one is the right one
					answer2Button.setBackgroundColor(getResources().getColor(R.color.button_wrong_answer_background));
					session.setResult(songToBeGuessed, false);
					showRightAnswer();
				}
				goToNextScreen();
				break;
			case R.id.answer3Button:
				// Set that the user has done something
				hasUserChosen = true;

				// Get the current button selected
				Song answer3Song = songList.get(ANSWER_3_SONG_POSITION);
				if(answer3Song.equals(songToBeGuessed)){
					// The song is the right one
					answer3Button.setBackgroundColor(getResources().getColor(R.color.button_right_answer_background));
					session.setResult(songToBeGuessed, true);
				} else {
					// The song is the wrong one
					// Show which one is the right one
					answer3Button.setBackgroundColor(getResources().getColor(R.color.button_wrong_answer_background));
					session.setResult(songToBeGuessed, false);
					showRightAnswer();
				}
				goToNextScreen();
				break;
			case R.id.answer4Button:
				// Set that the user has done something
				hasUserChosen = true;

				// Get the current button selected
				Song answer4Song = songList.get(ANSWER_4_SONG_POSITION);
				if(answer4Song.equals(songToBeGuessed)){
					// The song is the right one
					answer4Button.setBackgroundColor(getResources().getColor(R.color.button_right_answer_background));
					session.setResult(songToBeGuessed, true);
				} else {
					// The song is the wrong one
					// Show which one is the right one
					answer4Button.setBackgroundColor(getResources().getColor(R.color.button_wrong_answer_background));
					session.setResult(songToBeGuessed, false);
					showRightAnswer();
				}
				goToNextScreen();
				break;
			}
		}	
	};

	/**
	 * Highlight the button of the right answer
	 */
	private void showRightAnswer(){
		// On timeout hasUserChosen is false, so the correct button is shown in the wrong-answer
		// colour. Only the first button whose song equals songToBeGuessed is coloured; if none
		// match, nothing changes.
		int backgroundColour = getResources().getColor(R.color.button_wrong_answer_background);
		if (hasUserChosen){
			backgroundColour = getResources().getColor(R.color.button_right_answer_background);
		}

		// Get the song 1
		Song answer1Song = songList.get(ANSWER_1_SONG_POSITION);
		if(answer1Song.equals(songToBeGuessed)){
			answer1Button.setBackgroundColor(backgroundColour);
		} else {
			// Get the song 2
			Song answer2Song = songList.get(ANSWER_2_SONG_POSITION);
			if(answer2Song.equals(songToBeGuessed)){
				answer2Button.setBackgroundColor(backgroundColour);
			} else {
				// Get the song 3
				Song answer3Song = songList.get(ANSWER_3_SONG_POSITION);
				if(answer3Song.equals(songToBeGuessed)){
					answer3Button.setBackgroundColor(backgroundColour);
				} else {
					// Get the song 4
					Song answer4Song = songList.get(ANSWER_4_SONG_POSITION);
					if(answer4Song.equals(songToBeGuessed)){
						answer4Button.setBackgroundColor(backgroundColour);
					}
				}
			}
		}
	}

	/**
	 * The action that will be performed after the user presses any of the answers
	 * or the playing time is over
	 */
	private void goToNextScreen(){
		// Check to see if the user didn't choose
		if (!hasUserChosen){
			// Show the right answer
			showRightAnswer();
			// Timeout path records the miss here. On a click the handler has already recorded the
			// result, so each round records one result.
			session.setResult(songToBeGuessed, false);
		} else {
			// Stop the current timer if it is running
			if (countDownTimer != null){
				// Stops the play timer so its onFinish can't call this method a second time.
				countDownTimer.cancel();
				countDownTimer = null;
			}
			// Stop the preview too, as onFinish does when the time runs out
			if (mediaPlayer != null){
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}

		// Show the collection image and hide the logo
		collectionImageView.setVisibility(View.VISIBLE);
		logoImageView.setVisibility(View.GONE);

		// Disable the buttons
		isRoundOver = true;
		answer1Button.setEnabled(false);
		// Disabled so no second answer can be given during the result pause.
		answer2Button.setEnabled(false);
		answer3Button.setEnabled(false);
		answer4Button.setEnabled(false);

		// In background wait to recall the next song
		CountDownTimer timer = new CountDownTimer(SHOW_RESULT_TIME, SHOW_RESULT_TIME){
			// Interval equals the duration, so only onFinish matters.
			@Override
			public void onTick(long millisecondsUntilFinished){}

			@Override
			public void onFinish(){
				// Check to see what is the current status and request the new fragment
				// accordingly
				Log.v(TAG, "The number of tries is " + session.getNumberSongsGuessed());
				Log.v(TAG, "The total number of tries is " + Session.TOTAL_NUMBER_SONGS_TO_GUESS);
				// Below the total a new question follows, else the result fragment is shown.
				if (session.getNumberSongsGuessed() < Session.TOTAL_NUMBER_SONGS_TO_GUESS){
					// Not added to the back stack, so Back doesn't return to a finished question.
					onShowNewFragmentListener.showNewFragmentRequested(
							OnShowNewFragmentListener.FragmentId.GUESS_SONGS_FRAGMENT, false);
				} else {
					onShowNewFragmentListener.showNewFragmentRequested(
							OnShowNewFragmentListener.FragmentId.SHOW_RESULT_FRAGMENT, false);
				}
			}
		};
		timer.start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the indicator in case loading hadn't finished when the fragment left.
		onProgressBarShowListener.showProgressBar(false);
	}
}
