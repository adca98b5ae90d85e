package com.ibm.informix.configuration;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.connection.InformixJdbcConnection;
import com.ibm.informix.connection.listener.InformixSystemDatabases;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

/**
 * This class reads the environment variables supported by Informix database
 * server.
 * <p>
 * InformixServerEnvironmentVariables gets the environment variable supported
 * by informix database server.
 * <p>
 * The environmental variable supported by Informix database server includes
 * INFORMIXDIR, ONCONFIG, INFORMIXSQLHOSTS, etc. These environmental
 * variables are used by the database server to determine where resources and 
 * files are found.
 * 
 * 
 */
public final class InformixServerEnvironmentVariables {

	/**
	 * The class holds static helpers only and is never instantiated.
	 */
	private InformixServerEnvironmentVariables() {
	}

	/**
	 * Returns the Informix home directory, INFORMIXDIR, being used by the
	 * Informix database for the specified connectionParameters.
	 * 
	 * @param connectionParameters
	 *            the specified connectionParameters
	 * @return the Informix home directory
	 * @throws SQLException
	 *             if an database access error occurs.
	 * @throws ClassNotFoundException
	 *             if the Informix JDBC driver is not found
	 */
	public static String getInformixDirectory(ConnectionParameters connectionParameters) throws SQLException,
			ClassNotFoundException {
		
		// The value comes from the server's sysmaster:sysenv, so it reflects the server's
		// environment, not this process's.
		String informixDir = getValue(connectionParameters,
				EnvironmentVariable.INFORMIXDIR.getDisplayName());
		try {
			// Canonicalising resolves relative parts and links. On IOException the trimmed server
			// value is kept unchanged.
			File temp = new File(informixDir);
			informixDir = temp.getCanonicalPath();
		} catch (IOException e) {
		}
		return informixDir;
	}

	/**
	 * Returns the SQLHOSTS file, INFORMIXSQLHOSTS, as read from the local
	 * environment.
	 * 
	 * @param connectionParameters
	 *            the specified connectionParameters
	 * @return the Informix SQLHOSTS file.
	 * @throws SQLException
	 *             if an database access error occurs.
	 * @throws ClassNotFoundException
	 *             if the Informix JDBC driver is not found
	 */
	public static String getSQLHosts(ConnectionParameters connectionParameters) throws SQLException,
			ClassNotFoundException {

		// The connection parameters are unused. The value comes from the local process through
		// EnvironmentReader, which picks its rule by the local kernel type, Windows included.
		return getSQLHostsInUnix();
	}

	/**
	 * Returns the SQLHOSTS file, INFORMIXSQLHOSTS, as read from the local
	 * environment.
	 * 
	 * @return the Informix SQLHOSTS file.
	 */
	private static String getSQLHostsInUnix() {
		EnvironmentReader reader = new EnvironmentReader();
		return reader.get(EnvironmentVariable.INFORMIXSQLHOSTS);
	}

	/**
	 * Returns the ONCONFIG file, ONCONFIG, being used by the Informix database
	 * for the specified connectionParameters.
	 * 
	 * @param connectionParameters
	 *            the specified connectionParameters
	 * @return the Informix ONCONFIG file
	 * @throws SQLException
	 *             if an database access error occurs
	 * @throws ClassNotFoundException
	 *             if the Informix JDBC driver is not found
	 */
	public static String getOnconfig(ConnectionParameters connectionParameters) throws SQLException,
			ClassNotFoundException {
		return getEnvironmentVariable(connectionParameters, EnvironmentVariable.ONCONFIG.getDisplayName());
	}
	/**
	 * Returns the PATH variable value, being used by the Informix database for the specified connectionParameters
	 * 
	 * @param connectionParameters	the connectionParameters to connect to 
	 * @return The users PATH variable value
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public static String getPath(ConnectionParameters connectionParameters) throws SQLException,
	ClassNotFoundException{
		return getEnvironmentVariable(connectionParameters, EnvironmentVariable.PATH.getDisplayName());
	}
	
	/**
	 * Returns the variable value, being used by the Informix database for the specified connectionParameters
	 * 
	 * @param connectionParameters the connectionParameters to connect to 
	 * @param key the name of the environment variable
	 * @return the value of the environment variable
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	private static String getEnvironmentVariable(ConnectionParameters connectionParameters, String key) throws SQLException, ClassNotFoundException
	{
		return getValue(connectionParameters, key);


	}

	/**
	 * Opens and closes a connection for each call. The result is empty if sysenv has no rows, and
	 * duplicates collapse into one entry.
	 */
	public static Set<String> getAllKeys(ConnectionParameters connectionParameters) throws Exception {
		Set<String> set = new HashSet<String>();
		InformixJdbcConnection connection;
		String sysmaster = InformixSystemDatabases.SYSMASTER.getName();
		Statement statement;
		connection = new InformixJdbcConnection(connectionParameters);
		try {
			connection.changeDatabase(sysmaster);
			statement = connection.getDBConnection().createStatement();
			try {
				statement.execute("SELECT env_name FROM " + sysmaster + ":sysenv");
				ResultSet results = statement.getResultSet();
				while (results.next()) {
					set.add(results.getString(1));
				}
			} finally {
				// The inner finally closes the statement before the outer finally disconnects.
				statement.close();
			}
			return set;
		} finally {
			connection.disconnect();
		}
	}
	/**
	 * Every call opens a fresh connection, so each single lookup costs a connect and a disconnect.
	 */
	public static String getValue(ConnectionParameters connectionParameters, String key) throws SQLException,
			ClassNotFoundException {
		String value = null;
		InformixJdbcConnection connection;
		PreparedStatement statement;
		connection = new InformixJdbcConnection(connectionParameters);
		try {
			connection.changeDatabase(InformixSystemDatabases.SYSMASTER.getName());
			statement = connection.getDBConnection().prepareStatement("SELECT env_value FROM "
					+ InformixSystemDatabases.SYSMASTER.getName() + ":sysenv WHERE env_name=?");
			try {
				// The key is bound as a parameter and never concatenated into the SQL text.
				statement.setString(1, key);
				statement.execute();
				ResultSet results = statement.getResultSet();
				// Only the first matching row is used, and its value is trimmed.
				if (results.next()) {
					value = results.getString(1).trim();
					return value;
				} else {
					// A missing variable raises an unchecked IllegalArgumentException instead of
					// returning null. getOnconfig, getPath and getInformixDirectory pass it on.
					throw new IllegalArgumentException("environment variable " + key + " does not exist");
				}
			} finally {
				statement.close();
			}
		} finally {
			connection.disconnect();
		}
	}

}
