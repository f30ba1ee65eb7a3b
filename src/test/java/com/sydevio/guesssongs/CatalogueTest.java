/*
 * Checks that questions draw only from the song ids the server's data lists, never repeat a song
 * within a question, and never offer a song already guessed.
 */
package com.sydevio.guesssongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.sydevio.guesssongs.model.Song;
import com.sydevio.guesssongs.session.Session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	@Test
	public void questionsDrawDistinctUnguessedSongsFromTheCloudList() throws Exception {
		Session session = AppDriver.launch().requestSession();
		// The session must have the server's answer before it can draw from that list.
		assertTrue(AppDriver.waitForCloud());
		List<Integer> cloudIds = new ArrayList<>();
		for (JsonElement id : AppDriver.data(AppDriver.DATA).getAsJsonObject("classes")
				.getAsJsonObject("songsIds").getAsJsonObject("3WdO3HtzVB").getAsJsonArray("songsId")) {
			cloudIds.add(id.getAsInt());
		}

		Set<Integer> guessed = new HashSet<>();
		for (int question = 0; question < Session.TOTAL_NUMBER_SONGS_TO_GUESS; question++) {
			Set<Integer> ids = new HashSet<>();
			List<Song> songs = session.getRandomSongs(4);
			for (Song song : songs) {
				ids.add(song.getId());
			}
			// Four distinct ids from four songs means no song repeats within one question.
			assertEquals(4, ids.size());
			assertTrue(ids + " are not all in the cloud list", cloudIds.containsAll(ids));
			for (Integer id : guessed) {
				assertFalse(ids.contains(id));
			}
			// Marks the first song as guessed, which the later rounds must then leave out.
			session.setResult(songs.get(0), true);
			guessed.add(songs.get(0).getId());
		}
	}
}
