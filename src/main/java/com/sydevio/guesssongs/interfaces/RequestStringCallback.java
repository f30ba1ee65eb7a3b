package com.sydevio.guesssongs.interfaces;

import com.sydevio.guesssongs.session.ErrorHandler;

/**
 * Callback to indicate that the request has been made
 *
 */
public interface RequestStringCallback {
	
	/**
	 * Callback with a string value and the status of the request
	 * @param value
	 * @param requestStatus
	 */
	public void done(String value, ErrorHandler.RequestStatus requestStatus);
}
