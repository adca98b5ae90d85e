/*
 * Stand-in for com.ibm.arcs.database.connection.JdbcObjectClosers of the IBM com.ibm.arcs library, written from its
 * callers.
 */
package com.ibm.arcs.database.connection;

import java.sql.Connection;
import java.sql.SQLException;

public class JdbcObjectClosers {

	/**
	 * closes the connection, if any, ignoring a failure to close it
	 */
	public static void closeWithoutException(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				// closing is all that is wanted
			}
		}
	}
}
