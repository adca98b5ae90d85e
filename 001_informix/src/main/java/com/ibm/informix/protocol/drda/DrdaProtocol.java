/*
 * Describes the DRDA protocol to the connection framework: its display name, the ids sub-protocol
 * that goes into jdbc: URLs, a factory for fresh DRDA builders, and the reading of listener
 * parameters from a hierarchical parameter through the shared XML serializer catalog. Instances
 * hold no state.
 */
package com.ibm.informix.protocol.drda;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.informix.connection.listener.InformixListenerParameters;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

/**
 * The DRDA protocol of an Informix server (its dr* listeners), reached through a DRDA JDBC driver.
 */
public
class DrdaProtocol implements DatabaseProtocol
{
	/**
	 * Gives URLs beginning jdbc:ids:, the prefix that the DRDA driver registered with
	 * DriverManager accepts.
	 */
	private final static String jdbcSubProtocol = "ids";

	@Override
	public
	String getName()
	{
		return("DRDA");
	}

	@Override
	public
	String getJdbcSubProtocol()
	{
		return(jdbcSubProtocol);
	}

	@Override
	public
	DrdaConnectionParametersBuilder getConnectionParametersBuilder()
	{
		return(new DrdaConnectionParametersBuilder());
	}

	@Override
	public
	InformixListenerParameters createListenerParameters(final HierarchicalParameter hierarchicalParameter) throws CoreException
	{
		final XmlSerializerCatalog			xmlSerializerCatalog			= HybridXmlSerializerCatalog.getSharedInstance();
		// Uses the serializer registered for InformixListenerParameters, passing the catalog along
		// so nested values can be read as well.
		final Object						object							= xmlSerializerCatalog.getSerializerForClass(InformixListenerParameters.class).fromXml(hierarchicalParameter, xmlSerializerCatalog);

		// instanceof is also false for null, so a null result from fromXml ends in the
		// CoreException as well.
		if (object instanceof InformixListenerParameters)
		{
			return((InformixListenerParameters) object);
		}

		throw(new CoreException(new Status(Status.ERROR, "com.ibm.informix.connection", "Unable to create InformixListenerParameters from specified HierarchicalParameter", new IllegalArgumentException("deserialized object is not of type informix listener parameters"))));
	}

	@Override
	public
	boolean equals(final Object other)
	{
		// With no state to compare, every DrdaProtocol equals every other.
		return(other instanceof DrdaProtocol);
	}
}
