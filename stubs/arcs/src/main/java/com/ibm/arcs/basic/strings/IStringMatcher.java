/*
 * Stand-in for com.ibm.arcs.basic.strings.IStringMatcher of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.basic.strings;

public interface IStringMatcher {

	boolean matches(String string);
}
