/*
 * Runs the command line with -d so the data spaces are archived, then checks the chunk archive,
 * the instance archive and the server's recorded commands. Chunk entries are expected without
 * their storage/ folder. ONMODE c block followed by unblock must be the whole history, in that
 * order.
 */
package com.ibm.informix.deploy.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The archive of the chunks of every data space, written while the server is blocked.
 */
public class DataSnapshotTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Bare chunk file names, in the sorted order that entries() returns.
	 */
	private static final List<String> CHUNK_NAMES = List.of("datadbs.1", "rootdbs");

	@Test
	public void instanceAndDataSpaces() throws Exception {
		TestInstance instance = new TestInstance(folder);
		String snapshot = instance.root.resolve("snapshot").toString();
		// -i gives name:host:port; with no -a, both archives are .tar.gz.
		assertEquals(CommandLine.SUCCESS, instance.execute("-c", "-d", "-i", TestInstance.SERVER + ":localhost:22", "-f", snapshot));
		assertEquals(TestInstance.INSTALLED, TestInstance.entries(instance.root.resolve("snapshot.tar.gz")));
		assertEquals(CHUNK_NAMES, TestInstance.entries(instance.root.resolve("snapshot_db.tar.gz")));
		assertEquals(List.of("ONMODE c block", "ONMODE c unblock"), instance.commandHistory());
	}

	@Test
	public void dataSpacesOnly() throws Exception {
		TestInstance instance = new TestInstance(folder);
		// the chunk archive is named after the snapshot's file, in the snapshot's folder
		String snapshot = Files.createDirectory(instance.root.resolve("week.tar.bz2.d")).resolve("snapshot").toString();
		// -n leaves out the instance archive, and -a BZIP2 sets the chunk archive's extension.
		assertEquals(CommandLine.SUCCESS, instance.execute("-c", "-n", "-d", "-a", "BZIP2", "-i",
				TestInstance.SERVER + ":localhost:22", "-f", snapshot));
		// With -n, no instance archive is written.
		assertFalse(Files.exists(Path.of(snapshot + ".tar.bz2")));
		assertEquals(CHUNK_NAMES, TestInstance.entries(Path.of(snapshot + "_db.tar.bz2")));
		assertEquals(List.of("ONMODE c block", "ONMODE c unblock"), instance.commandHistory());
	}
}
