/*
 * Stand-in for com.ibm.arcs.database.connection.AbstractConnectionParametersBuilder of the IBM com.ibm.arcs library,
 * written from its callers: holds the parts of connection parameters until a subclass builds them.
 */
package com.ibm.arcs.database.connection;

import com.ibm.arcs.database.DatabaseName;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractConnectionParametersBuilder implements ConnectionParametersBuilder {

	private DatabaseProtocol databaseProtocol;
	private HostName hostName;
	private HostPort hostPort;
	private DatabaseServerName databaseServerName;
	private DatabaseName databaseName;
	private String userName;
	private String userPassword;
	private final List<String> jdbcParameters = new ArrayList<String>();
	private final Map<String, Class<?>> typeMap = new HashMap<String, Class<?>>();

	public DatabaseProtocol getDatabaseProtocol() {
		return databaseProtocol;
	}

	public void setDatabaseProtocol(DatabaseProtocol databaseProtocol) {
		this.databaseProtocol = databaseProtocol;
	}

	public HostName getHostName() {
		return hostName;
	}

	public void setHostName(HostName hostName) {
		this.hostName = hostName;
	}

	/**
	 * @param hostName the name of a host, added to the host catalog
	 */
	public void setHostName(String hostName) {
		setHostName(HostCatalog.getNewHost().addHostName(hostName));
	}

	public HostPort getHostPort() {
		return hostPort;
	}

	public void setHostPort(HostPort hostPort) {
		this.hostPort = hostPort;
	}

	public void setHostPort(int hostPort) {
		setHostPort(new HostPort(hostPort));
	}

	public DatabaseServerName getDatabaseServerName() {
		return databaseServerName;
	}

	public void setDatabaseServerName(DatabaseServerName databaseServerName) {
		this.databaseServerName = databaseServerName;
	}

	public DatabaseName getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(DatabaseName databaseName) {
		this.databaseName = databaseName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	/**
	 * @param jdbcParameters extra JDBC parameters, each NAME=value, added after those already held
	 */
	public void addJdbcParameter(List<String> jdbcParameters) {
		this.jdbcParameters.addAll(jdbcParameters);
	}

	public List<String> getAllJdbcParameters() {
		return new ArrayList<String>(jdbcParameters);
	}

	/**
	 * @param typeMapAdditions SQL type names and the classes they map to, added to each connection's type map
	 */
	public void addToTypeMap(Map<String, Class<?>> typeMapAdditions) {
		typeMap.putAll(typeMapAdditions);
	}

	public Map<String, Class<?>> getTypeMap() {
		return new HashMap<String, Class<?>>(typeMap);
	}

	@Override
	public int hashCode() {
		return Objects.hash(databaseProtocol, hostName, hostPort, databaseServerName, databaseName, userName,
				userPassword, jdbcParameters, typeMap);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractConnectionParametersBuilder)) {
			return false;
		}
		AbstractConnectionParametersBuilder other = (AbstractConnectionParametersBuilder) obj;
		return Objects.equals(databaseProtocol, other.databaseProtocol) && Objects.equals(hostName, other.hostName)
				&& Objects.equals(hostPort, other.hostPort)
				&& Objects.equals(databaseServerName, other.databaseServerName)
				&& Objects.equals(databaseName, other.databaseName) && Objects.equals(userName, other.userName)
				&& Objects.equals(userPassword, other.userPassword) && jdbcParameters.equals(other.jdbcParameters)
				&& typeMap.equals(other.typeMap);
	}
}
