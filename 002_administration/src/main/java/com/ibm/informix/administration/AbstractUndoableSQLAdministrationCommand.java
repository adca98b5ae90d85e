package com.ibm.informix.administration;

import com.ibm.arcs.database.connection.ConnectionParameters;

import java.sql.SQLException;

/*
 * This abstract class is the basic implementation of an Undoable SQL Administration Command.
 */
public abstract class AbstractUndoableSQLAdministrationCommand extends AbstractSQLAdministrationCommand implements UndoableSQLAdministrationCommand
{
	/*
	 * Creates an Undoable Command
	 */
	public AbstractUndoableSQLAdministrationCommand(ConnectionParameters connectionParameters, SQLAdministrationInstruction sqlAdministrationInstruction)
	{
		// The undo logic lives in getUndoCommand; this class only delegates to it.
		super(connectionParameters, sqlAdministrationInstruction);
	}
	
	/*
	 * Creates a new instance of the implemented class
	 */
	@Override
	public abstract AbstractUndoableSQLAdministrationCommand newConnectionParameters(ConnectionParameters connectionParameters);

	/*
	 * Undoes the Command using the ADMIN form.
	 */
	public final synchronized void undo() throws Exception
	{
		// Always uses the ADMIN form. Call undoTask directly for the TASK form.
		undoAdmin();
	}

	/*
	 * Delegates to the undo command's ADMIN execution
	 */
	@Override
	public AdminCommandStatus undoAdmin() throws SQLException, ClassNotFoundException
	{
		// The undo command opens its own connection from its own parameters, and it synchronizes
		// on itself rather than on this object.
		return getUndoCommand().executeAdmin();
	}

	@Override
	public TaskCommandStatus undoTask() throws SQLException, ClassNotFoundException
	{
		return getUndoCommand().executeTask();
	}

	
	/*
	 * Returns the command that reverses this one.
	 */
	@Override
	public abstract AbstractSQLAdministrationCommand getUndoCommand();
}
