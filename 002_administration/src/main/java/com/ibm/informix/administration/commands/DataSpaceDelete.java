package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.DataSpaceDeleteInstruction;

import java.sql.Connection;

@SuppressWarnings("serial")
public class DataSpaceDelete extends AbstractUndoableSQLAdministrationCommand {
	private AbstractUndoableSQLAdministrationCommand undoCommand;

	public DataSpaceDelete(ConnectionParameters connectionParameters, String name) {
		this(connectionParameters, new DataSpaceDeleteInstruction(name));
	}

	public DataSpaceDelete(ConnectionParameters connectionParameters,
			DataSpaceDeleteInstruction dataSpaceDeleteInstruction) {
		super(connectionParameters, dataSpaceDeleteInstruction);
	}

	@Override
	public void preExecute(Connection connection) {
		undoCommand = null;
	}

	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return undoCommand;
	}

	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new DataSpaceDelete(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public DataSpaceDeleteInstruction getSQLAdministrationInstruction() {
		return (DataSpaceDeleteInstruction) sqlAdministrationInstruction;
	}

	public String getName() {
		return getSQLAdministrationInstruction().getName();
	}
}
