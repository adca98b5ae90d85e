package com.ibm.informix.administration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 * This abstract class is the basic implementation of the SQL Administration Instruction.
 */
public abstract class AbstractSQLAdministrationInstruction implements SQLAdministrationInstruction
{
	protected final SQLAdministrationParameters sqlAdministrationParameters;

	/*
	 * Creates the Administration Instruction
	 */
	public AbstractSQLAdministrationInstruction(SQLAdministrationParameters sqlAdministrationParameters)
	{
		this.sqlAdministrationParameters = sqlAdministrationParameters;
	}

	/*
	 * Gets the SQL Parameters for the Administration Instruction
	 */
	@Override
	public SQLAdministrationParameters getSQLAdministrationParameters()
	{
		return this.sqlAdministrationParameters;
	}

	/*
	 * Executes the Administration Instruction on the given connection.
	 */
	@Override
	public AdminInstructionStatus execute(Connection connection) throws SQLException
	{
		// Runs on the caller's connection and does not close it. The returned status keeps that
		// connection for later command_history lookups. Only the first row is read.
		AdminInstructionStatus adminInstructionStatus = null;
		Statement statement = connection.createStatement();
		ResultSet result = statement.executeQuery(getSQLAdministrationParameters().toAdminString());
		result.next();
		adminInstructionStatus = new AdminInstructionStatus ( connection, this, result.getInt(1));
		return adminInstructionStatus;
	}
}
