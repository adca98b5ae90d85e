/*
 * Stand-in for com.ibm.arcs.database.DatabaseProtocols of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.database;

public class DatabaseProtocols {

	/**
	 * @param name the name (e.g. SQLI) or the JDBC sub-protocol (e.g. informix-sqli) of a registered protocol, in any
	 *            case
	 * @throws IllegalArgumentException if no registered protocol has it
	 */
	public static DatabaseProtocol getDatabaseProtocol(String name) {
		for (DatabaseProtocol protocol : DatabaseProtocolRegistry.getDatabaseProtocols()) {
			if (protocol.getName().equalsIgnoreCase(name) || protocol.getJdbcSubProtocol().equalsIgnoreCase(name)) {
				return protocol;
			}
		}
		throw new IllegalArgumentException("unknown database protocol " + name);
	}
}
