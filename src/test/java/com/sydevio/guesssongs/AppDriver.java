/*
 * Test helpers that drive the real app under Robolectric. serve and launch start StandInServer on
 * a data file and then the activity, and players records the shadow media players as the app
 * creates them. waitFor advances the main looper while giving background threads real time to run.
 * The other helpers read the same JSON data the server uses, so a test can tell from a button's
 * text which song it names and which one is playing.
 */
package com.sydevio.guesssongs;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * Runs the app as a person would, under Robolectric: the stand-in server on loopback, the host's
 * media player taking the previews, and the main looper idled while the answers come in.
 */
public final class AppDriver {
	/**
	 * Path of the default data file, read from a system property set for the test run.
	 */
	public static final String DATA = System.getProperty("standin.data");
	public static final int[] ANSWER_BUTTONS = {R.id.answer1Button, R.id.answer2Button,
			R.id.answer3Button, R.id.answer4Button};

	private static StandInServer server;
	/** The media players the app has made, newest last. */
	public static final List<MediaPlayer> players = new ArrayList<>();

	/** (Re)starts the stand-in server on the data file. */
	public static void serve(String dataPath) throws IOException {
		if (server != null) {
			// Only one server runs at a time, so a test that serves other data replaces the one
			// before.
			server.stop();
		}
		server = StandInServer.start(dataPath);
	}

	/** Starts the app from its manifest, MainApplication first, with the stand-in running. */
	public static MainActivity launch() throws IOException {
		if (server == null) {
			serve(DATA);
		}
		players.clear();
		// The list is emptied and the listener set again on every launch, so players.get(0) is the
		// first player of this launch.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Every data source gets a 30000 ms duration and no preparation delay, unless a test sets
		// its own provider afterwards.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The session outlives a test as it outlives an activity: each test plays a new game.
		activity.requestSession().restartGame();
		return activity;
	}

	/** Idles the main looper, time moving on in small steps, until the condition holds (at most 5 s). */
	public static boolean waitFor(BooleanSupplier condition) {
		// Runs at most 500 rounds of 10 ms looper time, which is 5 s; the real sleep lets the
		// app's background tasks and the server thread run between rounds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(10, MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException exception) {
				Thread.currentThread().interrupt();
			}
		}
		// The condition is checked once more, so a condition met in the last round still counts.
		return condition.getAsBoolean();
	}

	/** Waits until the session has the cloud's answer, which it logs. */
	public static boolean waitForCloud() {
		// Either log message ends the wait, so a failed fetch also returns true.
		return waitFor(() -> ShadowLog.getLogsForTag("Session").stream().anyMatch(
				log -> log.msg.equals("No error found") || log.msg.equals("Error retrieving the data")));
	}

	/** Taps start on the welcome screen and waits until the four answers are in. */
	public static void startQuestion(MainActivity activity) {
		activity.findViewById(R.id.startButton).performClick();
		waitForAnswers(activity);
	}

	public static boolean waitForAnswers(MainActivity activity) {
		return waitFor(() -> {
			for (int id : ANSWER_BUTTONS) {
				View button = activity.findViewById(id);
				// All four buttons must exist and be enabled; a single missing or disabled button
				// keeps the wait going.
				if (button == null || !button.isEnabled()) {
					return false;
				}
			}
			return true;
		});
	}

	/** The answer button whose song is the one playing. */
	public static Button rightButton(MainActivity activity) {
		// The newest player belongs to the current question. It is compared by data source, built
		// here from the preview address the data gives for each button's text.
		DataSource playing = shadowOf(players.get(players.size() - 1)).getDataSource();
		for (int id : ANSWER_BUTTONS) {
			Button button = (Button) activity.findViewById(id);
			if (playing.equals(DataSource.toDataSource(previewOf(button.getText().toString())))) {
				return button;
			}
		}
		throw new AssertionError("No button holds the song playing");
	}

	/** The preview address of the data's song shown as "Artist - Track", or null. */
	public static String previewOf(String answer) {
		JsonObject song = song(answer);
		return song == null ? null : song.get("previewUrl").getAsString();
	}

	public static JsonObject song(String dataPath, int id) {
		for (JsonElement element : songs(dataPath)) {
			if (element.getAsJsonObject().get("trackId").getAsInt() == id) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	public static JsonObject song(String answer) {
		for (JsonElement element : songs(DATA)) {
			JsonObject song = element.getAsJsonObject();
			// Answers are matched in the form artist, space, dash, space, track; any other
			// separator finds nothing and gives null.
			if (answer.equals(song.get("artistName").getAsString() + " - " + song.get("trackName").getAsString())) {
				return song;
			}
		}
		return null;
	}

	public static Iterable<JsonElement> songs(String dataPath) {
		return data(dataPath).getAsJsonArray("songs");
	}

	public static JsonObject data(String dataPath) {
		try {
			// The file is parsed again on each call, and a read failure fails the test as an
			// AssertionError.
			return JsonParser.parseString(Files.readString(Paths.get(dataPath))).getAsJsonObject();
		} catch (IOException exception) {
			throw new AssertionError(exception);
		}
	}

	/** Writes other data for the stand-in to a temporary file. */
	public static String write(JsonObject data) throws IOException {
		Path path = Files.createTempFile("standin", ".json");
		// The file is removed when the JVM exits, not when the test ends.
		path.toFile().deleteOnExit();
		Files.writeString(path, data.toString());
		return path.toString();
	}
}
