package com.ibm.informix.configuration.security;

/**
 * The IFX_EXTEND_ROLE type class is for specifying authorization needs in order to
 * access the database server as a Role.
 */
public enum ExtendRole {
	//Everyone has access to default role
	anyUser,
	//Only DBSA and database owner can use default role
	restricted;
	
	/**
	 * Only 0 (anyUser) and 1 (restricted) are accepted. Other integers throw, and non-numeric text
	 * throws NumberFormatException.
	 */
	public static ExtendRole numericToExtendedControl(String param) throws Exception {
		int extCon = Integer.parseInt(param);
		if(extCon == 0) {
			return anyUser;
		} else if (extCon == 1) {
			return restricted;
		} else {
			throw new Exception("IFX_EXTENDED_ROLE must be 0 or 1");
		}
	}
	
	public static int extendedControlToNumeric(ExtendRole extCon) throws Exception {
		if(extCon == anyUser) {
			return 0;
		} else if (extCon == restricted) {
			return 1;
		} else {
			throw new Exception("'"+extCon+"' must be of type ExtendedControl");
		}
	}
}
