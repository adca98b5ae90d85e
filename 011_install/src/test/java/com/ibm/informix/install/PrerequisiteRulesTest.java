/*
 * Drives the installer's prerequisite rules through Sessions and checks what they print and set.
 * run writes the given Platform.prq into a new temporary folder, points TEMP_DIR and
 * INSTALLER_TEMP_DIR at it, and passes the server-start screen, FixVariables and an accepted
 * licence ahead of the caller's own settings and class names. The first test gives a real
 * Platform.prq and choices that fit this machine, and expects every rule to pass. The second gives
 * a made-up Platform.prq and bad choices, and expects each rule to refuse.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The prerequisite rules of a server install, through the installer host's runner. */
public class PrerequisiteRulesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Passed together with LONG_EDITION=GrowthWarehouse so the edition and node checks judge that
	 * edition; the first test expects no edition error at 8 cores, the second an error at 32.
	 */
	private static final String GROWTH = "PRODUCT_ID=e0a62bf4-1efe-11b2-b75e-869781d206bc";

	/** A server install session, behind the silent licence acceptance, whose temporary directory holds the given
	 * Platform.prq. */
	private Sessions run(byte[] prq, String... rest) throws Exception {
		// A new folder on every call, so one test can call run several times. The licence
		// acceptance comes before rest, so a later LICENSE_ACCEPTED= in rest can empty it and run
		// the check again.
		File temp = dir.newFolder();
		Files.write(new File(temp, "Platform.prq").toPath(), prq);
		String[] start = { "TEMP_DIR=" + temp, "INSTALLER_TEMP_DIR=" + temp, Sessions.SERVER_START,
				"com.ibm.informix.install.ia.FixVariables", "LICENSE_ACCEPTED=TRUE",
				"com.ibm.informix.install.ia.CheckSilentLicenseAcceptance" };
		return Sessions.run(Sessions.args("install", concat(start, rest)));
	}

	private static String[] concat(String[] a, String... b) {
		// Keeps order: all of a, then all of b, because later settings must follow the ones they
		// replace.
		return Stream.concat(Arrays.stream(a), Arrays.stream(b)).toArray(String[]::new);
	}

	@Test
	public void thisMachineMeetsThePrerequisitesOnceTheLicenceIsAccepted() throws Exception {
		// new File(URI) needs a file: URL, so Platform.prq must lie on disk in the test classpath
		// and not inside a jar.
		byte[] prq = Files.readAllBytes(new File(getClass().getResource("/Platform.prq").toURI()).toPath());
		Sessions s = run(prq, "com.ibm.informix.install.CheckRequiredLibsRule", "com.ibm.informix.install.IsRoot",
				"IAD_TERMINAL=other", "IAD_TERMINAL_PATH=" + dir.newFile("myterm"),
				"com.ibm.informix.install.CheckTermExists", "IDS_MEM_SIZE=128", "IDS_NUM_USERS=20",
				"IDS_NUM_DSUSERS=5", "com.ibm.informix.install.Rules.MaxInfxUsers", "IDS_MEM_TOTAL_AVAIL=8192",
				"COORD_SHM_SIZE=1000", "WORKER_SHM_SIZE=2000", "NUM_NODES=2",
				"com.ibm.informix.install.iwaValidateAllocation", "EXECUTE_NUM_CORES=8", GROWTH,
				"LONG_EDITION=GrowthWarehouse", "com.ibm.informix.install.CheckEditionRestriction");

		boolean root = "root".equals(System.getProperty("user.name"));
		// CheckRequiredLibsRule and Rules.MaxInfxUsers print true when something is wrong (see the
		// second test), so false here means they pass. IsRoot is expected to print the opposite of
		// whether the JVM runs as root, while IS_ROOT matches it.
		for (String rule : new String[] { "ia.CheckSilentLicenseAcceptance = true", "CheckRequiredLibsRule = false",
				"IsRoot = " + !root, "CheckTermExists = true", "Rules.MaxInfxUsers = false" })
			assertTrue(s.output, s.output.contains("RULE com.ibm.informix.install." + rule));
		assertEquals(root ? "TRUE" : "FALSE", s.variables.get("IS_ROOT"));
		assertNull(s.variables.get("PREREQ_MSG"));
		assertEquals("0", s.variables.get("COMBINED_MEM_ALLOC_ERROR"));
		assertNull(s.variables.get("EDITION_RESTRICTION_ERROR"));
	}

	@Test
	public void rulesRefuseWhatTheMachineOrTheChoicesLack() throws Exception {
		// Asks for AIX while the test expects a Linux machine, lists a library that is not there
		// and sets a kernel limit of Long.MAX_VALUE, so each platform check fails.
		byte[] prq = "@os.name=AIX\n@os.libpath=/opt/none\n/lib64/libifx_missing.so.1\nkernel.shmmni=9223372036854775807\n".getBytes();
		// 200 users, a non-numeric WORKER_SHM_PCT with WORKER_SHM_PCT_SEL=1, a missing terminal
		// file and 32 cores each trip their own rule.
		Sessions s = run(prq, "LICENSE_ACCEPTED=", "com.ibm.informix.install.ia.CheckSilentLicenseAcceptance",
				"com.ibm.informix.install.CheckRequiredLibsRule",
				"com.ibm.informix.install.CheckKernelParametersCondition", "IAD_TERMINAL=other",
				"IAD_TERMINAL_PATH=" + new File(dir.getRoot(), "none"), "com.ibm.informix.install.CheckTermExists",
				"IDS_MEM_SIZE=128", "IDS_NUM_USERS=200", "IDS_NUM_DSUSERS=5",
				"com.ibm.informix.install.Rules.MaxInfxUsers", "IDS_MEM_TOTAL_AVAIL=8192", "WORKER_SHM_PCT_SEL=1",
				"WORKER_SHM_PCT=x", "com.ibm.informix.install.iwaValidateAllocation", "EXECUTE_NUM_CORES=32", GROWTH,
				"LONG_EDITION=GrowthWarehouse", "com.ibm.informix.install.CheckEditionRestriction");

		for (String rule : new String[] { "ia.CheckSilentLicenseAcceptance = false", "CheckRequiredLibsRule = true",
				"CheckTermExists = false", "Rules.MaxInfxUsers = true" })
			assertTrue(s.output, s.output.contains("RULE com.ibm.informix.install." + rule));
		assertTrue(s.output, s.output.contains("Operating system: AIX required (Linux detected)"));
		assertTrue(s.output, s.output.contains("Install libifx_missing.so.1 and then restart"));
		assertEquals("FALSE", s.variables.get("KERNEL_PRAMS_MET"));
		assertTrue(s.variables.get("IDS_INVALID_NUM_USERS_MSG").startsWith("The number of users"));
		assertEquals("1", s.variables.get("CONFIG_ERROR"));
		assertEquals("1", s.variables.get("EDITION_RESTRICTION_ERROR"));

		String[] allocation = { "IDS_MEM_TOTAL_AVAIL=8192", "COORD_SHM_SIZE=1000", "WORKER_SHM_SIZE=2000",
				"NUM_NODES=2" };
		// WORKER_SHM_SIZE=9000 follows the 2000 in allocation, so the check relies on the later
		// value winning; 9000 alone is more than the 8192 available.
		assertEquals("1", run(prq, concat(allocation, "WORKER_SHM_SIZE=9000",
				"com.ibm.informix.install.iwaValidateAllocation")).variables.get("COMBINED_MEM_ALLOC_ERROR"));
		// The same allocation that passes in the first test, but with six nodes under the growth
		// product and edition.
		assertEquals("1", run(prq, concat(allocation, "NUM_NODES=6", GROWTH, "LONG_EDITION=GrowthWarehouse",
				"com.ibm.informix.install.iwaValidateAllocation")).variables.get("GROWTH_ED_NODE_ERROR"));
	}
}
