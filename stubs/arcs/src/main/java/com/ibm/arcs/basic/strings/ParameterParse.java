/*
 * Stand-in for com.ibm.arcs.basic.strings.ParameterParse of the IBM com.ibm.arcs library, written from its callers:
 * splits a configuration parameter value (onconfig, sqlhosts) into its parts.
 */
package com.ibm.arcs.basic.strings;

public class ParameterParse {

	/**
	 * @return the parts of the value, separated by commas and/or white space; none for a blank value
	 */
	public static String[] parseParameters(String value) {
		String trimmed = value.trim();
		return trimmed.isEmpty() ? new String[0] : trimmed.split("\\s*,\\s*|\\s+");
	}
}
