// Stand-in for the Parse SDK's ParseQuery: getInBackground gets one object from the backend
// (Parse.SERVER_URL) over its REST interface, off the main thread, and calls back on the main thread.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public class ParseQuery<T extends ParseObject> {
	private final String className;

	private ParseQuery(String className) {
		this.className = className;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	@SuppressWarnings("unchecked")
	public void getInBackground(final String objectId, final GetCallback<T> callback) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			T object = null;
			ParseException exception = null;
			try {
				object = (T) new ParseObject(new JSONObject(get(Parse.SERVER_URL + "/classes/" + className + "/" + objectId)));
			} catch (Exception e) {
				// The SDK would put the backend's error code (101 for a missing object) into the
				// exception. Here the status and body survive only in the cause's message.
				exception = new ParseException("Error getting " + className + "/" + objectId, e);
			}
			final T result = object;
			final ParseException error = exception;
			mainHandler.post(() -> callback.done(result, error));
		}).start();
	}

	private static String get(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setRequestProperty("X-Parse-Application-Id", Parse.applicationId);
		connection.setRequestProperty("X-Parse-REST-API-Key", Parse.clientKey);
		try {
			int status = connection.getResponseCode();
			InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String text = body == null ? "" : new Scanner(body, "UTF-8").useDelimiter("\\A").next();
			if (status != 200) {
				throw new Exception("HTTP " + status + " " + text);
			}
			return text;
		} finally {
			connection.disconnect();
		}
	}
}
