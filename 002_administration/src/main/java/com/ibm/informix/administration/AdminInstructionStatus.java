package com.ibm.informix.administration;

import java.sql.Connection;
import java.sql.SQLException;

/*
 * The result of the Admin Instruction.
 */
public class AdminInstructionStatus
{
	/**
	 * Reused by getCommandHistory, so this connection must still be open when that method is
	 * called.
	 */
	private final Connection connection;
	private final AbstractSQLAdministrationInstruction sqlAdministrationInstruction;
	/**
	 * The sign rule matches AdminCommandStatus: a value of 0 or more means success, 0 means no
	 * history row, and -7 means failure recorded in row 7.
	 */
	private final int returnValue;
	
	/*
	 * AdminInstructionStatus Constructor
	 */
	public AdminInstructionStatus(Connection connection, AbstractSQLAdministrationInstruction sqlAdministrationInstruction, int returnValue)
	{
		this.connection = connection;
		this.sqlAdministrationInstruction = sqlAdministrationInstruction;
		this.returnValue = returnValue;
	}
	
	/*
	 * Returns the SQLAdministrationInstruction associated with the execution
	 */
	public AbstractSQLAdministrationInstruction getSQLAdministrationInstruction()
	{
		return this.sqlAdministrationInstruction;
	}

	/*
	 * Returns the number referencing the command in the command_history table
	 */
	public int getCommandHistoryNumber()
	{
		return convertReturnValueToCommandHistoryNumber(returnValue);
	}
	
	/*
	 * Returns the command_history entry based on returnValue
	 */
	public CommandHistory getCommandHistory() throws SQLException
	{
		// Returns null when no row has that number, for example when returnValue is 0.
		return CommandHistory.readCommandHistory(connection, returnValue);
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
		// Math.abs maps a failure such as -7 to history row 7, the same row a success of 7 would
		// give.
		return Math.abs(returnValue);
	}
}
