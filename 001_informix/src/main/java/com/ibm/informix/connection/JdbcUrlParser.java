/*
 * Splits a JDBC URL at its first two colons and its first "//" into protocol, sub-protocol and
 * sub-name, and prints each piece to standard output. The helpers work purely on character
 * positions, so each one expects the URL to contain these separators. The two validators accept
 * only the protocol jdbc and the sub-protocols informix-sqli or ids, and throw otherwise.
 */
package com.ibm.informix.connection;

import com.ibm.arcs.database.connection.ConnectionParameters;

import java.util.regex.Pattern;

public class JdbcUrlParser {

	public static ConnectionParameters parseUrl(String url) {
		String protocol = extractProtocol(url);
		String subprotocol = extractSubProtocol(url);
		String subname = extractSubName(url);
		
		System.out.println("protocol = " + protocol);
		System.out.println("sub-protocol = " + subprotocol);
		System.out.println("sub-name = " + subname);
		System.out.println("contains = " + subNameContainsHostAndPort(subname));
		
		Pattern pattern0 = Pattern.compile("///\\p{Alnum}*:\\p{Alnum}*");
		Pattern pattern1 = Pattern.compile("//\\p{Alnum}*:\\p{Alnum}*:\\p{Alnum}*");
		Pattern pattern2 = Pattern.compile("//\\p{Alnum}*:\\p{Alnum}*/\\p{Alnum}*:\\p{Alnum}*");
		
		return null;
	}
	
	private static boolean subNameContainsHostAndPort(String subname) {
	    // matches() requires the whole string to fit, so "//host:9088" passes but "//host:9088/db"
	    // does not.
	    return subname.matches("//\\p{Alnum}*:\\p{Alnum}*");
	}
	
	private static String extractProtocol(String url) {
		int index = getFirstColonIndex(url);
		return url.substring(0, index);
	}
	
	private static String extractSubProtocol(String url) {
		int index0 = getFirstColonIndex(url);
		int index1 = getSecondColonIndex(url);
		return url.substring(index0 + 1, index1);
	}
	
	private static String extractSubName(String url) {
		// Without "//", indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		return url.substring(url.indexOf("//"));
	}
	
	private static String extractHostName(String url) {
		return null;
	}
	
	private static int getFirstColonIndex(String url) {
		return url.indexOf(':');
	}
	
	private static int getSecondColonIndex(String url) {
		int startIndex = getFirstColonIndex(url) + 1;
		return url.substring(startIndex).indexOf(':') + startIndex;
	}
	
	private boolean isValidProtocol(String protocol) {
	    // The comparison is exact and case-sensitive. A mismatch throws instead of returning
	    // false, so the method only ever returns true.
	    if (protocol.equals("jdbc")) {
	        return true;
	    } else {
	        throw new IllegalArgumentException(
	            "Unknown protocol \"" + protocol + "\". " +
	            "The protocol must be \"jdbc\"."
	        );
	    }
	}
	
	private boolean isValidSubProtocol(String subProtocol) {
	    // Exactly two sub-protocol spellings are accepted, compared case-sensitively.
	    if (subProtocol.equals("informix-sqli") ||
	        subProtocol.equals("ids")
	    ) {
	        return true;
	    } else {
	        throw new IllegalArgumentException(
	            "Unknown subprotocol \"" + subProtocol + "\". " +
	            "The subprotocol must be \"informix-sqli\" or \"ids\"."
	        );
	    }
	}
}
