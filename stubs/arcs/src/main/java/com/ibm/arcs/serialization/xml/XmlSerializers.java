/*
 * Stand-in for com.ibm.arcs.serialization.xml.XmlSerializers of the IBM com.ibm.arcs library, written from its
 * callers: an object as an XML document, written by the serializer that the catalog holds for its type.
 */
package com.ibm.arcs.serialization.xml;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;

public final class XmlSerializers {

	private XmlSerializers() {
	}

	/**
	 * @return the object's XML document, UTF-8 encoded
	 * @throws CoreException if the catalog has no serializer for the object's type
	 */
	public static InputStream toInputStream(Object object, XmlSerializerCatalog catalog) throws CoreException {
		String xml = HierarchicalParameterXmlConverter.getSharedInstance().toXmlString(
				catalog.getSerializerForClass(object.getClass()).toHierarchicalParameter(object, catalog));
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
