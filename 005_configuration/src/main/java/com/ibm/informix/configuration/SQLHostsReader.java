package com.ibm.informix.configuration;

import com.ibm.arcs.basic.tuple.Triple;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.host.KernelType;
import com.ibm.informix.configuration.network.ISQLHostsReader;
import com.ibm.informix.configuration.network.SQLHostsRegistryReader;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.util.Map;
import java.util.Set;

/**
 * This class handles the differences in sqlhosts format between the Windows implementation and 
 * the POSIX implementation.
 * The actual implementation used depends on the parameterization.
 *
 */
public class SQLHostsReader implements ISQLHostsReader {
	/**
	 * Chosen once in the constructor; every getter delegates here.
	 */
	private final ISQLHostsReader sqlHostsReader;
	
	/**
	 * Constructs a new SQLHostsReader with the given parameters. To construct a POSIX sqlhosts read, 
	 * both KernelType and the filename need to be specified. To construct a Windows sqlhosts reader,
	 * specify KernelType.Windows and the server name for the Windows Registry.
	 * @param kernelType Valid KernelType object.
	 * @param fileName Valid file path (if POSIX implementation) or computer name (if Windows implementation).
	 */
	public SQLHostsReader(KernelType kernelType, String fileName) throws Exception {
		// Only Windows reads the registry, where fileName is the computer name; every other kernel
		// type, including UNKNOWN, reads a file.
		if(kernelType == KernelType.Windows)
			sqlHostsReader = new SQLHostsRegistryReader(fileName);
		else
			sqlHostsReader = new SQLHostsFileReader(fileName);
	}
	
	@Override
	public Set<InformixDatabaseServerName> getKeySet() {
		return sqlHostsReader.getKeySet();
	}

	@Override
	public Map<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>>
	getSQLHostsParameters() {
		// For the file reader this is its internal map, not a copy.
		return sqlHostsReader.getSQLHostsParameters();
	}

	@Override
	public Triple<InformixServerConnectionType, HostName, HostPort> getValue(InformixDatabaseServerName key) {
		return sqlHostsReader.getValue(key);
	}
}
