/*
 * Runs administration commands against a server seeded through the informix.standin.seed system
 * property, which connect sets before any connection is built. admin checks each command in three
 * steps: the ADMIN SQL its instruction produces, a successful status, and the history row read
 * back by the status's history number. Catalog queries on sysmaster then count or describe spaces,
 * showing that undo reverses a create and recreates a dropped space. A last test covers argument
 * checks that throw before any SQL runs.
 */
package com.ibm.informix.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.informix.administration.commands.BlobSpaceCreate;
import com.ibm.informix.administration.commands.Checkpoint;
import com.ibm.informix.administration.commands.DataSpaceCreate;
import com.ibm.informix.administration.commands.DataSpaceDelete;
import com.ibm.informix.administration.commands.ServerBlock;
import com.ibm.informix.administration.commands.SmartLOBSpaceCreate;
import com.ibm.informix.administration.instructions.BufferPoolAddInstruction;
import com.ibm.informix.administration.instructions.ChunkAddMirrorInstruction;
import com.ibm.informix.administration.instructions.CheckpointInstruction;
import com.ibm.informix.administration.instructions.DataSpaceCreateInstruction;
import com.ibm.informix.administration.instructions.LogAddInstruction;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL administration commands run on the Informix server stand-in, seeded from src/test/resources/seed.sql:
 * each sends the SQL its instruction builds, and the server records it in sysadmin's command_history.
 */
public class SQLAdministrationTest {

	/**
	 * Shared by every test and helper, and set once in connect.
	 */
	private static ConnectionParameters connectionParameters;
	private static SQLAdministration administration;

	@BeforeClass
	public static void connect() throws Exception {
		// The property is set first so it is already in place when the first connection is opened.
		System.setProperty("informix.standin.seed", new File("src/test/resources/seed.sql").getAbsolutePath());
		ConnectionParametersBuilder builder = InformixServerConnectionType.onsoctcp.getDatabaseProtocol().getConnectionParametersBuilder();
		builder.setHostName("localhost");
		builder.setHostPort(9088);
		builder.setDatabaseServerName("ol_admin");
		builder.setDatabaseName("sysadmin");
		builder.setUserName("informix");
		builder.setUserPassword("informix");
		connectionParameters = builder.getConnectionParameters();
		administration = new SQLAdministration(connectionParameters);
	}

	private static ByteValue kib(long kibibytes) {
		return new ByteValue(kibibytes, ByteUnit.KIBIBYTE);
	}

	/** Checks the SQL the command's instruction builds, runs it through ADMIN and reads the history row of the run. */
	private static CommandHistory admin(SQLAdministrationCommand command, String... arguments) throws Exception {
		// ADMIN gets each argument quoted and separated by commas, as in ('CREATE
		// DBSPACE','dbs1',...), while the history stores the same arguments joined by single
		// spaces.
		assertEquals("EXECUTE FUNCTION SYSADMIN:ADMIN ('" + String.join("','", arguments) + "')",
				command.getSQLAdministrationInstruction().getSQLAdministrationParameters().toAdminString());
		AdminCommandStatus status = command.executeAdmin();
		// The status message is used as the assertion's text, so a failure shows why the server
		// refused the command.
		assertTrue(status.getStatusMessage(), status.completedSuccessfully());
		CommandHistory history = administration.getCommandHistory(status.getCommandHistoryNumber());
		assertEquals(String.join(" ", arguments), history.executed);
		assertEquals("informix", history.user);
		return history;
	}

	/**
	 * The space name is placed inside the query's quotes, so it must not contain a quote; a result
	 * of zero means no such space exists.
	 */
	private static int spaces(String name) throws Exception {
		try (Connection connection = connectionParameters.getConnection();
				ResultSet result = connection.createStatement().executeQuery("SELECT COUNT(*) FROM sysmaster:sysdbspaces WHERE name = '" + name + "'")) {
			result.next();
			return result.getInt(1);
		}
	}

	@Test
	public void spacesAreCreatedAndDroppedAndTheirUndoReversesThem() throws Exception {
		// Sizes reach ADMIN as counts of kibibytes, so 10 MiB becomes 10240 and kib(16) becomes
		// 16.
		DataSpaceCreate create = new DataSpaceCreate(connectionParameters, "dbs1", "/data/dbs1", new ByteValue(10, ByteUnit.MEBIBYTE),
				kib(0), kib(4), kib(16), kib(16));
		admin(create, "CREATE DBSPACE", "dbs1", "/data/dbs1", "10240", "0", "4", "16", "16");
		assertEquals(1, spaces("dbs1"));
		// undo's effect is checked only through the catalog count, not through a history row.
		create.undo();
		assertEquals(0, spaces("dbs1"));

		BlobSpaceCreate blobSpace = new BlobSpaceCreate(connectionParameters, "blobs1", "/data/blobs1", kib(2048), kib(0), kib(2));
		admin(blobSpace, "CREATE BLOBSPACE", "blobs1", "/data/blobs1", "2048", "0", "2");
		admin(blobSpace.getUndoCommand(), "DROP BLOBSPACE", "blobs1");
		SmartLOBSpaceCreate smartLOBSpace = new SmartLOBSpaceCreate(connectionParameters, "sbs1", "/data/sbs1", kib(4096), kib(8), kib(2));
		// Only six arguments reach ADMIN here: the last size given to the constructor is not among
		// them.
		admin(smartLOBSpace, "CREATE SBSPACE", "sbs1", "/data/sbs1", "4096", "8");
		admin(smartLOBSpace.getUndoCommand(), "DROP SBSPACE", "sbs1");
		assertEquals(0, spaces("blobs1") + spaces("sbs1"));

		// a failed command: its status is negative and its message comes from the history
		AdminCommandStatus status = new DataSpaceDelete(connectionParameters, "nodbs").executeAdmin();
		assertFalse(status.completedSuccessfully());
		// The history row exists even though the command failed.
		assertTrue(status.hasCommandHistory());
		assertEquals("Space nodbs does not exist", status.getStatusMessage());
	}

	/** @return the path, size and offset (pages) and page size (bytes) of the space's chunk */
	private static String chunk(String space) throws Exception {
		try (Connection connection = connectionParameters.getConnection();
				ResultSet result = connection.createStatement().executeQuery("SELECT c.fname, c.chksize, c.offset, c.pagesize "
						+ "FROM sysmaster:sysdbspaces d, sysmaster:syschunks c WHERE d.name = '" + space + "' AND c.dbsnum = d.dbsnum")) {
			result.next();
			return result.getString(1) + " " + result.getInt(2) + " " + result.getInt(3) + " " + result.getInt(4);
		}
	}

	@Test
	public void aCreatedSpaceDroppedIsCreatedAgainAsItWasByTheUndo() throws Exception {
		admin(new DataSpaceCreate(connectionParameters, "dbs2", "/data/dbs2", kib(8192), kib(64), kib(4), kib(16), kib(16)),
				"CREATE DBSPACE", "dbs2", "/data/dbs2", "8192", "64", "4", "16", "16");
		// 8192 KiB at a page size of 4 KiB is 2048 pages, the 64 KiB offset is 16 pages, and 4 KiB
		// is 4096 bytes.
		assertEquals("/data/dbs2 2048 16 4096", chunk("dbs2"));
		DataSpaceDelete delete = new DataSpaceDelete(connectionParameters, "dbs2");
		admin(delete, "DROP DBSPACE", "dbs2");
		assertEquals(0, spaces("dbs2"));
		delete.undo();
		// The undo of the drop recreates the chunk with the same path, size, offset and page size
		// that it had before.
		assertEquals("/data/dbs2 2048 16 4096", chunk("dbs2"));
	}

	@Test
	public void serverBlockIsUndoneAndTasksRun() throws Exception {
		ServerBlock block = new ServerBlock(connectionParameters);
		// A second block on a server that is already blocked fails with its own message.
		admin(block, "ONMODE", "c", "block");
		AdminCommandStatus again = block.executeAdmin();
		assertFalse(again.completedSuccessfully());
		assertEquals("The server is already blocked", again.getStatusMessage());
		block.undo();
		// The unblock is the next history row after the failed second block, so its number is that
		// of the failed command plus one.
		assertEquals("ONMODE c unblock", administration.getCommandHistory(again.getCommandHistoryNumber() + 1).executed);

		// TASK runs the same commands; the history records them
		block.executeTask();
		block.undoTask();
		// The TASK block and the TASK unblock add two more rows, which makes the unblock the third
		// row after the failed block.
		assertEquals("ONMODE c unblock", administration.getCommandHistory(again.getCommandHistoryNumber() + 3).executed);
	}

	/**
	 * Any Throwable counts as a refusal, but its message must match exactly; the AssertionError
	 * thrown by fail is also caught here and then fails the message comparison.
	 */
	private static void assertRefused(String message, Callable<?> build) {
		try {
			build.call();
			fail("accepted: " + message);
		} catch (Throwable e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void argumentsAndConnectionAreChecked() {
		assertRefused("The connection parameters are undefined.", () -> new Checkpoint(null, CheckpointInstruction.Type.norm).executeAdmin());
		assertRefused("The page size must be one kibibyte or more.", () -> new BufferPoolAddInstruction(new ByteValue(512, ByteUnit.BYTE)));
		// A name made only of a space is refused as having no length.
		assertRefused("name must have non-zero length", () -> new DataSpaceCreateInstruction(" ", "/d", kib(1), kib(0), kib(2), kib(1), kib(1)));
		assertRefused("size < 200KB", () -> new LogAddInstruction("rootdbs", kib(100), null, null));
		assertRefused("size < 1000 KiB", () -> new ChunkAddMirrorInstruction("rootdbs", "/d", kib(999), null, null, null));
		// 5 TiB is past the 4 TiB limit on the offset, and it is refused even though the 1000 KiB
		// size passes its own check.
		assertRefused("offset > 4 TiB", () -> new ChunkAddMirrorInstruction("rootdbs", "/d", kib(1000), new ByteValue(5, ByteUnit.TEBIBYTE), null, null));
		SQLAdministrationParameters parameters = new SQLAdministrationParameters();
		parameters.addParameters("CREATE DATABASE", "o'brien");
		// A quote inside an argument is doubled in the SQL literal, and TASK uses the same quoting
		// as ADMIN.
		assertEquals("EXECUTE FUNCTION SYSADMIN:TASK ('CREATE DATABASE','o''brien')", parameters.toTaskString());
		// The parameters already hold two values, so the limit is reached somewhere within these
		// 27 additions.
		assertRefused("Maximum parameters has been reached", () -> {
			for (int i = 0; i < 27; i++) {
				parameters.addParameter("p");
			}
			return null;
		});
	}
}
