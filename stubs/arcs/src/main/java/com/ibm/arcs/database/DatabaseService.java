/*
 * Stand-in for com.ibm.arcs.database.DatabaseService of the IBM com.ibm.arcs library, written from its callers:
 * a kind of database server, reached through one or more protocols.
 */
package com.ibm.arcs.database;

import java.util.List;

public interface DatabaseService {

	List<DatabaseProtocol> getProtocols();
}
