/*
 * Converts between isolation-level text and the four constants, matching case-insensitively on
 * input and writing uppercase on output, for example "dirty read" to dirtyRead to "DIRTY READ".
 */
package com.ibm.informix.configuration.sql;

public enum CommittedReadIsolationLevel {
	none,
	dirtyRead,
	committedRead,
	all;
	
	//Convert a String to a CommittedReadIsolationLevel
	public static CommittedReadIsolationLevel parameterToCommittedReadIsolationLevel(String isolationLevel) throws Exception {
		// Whole-string matches only, so the two-word values need exactly one inner space and no
		// padding; anything else throws a checked Exception.
		if (isolationLevel.equalsIgnoreCase("none"))
			return none;
		else if (isolationLevel.equalsIgnoreCase("dirty read"))
			return dirtyRead;
		else if (isolationLevel.equalsIgnoreCase("committed read"))
			return committedRead;
		else if (isolationLevel.equalsIgnoreCase("all"))
			return all;
		else
			throw new Exception("\'" + isolationLevel + "\'" + " must be: NONE, DIRTY READ, COMMITTED READ, or ANY");
	}
	
	//Convert a CommittedReadIsolationLevel to a String
	public static String committedReadIsolationLevelToParameter(CommittedReadIsolationLevel isolationLevel) throws Exception {
		// A null argument fails every == test and reaches the exception instead of causing a
		// NullPointerException.
		if (isolationLevel == none)
			return "NONE";
		else if (isolationLevel == dirtyRead)
			return "DIRTY READ";
		else if (isolationLevel == committedRead)
			return "COMMITTED READ";
		else if (isolationLevel == all)
			return "ALL";
		else
			throw new Exception("\'" + isolationLevel + "\'" + " must be of type CommittedReadIsolationLevel");
	}

}
