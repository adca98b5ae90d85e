/*
 * Runs product detection and feature ordering through Sessions. The first test puts a version file
 * at etc/IIF-cr under a temporary install directory, so DetectProducts finds a server and sets the
 * abort code, and ProcessFeatureTree then rewrites the chosen feature list in its own order. The
 * second test points a client SDK install at an empty folder and expects no detection.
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

/** A server already in the install directory is detected; the chosen features come back ordered. */
public class ProductsAndFeaturesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void installedServerIsDetectedAndFeaturesAreOrdered() throws Exception {
		// USER_INSTALL_DIR below is the parent of this folder, so detection looks for etc/IIF-cr
		// inside the install directory.
		File etc = dir.newFolder("ifx", "etc");
		Files.write(new File(etc, "IIF-cr").toPath(), "IBM Informix Dynamic Server Version 12.10.FC10\n".getBytes());
		Sessions s = Sessions.run(Sessions.args("install", "TEMP_DIR=" + dir.getRoot(), Sessions.SERVER_START,
				"USER_INSTALL_DIR=" + etc.getParent(), "com.ibm.informix.install.ia.FixVariables",
				"com.ibm.informix.install.Rules.DetectProducts",
				"CHOSEN_INSTALL_FEATURE_LIST=IDS-ADM-MON,IDS-SVR,GLS,IDS-DEMO",
				"com.ibm.informix.install.ProcessFeatureTree"));

		assertTrue(s.output, s.output.contains("RULE com.ibm.informix.install.Rules.DetectProducts = true"));
		assertEquals("PRODUCT_ALREADY_INSTALLED", s.variables.get("IFX_ABORT_CODE"));
		// The list goes in as IDS-ADM-MON,IDS-SVR,GLS,IDS-DEMO and comes back with IDS-SVR first,
		// IDS-DEMO second and GLS last, not sorted by name.
		assertEquals("IDS-SVR,IDS-DEMO,IDS-ADM-MON,GLS", s.variables.get("CHOSEN_INSTALL_FEATURE_LIST"));
	}

	@Test
	public void clientSdkGoesIntoAnEmptyDirectory() throws Exception {
		Sessions s = Sessions.run(Sessions.args("install", "TEMP_DIR=" + dir.getRoot(), Sessions.SERVER_START,
				"USER_INSTALL_DIR=" + dir.newFolder("csdk"), "com.ibm.informix.install.ia.FixVariables",
				"INTERNAL_PRODUCT_NAME=IBM Informix Client-SDK", "com.ibm.informix.install.Rules.DetectProducts"));
		assertTrue(s.output, s.output.contains("RULE com.ibm.informix.install.Rules.DetectProducts = false"));
		// Null means the session never printed IFX_ABORT_CODE at all.
		assertNull(s.variables.get("IFX_ABORT_CODE"));
	}
}
