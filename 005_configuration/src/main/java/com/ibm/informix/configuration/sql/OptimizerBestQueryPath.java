/*
 * Maps 0, 1 and 2, parsed from text, to nested, isolationLevelDependent and cost, and back.
 */
package com.ibm.informix.configuration.sql;

public enum OptimizerBestQueryPath {
	nested,
	isolationLevelDependent,
	cost;
	
	//Convert a String to an OptimizerBestQueryPath
	public static OptimizerBestQueryPath numericToOptimizerBestQueryPath(String optCompInd) throws Exception {
		// Non-numeric text throws NumberFormatException; numbers outside 0 to 2 throw the generic
		// Exception.
		switch(Integer.parseInt(optCompInd)){
			case 0:
				return nested;
			case 1:
				return isolationLevelDependent;
			case 2:
				return cost;
			default:
				throw new Exception("OPTCOMPIND must be a value 0-2");
		}
	}
	
	//Convert an OptimizerBestQueryPath to a numeric value
	public static int optimizerBestQueryPathToNumeric(OptimizerBestQueryPath optCompInd) throws Exception {
		// A null argument throws NullPointerException at the switch rather than reaching default.
		switch(optCompInd){
			case nested:
				return 0;
			case isolationLevelDependent:
				return 1;
			case cost:
				return 2;
			default:
				throw new Exception("\'" + optCompInd + "\' must be of type OptimizerBestQueryPath");
		}
	}

}
