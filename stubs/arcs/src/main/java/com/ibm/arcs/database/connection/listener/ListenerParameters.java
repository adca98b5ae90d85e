/*
 * Stand-in for com.ibm.arcs.database.connection.listener.ListenerParameters of the IBM com.ibm.arcs library, written
 * from its callers: where a database server listens.
 */
package com.ibm.arcs.database.connection.listener;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;

public interface ListenerParameters {

	DatabaseProtocol getDatabaseProtocol();

	DatabaseServerName getDatabaseServerName();

	HostName getHostName();

	HostPort getHostPort();
}
