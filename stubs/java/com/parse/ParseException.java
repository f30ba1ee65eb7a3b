// Stand-in for the Parse SDK's ParseException: why a get from the backend failed.
package com.parse;

public class ParseException extends Exception {
	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
