/*
 * Builds an RPM of the chosen features from a fake install and checks the spec, the build script,
 * the build log and the package itself. build copies the master document and its stylesheet into
 * tmp, writes each named file under ifx, then runs the bundle, server and install-type screens,
 * each followed by FixVariables, ending with ifxGetInstallStatus. packageFiles lists the built
 * package with rpm -qpl. Tests need rpm and rpmbuild on the machine.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The RPM image of the chosen features of an install (NativeAPI.buildRPMInstaller through rpmbuild). */
public class RpmImageTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A bundle installing the server into an install made here, the master document and its stylesheet in the
	 * installer's temporary directory; RPM chosen by root, or by a user who is not and confirmed a non-root install. */
	Sessions build(boolean root, String features, String... files) throws Exception {
		// newFolder("tmp") fails if the folder exists, so build can be called only once per test.
		File tmp = dir.newFolder("tmp");
		for (String[] copy : new String[][] { { "/upgrade/ids_master_doc.xml", "ids_master_doc.xml" },
				{ "/com/ibm/informix/xsl/chgownergroup.xsl", "ids_chgownergroup.xsl" } })
			try (InputStream in = getClass().getResourceAsStream(copy[0])) {
				// getResourceAsStream gives null for a missing resource, so both resources must be
				// on the test classpath.
				Files.copy(in, new File(tmp, copy[1]).toPath());
			}
		for (String f : files) {
			// Each file holds its own relative path as content, so no two files are empty and
			// alike.
			new File(dir.getRoot(), "ifx/" + f).getParentFile().mkdirs();
			Files.write(new File(dir.getRoot(), "ifx/" + f).toPath(), f.getBytes());
		}
		// FixVariables runs after each IA_SCREEN_NAME change, so each screen's settings are
		// handled before the next screen is set. NONROOT_CONFIRM=1 is what lets a non-root user
		// keep the RPM choice.
		return Sessions.run(Sessions.args("install", "TEMP_DIR=" + tmp, "INSTALLER_TEMP_DIR=" + tmp,
				"USER_INSTALL_DIR=" + dir.getRoot() + "/ifx", "DEBUG=TRUE", "IA_SCREEN_NAME=StartBundleInstall",
				"com.ibm.informix.install.ia.FixVariables", Sessions.SERVER_START, "com.ibm.informix.install.ia.FixVariables",
				"IS_ROOT=" + String.valueOf(root).toUpperCase(), "NONROOT_CONFIRM=1", "UNIX_INSTALLTYPE_SELECT=RPM",
				"IA_SCREEN_NAME=INSTALL_TYPE_AFTER", "com.ibm.informix.install.ia.FixVariables",
				"CHOSEN_INSTALL_FEATURE_LIST=" + features, "IA_SCREEN_NAME=BuildRPMInstaller",
				"com.ibm.informix.install.ia.FixVariables", "com.ibm.informix.install.ifxGetInstallStatus"));
	}

	/** @return the files of the package built in the install, one a line */
	String packageFiles(Sessions s) throws Exception {
		String arch = s.variables.get("CPU_ARCH");
		// The package name is built from the FULL_BUILD_VERSION that Sessions.args adds and from
		// release 0, the same values the spec is checked for.
		Process list = new ProcessBuilder("rpm", "-qpl", dir.getRoot() + "/ifx/RPMS/" + arch + "/informix-12.10.FC10-0."
				+ arch + ".rpm").start();
		// Reads all of stdout before waitFor, so a full pipe cannot stall the process; the listing
		// then serves as the message if the exit code is not 0.
		String files = new String(list.getInputStream().readAllBytes());
		assertEquals(files, 0, list.waitFor());
		return files;
	}

	@Test
	public void rpmHoldsTheChosenFeatures() throws Exception {
		Sessions s = build(true, "IDS-SVR,IDS-ADM", "bin/oninit", "etc/onconfig.std", "bin/onstat", "bin/ontape",
				"extend/krakatoa/jre/bin/java");
		File ifx = new File(dir.getRoot(), "ifx");
		String arch = s.variables.get("CPU_ARCH");
		File rpm = new File(ifx, "RPMS/" + arch + "/informix-12.10.FC10-0." + arch + ".rpm");

		assertEquals(s.output, "0", s.variables.get("RPM_EXITCODE"));
		assertTrue(s.output, s.output.contains("RPM Generation: Successful\nRPM Location:\n" + rpm));
		String spec = new String(Files.readAllBytes(new File(ifx, "SPECS/iif.spec").toPath()));
		assertTrue(spec, spec.contains("Name: informix\nVersion: 12.10.FC10\nRelease: 0\n"));
		// ontape is written to the install but is missing from the spec, so it must belong to a
		// feature that was not chosen; the JRE goes in as one wildcard line.
		assertTrue(spec, spec.endsWith("%files\n%defattr(-,root,root)\n\t%{_prefix}/extend/krakatoa/jre/*\n"
				+ "%{_prefix}/bin/oninit\n%{_prefix}/etc/onconfig.std\n%{_prefix}/bin/onstat\n"));
		assertTrue(new String(Files.readAllBytes(new File(ifx, "make_rpm.sh").toPath())).contains("/usr/bin/rpmbuild -bb SPECS/iif.spec"));
		String files = packageFiles(s);
		assertTrue(files, files.contains(ifx + "/bin/onstat\n") && files.contains(ifx + "/extend/krakatoa/jre/bin/java\n"));
		// Checks the built package and not only the spec.
		assertFalse(files, files.contains("ontape"));
	}

	@Test
	public void nonRootRpmHoldsTheChosenFeatures() throws Exception {
		Sessions s = build(false, "IDS-SVR,IDS-ADM", "bin/oninit", "etc/onconfig.std", "bin/onstat", "bin/ontape",
				"extend/krakatoa/jre/bin/java");
		// A non-root RPM choice is turned into RPM_PRIVATE.
		assertEquals("RPM_PRIVATE", s.variables.get("UNIX_INSTALLTYPE_SELECT"));
		assertEquals(s.output, "0", s.variables.get("RPM_EXITCODE"));
		String ifx = dir.getRoot() + "/ifx/";
		// rpm lists the paths in sorted order, with the JRE's bin folder as its own entry; ontape
		// is again left out.
		assertEquals(ifx + "bin/oninit\n" + ifx + "bin/onstat\n" + ifx + "etc/onconfig.std\n" + ifx
				+ "extend/krakatoa/jre/bin\n" + ifx + "extend/krakatoa/jre/bin/java\n", packageFiles(s));
	}

	@Test
	public void missingFileFailsTheBuild() throws Exception {
		// onstat is not written while the chosen features need it, so rpmbuild stops with File not
		// found in make_rpm.out, and the output names that log on a line of its own.
		Sessions s = build(true, "IDS-SVR,IDS-BAR", "bin/oninit", "etc/onconfig.std", "extend/krakatoa/jre/bin/java");
		assertFalse(s.output, "0".equals(s.variables.get("RPM_EXITCODE")));
		File log = new File(dir.getRoot(), "ifx/make_rpm.out");
		assertTrue(s.output, s.output.contains("Informix: Failed\n\nRPM Generation: Failed") && s.output.contains("\n" + log + "\n"));
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("File not found"));
	}
}
