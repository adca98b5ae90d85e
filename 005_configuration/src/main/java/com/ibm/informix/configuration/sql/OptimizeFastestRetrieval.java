/*
 * Maps -1 to allRows and 0 to firstRows, reading the number from text, and converts back.
 */
package com.ibm.informix.configuration.sql;

public enum OptimizeFastestRetrieval {
	allRows,
	firstRows;
	
	//Convert a String to an OptimizeFastestRetrieval
	public static OptimizeFastestRetrieval numericToOptimizeFastestRetrieval(String optGoal) throws Exception {
		int numericOptGoal = Integer.parseInt(optGoal);
		// Any other number, such as 1, throws; non-numeric text throws NumberFormatException
		// earlier.
		if (numericOptGoal == -1)
			return allRows;
		else if (numericOptGoal == 0)
			return firstRows;
		else
			throw new Exception("OPT_GOAL must be a value -1 or 0");
	}
	
	//Convert an OptimizeFastestRetrieval to a numeric value
	public static int optimizeFastestRetrievalToNumeric(OptimizeFastestRetrieval optGoal) throws Exception {
		// Null fails both comparisons and reaches the exception.
		if (optGoal == allRows)
			return -1;
		else if (optGoal == firstRows)
			return 0;
		else
			throw new Exception("\'" + optGoal + "\' must be of type OptimizeFastestRetrieval");
	}

}
