/*
 * Maps the numbers 0, 1 and 2, read from text, to the three constants in declaration order, and
 * back.
 */
package com.ibm.informix.configuration.sql;

public enum ExternalSQLDirective {
	disabled,
	enabledDependent,
	enabled;
	
	//Convert a String to a ExternalSQLDirective
	public static ExternalSQLDirective parameterToExternalSQLDirectives(String extrnlSQLDirective) throws Exception {
		// Non-numeric or padded text throws NumberFormatException from parseInt before the range
		// check.
		switch(Integer.parseInt(extrnlSQLDirective)){
			case 0:
				return disabled;
			case 1:
				return enabledDependent;
			case 2:
				return enabled;
			default:
				throw new Exception("EXT_DIRECTIVES must be a value 0-2");
		}
	}
	
	//Convert a ExternalSQLDirective to a numeric value
	public static int externalSQLDirectivesToNumeric(ExternalSQLDirective extrnlSQLDirective) throws Exception {
		// Switching on a null argument throws NullPointerException, not the exception in the
		// default branch.
		switch(extrnlSQLDirective){
			case disabled:
				return 0;
			case enabledDependent:
				return 1;
			case enabled:
				return 2;
			default:
				throw new Exception("\'" + extrnlSQLDirective + "\' must be of type ExternalSQLDirective");
		}
	}

}
