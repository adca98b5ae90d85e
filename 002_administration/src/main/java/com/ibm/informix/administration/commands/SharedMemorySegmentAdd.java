/*
 * Adds a shared memory segment of a given size, stored as a ByteValue in a
 * SharedMemorySegmentAddInstruction. It extends the plain base class and has no undo;
 * SharedMemorySegmentFree takes no size and is not paired with it.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SharedMemorySegmentAddInstruction;

@SuppressWarnings("serial")
public class SharedMemorySegmentAdd extends AbstractSQLAdministrationCommand {

	/**
	 * Wraps the size in a new instruction and chains to the other constructor.
	 */
	public SharedMemorySegmentAdd(ConnectionParameters connectionParameters,
			ByteValue size) {
		this(connectionParameters, new SharedMemorySegmentAddInstruction(size));
	}

	public SharedMemorySegmentAdd(ConnectionParameters connectionParameters,
			SharedMemorySegmentAddInstruction sharedMemorySegmentAddInstruction) {
		super(connectionParameters, sharedMemorySegmentAddInstruction);
	}

	/**
	 * The copy shares the instruction, and with it the size.
	 */
	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new SharedMemorySegmentAdd(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public SharedMemorySegmentAddInstruction getSQLAdministrationInstruction() {
		return (SharedMemorySegmentAddInstruction) sqlAdministrationInstruction;
	}

	public ByteValue getSize() {
		return getSQLAdministrationInstruction().getSize();
	}
}
