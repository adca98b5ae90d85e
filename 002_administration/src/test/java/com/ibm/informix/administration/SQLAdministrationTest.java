package com.ibm.informix.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.number.Percentage;
import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.informix.administration.commands.AnonymousCommand;
import com.ibm.informix.administration.commands.BlobSpaceCreate;
import com.ibm.informix.administration.commands.BufferPoolAdd;
import com.ibm.informix.administration.commands.Checkpoint;
import com.ibm.informix.administration.commands.ChunkOffline;
import com.ibm.informix.administration.commands.ChunkOnline;
import com.ibm.informix.administration.commands.DataSpaceCreate;
import com.ibm.informix.administration.commands.DataSpaceDelete;
import com.ibm.informix.administration.commands.LogAdd;
import com.ibm.informix.administration.commands.SQLStatementCacheEnable;
import com.ibm.informix.administration.commands.SQLStatementCacheFlush;
import com.ibm.informix.administration.commands.SQLStatementCacheOff;
import com.ibm.informix.administration.commands.SQLStatementCacheOn;
import com.ibm.informix.administration.commands.ServerBlock;
import com.ibm.informix.administration.commands.SharedMemorySegmentAdd;
import com.ibm.informix.administration.commands.SharedMemorySegmentFree;
import com.ibm.informix.administration.commands.SmartLOBSpaceCreate;
import com.ibm.informix.administration.commands.SpaceMirrorStart;
import com.ibm.informix.administration.commands.SqlTracingStart;
import com.ibm.informix.administration.instructions.ArchiveFakeInstruction;
import com.ibm.informix.administration.instructions.BufferPoolAddInstruction;
import com.ibm.informix.administration.instructions.ChunkAddMirrorInstruction;
import com.ibm.informix.administration.instructions.CheckpointInstruction;
import com.ibm.informix.administration.instructions.DataSpaceAddMirrorInstruction;
import com.ibm.informix.administration.instructions.DataSpaceCheckInstruction;
import com.ibm.informix.administration.instructions.DataSpaceCreateInstruction;
import com.ibm.informix.administration.instructions.LogAddInstruction;
import com.ibm.informix.administration.instructions.LogModeAlterInstruction;
import com.ibm.informix.administration.instructions.LogMoveInstruction;
import com.ibm.informix.administration.instructions.PartitionDataCheckInstruction;
import com.ibm.informix.administration.instructions.SessionTerminateInstruction;
import com.ibm.informix.administration.instructions.SmartLOBSpaceCleanInstruction;
import com.ibm.informix.administration.instructions.TransactionTerminateInstruction;
import com.ibm.informix.configuration.logging.InformixSpaceLogMode;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SQL administration commands run on the Informix server stand-in, seeded from src/test/resources/seed.sql:
 * each sends the SQL its instruction builds, and the server records it in sysadmin's command_history.
 */
public class SQLAdministrationTest {

	/** chunks of the seed: rootdbs's at offset 0, datadbs's first at 200 KiB (50 pages of 4 KiB) */
	private static final String ROOTDBS = "/opt/ibm/informix/storage/rootdbs", DATADBS = "/opt/ibm/informix/storage/datadbs";

	private static ConnectionParameters connectionParameters;
	private static SQLAdministration administration;

	@BeforeClass
	public static void connect() throws Exception {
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
		assertEquals("EXECUTE FUNCTION SYSADMIN:ADMIN ('" + String.join("','", arguments) + "')",
				command.getSQLAdministrationInstruction().getSQLAdministrationParameters().toAdminString());
		AdminCommandStatus status = command.executeAdmin();
		assertTrue(status.getStatusMessage(), status.completedSuccessfully());
		CommandHistory history = administration.getCommandHistory(status.getCommandHistoryNumber());
		assertEquals(String.join(" ", arguments), history.executed);
		assertEquals("informix", history.user);
		return history;
	}

	private static int spaces(String name) throws Exception {
		try (Connection connection = connectionParameters.getConnection();
				ResultSet result = connection.createStatement().executeQuery("SELECT COUNT(*) FROM sysmaster:sysdbspaces WHERE name = '" + name + "'")) {
			result.next();
			return result.getInt(1);
		}
	}

	@Test
	public void spacesAreCreatedAndDroppedAndTheirUndoReversesThem() throws Exception {
		DataSpaceCreate create = new DataSpaceCreate(connectionParameters, "dbs1", "/data/dbs1", new ByteValue(10, ByteUnit.MEBIBYTE),
				kib(0), kib(4), kib(16), kib(16));
		admin(create, "CREATE DBSPACE", "dbs1", "/data/dbs1", "10240", "0", "4", "16", "16");
		assertEquals(1, spaces("dbs1"));
		create.undo();
		assertEquals(0, spaces("dbs1"));

		// the undo of a drop creates the space again from its first chunk, read before the drop
		DataSpaceDelete delete = new DataSpaceDelete(connectionParameters, "datadbs");
		admin(delete, "DROP DBSPACE", "datadbs");
		assertEquals(0, spaces("datadbs"));
		assertEquals("EXECUTE FUNCTION SYSADMIN:ADMIN ('CREATE DBSPACE','datadbs','/opt/ibm/informix/storage/datadbs','204800','200','4','0','0')",
				delete.getUndoCommand().getSQLAdministrationInstruction().getSQLAdministrationParameters().toAdminString());
		delete.undo();
		assertEquals(1, spaces("datadbs"));

		BlobSpaceCreate blobSpace = new BlobSpaceCreate(connectionParameters, "blobs1", "/data/blobs1", kib(2048), kib(0), kib(2));
		admin(blobSpace, "CREATE BLOBSPACE", "blobs1", "/data/blobs1", "2048", "0", "2");
		admin(blobSpace.getUndoCommand(), "DROP BLOBSPACE", "blobs1");
		SmartLOBSpaceCreate smartLOBSpace = new SmartLOBSpaceCreate(connectionParameters, "sbs1", "/data/sbs1", kib(4096), kib(8), kib(2));
		admin(smartLOBSpace, "CREATE SBSPACE", "sbs1", "/data/sbs1", "4096", "8");
		admin(smartLOBSpace.getUndoCommand(), "DROP SBSPACE", "sbs1");
		assertEquals(0, spaces("blobs1") + spaces("sbs1"));

		// a failed command: its status is negative and its message comes from the history
		AdminCommandStatus status = new DataSpaceDelete(connectionParameters, "nodbs").executeAdmin();
		assertFalse(status.completedSuccessfully());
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
		assertEquals("/data/dbs2 2048 16 4096", chunk("dbs2"));
		DataSpaceDelete delete = new DataSpaceDelete(connectionParameters, "dbs2");
		admin(delete, "DROP DBSPACE", "dbs2");
		assertEquals(0, spaces("dbs2"));
		delete.undo();
		assertEquals("/data/dbs2 2048 16 4096", chunk("dbs2"));
	}

	@Test
	public void chunkMirrorServerMemoryCacheTracingAndLogCommandsRun() throws Exception {
		ChunkOffline offline = new ChunkOffline(connectionParameters, DATADBS, kib(200));
		admin(offline, "ALTER CHUNK OFFLINE", DATADBS, "200");
		admin(offline.getUndoCommand(), "ALTER CHUNK ONLINE", DATADBS, "200");
		admin(((ChunkOnline) offline.getUndoCommand()).getUndoCommand(), "ALTER CHUNK OFFLINE", DATADBS, "200");
		SpaceMirrorStart mirror = new SpaceMirrorStart(connectionParameters, "rootdbs");
		admin(mirror, "START MIRRORING", "rootdbs");
		admin(mirror.getUndoCommand(), "STOP MIRRORING", "rootdbs");
		admin(new Checkpoint(connectionParameters, CheckpointInstruction.Type.hard), "onmode", "c", "hard");
		admin(new SharedMemorySegmentAdd(connectionParameters, new ByteValue(1, ByteUnit.GIBIBYTE)), "ADD MEMORY", "1048576");
		admin(new SharedMemorySegmentFree(connectionParameters), "ONMODE", "F");
		admin(new SQLStatementCacheEnable(connectionParameters), "ONMODE", "e", "ENABLE");
		admin(new SQLStatementCacheOn(connectionParameters), "ONMODE", "e", "ON");
		admin(new SQLStatementCacheFlush(connectionParameters), "ONMODE", "e", "FLUSH");
		admin(new SQLStatementCacheOff(connectionParameters), "ONMODE", "e", "OFF");
		SqlTracingStart tracing = new SqlTracingStart(connectionParameters, 2000, kib(2));
		admin(tracing, "set sql tracing on", "2000", "2");
		admin(tracing.getUndoCommand(), "set sql tracing off");
		admin(new BufferPoolAdd(connectionParameters, kib(4), new NaturalNumber(5000), new NaturalNumber(8), new Percentage(60),
				new Percentage(50)), "ADD BUFFERPOOL", "4", "5000", "8", "60", "50");
		admin(new LogAdd(connectionParameters, "rootdbs", kib(1000), 2, true), "ADD LOG", "rootdbs", "1000", "2", "true");
	}

	@Test
	public void serverBlockIsUndoneAndTasksRun() throws Exception {
		ServerBlock block = new ServerBlock(connectionParameters);
		admin(block, "ONMODE", "c", "block");
		AdminCommandStatus again = block.executeAdmin();
		assertFalse(again.completedSuccessfully());
		assertEquals("The server is already blocked", again.getStatusMessage());
		block.undo();
		assertEquals("ONMODE c unblock", administration.getCommandHistory(again.getCommandHistoryNumber() + 1).executed);

		// TASK runs the same commands; the history records them
		assertNotNull(administration.executeTask(new Checkpoint(null, CheckpointInstruction.Type.norm)));
		assertNotNull(block.executeTask());
		assertNotNull(block.undoTask());
		assertEquals("ONMODE c unblock", administration.getCommandHistory(again.getCommandHistoryNumber() + 4).executed);
	}

	@Test
	public void instructionsWithoutACommandRunThroughAnonymousCommands() throws Exception {
		admin(new AnonymousCommand(connectionParameters, new ArchiveFakeInstruction()), "ARCHIVE FAKE");
		admin(new AnonymousCommand(connectionParameters, new DataSpaceCheckInstruction("rootdbs")), "CHECK EXTENTS", "rootdbs");
		admin(new AnonymousCommand(connectionParameters, new PartitionDataCheckInstruction(1048578)), "CHECK DATA", "1048578");
		admin(new AnonymousCommand(connectionParameters, new LogModeAlterInstruction("stores", InformixSpaceLogMode.LOGGED_BUFFERED)),
				"ALTER LOGMODE", "stores", "b");
		admin(new AnonymousCommand(connectionParameters, new LogMoveInstruction("rootdbs", kib(5000))), "ALTER PLOG", "rootdbs", "5000");
		admin(new AnonymousCommand(connectionParameters, new SessionTerminateInstruction(42)), "ONMODE", "z", "42");
		admin(new AnonymousCommand(connectionParameters, new TransactionTerminateInstruction("0x4a5b6c")), "ONMODE", "Z", "0x4a5b6c");
		admin(new AnonymousCommand(connectionParameters, new SmartLOBSpaceCleanInstruction("sbs1")), "clean sbspace", "sbs1");
		admin(new AnonymousCommand(connectionParameters, new DataSpaceAddMirrorInstruction("rootdbs", ROOTDBS, kib(2000), kib(0),
				"/mirror/root", kib(0))), "ADD MIRROR", "rootdbs", ROOTDBS, "2000", "0", "/mirror/root", "0");
		admin(new AnonymousCommand(connectionParameters, new ChunkAddMirrorInstruction("rootdbs", ROOTDBS, kib(2000), kib(0),
				"/mirror/root", kib(4))), "ADD MIRROR", "rootdbs", ROOTDBS, "2048", "0", "/mirror/root", "4");

		// several instructions on one connection
		try (Connection connection = connectionParameters.getConnection()) {
			List<AdminInstructionStatus> statuses = SQLAdministration.executeAdmin(connection, new ArchiveFakeInstruction(),
					new DataSpaceCheckInstruction());
			assertEquals("CHECK EXTENTS", statuses.get(1).getCommandHistory().executed);
			assertEquals(statuses.get(0).getCommandHistoryNumber() + 1, statuses.get(1).getCommandHistoryNumber());
		}
	}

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
		assertRefused("name must have non-zero length", () -> new DataSpaceCreateInstruction(" ", "/d", kib(1), kib(0), kib(2), kib(1), kib(1)));
		assertRefused("size < 200KB", () -> new LogAddInstruction("rootdbs", kib(100), null, null));
		assertRefused("size < 1000 KiB", () -> new ChunkAddMirrorInstruction("rootdbs", "/d", kib(999), null, null, null));
		assertRefused("offset > 4 TiB", () -> new ChunkAddMirrorInstruction("rootdbs", "/d", kib(1000), new ByteValue(5, ByteUnit.TEBIBYTE), null, null));
		SQLAdministrationParameters parameters = new SQLAdministrationParameters();
		parameters.addParameters("CREATE DATABASE", "o'brien");
		assertEquals("EXECUTE FUNCTION SYSADMIN:TASK ('CREATE DATABASE','o''brien')", parameters.toTaskString());
		assertRefused("Maximum parameters has been reached", () -> {
			for (int i = 0; i < 27; i++) {
				parameters.addParameter("p");
			}
			return null;
		});
	}
}
