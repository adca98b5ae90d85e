/*
 * Asks for a checkpoint of a given CheckpointInstruction.Type, the only value its instruction
 * carries. It is not undoable, and newConnectionParameters reuses the same instruction against
 * other connection parameters.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.CheckpointInstruction;

@SuppressWarnings("serial")
public class Checkpoint extends AbstractSQLAdministrationCommand {

	/**
	 * Wraps the type in a new instruction and chains to the other constructor.
	 */
	public Checkpoint(ConnectionParameters connectionParameters,
			CheckpointInstruction.Type type) {
		this(connectionParameters, new CheckpointInstruction(type));
	}

	public Checkpoint(ConnectionParameters connectionParameters,
			CheckpointInstruction checkpointInstruction) {
		super(connectionParameters, checkpointInstruction);
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new Checkpoint(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public CheckpointInstruction getSQLAdministrationInstruction() {
		return (CheckpointInstruction) sqlAdministrationInstruction;
	}

	/**
	 * Reads the type back from the instruction rather than storing it a second time.
	 */
	public CheckpointInstruction.Type getType() {
		return getSQLAdministrationInstruction().getType();
	}
}
