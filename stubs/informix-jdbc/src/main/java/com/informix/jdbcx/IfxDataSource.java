// Stand-in for the Informix JDBC driver's data source: its connections come from the connection pool data source
// bound in JNDI under the name setDataSourceName gives.
package com.informix.jdbcx;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class IfxDataSource implements DataSource
{
	private String dataSourceName;
	private PrintWriter logWriter;
	private int loginTimeout;

	public void setDataSourceName(String dataSourceName) throws SQLException
	{
		this.dataSourceName = dataSourceName;
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		try
		{
			return ((ConnectionPoolDataSource) new InitialContext().lookup(dataSourceName)).getPooledConnection().getConnection();
		}
		catch (NamingException e)
		{
			throw new SQLException("No connection pool data source named " + dataSourceName, e);
		}
	}

	@Override
	public Connection getConnection(String username, String password) throws SQLException
	{
		// Connecting with a given user and password always fails here, whereas the driver's data
		// source connects as that user.
		throw new SQLFeatureNotSupportedException("The user comes from the connection pool data source " + dataSourceName);
	}

	@Override
	public PrintWriter getLogWriter()
	{
		return logWriter;
	}

	@Override
	public void setLogWriter(PrintWriter out)
	{
		this.logWriter = out;
	}

	@Override
	public int getLoginTimeout()
	{
		return loginTimeout;
	}

	@Override
	public void setLoginTimeout(int seconds)
	{
		this.loginTimeout = seconds;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public <T> T unwrap(Class<T> type) throws SQLException
	{
		if (type.isInstance(this))
		{
			return type.cast(this);
		}
		throw new SQLException("Not a wrapper of " + type.getName());
	}

	@Override
	public boolean isWrapperFor(Class<?> type)
	{
		return type.isInstance(this);
	}
}
