/*
 * Brings a chunk, found by path and offset, online; its undo is a ChunkOffline for the same chunk,
 * whose own undo leads back to ChunkOnline. Path and offset are stored only in the
 * ChunkOnlineInstruction.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.ChunkOnlineInstruction;

@SuppressWarnings("serial")
public class ChunkOnline extends AbstractUndoableSQLAdministrationCommand {

	public ChunkOnline(ConnectionParameters connectionParameters, String path,
			ByteValue offset) {
		this(connectionParameters, new ChunkOnlineInstruction(path, offset));
	}

	public ChunkOnline(ConnectionParameters connectionParameters,
			ChunkOnlineInstruction chunkOnlineInsturction) {
		super(connectionParameters, chunkOnlineInsturction);
	}

	/**
	 * Reads path and offset at call time, so the undo targets the same chunk through this
	 * command's connection parameters.
	 */
	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return new ChunkOffline(connectionParameters, getPath(), getOffset());
	}

	/**
	 * Unlike ChunkOffline, the copy shares this instruction object instead of building a new one.
	 */
	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new ChunkOnline(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public ChunkOnlineInstruction getSQLAdministrationInstruction() {
		return (ChunkOnlineInstruction) sqlAdministrationInstruction;
	}

	public String getPath() {
		return getSQLAdministrationInstruction().getPath();
	}

	public ByteValue getOffset() {
		return getSQLAdministrationInstruction().getOffset();
	}
}
