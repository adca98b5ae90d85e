/*
 * Enables the SQL statement cache. Its instruction takes no arguments, so the command carries only
 * connection parameters, and newConnectionParameters builds a fresh command rather than reusing
 * the instruction.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SQLStatementCacheEnableInstruction;

@SuppressWarnings("serial")
public class SQLStatementCacheEnable extends AbstractSQLAdministrationCommand {

	public SQLStatementCacheEnable(ConnectionParameters connectionParameters) {
		super(connectionParameters, new SQLStatementCacheEnableInstruction());
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new SQLStatementCacheEnable(connectionParameters);
	}

	/**
	 * The cast holds because the only constructor stores this instruction type.
	 */
	@Override
	public SQLStatementCacheEnableInstruction getSQLAdministrationInstruction() {
		return (SQLStatementCacheEnableInstruction) sqlAdministrationInstruction;
	}
}
