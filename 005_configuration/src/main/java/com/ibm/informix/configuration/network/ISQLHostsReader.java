/*
 * Describes access to SQLHosts data: a map from database server name to connection type, host name
 * and port, its key set, and lookup of one server's entry.
 */
package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.tuple.Triple;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.util.Map;
import java.util.Set;

public interface ISQLHostsReader {

	public Map<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>> getSQLHostsParameters();
	
	public Set<InformixDatabaseServerName> getKeySet();
	
	public Triple<InformixServerConnectionType, HostName, HostPort> getValue(InformixDatabaseServerName dbsn);
}
