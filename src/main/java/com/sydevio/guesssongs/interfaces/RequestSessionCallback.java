package com.sydevio.guesssongs.interfaces;

import com.sydevio.guesssongs.session.ErrorHandler;
import com.sydevio.guesssongs.session.Session;

/**
 * Callback to indicate that the request has been made
 *
 */
public interface RequestSessionCallback {

	/**
	 * Callback with the session and the status of the request
	 * @param session
	 * @param customMessageIfAny
	 * @param requestStatus
	 */
	public void done(Session session, String customMessageIfAny, ErrorHandler.RequestStatus requestStatus);
}
