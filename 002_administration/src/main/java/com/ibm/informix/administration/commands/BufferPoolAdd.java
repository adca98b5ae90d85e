/*
 * Adds a buffer pool for a page size, with a buffer count, number of LRU queues and maximum and
 * minimum dirty percentages held in a BufferPoolAddInstruction. The shorter constructors chain
 * down to the full one, filling in whatever the caller leaves out, and the full one builds the
 * instruction.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.number.Percentage;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.BufferPoolAddInstruction;

@SuppressWarnings("serial")
public class BufferPoolAdd extends AbstractSQLAdministrationCommand {

	/**
	 * Uses 1000 buffers and passes null for the LRU queue count and both dirty percentages.
	 */
	public BufferPoolAdd(ConnectionParameters connectionParameters,
			ByteValue pageSize) {
		this(connectionParameters, pageSize, new NaturalNumber(Integer
				.valueOf(1000)), null, null, null);
	}

	/**
	 * Passes null for the LRU queue count, maximum dirty and minimum dirty.
	 */
	public BufferPoolAdd(ConnectionParameters connectionParameters,
			ByteValue pageSize, NaturalNumber buffers) {
		this(connectionParameters, pageSize, buffers, null, null, null);
	}

	public BufferPoolAdd(ConnectionParameters connectionParameters,
			ByteValue pageSize, NaturalNumber buffers,
			NaturalNumber numberOfLRUQueues, Percentage maxDirty,
			Percentage minDirty) {
		this(connectionParameters, new BufferPoolAddInstruction(pageSize,
				buffers, numberOfLRUQueues, maxDirty, minDirty));
	}

	public BufferPoolAdd(ConnectionParameters connectionParameters,
			BufferPoolAddInstruction bufferPoolAddInstruction) {
		super(connectionParameters, bufferPoolAddInstruction);
	}

	/**
	 * The return type is narrowed to BufferPoolAdd so callers keep the concrete type; the
	 * instruction is shared, not rebuilt.
	 */
	@Override
	public BufferPoolAdd newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new BufferPoolAdd(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public BufferPoolAddInstruction getSQLAdministrationInstruction() {
		return (BufferPoolAddInstruction) sqlAdministrationInstruction;
	}

	/**
	 * This and the following getters read straight through to the instruction and keep no values
	 * of their own.
	 */
	public ByteValue getPageSize() {
		return getSQLAdministrationInstruction().getPageSize();
	}

	public NaturalNumber getBuffers() {
		return getSQLAdministrationInstruction().getBuffers();
	}

	public NaturalNumber getNumberOfLRUQueues() {
		return getSQLAdministrationInstruction().getNumberOfLRUQueues();
	}

	public Percentage getMaxDirty() {
		return getSQLAdministrationInstruction().getMaxDirty();
	}

	public Percentage getMinDirty() {
		return getSQLAdministrationInstruction().getMinDirty();
	}
}
