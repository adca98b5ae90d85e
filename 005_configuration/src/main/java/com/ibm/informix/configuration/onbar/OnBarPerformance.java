/*
 * Converts the BAR_PERFORMANCE setting between its digit text 0-3 and four constants, each number
 * mapping to one constant, and converts back to the same number.
 */
package com.ibm.informix.configuration.onbar;

public enum OnBarPerformance {
	off,
	transferStatistics,
	timestamps,
	transferStatisticsTimestamps;

	public static OnBarPerformance numericToOnBarPerformance(String param) throws Exception {
		// Non-numeric text throws NumberFormatException here, before the range check; "4" parses
		// but falls to the default branch.
		int bPerf = Integer.parseInt(param);
		switch(bPerf) {
			case 0: return off;
			case 1: return transferStatistics;
			case 2: return timestamps;
			case 3: return transferStatisticsTimestamps;
			default: throw new Exception("BAR_PERFORMANCE must be 0-3");
		}
	}

	/**
	 * This is an instance method, so it is called on some constant, yet it converts only its
	 * argument.
	 */
	public int onBarPerformanceToNumeric(OnBarPerformance onBar) throws Exception {
		switch(onBar) {
			case off: return 0;
			case transferStatistics: return 1;
			case timestamps: return 2;
			case transferStatisticsTimestamps: return 3;
			default: throw new Exception(onBar + " must be of type OnBarPerformance");
		}
	}
}
