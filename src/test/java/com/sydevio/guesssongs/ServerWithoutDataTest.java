/*
 * Runs the app against a server whose data has no songs and no id list. It checks that the session
 * falls back on BUILT_IN_IDS, that a look-up reports the generic server error, and that starting a
 * question shows that error once per answer and leaves the buttons disabled.
 */
package com.sydevio.guesssongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.sydevio.guesssongs.model.Song;
import com.sydevio.guesssongs.session.Session;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerWithoutDataTest {
	/**
	 * The ids every question must come from when the server gives none.
	 */
	private static final List<Integer> BUILT_IN_IDS = Arrays.asList(855455582, 652255046, 690928460,
			745271151, 742761900, 555694745, 840381892, 773501409, 829282709, 824926866, 821730664);

	@Test
	public void questionsFallBackToBuiltInIdsAndUnknownSongsShowTheServerError() throws Exception {
		AppDriver.serve(AppDriver.write(JsonParser.parseString("{\"songs\": []}").getAsJsonObject()));
		MainActivity activity = AppDriver.launch();
		assertTrue(AppDriver.waitForCloud());

		String[] lookUpError = new String[1];
		activity.requestSession().getSong(BUILT_IN_IDS.get(0), (song, status, message) -> lookUpError[0] = message);
		assertTrue(AppDriver.waitFor(() -> lookUpError[0] != null));
		assertEquals(activity.getString(R.string.error_message_server_generic), lookUpError[0]);

		for (int question = 0; question < 5; question++) {
			for (Song song : activity.requestSession().getRandomSongs(4)) {
				assertTrue(BUILT_IN_IDS.contains(song.getId()));
			}
		}

		activity.findViewById(R.id.startButton).performClick();
		// Four toasts appear, one for each answer's failed look-up, and the last one must carry
		// the generic error text.
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() == 4));
		assertEquals(activity.getString(R.string.error_message_server_generic), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.answer1Button).isEnabled());
	}
}
