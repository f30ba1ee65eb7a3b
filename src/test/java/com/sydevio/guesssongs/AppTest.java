/*
 * Tests the app end to end through AppDriver: the welcome screen, a question's answers, preview
 * and artwork, the colours and counts after a right, wrong or missing answer, and the results list
 * after a full game. Time is moved by idling the main looper, so delays in the app, such as the
 * pause before the next question, pass without real waiting.
 */
package com.sydevio.guesssongs;

import static com.sydevio.guesssongs.AppDriver.ANSWER_BUTTONS;
import static com.sydevio.guesssongs.AppDriver.launch;
import static com.sydevio.guesssongs.AppDriver.rightButton;
import static com.sydevio.guesssongs.AppDriver.startQuestion;
import static com.sydevio.guesssongs.AppDriver.waitFor;
import static com.sydevio.guesssongs.AppDriver.waitForAnswers;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydevio.guesssongs.session.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launchShowsWelcomeScreen() throws Exception {
		MainActivity activity = launch();

		assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
		assertTrue(screen(activity) instanceof WelcomeFragment);
	}

	@Test
	public void startButtonShowsGuessScreen() throws Exception {
		MainActivity activity = launch();

		activity.findViewById(R.id.startButton).performClick();
		// A fragment transaction commit is posted, so the looper is idled before the screen is
		// checked.
		ShadowLooper.idleMainLooper();

		assertTrue(screen(activity) instanceof GuessSongsFragment);
		assertEquals(activity.getString(R.string.guess_song_title), activity.getSupportActionBar().getTitle());
	}

	@Test
	public void questionFillsAnswersPlaysPreviewAndLoadsArtwork() throws Exception {
		MainActivity activity = launch();
		startQuestion(activity);

		for (int id : ANSWER_BUTTONS) {
			Button button = (Button) activity.findViewById(id);
			assertTrue(button.isEnabled());
			// Each text must name a song of the data file in the artist - track form.
			assertNotNull(button.getText() + " is no song of the data", AppDriver.song(button.getText().toString()));
		}
		assertTrue(AppDriver.players.get(0).isPlaying());
		// Throws unless one button names the song that is playing.
		rightButton(activity);
		ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.horizontalProgressBar);
		assertTrue(waitFor(() -> progressBar.getProgress() > 0));
		ImageView collection = (ImageView) activity.findViewById(R.id.collectionImageView);
		assertTrue(waitFor(() -> collection.getDrawable() != null));
		// The window's circular progress view, found by its framework id, must not be showing once
		// the question is ready.
		View indicator = activity.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
		assertNotEquals(View.VISIBLE, indicator.getVisibility());
	}

	@Test
	public void rightAnswerIsColouredAndRecordedThenNextQuestionComes() throws Exception {
		MainActivity activity = launch();
		startQuestion(activity);
		Fragment question = screen(activity);
		Button right = rightButton(activity);

		right.performClick();

		assertEquals(colour(activity, R.color.button_right_answer_background), colour(right));
		assertEquals(1, activity.requestSession().getNumberSongsGuessed());
		// END means the player has been released, so a right tap stops the preview at once.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(AppDriver.players.get(0)).getState());
		for (int id : ANSWER_BUTTONS) {
			assertFalse(activity.findViewById(id).isEnabled());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.collectionImageView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.logoImageView).getVisibility());
		// Two seconds of looper time let the delayed next question appear; the test expects a new
		// fragment instance, not the same one refilled.
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertTrue(screen(activity) instanceof GuessSongsFragment);
		assertNotSame(question, screen(activity));
	}

	@Test
	public void previewLoadsWithoutHoldingTheScreenAndAnswersArrivingAfterATapStayDisabled() throws Exception {
		MainActivity activity = launch();
		// A 1000 ms preparation delay makes the preview slow, and the paused executor holds each
		// look-up until the test runs it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 1000));
		PausedExecutorService lookups = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(lookups);
		activity.findViewById(R.id.startButton).performClick();
		ShadowLooper.idleMainLooper();

		// Only the first look-up completes, and it must enable the first button. Under Robolectric
		// the clock moves only when something advances it, so any wait on the preview's
		// preparation would show below as 1000 ms or more; the preview plays once that second has
		// passed.
		lookups.runNext();
		long beforeFirstAnswer = SystemClock.uptimeMillis();
		ShadowLooper.idleMainLooper();
		Button first = (Button) activity.findViewById(R.id.answer1Button);
		assertTrue(first.isEnabled());
		assertTrue(SystemClock.uptimeMillis() - beforeFirstAnswer < 1000);
		ShadowLooper.idleMainLooper(1, SECONDS);
		assertTrue(AppDriver.players.get(0).isPlaying());

		first.performClick();
		// The remaining look-ups finish after the tap; their answers must not enable the buttons
		// again, and the count stays at 1.
		lookups.runAll();
		ShadowLooper.idleMainLooper();
		for (int id : ANSWER_BUTTONS) {
			assertFalse(activity.findViewById(id).isEnabled());
		}
		assertEquals(1, activity.requestSession().getNumberSongsGuessed());
	}

	@Test
	public void wrongAnswerIsColouredBesideTheRightOne() throws Exception {
		MainActivity activity = launch();
		startQuestion(activity);
		Button right = rightButton(activity);
		// Picks answer2 when the right one is answer1, and answer1 otherwise, so the wrong button
		// always differs from the right one.
		Button wrong = (Button) activity.findViewById(right.getId() == R.id.answer1Button ? R.id.answer2Button : R.id.answer1Button);

		wrong.performClick();

		assertEquals(colour(activity, R.color.button_wrong_answer_background), colour(wrong));
		assertEquals(colour(activity, R.color.button_right_answer_background), colour(right));
		assertEquals(1, activity.requestSession().getNumberSongsGuessed());
	}

	@Test
	public void noAnswerIn5SecondsShowsTheRightOneAndRecordsAMiss() throws Exception {
		MainActivity activity = launch();
		startQuestion(activity);
		Fragment question = screen(activity);
		Button right = rightButton(activity);

		// Five seconds without a tap runs out the question's time, and a bar at 100 shows it
		// reached its end.
		ShadowLooper.idleMainLooper(5, SECONDS);

		// The code shows the missed answer in the wrong-answer colour.
		assertEquals(colour(activity, R.color.button_wrong_answer_background), colour(right));
		assertEquals(1, activity.requestSession().getNumberSongsGuessed());
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.horizontalProgressBar)).getProgress());
		ShadowLooper.idleMainLooper(2, SECONDS);
		assertNotSame(question, screen(activity));
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void fiveAnswersShowResultsThatOpenTheirPagesAndReplay() throws Exception {
		// Every other song's collection address without its scheme
		JsonObject data = AppDriver.data(AppDriver.DATA);
		boolean strip = false;
		for (JsonElement song : data.getAsJsonArray("songs")) {
			JsonObject object = song.getAsJsonObject();
			if (strip = !strip) {
				object.addProperty("collectionViewUrl", object.get("collectionViewUrl").getAsString().replace("https://", ""));
			}
		}
		String dataPath = AppDriver.write(data);
		AppDriver.serve(dataPath);
		MainActivity activity = launch();
		activity.findViewById(R.id.startButton).performClick();
		// Each round waits for the answers, taps the right one, and lets 2 s pass for the next
		// question or the results.
		for (int i = 0; i < Session.TOTAL_NUMBER_SONGS_TO_GUESS; i++) {
			assertTrue(waitForAnswers(activity));
			rightButton(activity).performClick();
			ShadowLooper.idleMainLooper(2, SECONDS);
		}

		assertEquals(activity.getString(R.string.result_title), activity.getSupportActionBar().getTitle());
		ListView list = (ListView) activity.findViewById(R.id.resultListView);
		assertTrue(waitFor(() -> list.getChildCount() == 5
				&& ((ImageView) list.getChildAt(4).findViewById(R.id.collectionImageView)).getDrawable() != null));
		Session session = activity.requestSession();
		for (int i = 0; i < 5; i++) {
			// Rows follow the session's order of guessed ids.
			JsonObject song = AppDriver.song(dataPath, session.getSongsGuessed().get(i));
			View row = list.getChildAt(i);
			assertEquals(song.get("trackName").getAsString(), text(row, R.id.songNameTextView));
			assertEquals(song.get("artistName").getAsString(), text(row, R.id.artistNameTextView));
			assertEquals(song.get("collectionName").getAsString(), text(row, R.id.collectionNameTextView));

			list.performItemClick(row, i, i);
			assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			String address = song.get("collectionViewUrl").getAsString();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(address.startsWith("https://") ? address : "http://" + address, intent.getDataString());
		}

		// Menu item 1000 must empty the session and show a fresh question.
		shadowOf(activity).clickMenuItem(1000);
		ShadowLooper.idleMainLooper();
		assertEquals(0, session.getNumberSongsGuessed());
		assertTrue(screen(activity) instanceof GuessSongsFragment);
		assertTrue(waitForAnswers(activity));
	}

	/**
	 * The fragment currently in the activity's content frame.
	 */
	private static Fragment screen(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static int colour(MainActivity activity, int colourId) {
		return activity.getResources().getColor(colourId);
	}

	private static int colour(Button button) {
		// The cast fails unless the app gave the button a plain colour background.
		return ((ColorDrawable) button.getBackground()).getColor();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
