package com.ibm.informix.configuration.security;

public enum LocalConnectionSecurity {
	/**
	 * This mode allows all local connections regardless of client user ID or realm
	 */
	off,
	/**
	 * This mode requires the client user ID be the same as user ID within the security
	 * domain of the database server. Otherwise the connection to the database server fails.
	 */
	validID,
	/**
	 * This mode not only enforces security auditing on local connections but also on
	 * connections with an IP address that is associated with the database server itself. 
	 */
	validIDPort;
	
	/**
	 * Codes map explicitly, not by ordinal: 0 is off, 1 is validID and 2 is validIDPort.
	 */
	public static LocalConnectionSecurity numericToLocalConnectionSecurity(String param) throws Exception {
		int bSec = Integer.parseInt(param);
		switch(bSec) {
			case 0: return off;
			case 1: return validID;
			case 2: return validIDPort;
			default: throw new Exception("SECURITY_LOCALCONNECTION must be a value 0-2");
		}
	}

	public static int localConnectionSecurityToNumeric(LocalConnectionSecurity bSec) throws Exception {
		switch(bSec) {
			case off: return 0;
			case validID: return 1;
			case validIDPort: return 2;
			// Reached only by a constant that has no case above. A null argument makes the switch
			// throw NullPointerException first.
			default: throw new Exception("'"+bSec+"' must be of type LocalConnectionSecurity");
		}
	}
}
