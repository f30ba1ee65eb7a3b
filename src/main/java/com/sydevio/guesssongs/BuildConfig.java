package com.sydevio.guesssongs;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
