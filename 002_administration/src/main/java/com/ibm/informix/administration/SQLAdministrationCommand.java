package com.ibm.informix.administration;

import com.ibm.arcs.basic.patterns.command.Command;
import com.ibm.arcs.database.connection.ConnectionParameters;

import java.sql.SQLException;

/*
 * For the SQL Administration Command
 */
public interface SQLAdministrationCommand extends Command
{
	/*
	 * The implemented method must execute the appropriate procedure for the given SQL
	 */
	public AdminCommandStatus executeAdmin() throws SQLException, ClassNotFoundException;
	
	/**
	 * Runs the TASK form, which returns text, whereas executeAdmin runs the ADMIN form and returns
	 * an int status.
	 */
	public TaskCommandStatus executeTask() throws SQLException, ClassNotFoundException;
	
	/*
	 * Returns a new instance of the implemented SQL Administration Command containing the passed connection parameters
	 */
	public SQLAdministrationCommand newConnectionParameters(ConnectionParameters connectionParameters);
	
	/*
	 * Gets the SQL Administration Instruction
	 */
	public SQLAdministrationInstruction getSQLAdministrationInstruction();
	
	/*
	 * Gets the ConnectionParameters
	 */
	public ConnectionParameters getConnectionParameters();
}
