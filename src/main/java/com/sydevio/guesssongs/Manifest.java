/*
 * Holds the app's custom permission name for cloud-to-device push messages.
 */
package com.sydevio.guesssongs;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.sydevio.guesssongs.permission.C2D_MESSAGE";
	}
}
