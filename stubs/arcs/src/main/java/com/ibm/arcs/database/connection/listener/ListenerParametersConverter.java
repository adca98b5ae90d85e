/*
 * Stand-in for com.ibm.arcs.database.connection.listener.ListenerParametersConverter of the IBM com.ibm.arcs library,
 * written from its callers: reads listener parameters of any protocol from their XML form.
 */
package com.ibm.arcs.database.connection.listener;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseProtocolRegistry;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

public class ListenerParametersConverter {

	/**
	 * @return the listener parameters made by the first registered protocol that can read the node
	 * @throws CoreException holding each protocol's failure if none can
	 */
	public Object fromXml(HierarchicalParameter parameter, XmlSerializerCatalog catalog) throws CoreException {
		MultiStatus failures = new MultiStatus("com.ibm.arcs", IStatus.ERROR,
				"no database protocol reads the listener parameters " + parameter.getKey(), null);
		for (DatabaseProtocol protocol : DatabaseProtocolRegistry.getDatabaseProtocols()) {
			try {
				return protocol.createListenerParameters(parameter);
			} catch (CoreException e) {
				failures.add(e.getStatus());
			}
		}
		throw new CoreException(failures);
	}
}
