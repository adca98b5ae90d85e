package com.ibm.informix.administration;

import java.sql.SQLException;

/*
 * The result of the Admin Command
 */
public class AdminCommandStatus
{
	/**
	 * Kept so getStatusMessage can reopen sysadmin with this command's parameters.
	 */
	private final SQLAdministrationCommand sqlAdminCommand;
	/**
	 * The sign carries the outcome and the magnitude gives the row number. For example, 42 means
	 * success with row 42, -42 means failure with row 42, and 0 means success with no row.
	 */
	private final int returnValue;
	
	/*
	 * AdminCommandStatus Constructor
	 */
	public AdminCommandStatus(SQLAdministrationCommand sqlAdminCommand, int returnValue)
	{
		this.sqlAdminCommand = sqlAdminCommand;
		this.returnValue = returnValue;
	}
	
	/*
	 * Returns the SQLAdministrationCommand associated with the execution
	 */
	public SQLAdministrationCommand getSQLAdministrationCommand()
	{
		return this.sqlAdminCommand;
	}

	/*
	 * Returns the number referencing the command in the command_history table
	 */
	public int getCommandHistoryNumber()
	{
		return convertReturnValueToCommandHistoryNumber(returnValue);
	}
	
	/*
	 * Returns the returnMessage property from the command_history based on returnValue
	 */
	public String getStatusMessage() throws SQLException, ClassNotFoundException
	{
		// Opens and closes its own connection. readCommandHistory gives null when no row matches,
		// such as for 0, so dereferencing it then throws NullPointerException.
		CommandHistory commandHistory = CommandHistory.readCommandHistory(sqlAdminCommand.getConnectionParameters(), returnValue);
		return commandHistory.returnMessage;
	}
	
	/*
	 * Returns true or false to indicate execution was successful
	 */
	public boolean completedSuccessfully()
	{
		boolean successful = false;
		if (this.returnValue >= 0)
		{
			successful = true;
		}
		return successful;
	}
	
	/*
	 * Returns true or false to indicate if there is a Command History
	 */
	public boolean hasCommandHistory()
	{
		boolean hasCommandHistory = true;
		if (this.returnValue == 0)
		{
			hasCommandHistory = false;
		}
		return hasCommandHistory;
	}
	
	/*
	 * Internally used to convert the returnValue to the CommandHistoryNumber
	 */
	private static int convertReturnValueToCommandHistoryNumber(int returnValue)
	{
		return Math.abs(returnValue);
	}
}
