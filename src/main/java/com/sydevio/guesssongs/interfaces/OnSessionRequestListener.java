package com.sydevio.guesssongs.interfaces;

import com.sydevio.guesssongs.session.Session;

/**
 * Interface to indicate that the class is capable of providing the current session
 *
 */
public interface OnSessionRequestListener {
	/**
	 * Gives the session the implementer currently holds.
	 */
	public Session requestSession();
}
