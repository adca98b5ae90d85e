/*
 * Stand-in for com.ibm.arcs.database.Database of the IBM com.ibm.arcs library, written from its callers:
 * a database of a server.
 */
package com.ibm.arcs.database;

import com.ibm.arcs.database.connection.ConnectionParameters;

import java.sql.Connection;
import java.sql.SQLException;

public interface Database {

	Connection getConnection() throws SQLException;

	ConnectionParameters getConnectionParameters();
}
