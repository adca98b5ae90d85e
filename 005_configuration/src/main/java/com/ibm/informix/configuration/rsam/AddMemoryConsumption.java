/*
 * Converts the STMT_CACHE_NOLIMIT setting between 0 or 1 and the constants limit and obtainTemp,
 * and throws on any other number.
 */
package com.ibm.informix.configuration.rsam;

public enum AddMemoryConsumption {
	limit,
	obtainTemp;

	public static AddMemoryConsumption numericToAddMemoryConsumption(String param) throws Exception {
		// Non-numeric text throws NumberFormatException here, before the 0 and 1 checks.
		int addMemCon = Integer.parseInt(param);
		if( addMemCon == 0) {
			return limit;
		} else if(addMemCon == 1) {
			return obtainTemp;
		} else {
			throw new Exception("The value of STMT_CACHE_NOLIMIT must be 0 or 1");
		}
	}

	public static int addMemoryConsumptionToNumeric(AddMemoryConsumption mem) throws Exception {
		if(mem == limit) {
			return 0;
		} else if(mem == obtainTemp) {
			return 1;
		} else {
			throw new Exception(mem + " must be of type AddMemoryConsumption");
		}
	}
}
