// Stand-in for the Informix JDBC driver's connection pool data source: each pooled connection is a connection of
// the stand-in driver (com.informix.jdbc.IfxDriver) to the URL the properties set here make.
package com.informix.jdbcx;

import com.informix.jdbc.IfxDriver;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class IfxConnectionPoolDataSource implements ConnectionPoolDataSource
{
	private String ifxIFXHOST;
	private int portNumber;
	private String serverName;
	private String databaseName;
	private String user;
	private String password;
	private PrintWriter logWriter;
	private int loginTimeout;

	public void setIfxIFXHOST(String ifxIFXHOST)
	{
		this.ifxIFXHOST = ifxIFXHOST;
	}

	public void setPortNumber(int portNumber)
	{
		this.portNumber = portNumber;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public void setDatabaseName(String databaseName)
	{
		this.databaseName = databaseName;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public PooledConnection getPooledConnection() throws SQLException
	{
		return getPooledConnection(user, password);
	}

	@Override
	public PooledConnection getPooledConnection(String user, String password) throws SQLException
	{
		String database = databaseName == null || databaseName.isBlank() ? "" : "/" + databaseName;
		Properties properties = new Properties();
		if (user != null && !user.isBlank())
		{
			properties.setProperty("user", user);
			properties.setProperty("password", password == null ? "" : password);
		}
		String url = "jdbc:informix-sqli://" + ifxIFXHOST + ":" + portNumber + database + ":INFORMIXSERVER=" + serverName;
		return new IfxPooledConnection(new IfxDriver().connect(url, properties));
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
		// The timeout is only stored and no connection here waits on it, unlike a JDBC data
		// source, which gives up a login after this many seconds.
		this.loginTimeout = seconds;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
