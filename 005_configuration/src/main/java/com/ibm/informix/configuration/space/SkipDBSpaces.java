/*
 * Converts a skip-dbspaces setting between its text form and an enum value. The dbspace names
 * after "ON" go into a static list that both conversions share, so formatting ON shows whatever
 * the last parse stored.
 */
package com.ibm.informix.configuration.space;

import com.ibm.arcs.basic.strings.ParameterParse;

public enum SkipDBSpaces {
	all,
	on,
	off;
	
	/**
	 * Starts empty, so formatting ON before any parse gives "ON ".
	 */
	private static String[] dbspaces = new String[0];
	
	//Convert a ParameterParse string to a SkipDBSpaces
	public static SkipDBSpaces parameterToSkipDBSpaces(String skipDBSpaces) throws Exception {
		if (skipDBSpaces.equalsIgnoreCase("all"))
			return all;
		else if (skipDBSpaces.regionMatches(true, 0, "on ", 0, 3)) {
			dbspaces = ParameterParse.parseParameters(skipDBSpaces.substring(3));
			return on;
		}
		else if (skipDBSpaces.equalsIgnoreCase("off"))
			return off;
		else
			throw new Exception("\'" + skipDBSpaces + "\' must be: ALL, ON, or OFF");
	}
	
	//Convert a SkipDBSpaces to a ParameterParse string
	public static String skipDBSpacesToParameter(SkipDBSpaces skipDBSpaces) throws Exception {
		// A null argument fails every comparison and ends in the exception.
		if (skipDBSpaces == all)
			return "ALL";
		else if (skipDBSpaces == on)
			return "ON " + String.join(",", dbspaces);
		else if (skipDBSpaces == off)
			return "OFF";
		else
			throw new Exception("\'" + skipDBSpaces + " must be of type SkipDBSpaces");
	}

}
