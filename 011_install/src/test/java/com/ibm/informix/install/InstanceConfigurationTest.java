/*
 * Checks how the install actions fill in the settings of a new server instance and how they refuse
 * names and ports already in use. configure() starts each session with the temp and install
 * folders and the server start screen. It then runs FixVariables, a silent licence acceptance and
 * SetUIDefaults before appending the test's own settings and actions. Results are read from the
 * session variables. freePort supplies a port that was unused when asked.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The configuration of a new instance, through the installer host's runner. */
public class InstanceConfigurationTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A server install session behind the licence acceptance: the defaults of a new instance, then rest. */
	private Sessions configure(String... rest) throws Exception {
		String[] start = { "TEMP_DIR=" + dir.getRoot(), "INSTALLER_TEMP_DIR=" + dir.getRoot(),
				"USER_INSTALL_DIR=" + new File(dir.getRoot(), "ifx"), Sessions.SERVER_START,
				"com.ibm.informix.install.ia.FixVariables", "LICENSE_ACCEPTED=TRUE",
				"com.ibm.informix.install.ia.CheckSilentLicenseAcceptance", "com.ibm.informix.install.SetUIDefaults" };
		return Sessions.run(Sessions.args("install",
				Stream.concat(Arrays.stream(start), Arrays.stream(rest)).toArray(String[]::new)));
	}

	private static int freePort() throws Exception {
		// Binding port 0 lets the system pick a free port. The socket is closed before returning,
		// so the port is free when chosen but not reserved.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void instanceIsConfiguredFromTheChoices() throws Exception {
		int port = freePort();
		// Memory, disk and path choices are set before the actions that read them. The console
		// screen and the quoted percentage are set last, so the final FixVariables sees them.
		Sessions s = configure("com.ibm.informix.install.ia.LoadDefaultConfig", "IDS_MEM_SIZE=512",
				"IDS_DISK_SIZE_TYPE=MB", "IDS_TOTAL_DISK_SIZE=950", "com.ibm.informix.install.iadGenConfig",
				"IAD_PATH_NUMBER=1", "IAD_FOLDER_NUMBER=2", "com.ibm.informix.install.iadGetFileSysFreespace",
				"IDS_INFORMIXSERVER=ol_config", "com.ibm.informix.install.ia.CheckServerName",
				"IDS_TCP_PORTNUMBER=" + port, "IDS_DRDA_ALIAS=dr_mine", "com.ibm.informix.install.ia.CheckConnectivity",
				"INSTALLER_UI=CONSOLE", "IA_SCREEN_NAME=TOTALMEMPCT", "IDS_MEM_PCT=\"30\"",
				"com.ibm.informix.install.ia.FixVariables");

		String storage = new File(dir.getRoot(), "ifx/storage").getPath();
		assertEquals(s.output, "0", s.variables.get("IAD_API_RETVAL"));
		assertEquals(storage, s.variables.get("IDS_INSTANCE_PATH"));
		// The console variant of the server-initialisation choice reads false.
		assertEquals("false", s.variables.get("CONSOLE_IDS_INIT_SERVER_BOOLEAN_2"));
		assertEquals("512", s.variables.get("IDS_TOTAL_INSTANCE_MEM"));
		// The quotes given in IDS_MEM_PCT are stripped, and IDS_MEM_PCT_SEL becomes 1.
		assertEquals("30", s.variables.get("IDS_MEM_PCT"));
		assertEquals("1", s.variables.get("IDS_MEM_PCT_SEL"));
		// The disk size and its unit are joined with a space, so 950 and MB give "950 MB".
		assertEquals("950 MB", s.variables.get("IDS_GENCONFIG_SPACEREQ"));
		// The third dbspace path is the datadbs folder under the instance storage path derived
		// from the install folder.
		assertEquals(storage + "/datadbs", s.variables.get("IDS_DBSPACE_PATH_3"));
		assertTrue(Long.parseLong(s.variables.get("IDS_DISK_PATH_1_AVAIL")) > 0);
		assertEquals("ol_config", s.variables.get("IDS_TCP_ALIAS"));
		assertEquals(String.valueOf(port), s.variables.get("IAD_PREV_TCP_PORTNUMBER"));
		assertEquals("dr_mine", s.variables.get("IAD_PREV_DRDA_ALIAS"));
	}

	@Test
	public void takenNamesAndPortsAreRefused() throws Exception {
		// IAD_SERVICES_FILE must be set in the environment. Writing an ol_taken entry there makes
		// CheckServerName reject that name.
		Files.write(new File(System.getenv("IAD_SERVICES_FILE")).toPath(), "ol_taken\t9088/tcp\n".getBytes());
		Sessions taken = configure("IDS_INFORMIXSERVER=ol_taken", "com.ibm.informix.install.ia.CheckServerName");
		assertTrue(taken.variables.get("IDS_CONN_MSG").endsWith("already used; please choose a different server name."));
		// Even for a refused name, the TCP and DRDA port numbers handed out must differ.
		assertNotEquals("a port is handed out once", taken.variables.get("IDS_TCP_PORTNUMBER"),
				taken.variables.get("IDS_DRDA_PORTNUMBER"));
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Sessions s = configure("IDS_TCP_PORTNUMBER=" + busy.getLocalPort(),
					"com.ibm.informix.install.ia.CheckConnectivity");
			assertEquals("-1", s.variables.get("IAD_API_RETVAL"));
			assertTrue(s.variables.get("IDS_CONN_MSG").contains("is already claimed by another service"));
		}
		// An existing storage folder under the install directory makes an otherwise unused name be
		// refused, because chunks are reported there.
		new File(dir.getRoot(), "ifx/storage").mkdirs();
		assertTrue(configure("IDS_INFORMIXSERVER=ol_free", "com.ibm.informix.install.ia.CheckServerName")
				.variables.get("IDS_CONN_MSG").endsWith("already found with database chunks; please choose a "
						+ "different server name."));
	}
}
