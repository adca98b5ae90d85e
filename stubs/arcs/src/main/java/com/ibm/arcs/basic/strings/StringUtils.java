/*
 * Stand-in for com.ibm.arcs.basic.strings.StringUtils of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.basic.strings;

public final class StringUtils {

	private StringUtils() {
	}

	/** @return true if the text holds a white space character */
	public static boolean containsSpaces(String text) {
		return text.chars().anyMatch(Character::isWhitespace);
	}

	public static String removeLeadingTrailingSpaces(String text) {
		return text.trim();
	}
}
