/*
 * Drops the blobspace with a given name, held in a BlobSpaceDeleteInstruction. It extends the
 * plain base class rather than the undoable one, so dropping a blobspace offers no undo command.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.BlobSpaceDeleteInstruction;

@SuppressWarnings("serial")
public class BlobSpaceDelete extends AbstractSQLAdministrationCommand {

	public BlobSpaceDelete(ConnectionParameters connectionParameters,
			String name) {
		this(connectionParameters, new BlobSpaceDeleteInstruction(name));
	}

	public BlobSpaceDelete(ConnectionParameters connectionParameters,
			BlobSpaceDeleteInstruction blobSpaceDeleteInstruction) {
		super(connectionParameters, blobSpaceDeleteInstruction);
	}

	/**
	 * The copy for other connection parameters shares this command's instruction object.
	 */
	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new BlobSpaceDelete(connectionParameters,
				getSQLAdministrationInstruction());
	}

	/**
	 * Narrows the return type; the cast holds because both constructors store this instruction
	 * type.
	 */
	@Override
	public BlobSpaceDeleteInstruction getSQLAdministrationInstruction() {
		return (BlobSpaceDeleteInstruction) sqlAdministrationInstruction;
	}

	public String getName() {
		return getSQLAdministrationInstruction().getName();
	}
}
