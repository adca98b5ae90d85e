/*
 * Adds logical log files to a named space, with a file size, a file count and whether they go
 * after the current log, all held in a LogAddInstruction. It has no undo, and
 * newConnectionParameters reuses the instruction.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.LogAddInstruction;

@SuppressWarnings("serial")
public class LogAdd extends AbstractSQLAdministrationCommand {

	/**
	 * Count and placement are boxed types, so a null can be passed through to the instruction
	 * unchanged.
	 */
	public LogAdd(ConnectionParameters connectionParameters, String spaceName,
			ByteValue logFileSize, Integer numberOfLogFiles,
			Boolean afterCurrentLog) {
		this(connectionParameters, new LogAddInstruction(spaceName,
				logFileSize, numberOfLogFiles, afterCurrentLog));
	}

	public LogAdd(ConnectionParameters connectionParameters,
			LogAddInstruction logAddInstruction) {
		super(connectionParameters, logAddInstruction);
	}

	@Override
	public AbstractSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new LogAdd(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public LogAddInstruction getSQLAdministrationInstruction() {
		return (LogAddInstruction) sqlAdministrationInstruction;
	}

	public String getSpaceName() {
		return getSQLAdministrationInstruction().getSpaceName();
	}

	public ByteValue getLogFileSize() {
		return getSQLAdministrationInstruction().getLogFileSize();
	}

	/**
	 * The result is boxed; unboxing it to int throws NullPointerException when it is null.
	 */
	public Integer getNumberOfLogFiles() {
		return getSQLAdministrationInstruction().getNumberOfLogFiles();
	}

	public Boolean getAfterCurrentLog() {
		return getSQLAdministrationInstruction().getAfterCurrentLog();
	}
}
