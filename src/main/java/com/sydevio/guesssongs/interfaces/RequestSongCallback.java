package com.sydevio.guesssongs.interfaces;

import com.sydevio.guesssongs.model.Song;
import com.sydevio.guesssongs.session.ErrorHandler;

/**
 * Callback to indicate that the song has been created
 *
 */
public interface RequestSongCallback {
	
	/**
	 * Callback when done with an error or not
	 * @param song
	 * @param requestStatus
	 * @param errorMessage in case of error
	 */
	public void done(Song song, ErrorHandler.RequestStatus requestStatus, String errorMessage);
}
