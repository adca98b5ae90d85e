/*
 * Drops a dbspace by name and, unlike the blobspace delete, can be undone. Before it runs,
 * preExecute queries the sysmaster space and chunk tables and turns the first chunk found into a
 * DataSpaceCreate, which getUndoCommand then returns. The undo exists only after preExecute has
 * run on a live connection, and stays null if the query finds no row or fails.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.DataSpaceDeleteInstruction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

@SuppressWarnings("serial")
public class DataSpaceDelete extends AbstractUndoableSQLAdministrationCommand {
	/**
	 * Set only by preExecute; null before it runs and whenever no chunk could be read.
	 */
	private AbstractUndoableSQLAdministrationCommand undoCommand;

	public DataSpaceDelete(ConnectionParameters connectionParameters, String name) {
		this(connectionParameters, new DataSpaceDeleteInstruction(name));
	}

	public DataSpaceDelete(ConnectionParameters connectionParameters,
			DataSpaceDeleteInstruction dataSpaceDeleteInstruction) {
		super(connectionParameters, dataSpaceDeleteInstruction);
	}

	/*
	 * Before the space is dropped, reads its first chunk, so that the undo command creates the space again.
	 */
	@Override
	public void preExecute(Connection connection) {
		// Clears any undo from an earlier run, so a failed read leaves null rather than a command
		// built from older data.
		undoCommand = null;
		try (PreparedStatement statement = connection.prepareStatement("SELECT c.fname, c.chksize, c.offset, c.pagesize "
				+ "FROM sysmaster:sysdbspaces d, sysmaster:syschunks c WHERE d.name = ? AND c.dbsnum = d.dbsnum ORDER BY c.chknum")) {
			statement.setString(1, getName());
			ResultSet result = statement.executeQuery();
			// Only the first row, the lowest chunk number, is used, so the recreated space has one
			// chunk even if the dropped space had several.
			if (result.next()) {
				// Example: a chksize of 5000 pages at a pagesize of 2048 gives a size of 10240000
				// bytes, and the offset is scaled the same way.
				long pageSize = result.getLong(4);
				// sizes and offset are in pages; extent sizes 0 are the server's defaults (as TBLTBLFIRST/TBLTBLNEXT 0)
				undoCommand = new DataSpaceCreate(connectionParameters, getName(), result.getString(1).trim(),
						new ByteValue(result.getLong(2) * pageSize, ByteUnit.BYTE), new ByteValue(result.getLong(3) * pageSize, ByteUnit.BYTE),
						new ByteValue(pageSize, ByteUnit.BYTE), new ByteValue(0, ByteUnit.KIBIBYTE), new ByteValue(0, ByteUnit.KIBIBYTE));
			}
		} catch (SQLException | IllegalArgumentException e) {
			// the space or its chunk's sizes cannot be read: there is nothing to undo with
		}
	}

	@Override
	public AbstractSQLAdministrationCommand getUndoCommand() {
		return undoCommand;
	}

	/**
	 * The copy shares the instruction but not the captured undo, so it needs its own preExecute
	 * before it can be undone.
	 */
	@Override
	public AbstractUndoableSQLAdministrationCommand newConnectionParameters(
			ConnectionParameters connectionParameters) {
		return new DataSpaceDelete(connectionParameters,
				getSQLAdministrationInstruction());
	}

	@Override
	public DataSpaceDeleteInstruction getSQLAdministrationInstruction() {
		return (DataSpaceDeleteInstruction) sqlAdministrationInstruction;
	}

	public String getName() {
		return getSQLAdministrationInstruction().getName();
	}
}
