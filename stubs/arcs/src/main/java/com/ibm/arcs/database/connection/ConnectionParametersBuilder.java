/*
 * Stand-in for com.ibm.arcs.database.connection.ConnectionParametersBuilder of the IBM com.ibm.arcs library, written
 * from its callers.
 */
package com.ibm.arcs.database.connection;

import com.ibm.arcs.host.HostName;

import java.util.List;

public interface ConnectionParametersBuilder {

	void setHostName(String hostName);

	void setHostName(HostName hostName);

	void setHostPort(int hostPort);

	void setDatabaseServerName(String databaseServerName);

	void setDatabaseName(String databaseName);

	void setUserName(String userName);

	void setUserPassword(String userPassword);

	void addJdbcParameter(List<String> jdbcParameters);

	ConnectionParameters getConnectionParameters();
}
