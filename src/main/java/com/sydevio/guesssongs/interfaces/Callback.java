package com.sydevio.guesssongs.interfaces;

/**
 * Callback to notify when the request had finished
 *
 */
public interface Callback {

	/**
	 * Called once the request has finished; no result or status is passed back.
	 */
	public void done();
}
