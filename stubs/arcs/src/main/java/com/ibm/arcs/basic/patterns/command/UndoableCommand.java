/*
 * Stand-in for com.ibm.arcs.basic.patterns.command.UndoableCommand of the IBM com.ibm.arcs library, written from
 * its callers.
 */
package com.ibm.arcs.basic.patterns.command;

public interface UndoableCommand extends Command {

	public void undo() throws Exception;
}
