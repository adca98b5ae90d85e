/*
 * Frees shared memory through an instruction with no arguments of its own, so no segment or size
 * can be chosen here. It is not undoable, and its copy for other connection parameters is a plain
 * new instance.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SharedMemorySegmentFreeInstruction;

@SuppressWarnings("serial")
public class SharedMemorySegmentFree extends AbstractSQLAdministrationCommand {

	public SharedMemorySegmentFree(ConnectionParameters connectionParameters) {
		super(connectionParameters, new SharedMemorySegmentFreeInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new SharedMemorySegmentFree(connectionParameters);
	}

	@Override
	public SharedMemorySegmentFreeInstruction getSQLAdministrationInstruction() {
		return (SharedMemorySegmentFreeInstruction) sqlAdministrationInstruction;
	}
}
