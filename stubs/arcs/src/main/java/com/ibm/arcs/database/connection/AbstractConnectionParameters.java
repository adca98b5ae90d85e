/*
 * Stand-in for com.ibm.arcs.database.connection.AbstractConnectionParameters of the IBM com.ibm.arcs library,
 * written from its callers: the parts that every protocol's connection parameters share, and the connection itself,
 * opened by the protocol's JDBC driver from the URL that the subclass builds.
 */
package com.ibm.arcs.database.connection;

import com.ibm.arcs.database.DatabaseName;
import com.ibm.arcs.database.DatabaseProtocol;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractConnectionParameters implements ConnectionParameters {

	private final Class<?> type;
	private final Driver driver;
	private final DatabaseProtocol databaseProtocol;
	private final DatabaseName databaseName;
	private final String userName;
	private final String userPassword;
	private final List<String> jdbcParameters;
	private final Map<String, Class<?>> typeMapAdditions;

	/**
	 * @param type the class of these parameters: parameters are equal when they are of it and have the same URL
	 * @param driver the protocol's JDBC driver, or null to find one through DriverManager
	 */
	public AbstractConnectionParameters(Class<?> type, Driver driver, DatabaseProtocol databaseProtocol,
			DatabaseName databaseName, String userName, String userPassword, List<String> jdbcParameters,
			Map<String, Class<?>> typeMapAdditions) {
		this.type = type;
		this.driver = driver;
		this.databaseProtocol = databaseProtocol;
		this.databaseName = databaseName;
		this.userName = userName;
		this.userPassword = userPassword;
		this.jdbcParameters = new ArrayList<String>(jdbcParameters);
		this.typeMapAdditions = new HashMap<String, Class<?>>(typeMapAdditions);
	}

	public DatabaseProtocol getDatabaseProtocol() {
		return databaseProtocol;
	}

	public DatabaseName getDatabaseName() {
		return databaseName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public List<String> getJdbcParameters() {
		return new ArrayList<String>(jdbcParameters);
	}

	public Map<String, Class<?>> getTypeMapAdditions() {
		return new HashMap<String, Class<?>>(typeMapAdditions);
	}

	protected boolean hasUserName() {
		return userName != null && userName.length() > 0;
	}

	protected boolean hasExtraJdbcParameters() {
		return !jdbcParameters.isEmpty();
	}

	/**
	 * appends the extra JDBC parameters, separated by semicolons
	 */
	protected void appendExtraJdbcParametersToUrl(StringBuilder url) {
		url.append(String.join(";", jdbcParameters));
	}

	/**
	 * @return a new connection, opened by the driver from getUrl(), with the type map additions in its type map
	 */
	public Connection getConnection() throws SQLException {
		Connection connection = driver != null ? driver.connect(getUrl(), new Properties())
				: DriverManager.getConnection(getUrl());
		if (connection == null) {
			throw new SQLException("the driver does not accept " + getUrlWithHiddenPassword());
		}
		if (!typeMapAdditions.isEmpty()) {
			Map<String, Class<?>> typeMap = connection.getTypeMap();
			typeMap.putAll(typeMapAdditions);
			connection.setTypeMap(typeMap);
		}
		return connection;
	}

	@Override
	public int hashCode() {
		return getUrl().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return type.isInstance(obj) && getUrl().equals(((ConnectionParameters) obj).getUrl());
	}
}
