/*
 * Stand-in for com.ibm.arcs.serialization.xml.serializer.ObjectSerializer of the IBM com.ibm.arcs library, written
 * from its callers.
 */
package com.ibm.arcs.serialization.xml.serializer;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;

public class ObjectSerializer {

	/**
	 * @return the root node for an object of the type, under the key that the catalog holds for the type
	 */
	public static HierarchicalParameter createRootNode(Class<?> type, XmlSerializerCatalog catalog) {
		return new HierarchicalParameter(catalog.getKeyForClass(type), null, null);
	}
}
