package com.ibm.informix.configuration.rsam;

/**
 * <p>This class is a type class which is used for the MULTIPROCESSOR parameter.
 * The MULTIPROCESSOR parameter informs the server if there is more than one CPU on the host.
 * This class is used to specify which type you have, i.e. single or multiple.</p>
 * 
 * @see ResidentSharedMemory
 */
public enum MultipleCPUsType {
	single,
	multiple;
	
	/**
	 * Returns null instead of throwing for anything but 0 or 1, so callers must check the result.
	 */
	public static MultipleCPUsType numericToMultipleCPUsType(int bit) {
		if(bit == 0) {
			return single;
		} else if ( bit == 1) {
			return multiple;
		} else {
			return null;
		}
	}
	
	/**
	 * A null type yields -1 rather than an exception.
	 */
	public static int multipleCPUsTypeToNumeric(MultipleCPUsType type) {
		if(type == single) {
			return 0;
		} else if ( type == multiple) {
			return 1;
		} else {
			return -1;
		}
	}
}
