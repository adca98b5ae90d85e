/*
 * Stand-in for com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterSearches of the IBM com.ibm.arcs
 * library, written from its callers: finds nodes of a HierarchicalParameter tree by key.
 */
package com.ibm.arcs.basic.parameter.hierarchical;

import com.ibm.arcs.basic.node.NodeSearches;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterKeyMatcher;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher;
import com.ibm.arcs.basic.strings.IStringMatcher;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class HierarchicalParameterSearches {

	/**
	 * @param depth how many levels below the node are searched (1: its children only)
	 */
	public static List<HierarchicalParameter> getAllMatchingKeys(HierarchicalParameter parameter,
			IStringMatcher keyMatcher, int depth) {
		return NodeSearches.getAllMatching(parameter, new HierarchicalParameterKeyMatcher(keyMatcher), depth);
	}

	/**
	 * @return the value of the first child that matches
	 * @throws CoreException if no child matches
	 */
	public static String getValueOfMatchingChild(HierarchicalParameter parameter, HierarchicalParameterMatcher matcher)
			throws CoreException {
		List<HierarchicalParameter> children = NodeSearches.getAllMatching(parameter, matcher, 1);
		if (children.isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.arcs",
					"no child of " + parameter.getKey() + " " + matcher));
		}
		return children.get(0).getValue();
	}

	/**
	 * @return the first node, the given one or one below it at any depth in document order, whose key matches
	 * @throws CoreException if no node matches
	 */
	public static HierarchicalParameter getFirstMatchingKey(HierarchicalParameter parameter, IStringMatcher keyMatcher)
			throws CoreException {
		if (keyMatcher.matches(parameter.getKey())) {
			return parameter;
		}
		List<HierarchicalParameter> found = getAllMatchingKeys(parameter, keyMatcher, Integer.MAX_VALUE);
		if (found.isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.arcs",
					"no node below " + parameter.getKey() + " whose key " + keyMatcher));
		}
		return found.get(0);
	}
}
