/*
 * Turns the SQL statement cache on. As its instruction takes no arguments, newConnectionParameters
 * makes a plain new command, and no undo is offered.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SQLStatementCacheOnInstruction;

@SuppressWarnings("serial")
public class SQLStatementCacheOn extends AbstractSQLAdministrationCommand {

	public SQLStatementCacheOn(ConnectionParameters connectionParameters) {
		super(connectionParameters, new SQLStatementCacheOnInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new SQLStatementCacheOn(connectionParameters);
	}

	/**
	 * The cast holds because the only constructor stores a SQLStatementCacheOnInstruction.
	 */
	@Override
	public SQLStatementCacheOnInstruction getSQLAdministrationInstruction() {
		return (SQLStatementCacheOnInstruction) sqlAdministrationInstruction;
	}

}
