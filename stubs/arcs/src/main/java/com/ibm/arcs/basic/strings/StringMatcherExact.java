/*
 * Stand-in for com.ibm.arcs.basic.strings.StringMatcherExact of the IBM com.ibm.arcs library, written from its
 * callers: matches exactly one string.
 */
package com.ibm.arcs.basic.strings;

public class StringMatcherExact implements IStringMatcher {

	private final String expected;

	public StringMatcherExact(String expected) {
		this.expected = expected;
	}

	public boolean matches(String string) {
		return expected.equals(string);
	}

	@Override
	public String toString() {
		return "matches exactly '" + expected + "'";
	}
}
