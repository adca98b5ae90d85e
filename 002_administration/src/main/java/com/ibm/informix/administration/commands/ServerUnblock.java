/*
 * Unblocks the server; its undo is a ServerBlock on the same connection parameters, whose own undo
 * is again ServerUnblock. With an argument-free instruction, it holds nothing but those connection
 * parameters.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.ServerUnblockInstruction;

@SuppressWarnings("serial")
public class ServerUnblock extends AbstractUndoableSQLAdministrationCommand {

	public ServerUnblock(ConnectionParameters connectionParameters) {
		super(connectionParameters, new ServerUnblockInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return new ServerBlock(connectionParameters);
	}

	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new ServerUnblock(connectionParameters);
	}

	/**
	 * Unlike ServerBlock, this override narrows the return type to the concrete instruction.
	 */
	@Override
	public ServerUnblockInstruction getSQLAdministrationInstruction() {
		return (ServerUnblockInstruction) sqlAdministrationInstruction;
	}
}
