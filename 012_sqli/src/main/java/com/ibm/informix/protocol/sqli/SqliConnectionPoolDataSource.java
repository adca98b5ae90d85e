/*
 * Adapts IfxConnectionPoolDataSource to javax.sql.ConnectionPoolDataSource for a single
 * SqliConnectionParameters. The constructor checks the protocol, draws a random id and builds the
 * driver's data source from host, port, server name, database, user and password. Pooled
 * connections are requested from that data source only when the parameters report a
 * network-capable connection type; otherwise null is returned. Log writer, login timeout and
 * parent logger calls pass straight through to the driver's data source. The credentials are fixed
 * at construction, so the overload taking a user name and password is refused.
 */
package com.ibm.informix.protocol.sqli;

import com.ibm.arcs.basic.uniqueid.RandomIdGenerator;
import com.informix.jdbcx.IfxConnectionPoolDataSource;
import com.informix.jdbcx.IfxDataSource;
import com.informix.jdbcx.IfxPooledConnection;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqliConnectionPoolDataSource implements ConnectionPoolDataSource
{
	private static final String												namingPrefix					= "ifxJdbc";
	
	private static final int												initialPoolSizeDefault			= 10;
	private static final int												minPoolSizeDefault				= initialPoolSizeDefault;
	private static final int												maximumPoolSizeDefault			= 50;
	private static final int												maximumConnections				= 10;
	private static final int												maxIdleTimeDefault				= 60;
	private static final long												serviceIntervalDefault			= 50l;
		
	/**
	 * One generator, seeded with the time the class was loaded, shared by all instances; each
	 * instance takes exactly one id from it.
	 */
	private static final RandomIdGenerator									idGenerator						= new RandomIdGenerator(System.currentTimeMillis());
	
	private final SqliConnectionParameters									connectionParameters;
	private final IfxConnectionPoolDataSource								connectionPoolDataSource;
	
	private final int														id;
	private final Logger													logger;
	
	public
	SqliConnectionPoolDataSource(final SqliConnectionParameters connectionParameters) throws CoreException
	{
		// Uses instanceof, so a subclass of SqliProtocol is accepted here, unlike the exact-class
		// checks in the parameters and builder classes.
		if (connectionParameters.getDatabaseProtocol() instanceof SqliProtocol)
		{
			logger									= LoggerFactory.getLogger(SqliConnectionPoolDataSource.class);
			
			this.connectionParameters				= connectionParameters;
			
			id										= idGenerator.next();

			// Needs connectionParameters already assigned, because the data source is built from
			// it.
			connectionPoolDataSource				= createNewDataSource();
		}
		else
		{
			throw(new CoreException(new Status(Status.ERROR, "com.ibm.informix.connection", "Database protocol of supplied ConnectionParameters is not SqliProtocol", new IllegalArgumentException("The database protocol of the supplied SqliConnectionParameters is unsupported by this class."))));
		}

	}	
	
	@Override
	public
	PooledConnection getPooledConnection() throws SQLException
	{
		IfxPooledConnection ifxPooledConnection = null;
		
		// When the connection type is not network capable, the driver is never contacted and the
		// method returns null, so callers must handle a null result.
		if (connectionParameters.isNetworkCapable())
		{
			try
			{
				ifxPooledConnection = (IfxPooledConnection) connectionPoolDataSource.getPooledConnection();
				if (ifxPooledConnection != null)
				{
					logger.debug("Connection established");
				}
			}
			catch (SQLException e)
			{
				// The failure is logged and the same exception rethrown unchanged.
				logger.error("SQLException while retrieving a connection", e);
				throw(e);
			}
			
		}
	
		return(ifxPooledConnection);
	}

	@Override
	public
	PooledConnection getPooledConnection(final String username, final String password) throws SQLException
	{
		// Always throws, and the exception is the unchecked UnsupportedOperationException rather
		// than an SQLException.
		throw(new UnsupportedOperationException("getConnection method with alternate username and password is not supported with ConnectionParameters"));
	}

	
	private
	String getDataSourceId()
	{
		// With id 42 this gives "ifxJdbcDs42"; the pool variant below gives "ifxJdbcCpds42".
		return(namingPrefix + "Ds" + Integer.toString(id));
	}
	
	private
	String getConnectionPoolDataSourceId()
	{
		return(namingPrefix + "Cpds" + Integer.toString(id));
	}
	
	private final
	IfxConnectionPoolDataSource createNewDataSource() throws CoreException
	{
		return(createNewConnectionPoolDataSource(connectionParameters));
	}
		
	/**
	 * Static and dependent only on its argument; each call creates a new driver data source, and
	 * the port is passed as its number.
	 */
	private final static
	IfxConnectionPoolDataSource createNewConnectionPoolDataSource(final SqliConnectionParameters connectionParameters)
	{
		final IfxConnectionPoolDataSource connectionPoolDataSource = new IfxConnectionPoolDataSource();
		
		connectionPoolDataSource.setIfxIFXHOST(connectionParameters.getHostName().getName());
		connectionPoolDataSource.setPortNumber(connectionParameters.getHostPort().getHostPortNumber());
		connectionPoolDataSource.setServerName(connectionParameters.getDatabaseServerName().getName());
		connectionPoolDataSource.setDatabaseName(connectionParameters.getDatabaseName().getName());
		connectionPoolDataSource.setUser(connectionParameters.getUserName());
		connectionPoolDataSource.setPassword(connectionParameters.getUserPassword());
		
		setConnectionPoolDataSourceDefaultValues(connectionPoolDataSource);
		
		return(connectionPoolDataSource);
	}

	private final static
	void setConnectionPoolDataSourceDefaultValues(final IfxConnectionPoolDataSource connectionPoolDataSource)
	{
	}
	
	/**
	 * Binds the pool data source first under its id, then an IfxDataSource whose data source name
	 * is that same id, so the plain data source can refer to the pooled one through the context.
	 * The catch blocks only rethrow.
	 */
	private final static
	Context createNewContext(final IfxConnectionPoolDataSource connectionPoolDataSource, final String dataSourceId, final String connectionPoolDataSourceId) throws SQLException, NamingException
	{
		establishContextProperties();
		
		
		final Context ctx;
		
		try
		{
			ctx = new InitialContext();
		}
		catch (NamingException e)
		{
			throw(e);
		}
		try
		{
			ctx.bind(connectionPoolDataSourceId, connectionPoolDataSource);
			
			try
			{
				final IfxDataSource dataSource = new IfxDataSource();
				
				dataSource.setDataSourceName(connectionPoolDataSourceId);
				
				ctx.bind(dataSourceId, dataSource);
			}
			catch (SQLException e)
			{
				throw(e);
			}
		}
		catch (NamingException e)
		{
			throw(e);
		}
		
		return(ctx);
	}
	
	
	private final static
	void establishContextProperties()
	{
		// Sets a JVM-wide system property, so it affects every InitialContext created afterwards
		// anywhere in the process.
		System.setProperty("java.naming.provider.url", "file:/tmp");
	}

	@Override
	public
	PrintWriter getLogWriter() throws SQLException
	{
		return(connectionPoolDataSource.getLogWriter());
	}

	@Override
	public
	int getLoginTimeout() throws SQLException
	{
		return(connectionPoolDataSource.getLoginTimeout());
	}

	@Override
	public
	void setLogWriter(final PrintWriter out) throws SQLException
	{
		connectionPoolDataSource.setLogWriter(out);
	}

	@Override
	public
	void setLoginTimeout(final int seconds) throws SQLException
	{
		connectionPoolDataSource.setLoginTimeout(seconds);
	}

	@Override
	public
	java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		return(connectionPoolDataSource.getParentLogger());
	}
		
}
