/*
 * Identifies the Informix database service and lists the database protocols that
 * DatabaseProtocolRegistry holds under its ID.
 */
package com.ibm.informix.connection;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseProtocolRegistry;
import com.ibm.arcs.database.DatabaseService;

import java.util.List;

public class InformixService implements DatabaseService {

	public static final String ID = "com.ibm.informix.service";

	public List<DatabaseProtocol> getProtocols() {
		return DatabaseProtocolRegistry.getProtocolsForServiceById(ID);
	}
}
