package com.ibm.informix.administration;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.connection.InformixJdbcConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/*
 * SQLAdministration is a useful class for running single or multiple administration commands against a single
 * connection. For single commands, the implemented SQLAdministrationCommand may contain the ConnectionParameters.
 * For multiple commands for a single connection, pass an established connection, preferably to the sysadmin database.
 */
public class SQLAdministration implements AutoCloseable
{
	private final ConnectionParameters connectionParameters;
	private final Connection connection;

	/*
	 * SQLAdministration constructor
	 */
	public SQLAdministration(ConnectionParameters connectionParameters) throws SQLException, ClassNotFoundException
	{
		// Passed to each command run through executeAdmin or executeTask.
		this.connectionParameters = connectionParameters;
		// The connection uses these parameters as given; no switch to sysadmin is made here.
		InformixJdbcConnection jdbcConnection = new InformixJdbcConnection(connectionParameters);
		jdbcConnection.connect();
		this.connection = jdbcConnection.getDBConnection();
	}
	
	public ConnectionParameters getConnectionParameters()
	{
		return this.connectionParameters;
	}

	/*
	 * Explicitly closes the connection when finished with it
	 */
	@Override
	public synchronized void close() throws SQLException
	{
		// Releases the connection opened in the constructor; commands run through this object open
		// and close their own.
		this.connection.close();
	}
	
	/*
	 * Closes the connection when finished with it
	 */
	@Override
	protected void finalize() throws Throwable
	{
		this.connection.close();
	}

	/**
	 * Uses the held connection, so the database it points at must contain command_history.
	 */
	public synchronized CommandHistory getCommandHistory(int commandNumber) throws SQLException
	{
		return CommandHistory.readCommandHistory(connection, commandNumber);
	}

	public synchronized AdminCommandStatus executeAdmin(SQLAdministrationCommand sqlAdministrationCommand) throws SQLException, ClassNotFoundException
	{
		// Rebinds the command to this object's parameters, so it runs against this connection
		// target instead of the command's own. The command's own connection, not the held one,
		// does the work.
		sqlAdministrationCommand = sqlAdministrationCommand.newConnectionParameters(this.connectionParameters);
		return sqlAdministrationCommand.executeAdmin();
	}
	
	public synchronized TaskCommandStatus executeTask(SQLAdministrationCommand sqlAdministrationCommand) throws SQLException, ClassNotFoundException
	{
		sqlAdministrationCommand = sqlAdministrationCommand.newConnectionParameters(this.connectionParameters);
		return sqlAdministrationCommand.executeTask();
	}

	/**
	 * The caller owns the connection; it is not closed here. Results come back in instruction
	 * order. An exception stops the loop and discards the earlier results.
	 */
	public static List<AdminInstructionStatus> executeAdmin(Connection connection, SQLAdministrationInstruction... sqlAdministrationInstructions) throws SQLException
	{
		Vector<AdminInstructionStatus> adminInstructionStatusList = new Vector<>(sqlAdministrationInstructions.length);
		for (SQLAdministrationInstruction sqlAdministrationInstruction : sqlAdministrationInstructions)
		{
			AdminInstructionStatus adminInstructionStatus = sqlAdministrationInstruction.execute(connection);
			adminInstructionStatusList.add(adminInstructionStatus);
		}
		return adminInstructionStatusList;
	}
	
	/**
	 * Ignores the command's own ConnectionParameters and runs only its instruction on the given
	 * connection.
	 */
	public static AdminInstructionStatus executeAdmin(SQLAdministrationCommand sqlAdministrationCommand, Connection connection) throws SQLException
	{
		SQLAdministrationInstruction sqlAdministrationInstruction = sqlAdministrationCommand.getSQLAdministrationInstruction();
		AdminInstructionStatus adminInstructionStatus = sqlAdministrationInstruction.execute(connection); // This is the instruction call, not the command execution
		return adminInstructionStatus;
	}
}
