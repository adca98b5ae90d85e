/*
 * Stand-in for com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog of the IBM com.ibm.arcs library, written
 * from its callers: finds the serializer of a type, and the XML element name that the type's root node gets.
 */
package com.ibm.arcs.serialization.xml.catalog;

import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;

import org.eclipse.core.runtime.CoreException;

public interface XmlSerializerCatalog {

	/**
	 * @throws CoreException if no serializer accepts the type
	 */
	AbstractXmlSerializer getSerializerForClass(Class<?> type) throws CoreException;

	/**
	 * @return the key under which the serializer that accepts the type is registered, or the type's name if none is
	 */
	String getKeyForClass(Class<?> type);
}
