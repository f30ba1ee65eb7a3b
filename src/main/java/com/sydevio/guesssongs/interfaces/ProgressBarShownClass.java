package com.sydevio.guesssongs.interfaces;

/**
 * Class which can enable and disable the progress bar
 *
 */
public interface ProgressBarShownClass {
	
	/**
	 * Paired with disableProgressBar; implementers switch the progress bar on here.
	 */
	public void enableProgressBar();
	
	public void disableProgressBar();
	
}
