/*
 * Stand-in for com.ibm.arcs.database.connection.ConnectionParameters of the IBM com.ibm.arcs library, written from
 * its callers: everything needed to open a JDBC connection to a database server.
 */
package com.ibm.arcs.database.connection;

import com.ibm.arcs.database.DatabaseName;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface ConnectionParameters {

	DatabaseProtocol getDatabaseProtocol();

	HostName getHostName();

	HostPort getHostPort();

	DatabaseServerName getDatabaseServerName();

	DatabaseName getDatabaseName();

	String getUserName();

	String getUserPassword();

	/**
	 * @return the extra JDBC parameters, each NAME=value
	 */
	List<String> getJdbcParameters();

	boolean isNetworkCapable();

	String getUrl();

	String getUrlWithHiddenPassword();

	Connection getConnection() throws SQLException;

	/**
	 * @return a builder holding these parameters, to make changed ones
	 */
	ConnectionParametersBuilder getConnectionParametersBuilder();
}
