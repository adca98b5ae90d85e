// Stand-in for the Informix JDBC driver's pooled connection: holds one connection of the stand-in driver.
package com.informix.jdbcx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class IfxPooledConnection implements PooledConnection
{
	private final Connection connection;
	private final List<ConnectionEventListener> connectionEventListeners = new CopyOnWriteArrayList<>();

	IfxPooledConnection(Connection connection)
	{
		this.connection = connection;
	}

	@Override
	public Connection getConnection()
	{
		// Every call gives the one physical connection, not a fresh logical handle as the JDBC
		// contract asks, so its close tells no listener.
		return connection;
	}

	@Override
	public void close() throws SQLException
	{
		connection.close();
		for (ConnectionEventListener listener : connectionEventListeners)
		{
			listener.connectionClosed(new ConnectionEvent(this));
		}
	}

	@Override
	public void addConnectionEventListener(ConnectionEventListener listener)
	{
		connectionEventListeners.add(listener);
	}

	@Override
	public void removeConnectionEventListener(ConnectionEventListener listener)
	{
		connectionEventListeners.remove(listener);
	}

	/** Its statements send no events: a statement listener is never called. */
	@Override
	public void addStatementEventListener(StatementEventListener listener)
	{
	}

	@Override
	public void removeStatementEventListener(StatementEventListener listener)
	{
	}
}
