/*
 * Stand-in for com.ibm.arcs.database.connection.ConnectionParametersWrapper of the IBM com.ibm.arcs library, written
 * from its callers: connection parameters that wrap others.
 */
package com.ibm.arcs.database.connection;

public interface ConnectionParametersWrapper {

	/**
	 * @return the wrapped connection parameters
	 */
	Object unwrap();
}
