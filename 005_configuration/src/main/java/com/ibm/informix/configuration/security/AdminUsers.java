package com.ibm.informix.configuration.security;

import com.ibm.arcs.basic.strings.ParameterParse;

/**
 * <p>This class holds the ADMIN_MODE_USERS parameter, with which you can determine who may have access 
 * to the administrative mode. Administrative mode is a single-user operational mode.</p>
 * 
 * @see AdminMode
 */
public class AdminUsers {
	String[] adminUsers = null;
	
	/**
	 * <p>Constructor which initializes the names of the users. The most that can be specified is up to 
	 * 10 in a comma delimited list.</p>
	 * 
	 * @param parameters A comma delimited list of users on the system (maximum of 10 users):
	 * <ul>
	 * <li><b>system_username</b>:
	 * 		The name of a valid user in the operating system.</li>
	 * </ul>
	 */
	public AdminUsers(String parameters) throws Exception {
		// More than ten names throws and stores no list. An accepted array is kept exactly as
		// parseParameters returned it.
		String[] params = ParameterParse.parseParameters(parameters);
		if(params.length > 10) {
			throw new Exception("ADMIN_MODE_USERS can be a list of at most 10 user names.");
		} else {
			this.adminUsers = params;
		}
	}
	
	/**
	 * Joins the names with commas and no spaces, so {"a","b"} gives "a,b" and an empty list gives
	 * "". Unlike getAddressNotAllowed, no trim is applied.
	 */
	public String getAdminUsers() {
		String users = "";
		for(int i = 0; i < this.adminUsers.length; i++) {
			if( i == this.adminUsers.length - 1 ) {
				users += this.adminUsers[i];
			} else {
				users += this.adminUsers[i] + ",";
			}
		}
		return users;
	}
}
