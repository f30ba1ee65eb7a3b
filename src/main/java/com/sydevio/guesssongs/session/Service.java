/*
 * Requests one song record by numeric id from a lookup endpoint and hands the JSON and request
 * status straight to the caller's callback. The itunes.lookup.url system property overrides the
 * endpoint. A username and password can be kept on the instance and turned into an HTTP Basic
 * value.
 */
package com.sydevio.guesssongs.session;

import android.net.Uri;

import com.sydevio.guesssongs.interfaces.RequestJSONCallback;
import com.sydevio.guesssongs.util.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Class in charge of the core behaviors with the server.
 *
 */
public class Service {

	// For logging purpose
	private static final String LOG_TAG = Service.class.getSimpleName();

	private static final String BASE_URL = System.getProperty("itunes.lookup.url", "https://itunes.apple.com/lookup");
	private static final String GET_SONG_KEY = "id";
	
	private static final HttpRequest.RequestMethod GET_SONG_METHOD = HttpRequest.RequestMethod.GET;
	
	// User data
	private String username;
	private String password;

	Service() {
	}
	
	Service(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Builds the Basic value from the ASCII bytes of "username:password"; for example, "a" and "b"
	 * give "Basic YTpi".
	 */
	private static String encodeUsernameAndPassword(String username, String password) {
		byte[] encodedBytes =  EncodingUtils.getAsciiBytes(username + ":" + password);
		return "Basic " + SecurityUtils.base64Encode(encodedBytes);
	}
	
	protected void getSong(int id, final RequestJSONCallback requestJSONCallback) {
		// Generate the URL using the query
		Uri uri = Uri.parse(BASE_URL);
		Map<String, String> propertiesMap = new HashMap<String, String>();
		// The id is passed as its decimal string under the "id" key.
		propertiesMap.put(GET_SONG_KEY, String.valueOf(id));
		HttpRequest httpRequest = HttpRequest.create(uri, GET_SONG_METHOD, propertiesMap);
		httpRequest.performRequestWithJSONHandler(new RequestJSONCallback() {
			
			@Override
			public void done(JSONObject resultJSON, ErrorHandler.RequestStatus requestStatus) {
				// Forwards the result and status unchanged; the caller decides how to handle
				// errors.
				requestJSONCallback.done(resultJSON, requestStatus);
			}
		});
	}

	protected void setPassword(String password) {
		this.password = password;
	}
}
