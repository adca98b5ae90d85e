package com.ibm.informix.configuration.rsam;

/**
 * <p>INFORMIX_DIRECT_IO enables or disables direct I/O.</p>
 * 
 * <p>Direct I/O is a UNIX I/O mode that speeds up database transactions and 
 * reduces the amount of I/O required by the computer.</p>
 */
public enum InformixDirectIO {
	disabled,
	enableDirect,
	enableConcurrent;
	
	/**
	 * Takes an int rather than text, so the caller must parse the setting first.
	 */
	public static InformixDirectIO numericToDirectIOType(int value) throws Exception {
		if( value == 0 ) {
			return disabled;
		} else if( value == 1 ) {
			return enableDirect;
		} else if( value == 2 ) {
			return enableConcurrent;
		} else {
			throw new Exception("Choice has to be in the range 0-2");
		}
	}
	
	/**
	 * Never throws. Null or any unmatched value yields -1, which numericToDirectIOType would
	 * reject.
	 */
	public static int directIOTypeToNumeric(InformixDirectIO choice) {
		if( choice == disabled ) {
			return 0;
		} else if( choice == enableDirect ) {
			return 1;
		} else if( choice == enableConcurrent ) {
			return 2;
		} else {
			return -1;
		}
	}
}
