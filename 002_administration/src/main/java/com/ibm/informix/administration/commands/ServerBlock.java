/*
 * Blocks the server and is paired with ServerUnblock, each of the two naming the other as its
 * undo. Its instruction takes no arguments, so a copy for new connection parameters is simply a
 * new ServerBlock.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.SQLAdministrationInstruction;
import com.ibm.informix.administration.instructions.ServerBlockInstruction;

@SuppressWarnings("serial")
public class ServerBlock extends AbstractUndoableSQLAdministrationCommand {

	public ServerBlock(ConnectionParameters connectionParameters) {
		super(connectionParameters, new ServerBlockInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return new ServerUnblock(connectionParameters);
	}

	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new ServerBlock(connectionParameters);
	}

	/**
	 * Declared to return the general instruction type, though the only constructor stores a
	 * ServerBlockInstruction.
	 */
	@Override
	public SQLAdministrationInstruction getSQLAdministrationInstruction() {
		return (ServerBlockInstruction) sqlAdministrationInstruction;
	}
}
