/*
 * Flushes the SQL statement cache. With an instruction that takes no arguments, a copy for other
 * connection parameters is just a new command, and nothing here can be undone.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SQLStatementCacheFlushInstruction;

@SuppressWarnings("serial")
public class SQLStatementCacheFlush extends AbstractSQLAdministrationCommand {

	public SQLStatementCacheFlush(ConnectionParameters connectionParameters) {
		super(connectionParameters, new SQLStatementCacheFlushInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new SQLStatementCacheFlush(connectionParameters);
	}

	/**
	 * The cast holds because the single constructor always creates this instruction type.
	 */
	@Override
	public SQLStatementCacheFlushInstruction getSQLAdministrationInstruction() {
		return (SQLStatementCacheFlushInstruction) sqlAdministrationInstruction;
	}
}
