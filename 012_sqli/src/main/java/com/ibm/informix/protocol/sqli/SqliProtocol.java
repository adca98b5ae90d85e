/*
 * Describes the SQLI protocol: its display name, the JDBC sub-protocol that starts each URL, a
 * factory for its builder, and creation of listener or connection parameters by deserializing a
 * HierarchicalParameter through the shared XML catalog. It also turns connection parameters,
 * unwrapping one wrapper level if present, into an SqliConnectionPoolDataSource. All instances
 * compare equal.
 */
package com.ibm.informix.protocol.sqli;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersWrapper;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.informix.connection.listener.InformixListenerParameters;

import javax.sql.ConnectionPoolDataSource;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public
class SqliProtocol implements DatabaseProtocol
{
	/**
	 * Combined with "jdbc:" and "://" in SqliConnectionParameters to form the start of the URL.
	 */
	private final static String jdbcSubProtocol = "informix-sqli";
	
	@Override
	public
	String getName()
	{
		return("SQLI");
	}

	@Override
	public
	String getJdbcSubProtocol()
	{
		return(jdbcSubProtocol);
	}
	
	public
	boolean isNetworkCapable()
	{
		// Constant for the protocol; SqliConnectionParameters asks the server connection type
		// instead.
		return(true);
	}

	@Override
	public
	SqliConnectionParametersBuilder getConnectionParametersBuilder()
	{
		return(new SqliConnectionParametersBuilder());
	}

	@Override
	public
	InformixListenerParameters createListenerParameters(final HierarchicalParameter hierarchicalParameter) throws CoreException
	{
		final XmlSerializerCatalog			xmlSerializerCatalog			= HybridXmlSerializerCatalog.getSharedInstance();		
		final Object						object							= xmlSerializerCatalog.getSerializerForClass(InformixListenerParameters.class).fromXml(hierarchicalParameter, xmlSerializerCatalog);

		// A deserialized object of the wrong type is reported as a CoreException rather than
		// failing with a ClassCastException.
		if (object instanceof InformixListenerParameters)
		{
			return((InformixListenerParameters) object);
		}

		throw(new CoreException(new Status(Status.ERROR, "com.ibm.informix.connection", "Unable to create InformixListenerParameters from specified HierarchicalParameter", new IllegalArgumentException("deserialized object is not of type informix listener parameters"))));
	}
	
	public
	ConnectionParameters createConnectionParameters(final HierarchicalParameter hierarchicalParameter) throws CoreException
	{
		final XmlSerializerCatalog			xmlSerializerCatalog			= HybridXmlSerializerCatalog.getSharedInstance();		
		final Object						object							= xmlSerializerCatalog.getSerializerForClass(SqliConnectionParameters.class).fromXml(hierarchicalParameter, xmlSerializerCatalog);

		if (object instanceof ConnectionParameters)
		{
			return((ConnectionParameters) object);
		}

		throw(new CoreException(new Status(Status.ERROR, "com.ibm.informix.connection", "Unable to create SqliConnectionParameters from specified HierarchicalParameter", new IllegalArgumentException("deserialized object is not of type SqliConnectionParameters"))));
	}
	
	public
	ConnectionPoolDataSource createConnectionPoolDataSource(ConnectionParameters connectionParameters) throws CoreException
	{
		// Only one level of wrapping is removed; if the result is not SqliConnectionParameters,
		// the cast below throws a ClassCastException.
		if (connectionParameters instanceof ConnectionParametersWrapper)
		{
			connectionParameters = (ConnectionParameters) ((ConnectionParametersWrapper) connectionParameters).unwrap();
		}
		
		final SqliConnectionParameters sqliConnectionParameters = (SqliConnectionParameters) connectionParameters;
		
		return(new SqliConnectionPoolDataSource(sqliConnectionParameters));
	}
	
	@Override
	public
	boolean equals(final Object other)
	{
		// Any SqliProtocol, including a subclass instance, equals any other; null and other types
		// give false.
		if (other instanceof SqliProtocol)
		{
			return(true);
		}
		
		return(false);
	}
}
