package com.ibm.informix.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.database.DatabaseProtocolRegistry;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.deploy.archive.ArchiverTest;
import com.ibm.informix.deploy.archive.Format;
import com.ibm.informix.deploy.job.BundleJob;
import com.ibm.informix.deploy.job.DataSpacesJob;
import com.ibm.informix.protocol.drda.DrdaProtocol;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The snapshot jobs on an instance of the Informix server stand-in (src/test/resources/seed.sql) found from the
 * environment (INFORMIXSERVER and INFORMIXSQLHOSTS, set in the pom), whose INFORMIXDIR is a tree made here.
 */
public class DeploymentTest {

	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	private static DeploymentController controller;

	/** the events a listener hears, in order */
	static class Events extends ArrayList<String> implements IProgressListener {
		public void fireStart() { add("start"); }
		public void fireUpdate(double percentComplete) { add(percentComplete + "%"); }
		public void fireUpdate(String message) { add(message); }
		public void fireComplete() { add("complete"); }
		public void fireError(Throwable t) { add("error " + t.getMessage()); }
	}

	@BeforeClass
	public static void connect() throws Exception {
		File informixDir = folder.newFolder("informix").getCanonicalFile();
		for (String path : new String[] { "bin/oninit", "etc/onconfig.std", "gls/cv9/00010352.cvo", "storage/rootdbs",
				"../data/datadbs.1", "../data/datadbs.2" }) {
			File file = new File(informixDir, path);
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), path);
		}
		File seed = folder.newFile("seed.sql");
		Files.writeString(seed.toPath(), Files.readString(new File("src/test/resources/seed.sql").toPath())
				.replace("@INFORMIXDIR@", informixDir.getPath()));
		System.setProperty("informix.standin.seed", seed.getPath());

		controller = new DeploymentController(new DeploymentConfiguration());
		controller.setConnection(Utility.getConnectionFromEnvironment());
		controller.getConfiguration().setSnapshotFilename(new File(folder.getRoot(), "snapshot").getPath());
	}

	@Test
	public void connectionParametersComeFromTheEnvironmentOrTheirParts() throws Exception {
		ConnectionParameters fromEnvironment = Utility.getConnectionFromEnvironment();
		assertEquals("jdbc:informix-sqli://localhost:22:INFORMIXSERVER=ol_deploy", fromEnvironment.getUrl());

		ConnectionParameters drda = Utility.getConnectionParameters("ol_deploy_dr", "localhost", "9089",
				DatabaseProtocolRegistry.getDatabaseProtocolById(DrdaProtocol.class.getName()), "informix", "secret");
		assertEquals("sysmaster", drda.getDatabaseName().getName());
		assertTrue(drda.getUrl(), drda.getUrl().startsWith("jdbc:ids://localhost:9089/sysmaster:"));

		try {
			Utility.getConnectionParameters("ol_deploy", "192.0.2.1", "9088", fromEnvironment.getDatabaseProtocol());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("The host 192.0.2.1 is not this computer; only a local instance can be snapshotted", e.getMessage());
		}
	}

	@Test
	public void bundleJobArchivesTheInstalledFiles() throws Exception {
		BundleJob job = new BundleJob(controller);
		Events events = new Events();
		job.registerListener(events);
		job.run();

		// start, then each file with the share done, then completion
		String informixDir = controller.getConfiguration().getTemplateInstance().getInformixDir() + File.separator;
		assertEquals(List.of("start", "Gathering the list of files"), events.subList(0, 2));
		assertEquals(List.of(informixDir + "etc/onconfig.std", "66.0%"), events.subList(4, 6));
		assertEquals(List.of("100.0%", "complete"), events.subList(7, events.size()));
		String owner = Files.getOwner(new File(informixDir).toPath()).getName();
		assertEquals("{bin/oninit=bin/oninit " + owner + " 644, etc/onconfig.std=etc/onconfig.std " + owner + " 644, "
				+ "gls/cv9/00010352.cvo=gls/cv9/00010352.cvo " + owner + " 644}",
				ArchiverTest.read(new File(folder.getRoot(), "snapshot.tar.gz"), Format.GZIP).toString());
	}

	@Test
	public void dataSpacesJobBlocksArchivesEveryChunkAndUnblocks() throws Exception {
		DataSpacesJob job = new DataSpacesJob(controller);
		Events events = new Events();
		job.registerListener(events);
		job.run();

		assertEquals("start", events.get(0));
		assertEquals("Blocking the instance", events.get(1));
		assertEquals(List.of("Unblocking the instance", "complete"), events.subList(events.size() - 2, events.size()));
		assertTrue(events.toString(), events.stream().noneMatch(event -> event.startsWith("error")));
		String owner = Files.getOwner(folder.getRoot().toPath()).getName();
		assertEquals("{datadbs.1=../data/datadbs.1 " + owner + " 644, datadbs.2=../data/datadbs.2 " + owner + " 644, "
				+ "rootdbs=storage/rootdbs " + owner + " 644}",
				ArchiverTest.read(new File(folder.getRoot(), "snapshot_db.tar.gz"), Format.GZIP).toString());

		List<String> history = new ArrayList<String>();
		try (Connection connection = controller.getConfiguration().getTemplateInstance().getConnectionParameters().getConnection()) {
			ResultSet rows = connection.createStatement().executeQuery(
					"SELECT cmd_executed, cmd_ret_status FROM sysadmin:command_history ORDER BY cmd_number");
			while (rows.next()) {
				history.add(rows.getString(1) + " " + rows.getInt(2));
			}
		}
		assertEquals(List.of("ONMODE c block 0", "ONMODE c unblock 0"), history);
	}
}
