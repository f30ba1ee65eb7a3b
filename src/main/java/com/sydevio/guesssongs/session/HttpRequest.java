/*
 * Builds a GET request whose query string carries the given properties, then runs it on an
 * AsyncTask and reports back on the main thread. create encodes the map into the URI once, and
 * each later call to performRequestWithJSONHandler opens its own connection. The background step
 * turns the outcome into an ErrorHandler.RequestStatus and keeps the parsed body in the task's own
 * field, which onPostExecute hands to the callback.
 */
package com.sydevio.guesssongs.session;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.sydevio.guesssongs.interfaces.RequestJSONCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP request to the back-end, done off the main thread
 *
 */
public class HttpRequest {

	// For logging purpose
	private static final String LOG_TAG = HttpRequest.class.getSimpleName();

	/**
	 * Used for both the connect timeout and the read timeout, so one request can take longer than
	 * 15 s in all.
	 */
	private static final int TIMEOUT = 15000; // In milliseconds

	public enum RequestMethod {
		GET
	}

	private final Uri uri;
	private final RequestMethod requestMethod;

	private HttpRequest(Uri uri, RequestMethod requestMethod) {
		this.uri = uri;
		this.requestMethod = requestMethod;
	}

	/**
	 * The properties are sent as the query parameters of the URI.
	 */
	public static HttpRequest create(Uri uri, RequestMethod requestMethod,
			Map<String, String> propertiesMap) {
		Uri.Builder uriBuilder = uri.buildUpon();
		// appendQueryParameter encodes each key and value; an empty map leaves the URI unchanged.
		for (Map.Entry<String, String> property : propertiesMap.entrySet()) {
			uriBuilder.appendQueryParameter(property.getKey(), property.getValue());
		}
		return new HttpRequest(uriBuilder.build(), requestMethod);
	}

	/**
	 * Performs the request in background and calls back on the main thread: the JSON object with
	 * REQUEST_OK; null with ERROR_REQUEST_NOK_HTTP_HOST_NO_CONNECTION when the host can't be
	 * reached; null with ERROR_SERVER_GENERIC for an error status or a body that is no JSON object.
	 */
	public void performRequestWithJSONHandler(final RequestJSONCallback requestJSONCallback) {
		new AsyncTask<Void, Void, ErrorHandler.RequestStatus>() {
			private JSONObject resultJSON;

			@Override
			protected ErrorHandler.RequestStatus doInBackground(Void... params) {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
					connection.setRequestMethod(requestMethod.toString());
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					// Integer division keeps only the status class: 200 or 204 gives 2 and goes
					// on, while 404 gives 4 and 500 gives 5 and stop here. An unreachable host
					// throws its IOException from getResponseCode.
					if (connection.getResponseCode() / 100 != 2) {
						Log.e(LOG_TAG, "HTTP status " + connection.getResponseCode() + " for " + uri);
						return ErrorHandler.RequestStatus.ERROR_SERVER_GENERIC;
					}
					StringBuilder body = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(connection.getInputStream(), "UTF-8"));
					// The body is read line by line and rejoined with newlines, which JSON parsing
					// does not depend on.
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						body.append(line).append('\n');
					}
					reader.close();
					// A body that is not a single JSON object throws JSONException here, and so
					// does an empty 204 answer.
					resultJSON = new JSONObject(body.toString());
					return ErrorHandler.RequestStatus.REQUEST_OK;
				} catch (JSONException exception) {
					Log.e(LOG_TAG, "The answer is not a JSON object", exception);
					return ErrorHandler.RequestStatus.ERROR_SERVER_GENERIC;
				} catch (IOException exception) {
					Log.e(LOG_TAG, "Error connecting to " + uri, exception);
					return ErrorHandler.RequestStatus.ERROR_REQUEST_NOK_HTTP_HOST_NO_CONNECTION;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

			@Override
			protected void onPostExecute(ErrorHandler.RequestStatus requestStatus) {
				// resultJSON is still null for every status except REQUEST_OK; AsyncTask makes the
				// field written in the background visible here.
				requestJSONCallback.done(resultJSON, requestStatus);
			}
		}.execute();
	}
}
