/*
 * Creates a dbspace from a name, path, size, offset, page size and first and next extent sizes,
 * all kept in a DataSpaceCreateInstruction. Its undo is a DataSpaceDelete by name, and
 * DataSpaceDelete in turn builds one of these from the server's chunk data as its own undo.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.DataSpaceCreateInstruction;

@SuppressWarnings("serial")
public class DataSpaceCreate extends AbstractUndoableSQLAdministrationCommand {

	/**
	 * Packs the seven values into a new instruction in the order its constructor takes them.
	 */
	public DataSpaceCreate(ConnectionParameters connectionParameters, String name, String pathname,
			ByteValue size, ByteValue offset, ByteValue pageSize,
			ByteValue firstExtSize, ByteValue nextExtSize) {
		this(connectionParameters, new DataSpaceCreateInstruction(name, pathname, size, offset,
				pageSize, firstExtSize, nextExtSize));
	}

	public DataSpaceCreate(ConnectionParameters connectionParameters,
			DataSpaceCreateInstruction dataSpaceCreateInstruction) {
		super(connectionParameters, dataSpaceCreateInstruction);
	}

	/**
	 * Only the name is needed to undo, so path, sizes and extents play no part.
	 */
	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return new DataSpaceDelete(connectionParameters, getName());
	}

	/**
	 * Builds a new instruction from the seven getters instead of sharing this one, so a value
	 * added to the instruction must be added here too or the copy loses it.
	 */
	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new DataSpaceCreate(connectionParameters, getName(),
				getPathname(), getSize(), getOffset(),
				getPageSize(), getFirstExtSize(), getNextExtSize());
	}

	@Override
	public DataSpaceCreateInstruction getSQLAdministrationInstruction() {
		return (DataSpaceCreateInstruction) sqlAdministrationInstruction;
	}

	public String getName() {
		return getSQLAdministrationInstruction().getName();
	}

	public String getPathname() {
		return getSQLAdministrationInstruction().getPathname();
	}

	public ByteValue getSize() {
		return getSQLAdministrationInstruction().getSize();
	}

	public ByteValue getOffset() {
		return getSQLAdministrationInstruction().getOffset();
	}

	public ByteValue getPageSize() {
		return getSQLAdministrationInstruction().getPageSize();
	}

	public ByteValue getFirstExtSize() {
		return getSQLAdministrationInstruction().getFirstExtSize();
	}

	public ByteValue getNextExtSize() {
		return getSQLAdministrationInstruction().getNextExtSize();
	}
}
