/*
 * Adds undo to an SQL administration command in ADMIN and TASK forms; the abstract base runs both
 * through the command that getUndoCommand returns.
 */
package com.ibm.informix.administration;

import com.ibm.arcs.basic.patterns.command.UndoableCommand;

import java.sql.SQLException;

/*
 * For the Undoable SQL Administration Command
 */
public interface UndoableSQLAdministrationCommand extends UndoableCommand, SQLAdministrationCommand
{
	public AdminCommandStatus undoAdmin() throws SQLException, ClassNotFoundException;
	public TaskCommandStatus undoTask() throws SQLException, ClassNotFoundException;
    public SQLAdministrationCommand getUndoCommand();
}
