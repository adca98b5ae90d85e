/*
 * Starts a silent server install through Sessions and checks what it sets up.
 * prop.sun.java.command stands in for the launch command line, and its -f argument names the
 * response file that SetUserInstallDir reads. The test then checks that a response file that does
 * not exist ends the session, and that an install type FixVariables does not accept aborts before
 * ifxGetInstallStatus can print a status.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The session start of a server install, through the installer host's runner. */
public class SessionStartTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void serverInstallStartsWithTheNativeLibraryAndTheResponseFile() throws Exception {
		File response = dir.newFile("server.properties");
		Files.write(response.toPath(), "USER_INSTALL_DIR=/opt/ifx\nCHOSEN_INSTALL_FEATURE_LIST=IDS,IDS-SVR\n".getBytes());
		// The response file gives USER_INSTALL_DIR and the feature list, which the assertions
		// below find in the session variables.
		Sessions s = Sessions.run(Sessions.args("install", "TEMP_DIR=" + dir.getRoot(),
				"prop.sun.java.command=setup -i silent -f " + response, Sessions.SERVER_START,
				"com.ibm.informix.install.ia.FixVariables", "com.ibm.informix.install.ia.SetUserInstallDir",
				"com.ibm.informix.install.ifxGetInstallStatus"));

		assertEquals(s.output, 0, s.exitCode);
		assertEquals("1", s.variables.get("IAD_INIT_SUCCESS"));
		assertEquals("IBM Informix", s.variables.get("INTERNAL_PRODUCT_NAME"));
		assertEquals("F", s.variables.get("IFMX_PLAT_CHAR"));
		assertEquals("IDS,IDS-SVR", s.variables.get("CHOSEN_INSTALL_FEATURE_LIST"));
		assertEquals("Informix: Successful", s.variables.get("INSTALL_STATUS_MESSAGE"));

		// Calls run directly and not through Sessions.args, so no version settings are passed; -f
		// names a file that was never created.
		Sessions missing = Sessions.run("install", "prop.sun.java.command=setup -f " + new File(dir.getRoot(), "none"),
				"com.ibm.informix.install.ia.SetUserInstallDir");
		assertEquals(-984, missing.exitCode);

		// IDS_INSTALL_TYPE is only judged once the screen is INSTALL_TYPE_AFTER and FixVariables
		// runs again.
		Sessions bogus = Sessions.run(Sessions.args("install", "TEMP_DIR=" + dir.getRoot(), Sessions.SERVER_START,
				"com.ibm.informix.install.ia.FixVariables", "IDS_INSTALL_TYPE=BOGUS", "IA_SCREEN_NAME=INSTALL_TYPE_AFTER",
				"com.ibm.informix.install.ia.FixVariables", "com.ibm.informix.install.ifxGetInstallStatus"));
		assertEquals("the abort ends the session", -930, bogus.exitCode);
		assertNull(bogus.variables.get("INSTALL_STATUS_MESSAGE"));
	}
}
