package com.sydevio.guesssongs.interfaces;

import com.sydevio.guesssongs.session.ErrorHandler;

import org.json.JSONObject;

/**
 * Callback to indicate that the request has been made
 *
 */
public interface RequestJSONCallback {

	/**
	 * Callback with the resulting JSON and the status of the request
	 * @param resultJSON
	 * @param requestStatus
	 */
	public void done(JSONObject resultJSON, ErrorHandler.RequestStatus requestStatus);
}
