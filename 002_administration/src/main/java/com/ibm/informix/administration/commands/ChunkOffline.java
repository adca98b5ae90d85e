/*
 * Takes a chunk, found by path and offset, offline, with ChunkOnline as its undo; the two commands
 * each name the other as undo, built from the same path and offset. Both values live only in a
 * ChunkOfflineInstruction that the getters read.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.ChunkOfflineInstruction;

@SuppressWarnings("serial")
public class ChunkOffline extends AbstractUndoableSQLAdministrationCommand {

	public ChunkOffline(ConnectionParameters connectionParameters,
			String path, ByteValue offset) {
		this(connectionParameters, new ChunkOfflineInstruction(path, offset));
	}

	public ChunkOffline(ConnectionParameters connectionParameters,
			ChunkOfflineInstruction chunkOfflineInstruction) {
		super(connectionParameters, chunkOfflineInstruction);
	}

	/**
	 * Builds the opposite command on this command's connection parameters, so undoing brings the
	 * same chunk back online.
	 */
	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return new ChunkOnline(connectionParameters,
				getPath(), getOffset());
	}

	/**
	 * Rebuilds a fresh instruction from the path and offset rather than sharing this one.
	 */
	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new ChunkOffline(connectionParameters,
				getPath(), getOffset());
	}

	@Override
	public ChunkOfflineInstruction getSQLAdministrationInstruction() {
		return (ChunkOfflineInstruction) sqlAdministrationInstruction;
	}

	public String getPath() {
		return getSQLAdministrationInstruction().getPath();
	}

	public ByteValue getOffset() {
		return getSQLAdministrationInstruction().getOffset();
	}
}
