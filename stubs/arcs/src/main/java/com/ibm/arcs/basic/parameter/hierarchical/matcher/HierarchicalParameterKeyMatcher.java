/*
 * Stand-in for com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterKeyMatcher of the IBM
 * com.ibm.arcs library, written from its callers: matches the nodes whose key matches.
 */
package com.ibm.arcs.basic.parameter.hierarchical.matcher;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.strings.IStringMatcher;

public class HierarchicalParameterKeyMatcher implements HierarchicalParameterMatcher {

	private final IStringMatcher keyMatcher;

	public HierarchicalParameterKeyMatcher(IStringMatcher keyMatcher) {
		this.keyMatcher = keyMatcher;
	}

	public boolean matches(HierarchicalParameter parameter) {
		return keyMatcher.matches(parameter.getKey());
	}

	@Override
	public String toString() {
		return "whose key " + keyMatcher;
	}
}
