package com.ibm.informix.administration;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 * This abstract class is the basic implementation of the SQL Administration Command.
 */
public abstract class AbstractSQLAdministrationCommand implements SQLAdministrationCommand
{
	/**
	 * Set once at construction; subclasses read it but cannot replace it.
	 */
	protected final SQLAdministrationInstruction sqlAdministrationInstruction;
	protected final ConnectionParameters connectionParameters;
	protected CommandHistory commandHistory;

	/*
	 * Creates the Administration Command
	 */
	public AbstractSQLAdministrationCommand(ConnectionParameters connectionParameters, SQLAdministrationInstruction sqlAdministrationInstruction)
	{
		this.connectionParameters = connectionParameters;
		this.sqlAdministrationInstruction = sqlAdministrationInstruction;
	}
	
	/*
	 * Allows this class to be executed as a command; runs the ADMIN form.
	 */
	public final void execute() throws Exception
	{
		executeAdmin();
	}

	/*
	 * Executes the Administration Command.
	 */
	@Override
	public final synchronized AdminCommandStatus executeAdmin() throws ClassNotFoundException, SQLException
	{
		// Stays null if the query returns no row; if several rows come back, the last one wins.
		AdminCommandStatus adminCommandStatus = null;
		// Each call opens its own connection to sysadmin. preExecute runs on that same connection
		// before the query, so any setup it does (such as temporary tables) is visible to the
		// ADMIN call.
		Connection connection = establishConnection();
		preExecute(connection);
		Statement statement = connection.createStatement();
		ResultSet result = statement.executeQuery(getAdminSql());
		while (result.next())
		{
			adminCommandStatus = new AdminCommandStatus ( this, result.getInt(1));
		}
		// The connection is closed only after the result has been read into the status object.
		connection.close();
		return adminCommandStatus;
	}

	/**
	 * Follows the same steps as executeAdmin, but sends the TASK string and reads the first column
	 * as text instead of an int.
	 */
	@Override
	public final synchronized TaskCommandStatus executeTask() throws ClassNotFoundException, SQLException
	{
		TaskCommandStatus taskCommandStatus = null;
		Connection connection = establishConnection();
		preExecute(connection);
		Statement statement = connection.createStatement();
		ResultSet result = statement.executeQuery(getTaskSql());
		while (result.next())
		{
			taskCommandStatus = new TaskCommandStatus ( this, result.getString(1));
		}
		connection.close();
		return taskCommandStatus;
	}


	@Override
	public abstract AbstractSQLAdministrationCommand newConnectionParameters(ConnectionParameters connectionParameters);

	@Override
	public SQLAdministrationInstruction getSQLAdministrationInstruction()
	{
		return sqlAdministrationInstruction;
	}

	@Override
	public ConnectionParameters getConnectionParameters()
	{
		return this.connectionParameters;
	}

	/*
	 * This call may be overridden to do any task required prior to executing the SQL string
	 * (such as create temporary tables etc)
	 */
	protected void preExecute(Connection connection)
	{
		//// nothing to do
	}

	/*
	 * Hook for work after executing the SQL string; it is not invoked by this class.
	 */
	protected void postExecute(Connection connection)
	{
		//// nothing to do
	}

	/*
	 * Opens a connection to the sysadmin database from the ConnectionParameters
	 */
	protected final Connection establishConnection() throws ClassNotFoundException, SQLException
	{
		// A null ConnectionParameters raises an Error, not an SQLException, carrying the localized
		// message.
		if (connectionParameters != null)
		{
			ConnectionParametersBuilder builder = connectionParameters.getConnectionParametersBuilder();
			// The database name is set to sysadmin, whatever database the parameters named.
			builder.setDatabaseName("sysadmin");
			ConnectionParameters adminConnectionParameters = builder.getConnectionParameters();
			return adminConnectionParameters.getConnection();
		}
		else
		{
			throw new UnsatisfiedLinkError(Messages.Error_ConnectionParametersAreUndefined);
		}
	}

	/*
	 * Internally used to retrieve the ADMIN string from the parameters
	 */
	private String getAdminSql()
	{
		return this.getSQLAdministrationInstruction().getSQLAdministrationParameters().toAdminString();
	}

	/*
	 * Internally used to retrieve the TASK string from the parameters
	 */
	private String getTaskSql()
	{
		return this.getSQLAdministrationInstruction().getSQLAdministrationParameters().toTaskString();
	}

}
