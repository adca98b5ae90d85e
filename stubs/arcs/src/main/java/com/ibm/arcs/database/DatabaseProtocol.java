/*
 * Stand-in for com.ibm.arcs.database.DatabaseProtocol of the IBM com.ibm.arcs library, written from its callers:
 * a wire protocol to a database server and its JDBC sub-protocol. Implementations are registered for
 * DatabaseProtocolRegistry in META-INF/services.
 */
package com.ibm.arcs.database;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.database.connection.listener.ListenerParameters;

import org.eclipse.core.runtime.CoreException;

public interface DatabaseProtocol {

	String getName();

	String getJdbcSubProtocol();

	ConnectionParametersBuilder getConnectionParametersBuilder();

	ListenerParameters createListenerParameters(HierarchicalParameter parameter) throws CoreException;
}
