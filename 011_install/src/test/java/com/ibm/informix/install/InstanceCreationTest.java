/*
 * Runs one long install session that configures, creates and writes out a new server instance,
 * then checks the files it produced. The session applies the defaults, names the server, and
 * creates its connections and the server with a tape device. It then adds a second connection,
 * writes connections, environment and install tag, and finally checks connectivity for another
 * name. The onconfig, sqlhosts, services and environment files are compared with values read back
 * from the session variables.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A new instance's configuration, connections, services and environment written, through the runner. */
public class InstanceCreationTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void instanceIsCreatedWithTheChosenValues() throws Exception {
		File services = new File(System.getenv("IAD_SERVICES_FILE"));
		// The services file named by IAD_SERVICES_FILE is emptied so it holds only the entries
		// this session adds.
		Files.write(services.toPath(), new byte[0]);
		File ifx = dir.newFolder("ifx"), tape = new File(dir.getRoot(), "tape");
		new File(ifx, "etc").mkdir();
		Sessions s = Sessions.run(Sessions.args("install", "TEMP_DIR=" + dir.getRoot(),
				"INSTALLER_TEMP_DIR=" + dir.getRoot(), "USER_INSTALL_DIR=" + ifx, Sessions.SERVER_START,
				"com.ibm.informix.install.ia.FixVariables", "LICENSE_ACCEPTED=TRUE",
				"com.ibm.informix.install.ia.CheckSilentLicenseAcceptance", "com.ibm.informix.install.SetUIDefaults",
				"IDS_DISK_SIZE_TYPE=MB", "com.ibm.informix.install.iadGenConfig", "IDS_INFORMIXSERVER=ol_create",
				"com.ibm.informix.install.ia.CheckServerName", "com.ibm.informix.install.iadCreateConnections",
				"IDS_INSTANCE_CREATE=1", "SELECT_BACKUP_TYPE_BOOLEAN_3=1", "ONTAPE_BACKUP_DEV=" + tape,
				"NOSQL_SYSTEM_SIZE_STRING=SMALL", "com.ibm.informix.install.iadCreateServer",
				"IAD_ALIASNAME=ol_create_2", "IAD_CONNTYPE=94", "IAD_HOSTNAME=localhost", "IAD_PORTNUMBER=9402",
				"IAD_SERVICENAME=9402", "com.ibm.informix.install.iadAddConnection",
				"com.ibm.informix.install.iadWriteConnection", "com.ibm.informix.install.iadWriteEnv",
				"com.ibm.informix.install.iadProcessInstallTag", "IDS_INFORMIXSERVER=ol_next",
				"com.ibm.informix.install.ia.CheckConnectivity"));

		// The last CheckConnectivity, run for ol_next, finds the server number already used by the
		// created instance and reports it in IDS_CONN_MSG.
		String number = s.variables.get("IDS_SERVER_NUMBER");
		assertEquals(s.output, "Server number " + number + " already exists on this machine, please choose a "
				+ "different value", s.variables.get("IDS_CONN_MSG"));
		List<String> onconfig = Files.readAllLines(new File(ifx, "etc/onconfig.ol_create").toPath());
		// Sizes held in the session variables are multiplied by 1024 for the onconfig. A total
		// memory of 512 would be written as SHMTOTAL 524288.
		for (String line : new String[] { "DBSERVERNAME ol_create", "ROOTPATH " + ifx + "/storage/rootdbs",
				"TAPEDEV " + tape, "LTAPEDEV " + tape, "AUTO_TUNE_SERVER_SIZE SMALL", "SERVERNUM " + number,
				"BUFFERPOOL size=2k,memory=500MB", "DBSERVERALIASES dr_create,ol_create_2",
				"ROOTSIZE " + Long.parseLong(s.variables.get("IDS_DBSPACE_SIZE_0")) * 1024,
				"SHMTOTAL " + Long.parseLong(s.variables.get("IDS_TOTAL_INSTANCE_MEM")) * 1024,
				"VPCLASS cpu,num=" + s.variables.get("IDS_TOTAL_CPUS") + ",noage" })
			assertTrue(onconfig.toString(), onconfig.contains(line));
		String sqlhosts = new String(Files.readAllBytes(new File(ifx, "etc/sqlhosts.ol_create").toPath()));
		// Fields are tab-separated. \S+ accepts any host for the two generated entries, while the
		// added alias keeps localhost and service 9402.
		assertTrue(sqlhosts, sqlhosts.matches("ol_create\tonsoctcp\t\\S+\tol_create\ndr_create\tdrsoctcp\t\\S+\t"
				+ "dr_create\nol_create_2\tonsoctcp\tlocalhost\t9402\n"));
		// Each services line pairs an alias with the port assigned to it, TCP first and DRDA
		// second.
		assertEquals(Arrays.asList("ol_create\t" + s.variables.get("IDS_TCP_PORTNUMBER") + "/tcp",
				"dr_create\t" + s.variables.get("IDS_DRDA_PORTNUMBER") + "/tcp"), Files.readAllLines(services.toPath()));
		assertTrue(Files.readAllLines(new File(ifx, "ol_create.ksh").toPath()).contains("INFORMIXSERVER=ol_create"));
		assertNull(s.variables.get("IDS_INSTALL_TAG")); // Windows only
	}
}
