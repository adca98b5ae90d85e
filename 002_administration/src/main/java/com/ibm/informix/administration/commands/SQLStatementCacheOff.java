/*
 * Turns the SQL statement cache off. The instruction has no arguments, so the command holds only
 * its connection parameters, and a copy is simply a new instance.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SQLStatementCacheOffInstruction;

@SuppressWarnings("serial")
public class SQLStatementCacheOff extends AbstractSQLAdministrationCommand {

	public SQLStatementCacheOff(ConnectionParameters connectionParameters) {
		super(connectionParameters, new SQLStatementCacheOffInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new SQLStatementCacheOff(connectionParameters);
	}

	/**
	 * The cast holds because the only constructor stores a SQLStatementCacheOffInstruction.
	 */
	@Override
	public SQLStatementCacheOffInstruction getSQLAdministrationInstruction() {
		return (SQLStatementCacheOffInstruction) sqlAdministrationInstruction;
	}
}
