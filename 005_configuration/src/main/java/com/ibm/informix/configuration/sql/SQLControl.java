/*
 * Maps 0, 1 and 2, parsed from text, to disabled, enabledSession and all, and back.
 */
package com.ibm.informix.configuration.sql;

public enum SQLControl {
	disabled,
	enabledSession,
	all;
	
	//Convert a String to a SQLControl
	public static SQLControl numericToSQLControl(String STMTCache) throws Exception {
		switch(Integer.parseInt(STMTCache)){
			case 0:
				return disabled;
			case 1:
				return enabledSession;
			case 2:
				return all;
			default:
				// The message includes the rejected input, e.g. "3 for STMT_CACHE must be a value
				// 0-2".
				throw new Exception(STMTCache + " for STMT_CACHE must be a value 0-2");
		}
	}
	
	//Convert a SQLControl to a numeric value
	public static int sqlControlToNumeric(SQLControl sqlCont) throws Exception {
		// Null throws NullPointerException at the switch.
		switch(sqlCont){
			case disabled:
				return 0;
			case enabledSession:
				return 1;
			case all:
				return 2;
			default:
				throw new Exception(sqlCont + " must be of type SQLControl");
		}
	}

}
