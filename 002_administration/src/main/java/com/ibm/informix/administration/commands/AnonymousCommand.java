/*
 * Runs whatever SQLAdministrationInstruction it is given, without a dedicated subclass for that
 * instruction, and newConnectionParameters pairs the same instruction with other connection
 * parameters.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.SQLAdministrationInstruction;

@SuppressWarnings("serial")
public class AnonymousCommand extends AbstractSQLAdministrationCommand {

	public AnonymousCommand(ConnectionParameters connectionParameters,
			SQLAdministrationInstruction sqlAdministrationInstruction) {
		super(connectionParameters, sqlAdministrationInstruction);
	}

	/**
	 * The instruction reference is passed on as is, so the original command and the copy both
	 * point at one instruction object.
	 */
	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new AnonymousCommand(connectionParameters,
				sqlAdministrationInstruction);
	}
}
