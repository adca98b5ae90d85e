/*
 * Converts InformixListenerParameters to and from a hierarchical parameter tree: a root node for
 * the class with four string-valued children keyed by InformixListenerParametersKeys. Writing and
 * reading use matching string forms, so the enum name and the port round-trip through valueOf and
 * parseInt. Reading goes through getParameters, which requires exactly one child per key. fromXml
 * wraps every failure in a CoreException, while createListenerParameters first checks the root key
 * and lets failures propagate as they are.
 */
package com.ibm.informix.connection.listener;

import com.ibm.arcs.basic.node.NodeSearches;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.serialization.xml.AbstractXmlSerializer;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.serializer.ObjectSerializer;
import com.ibm.informix.connection.InformixDatabaseServerName;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class InformixListenerParametersXmlSerializer extends
		AbstractXmlSerializer {

	/**
	 * 
	 * Creates a new instance of <code>InformixListenerParametersXmlSerializer</code>.
	 * <br>
	 */
	public InformixListenerParametersXmlSerializer() {
		super();
	}

	@Override
	public boolean accepts(Class<?> type) {

		// An exact class match; since InformixListenerParameters is final, no subclass could reach
		// this anyway.
		return type.equals(InformixListenerParameters.class);
	}

	@Override
	public HierarchicalParameter toHierarchicalParameter(Object object,
			XmlSerializerCatalog catalog) {
		HierarchicalParameter parameter = null;
		Class<?> type = object.getClass();

		// An object of any other class is rejected with IllegalArgumentException rather than a
		// CoreException.
		if (accepts(type)) {
			InformixListenerParameters params = (InformixListenerParameters) object;
			parameter = ObjectSerializer.createRootNode(type, catalog);
			
			// Each child takes its key from InformixListenerParametersKeys and a string value, and
			// is given the root as its third argument; the new object itself is not kept. A null
			// field in params throws NullPointerException here.
			new HierarchicalParameter(InformixListenerParametersKeys.DbServerName.getKey(), params.getDatabaseServerName().getName(), parameter);
			// name() is written because fromXml reads it back with
			// InformixServerConnectionType.valueOf, for example "onsoctcp".
			new HierarchicalParameter(InformixListenerParametersKeys.DbServerConnectionType.getKey(), params.getInformixServerConnectionType().name(), parameter);
			new HierarchicalParameter(InformixListenerParametersKeys.HostName.getKey(), params.getHostName().getName().toString(), parameter);
			// The port text must be a plain decimal number for Integer.parseInt in fromXml to read
			// it back.
			new HierarchicalParameter(InformixListenerParametersKeys.HostPort.getKey(), params.getHostPort().toString(), parameter);
			
		} else {
			throw new IllegalArgumentException("incompatible classes");
		}

		return parameter;
	}

	@Override
	public InformixListenerParameters fromXml(HierarchicalParameter parameter, XmlSerializerCatalog catalog)
			throws CoreException {
		InformixListenerParameters toReturn = null;
		
		try {
			String databaseName = getParameters(InformixListenerParametersKeys.DbServerName.getMatcher(), parameter);
			InformixDatabaseServerName serverName = new InformixDatabaseServerName(databaseName);
			String conType = getParameters(InformixListenerParametersKeys.DbServerConnectionType.getMatcher(), parameter);
			InformixServerConnectionType connectionType = InformixServerConnectionType.valueOf(conType);
			String hostNameString = getParameters(InformixListenerParametersKeys.HostName.getMatcher(), parameter);
			// The HostName is obtained by adding the string to the host returned by
			// HostCatalog.getNewHost().
			HostName hostName = HostCatalog.getNewHost().addHostName(hostNameString);
			String port = getParameters(InformixListenerParametersKeys.HostPort.getMatcher(), parameter);
			HostPort hostPort = new HostPort(Integer.parseInt(port));
			
			toReturn = new InformixListenerParameters(serverName, connectionType, hostName, hostPort);
			return toReturn;
		} catch (Exception caught) {
			throw new CoreException(new Status(Status.ERROR, "com.ibm.informix.connection", "unable to extract values from hierarchical parameter", caught));
		}
	}
	
	private static String getParameters(HierarchicalParameterMatcher matcher, HierarchicalParameter parameter) throws Exception{
		// Exactly one matching node is required: none or more than one throws, and the message
		// carries the matcher's text so the failing key can be identified.
		List<HierarchicalParameter> nodes = NodeSearches.getAllMatching(parameter, matcher, 1);
		if (nodes.size() == 1) {
			HierarchicalParameter array[] = nodes.toArray(new HierarchicalParameter[nodes.size()]);
			return array[0].getValue();
		} else {
			throw new Exception("can't incorrect number of nodes --- " + matcher.toString());
		}
	}

	/**
	 * Builds listener parameters directly from a listener parameter node.
	 * @param parameter
	 * @return
	 * 	the extracted listener parameters
	 */
	public static final InformixListenerParameters createListenerParameters(HierarchicalParameter parameter)throws Exception{
		InformixListenerParameters toReturn = null;

		// Unlike fromXml, this entry point insists the root key is the generic listener parameter
		// key and lets extraction exceptions escape unwrapped.
		if(!"com.ibm.arcs.database.ListenerParameters".equals(parameter.getKey())){
			throw new IllegalArgumentException("not a listener parameter");
		}

		String databaseName = getParameters(InformixListenerParametersKeys.DbServerName.getMatcher(), parameter);
		InformixDatabaseServerName serverName = new InformixDatabaseServerName(databaseName);
		String conType = getParameters(InformixListenerParametersKeys.DbServerConnectionType.getMatcher(), parameter);
		InformixServerConnectionType connectionType = InformixServerConnectionType.valueOf(conType);
		String hostNameString = getParameters(InformixListenerParametersKeys.HostName.getMatcher(), parameter);
		HostName hostName = HostCatalog.getNewHost().addHostName(hostNameString);
		String port = getParameters(InformixListenerParametersKeys.HostPort.getMatcher(), parameter);
		HostPort hostPort = new HostPort(Integer.parseInt(port));
		toReturn = new InformixListenerParameters(serverName, connectionType, hostName, hostPort);
		
		return toReturn;	
	}

}
