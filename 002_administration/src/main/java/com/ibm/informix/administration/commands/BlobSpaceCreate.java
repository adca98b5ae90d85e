/*
 * Creates a blobspace from a name, path, size, offset and page size, all held in a
 * BlobSpaceCreateInstruction that every getter reads through. The command is undoable:
 * getUndoCommand answers with a BlobSpaceDelete for the same name on the same connection
 * parameters. newConnectionParameters reuses the instruction against another target.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.BlobSpaceCreateInstruction;

@SuppressWarnings("serial")
public class BlobSpaceCreate extends AbstractUndoableSQLAdministrationCommand {

	/**
	 * Convenience constructor that packs the five values into a new instruction and chains to the
	 * other constructor.
	 */
	public BlobSpaceCreate(ConnectionParameters connectionParameters,
			String name, String path, ByteValue size, ByteValue offset,
			ByteValue pageSize) {
		this(connectionParameters, new BlobSpaceCreateInstruction(name, path,
				size, offset, pageSize));
	}

	public BlobSpaceCreate(ConnectionParameters connectionParameters,
			BlobSpaceCreateInstruction blobSpaceCreateInstruction) {
		super(connectionParameters, blobSpaceCreateInstruction);
	}

	/**
	 * Undo needs only the name, so the delete is built from it with this command's connection
	 * parameters.
	 */
	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return new BlobSpaceDelete(connectionParameters, getName());
	}

	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new BlobSpaceCreate(connectionParameters,
				getSQLAdministrationInstruction());
	}

	/**
	 * The cast holds because both constructors store a BlobSpaceCreateInstruction.
	 */
	@Override
	public BlobSpaceCreateInstruction getSQLAdministrationInstruction() {
		return (BlobSpaceCreateInstruction) sqlAdministrationInstruction;
	}

	public String getName() {
		return getSQLAdministrationInstruction().getName();
	}

	public String getPath() {
		return getSQLAdministrationInstruction().getPath();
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
}
