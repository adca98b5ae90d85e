/*
 * Maps InformixServerModel to and from an XML parameter tree without storing any fields: writing
 * produces only a root node, and reading ignores the tree and returns a new model.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.serializer.ObjectSerializer;

import org.eclipse.core.runtime.CoreException;

/**
 * An XML serializer for instances of
 * {@link InformixServerModel}
 */
public class InformixServerModelXmlSerializer extends AbstractXmlSerializer {
	@Override
	public boolean accepts(Class<?> type) {
		// Uses exact class equality, so subclasses of InformixServerModel are rejected.
		return type.equals(InformixServerModel.class);
	}

	@Override
	public Object fromXml(HierarchicalParameter parameter, XmlSerializerCatalog catalog) throws CoreException {
		return new InformixServerModel();
	}

	@Override
	public HierarchicalParameter toHierarchicalParameter(Object object, XmlSerializerCatalog catalog) {
		if (accepts(object.getClass())) {
			return ObjectSerializer.createRootNode(InformixServerModel.class, catalog);
		} else {
			throw new IllegalArgumentException("incompatible classes");
		}
	}

}
