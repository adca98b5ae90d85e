/*
 * Stand-in for com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter of the IBM com.ibm.arcs library,
 * written from its callers: a tree of keyed values, the form in which objects are written to and read from XML
 * (key: element name, value: text, attributes: the element's attributes, children: child elements).
 */
package com.ibm.arcs.basic.parameter.hierarchical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HierarchicalParameter {

	private final String key;
	private final String value;
	private final List<HierarchicalParameter> children = new ArrayList<HierarchicalParameter>();
	private final Map<String, HierarchicalParameter> attributes = new LinkedHashMap<String, HierarchicalParameter>();

	/**
	 * @param parent the node this one is added to as its last child, or null for a root
	 */
	public HierarchicalParameter(String key, String value, HierarchicalParameter parent) {
		this.key = key;
		this.value = value;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public List<HierarchicalParameter> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/**
	 * @return the attribute of that name, as a parameter with its name and value, or null if there is none
	 */
	public HierarchicalParameter getAttribute(String name) {
		return attributes.get(name);
	}

	void putAttribute(String name, String value) {
		attributes.put(name, new HierarchicalParameter(name, value, null));
	}

	Collection<HierarchicalParameter> getAttributes() {
		return attributes.values();
	}

	/**
	 * @return this tree as an XML document
	 */
	@Override
	public String toString() {
		return HierarchicalParameterXmlConverter.getSharedInstance().toXmlString(this);
	}
}
