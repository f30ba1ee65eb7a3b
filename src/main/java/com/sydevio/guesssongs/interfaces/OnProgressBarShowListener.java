package com.sydevio.guesssongs.interfaces;

/**
 * Interface to implement to request the Activity to show the progressBar
 *
 */
public interface OnProgressBarShowListener {
	/**
	 * The flag says whether the Activity is being asked to show the progress bar.
	 */
	void showProgressBar(boolean isProgressBarRequested);
}
