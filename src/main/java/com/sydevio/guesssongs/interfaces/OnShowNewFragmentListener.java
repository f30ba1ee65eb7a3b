package com.sydevio.guesssongs.interfaces;

import android.os.Bundle;

/**
 * Interface to indicate that the class is capable of show another contents
 *
 */
public interface OnShowNewFragmentListener {
	
	public enum FragmentId {
		WELCOME_FRAGMENT,
		GUESS_SONGS_FRAGMENT,
		SHOW_RESULT_FRAGMENT;
		
		/**
		 * Maps a stored name back to its constant. A null or unknown name falls back to
		 * WELCOME_FRAGMENT instead of throwing, because valueOf's exceptions are caught here.
		 */
		public static FragmentId toFragmentId(String fragmentId) {
			try {
				return valueOf(fragmentId);
			} catch (Exception exception) {
				// For error cases
				return WELCOME_FRAGMENT;
			}
		}
	}
	
	/**
	 * The request has been received. The activity needs to add the fragment specified
	 * @param fragmentId
	 * @param addToBackStack
	 */
	public void showNewFragmentRequested(FragmentId fragmentId, boolean addToBackStack);
	
	/**
	 * The request has been received. The activity needs to add the fragment specified
	 * @param fragmentId
	 * @param addToBackStack
	 * @param arguments
	 */
	public void showNewFragmentRequested(FragmentId fragmentId, boolean addToBackStack, Bundle arguments);
}
