/*
 * Writes an InformixDataSpace into a HierarchicalParameter tree: a root node built by
 * ObjectSerializer for the object's class, with one string-valued child per attribute in a fixed
 * order.
 */
package com.ibm.informix.configuration.space;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.serializer.ObjectSerializer;

import org.eclipse.core.runtime.CoreException;

public class InformixDataSpaceXmlSerializer extends AbstractXmlSerializer {

	@Override
	public boolean accepts(Class<?> clazz) {
		// Exact class equality, so subclasses are not accepted.
		return clazz.equals(InformixDataSpace.class);
	}

	@Override
	public Object fromXml(HierarchicalParameter hierarchicalParameter, XmlSerializerCatalog catalog) throws CoreException {
		return null;
	}

	@Override
	public HierarchicalParameter toHierarchicalParameter(Object o, XmlSerializerCatalog catalog) {
		//FIXME implement null handling -> element isn't created
		if(accepts(o.getClass())){
			InformixDataSpace ds = (InformixDataSpace) o;
			HierarchicalParameter rootNode = ObjectSerializer.createRootNode(o.getClass(), catalog);
			// Each child is constructed with rootNode and the new object is discarded, so that
			// argument is what links it into the returned tree. The space number and chunks are
			// not written.
			new HierarchicalParameter("name", ds.getName(), rootNode);
			// Log mode is stored by its enum constant name.
			new HierarchicalParameter("logMode", ds.getLogMode().name(), rootNode);
			new HierarchicalParameter("path", ds.getPath(), rootNode);
			// All four byte values are written as numbers in KILOBYTE, whatever unit they were
			// created with.
			new HierarchicalParameter("size", ds.getSize().getValueAs(ByteUnit.KILOBYTE).toString(), rootNode);
			new HierarchicalParameter("offset", ds.getOffset().getValueAs(ByteUnit.KILOBYTE).toString(), rootNode);
			new HierarchicalParameter("mirrorEnable", Boolean.toString(ds.isMirroringEnabled()), rootNode);
			new HierarchicalParameter("mirrorPath", ds.getMirrorPath(), rootNode);
			new HierarchicalParameter("mirrorSize", ds.getMirrorSize().getValueAs(ByteUnit.KILOBYTE).toString(), rootNode);
			new HierarchicalParameter("mirrorOffset", ds.getMirrorOffset().getValueAs(ByteUnit.KILOBYTE).toString(), rootNode);
			return rootNode;
		}
		else{
			throw new IllegalArgumentException("incompatible classes");
		}
	}


}
