/*
 * Base64 helpers used for credentials, including a hash of the password.
 */
package com.sydevio.guesssongs.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encoding of the user's credentials
 */
public class SecurityUtils {

	/**
	 * Base64 without line breaks, as an HTTP header needs it.
	 */
	public static String base64Encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * The SHA-256 digest of the UTF-8 password, Base64-encoded. It is one-way: nothing reads the
	 * password back.
	 */
	public static String encrypt(String password) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		// The digest is always 32 bytes, so the result is always 44 characters ending in one '='.
		// The same password always gives the same string, which lets a stored value be compared
		// with a freshly computed one.
		return base64Encode(messageDigest.digest(password.getBytes("UTF-8")));
	}
}
