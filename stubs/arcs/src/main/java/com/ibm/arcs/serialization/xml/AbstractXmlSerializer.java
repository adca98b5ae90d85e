/*
 * Stand-in for com.ibm.arcs.serialization.xml.AbstractXmlSerializer of the IBM com.ibm.arcs library, written from its
 * callers: turns objects of the types it accepts into HierarchicalParameter trees (the XML form) and back.
 * Serializers are registered in META-INF/xml-serializers.properties (see HybridXmlSerializerCatalog).
 */
package com.ibm.arcs.serialization.xml;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;

import org.eclipse.core.runtime.CoreException;

public abstract class AbstractXmlSerializer {

	public abstract boolean accepts(Class<?> type);

	public abstract HierarchicalParameter toHierarchicalParameter(Object object, XmlSerializerCatalog catalog);

	public abstract Object fromXml(HierarchicalParameter parameter, XmlSerializerCatalog catalog) throws CoreException;
}
