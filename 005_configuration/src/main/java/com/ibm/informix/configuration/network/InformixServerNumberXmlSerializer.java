/*
 * Turns an InformixServerNumber into a HierarchicalParameter tree: a root node with one child
 * whose value is the number as decimal text, so 42 becomes the child value "42".
 */
package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;

import org.eclipse.core.runtime.CoreException;

public class InformixServerNumberXmlSerializer extends AbstractXmlSerializer
{
	public static final String ID="com.ibm.informix.configuration.network.InformixServerNumber";

	@Override
	public boolean accepts(Class<?> cl)
	{
		// Only the exact class matches; subclasses are rejected.
		return cl.equals(InformixServerNumber.class);
	}

	@Override
	public HierarchicalParameter toHierarchicalParameter(Object input,XmlSerializerCatalog serializerCatalog)
	{	
		// A null input fails here with NullPointerException from getClass, and any other type gets
		// IllegalArgumentException.
		if (!accepts(input.getClass()))
		{
			throw new IllegalArgumentException("incompatible classes");
		}
		
		final InformixServerNumber isn=(InformixServerNumber) input;
		
		HierarchicalParameter root = new HierarchicalParameter("com.ibm.arcs.serialization.xml.serializer",null,null);
		
		//the child attaches itself to root through its parent argument
		new HierarchicalParameter("com.ibm.arcs.serialization.xml.serializer",Integer.toString(isn.getServerNumber()),root);
		
		return root;
	}

	@Override
	public Object fromXml(HierarchicalParameter parameter, XmlSerializerCatalog serializerCatalog) throws CoreException
	{
		return null;
	}

}
