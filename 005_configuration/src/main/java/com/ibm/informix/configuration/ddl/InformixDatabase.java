/*
 * Wraps an InformixDatabaseName so it can serve as a Database; the constructor fixes the name and
 * getName returns it typed as the broader DatabaseName.
 */
package com.ibm.informix.configuration.ddl;

import com.ibm.arcs.database.Database;
import com.ibm.arcs.database.DatabaseName;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.configuration.space.InformixDataSpace;
import com.ibm.informix.identifier.InformixDatabaseName;

import java.sql.Connection;

public class InformixDatabase implements Database
{
	private InformixDatabaseName databaseName;
	
	private InformixDataSpace dataSpace;
	
	/**
	 * The name is stored as given without checks, so a null name makes getName return null.
	 */
	public InformixDatabase (InformixDatabaseName databaseName)
	{
		this.databaseName = databaseName;
	}
	
	//Getters
	public DatabaseName getName ()
	{
		return this.databaseName;
	}

	@Override
	public Connection getConnection() {
		return null;
	}

	@Override
	public ConnectionParameters getConnectionParameters() {
		return null;
	}

}
