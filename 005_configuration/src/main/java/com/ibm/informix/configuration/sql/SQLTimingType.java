/*
 * Maps 0 to seconds and 1 to subseconds, parsing the number from text, and converts back.
 */
package com.ibm.informix.configuration.sql;

public enum SQLTimingType {
	seconds,
	subseconds;
	
	//Convert a String to an SQLTimingType
	public static SQLTimingType numericToSQLTimingType(String onOffTiming) throws Exception {
		int unserScore = Integer.parseInt(onOffTiming);
		
		// Other numbers throw; non-numeric text fails earlier in parseInt.
		if(unserScore == 0)
			return seconds;
		else if(unserScore == 1)
			return subseconds;
		else
			throw new Exception("USEOSTIME must have a value 0 or 1");
	}
	
	//Convert an SQLTimingType to a numeric value
	public static int sqlTimingTypeToNumeric(SQLTimingType sqlTiming) throws Exception {
		// Null fails both comparisons and reaches the exception, whose message reads "null must be
		// of type SQLTimingType".
		if(sqlTiming == seconds)
			return 0;
		else if(sqlTiming == subseconds)
			return 1;
		else
			throw new Exception(sqlTiming + " must be of type SQLTimingType");
	}

}
