/*
 * Stand-in for com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher of the IBM com.ibm.arcs
 * library, written from its callers.
 */
package com.ibm.arcs.basic.parameter.hierarchical.matcher;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;

public interface HierarchicalParameterMatcher {

	boolean matches(HierarchicalParameter parameter);
}
