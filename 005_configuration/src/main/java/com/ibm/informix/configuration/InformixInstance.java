/*
 * Captures a snapshot of one Informix server reached through the given connection parameters: its
 * home directory, onconfig name, SQLHOSTS path, PATH, version, data spaces and platform are all
 * read once in the constructor and then served unchanged by the getters. Most values come from
 * server queries made through helper classes, while SQLHOSTS is taken from the local process
 * environment.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.host.OperatingEnvironment;
import com.ibm.arcs.host.Processor;
import com.ibm.informix.configuration.space.InformixDataSpace;

import java.util.Collection;
import java.util.Map;

public class InformixInstance implements InformixServer {

	private final ConnectionParameters connectionParameters;

	private final String onconfig;
	private final String informixDir;
	private final String sqlHosts;
	private final String path;
	private final InformixVersion informixVersion;
	private final Map<Integer, InformixDataSpace> dataSpaces;
	private final Platform platform;

	/**
	 * Each helper call opens and closes its own connection, and getValue throws
	 * IllegalArgumentException when INFORMIXDIR, ONCONFIG or PATH is missing from the server's
	 * environment table, which aborts construction.
	 */
	public InformixInstance(ConnectionParameters connectionParameters) throws Exception {
		this.connectionParameters = connectionParameters;
		this.informixDir = InformixServerEnvironmentVariables.getInformixDirectory(connectionParameters);
		this.onconfig = InformixServerEnvironmentVariables.getOnconfig(connectionParameters);
		this.sqlHosts = InformixServerEnvironmentVariables.getSQLHosts(connectionParameters);
		this.path = InformixServerEnvironmentVariables.getPath(connectionParameters);
		this.informixVersion = InformixVersion.getInformixVersion(connectionParameters);
		this.dataSpaces = InformixDataSpace.getDataSpaces(connectionParameters);
		// Must run after informixVersion is assigned, because getPlatform reads the bit width
		// through getInformixVersion().
		this.platform = getPlatform(connectionParameters);
	}

	@Override
	public Collection<InformixDataSpace> getInformixDataSpaces() throws Exception {
		return dataSpaces.values();
	}

	public ConnectionParameters getConnectionParameters() {
		return this.connectionParameters;
	}

	@Override
	public DatabaseServerName getDatabaseServerName() {
		return this.connectionParameters.getDatabaseServerName();
	}

	@Override
	public String getInformixDir() {
		return informixDir;
	}

	@Override
	public String getOnconfig() {
		return onconfig;
	}

	@Override
	public String getSQLHosts() {
		return sqlHosts;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public InformixVersion getInformixVersion() {
		return this.informixVersion;
	}

	private Platform getPlatform(ConnectionParameters connectionParameters) {
		OperatingEnvironment operatingEnvironment = connectionParameters.getHostName().getHost()
				.getOperatingEnvironment();
		// The ISA comes from the first processor the host reports; the kernel type comes from the
		// host named in the connection parameters.
		return new Platform(operatingEnvironment.getKernel().getKernelType(), getInformixVersion().getPlatformBits(),
				((Processor) operatingEnvironment.getProcessors().get(0)).getISA().getISAType());
	}

	public Platform getServerPlatform() {
		return platform;
	}

}
