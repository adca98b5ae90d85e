/*
 * Builder that yields SqliConnectionParameters and accepts no protocol other than SqliProtocol;
 * host, port, server name and connection type are bundled into InformixListenerParameters when the
 * result is built.
 */
package com.ibm.informix.protocol.sqli;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.informix.connection.InformixConnectionParametersBuilder;
import com.ibm.informix.connection.listener.InformixListenerParameters;

public
class SqliConnectionParametersBuilder extends InformixConnectionParametersBuilder
{
	public
	SqliConnectionParametersBuilder()
	{
		// Goes through the overridden setter below, so even the default protocol passes the
		// exact-class check.
		setDatabaseProtocol(new SqliProtocol());
	}
	
	@Override
	public
	SqliConnectionParameters getConnectionParameters()
	{
		// The parent's validation runs first; the protocol test afterwards only guards against a
		// protocol that is not an SqliProtocol.
		validate();

		final DatabaseProtocol databaseProtocol = getDatabaseProtocol();

		if (databaseProtocol instanceof SqliProtocol)
		{
			final InformixListenerParameters informixListenerParameters = new InformixListenerParameters(getDatabaseServerName(), getInformixServerConnectionType(), getHostName(), getHostPort());
			return(new SqliConnectionParameters(informixListenerParameters, getUserName(), getUserPassword(), getDatabaseName(), getAllJdbcParameters(), getTypeMap()));
		}
		throw(new RuntimeException("unsupported database protocol"));
	}

	@Override
	public
	void setDatabaseProtocol(final DatabaseProtocol databaseProtocol)
	{
		// Exact class match, so subclasses are refused; a null argument fails with a
		// NullPointerException when getClass is called.
		if (!databaseProtocol.getClass().equals(SqliProtocol.class))
		{
			throw(new IllegalArgumentException("cannot set the protocol used by a SqliConnectionParametersBuilder to " + databaseProtocol.getName()));
		}
		
		super.setDatabaseProtocol(databaseProtocol);
	}

}
