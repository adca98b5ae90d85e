/*
 * Snapshots the installed files of a temporary instance and checks that the archive holds exactly
 * TestInstance.INSTALLED. The environment and file-name cases run the start command in its own
 * process, with the instance's environment and the temporary root as working folder, so a relative
 * -f lands in that root. The -i and -u cases run the command line in this JVM with an absolute
 * path.
 */
package com.ibm.informix.deploy.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The archive of the installed files of an instance, found from the environment or named by -i (SQLI or DRDA) and -u.
 */
public class InstanceSnapshotTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void instanceFromTheEnvironment() throws Exception {
		TestInstance instance = new TestInstance(folder);
		// -v prints the run's steps, such as the task name checked next.
		TestInstance.Run run = instance.start("-c", "-a", "ZIP", "-f", "snapshot", "-v");
		assertEquals(run.output, CommandLine.SUCCESS, run.code);
		assertTrue(run.output, run.output.contains("Package the Informix Instance"));
		assertEquals(TestInstance.INSTALLED, TestInstance.entries(instance.root.resolve("snapshot.zip")));
	}

	@Test
	public void formatFromTheFileName() throws Exception {
		TestInstance instance = new TestInstance(folder);
		// Without -a, the .zip ending of -f picks the format and the name is kept as given.
		TestInstance.Run run = instance.start("-c", "-f", "snapshot.zip");
		assertEquals(run.output, CommandLine.SUCCESS, run.code);
		assertEquals(TestInstance.INSTALLED, TestInstance.entries(instance.root.resolve("snapshot.zip")));
	}

	@Test
	public void instanceAndUserOptions() throws Exception {
		TestInstance instance = new TestInstance(folder);
		String snapshot = instance.root.resolve("snapshot").toString();
		// An explicit SQLI type and a user:password pair; -a TAR writes an uncompressed .tar.
		assertEquals(CommandLine.SUCCESS, instance.execute("-c", "-i", TestInstance.SERVER + ":localhost:22:SQLI", "-u",
				"informix:secret", "-a", "TAR", "-f", snapshot));
		assertEquals(TestInstance.INSTALLED, TestInstance.entries(instance.root.resolve("snapshot.tar")));
	}

	@Test
	public void instanceOverDrda() throws Exception {
		TestInstance instance = new TestInstance(folder);
		String snapshot = instance.root.resolve("snapshot").toString();
		// DRDA on port 9089; without -a the archive is the default .tar.gz.
		assertEquals(CommandLine.SUCCESS, instance.execute("-c", "-i", TestInstance.SERVER + ":localhost:9089:DRDA", "-u",
				"informix:secret", "-f", snapshot));
		assertEquals(TestInstance.INSTALLED, TestInstance.entries(instance.root.resolve("snapshot.tar.gz")));
	}
}
