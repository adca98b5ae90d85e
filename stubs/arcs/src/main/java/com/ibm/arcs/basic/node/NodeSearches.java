/*
 * Stand-in for com.ibm.arcs.basic.node.NodeSearches of the IBM com.ibm.arcs library, written from its callers:
 * searches below a node of a tree.
 */
package com.ibm.arcs.basic.node;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher;

import java.util.ArrayList;
import java.util.List;

public class NodeSearches {

	/**
	 * @param depth how many levels below the node are searched (1: its children only)
	 * @return the matching nodes, in document order
	 */
	public static List<HierarchicalParameter> getAllMatching(HierarchicalParameter node,
			HierarchicalParameterMatcher matcher, int depth) {
		List<HierarchicalParameter> found = new ArrayList<HierarchicalParameter>();
		if (depth > 0) {
			for (HierarchicalParameter child : node.getChildren()) {
				if (matcher.matches(child)) {
					found.add(child);
				}
				found.addAll(getAllMatching(child, matcher, depth - 1));
			}
		}
		return found;
	}
}
