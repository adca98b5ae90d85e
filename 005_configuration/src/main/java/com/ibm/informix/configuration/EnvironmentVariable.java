package com.ibm.informix.configuration;

public enum EnvironmentVariable {
	/**
	 * UNKNOWN is the result of a lookup that matches nothing.
	 */
	INFORMIXSERVER("INFORMIXSERVER"), INFORMIXDIR("INFORMIXDIR"), INFORMIXSQLHOSTS("INFORMIXSQLHOSTS"), ONCONFIG("ONCONFIG"), UNKNOWN("Unknown"),
	PATH("PATH"), LD_LIBRARY_PATH("LD_LIBRARY_PATH");
	
	private final String displayName;
	
	private EnvironmentVariable(String displayName) {
		this.displayName = displayName;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	/**
	 * Returns the constant with the given display name.
	 * @param variablename the display name to look up.
	 * @return the matching constant, or UNKNOWN if none matches.
	 */
	public static EnvironmentVariable valueOfDisplayedName(String variablename) {
		for (EnvironmentVariable var : values()) {
			// The match is case-sensitive. A null name never matches and yields UNKNOWN.
			if (var.displayName.equals(variablename)) {
				return var;
			}
		}
		return UNKNOWN;
	}	
}
