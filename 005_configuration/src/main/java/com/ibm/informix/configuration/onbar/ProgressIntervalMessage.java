package com.ibm.informix.configuration.onbar;

/**
 * The BAR_PROGRESS_FREQ specifies how often (in minutes) to write the
 * progress messages into the ON-Bar activity log file.
 * These messages provide indicators that the restore is running properly.
 */
public class ProgressIntervalMessage {
	private int frequency;
	
	public ProgressIntervalMessage(String parameter) throws Exception {
		int frequency = Integer.parseInt(parameter);
		// Only 0 and values of 5 or more pass. Negative values also throw, since every nonzero
		// value under 5 is rejected.
		if(frequency != 0 && frequency < 5) {
			throw new Exception("BAR_PROGRESS_FREQ must be a value other than 1, 2, 3, or 4");
		} else {
			this.frequency = frequency;
		}
	}
	
	public int getProgressIntervalMessage() {
		return this.frequency;
	}
}
