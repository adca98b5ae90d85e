/*
 * Command shell for mirroring a chunk: its constructor hands the connection parameters to the base
 * class with a null instruction, and it keeps no other state.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;

@SuppressWarnings("serial")
public class ChunkAddMirror extends AbstractSQLAdministrationCommand {

	public ChunkAddMirror(ConnectionParameters connectionParameters) {
		super(connectionParameters, null);
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return null;
	}

}
