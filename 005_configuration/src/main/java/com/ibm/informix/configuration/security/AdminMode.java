package com.ibm.informix.configuration.security;

/**
 *	<p>
 *	This class is a type class to specify whether ADMIN_USER_MODE_WITH_DBSA
 *	should be set to informix or DBSA.
 *	</p>
 */
public enum AdminMode {
	informix,
	DBSA;
	
	/**
	 * The text must parse as an integer. Only 0 (informix) and 1 (DBSA) are accepted.
	 */
	public static AdminMode numericToAdminMode(String mode) throws Exception {
		int intMode = Integer.parseInt(mode);
		if(intMode == 0) {
			return informix;
		} else if(intMode == 1) {
			return DBSA;
		} else {
			throw new Exception("ADMIN_USER_MODE_WITH_DBSA must be a value 0 or 1");
		}
	}
	
	public static int adminModeToNumeric(AdminMode mode) throws Exception {
		if(mode == informix) {
			return 0;
		} else if(mode == DBSA) {
			return 1;
		} else {
			throw new Exception("'"+mode+"' must be of type AdminMode");
		}
	}
}
