/*
 * Drives install and uninstall actions in a temporary folder and checks the files, scripts, links
 * and variables they leave behind. Each test builds a small install directory, runs one or more
 * sessions whose arguments set variables and name the action classes to run, then reads the
 * result. The results checked are removed and kept product files, the generated security script,
 * edition tags, unzipped licence texts, the edition check and the encryption library link. The
 * session helper puts the temporary-folder variables, a start screen and the FixVariables action
 * ahead of each test's own arguments.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.api.pub.FatalInstallException;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Product files, INFORMIXDIR security, software tags, licences and editions, encryption support. */
public class FilesSecurityAndLicencesTest {

	static final String SERVER = "PRODUCT_ID=af0fd1c8-1ef6-11b2-be80-d6f234898ca2";
	/**
	 * Package prefix of the action classes named in the session arguments.
	 */
	static final String IA = "com.ibm.informix.install.ia.";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A server session (install or uninstall screen first) in the temporary folder, then the given arguments. */
	private Sessions session(String mode, String... rest) throws Exception {
		// Only "install" selects the install start screen; any other mode gets the uninstall
		// screen.
		String screen = mode.equals("install") ? Sessions.SERVER_START : "IA_SCREEN_NAME=StartDBServerUninstall";
		String[] start = { "TEMP_DIR=" + dir.getRoot(), "INSTALLER_TEMP_DIR=" + dir.getRoot(), screen,
				IA + "FixVariables" };
		// Joins the fixed start arguments and the caller's into one array, keeping the start ones
		// first and the caller's in their given order.
		String[] all = Arrays.copyOf(start, start.length + rest.length);
		System.arraycopy(rest, 0, all, start.length, rest.length);
		return Sessions.run(Sessions.args(mode, all));
	}

	/**
	 * Fails if the target already exists, since Files.copy is called without a replace option, so
	 * each resource can be copied only once into a given folder.
	 */
	private static void copy(String resource, File to) throws Exception {
		try (InputStream in = FilesSecurityAndLicencesTest.class.getResourceAsStream(resource)) {
			Files.copy(in, to.toPath());
		}
	}

	/**
	 * Makes any missing parent directories and an empty file; an existing file is left as it is.
	 */
	private static File touch(File root, String path) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void productFilesAreCheckedAndRemovedWithTheirDirectoriesAndTheKrakatoaLink() throws Exception {
		File ifx = dir.newFolder("ifx");
		copy("/files/ids_master_doc.xml", new File(dir.getRoot(), "ids_master_doc.xml"));
		copy("/com/ibm/informix/xsl/chgownergroup.xsl", new File(dir.getRoot(), "chgownergroup.xsl"));
		// demo is made as an empty file where the product expects a directory, which the install
		// run must remove.
		for (String f : new String[] { "bin/oninit", "etc/sqlhosts.std", "demo", "jvm/jre/bin/java" })
			touch(ifx, f);
		// An empty extend/krakatoa directory, into which the run places the jre link checked
		// below.
		new File(ifx, "extend/krakatoa").mkdirs();
		String[] server = { "USER_INSTALL_DIR=" + ifx, SERVER, "CHOSEN_INSTALL_FEATURE_LIST=IDS-SVR,IDS-DEMO" };

		Sessions install = session("install", server[0], server[1], server[2], IA + "ProcessDirectories",
				IA + "ProcessFiles", "IA_SCREEN_NAME=StartDBServerPostInstall", IA + "FixVariables");
		assertFalse("a file where a directory goes is removed", new File(ifx, "demo").exists());
		assertEquals(new File(ifx, "jvm/jre").toPath(), Files.readSymbolicLink(ifx.toPath().resolve("extend/krakatoa/jre")));
		// The -1 goes with the missing-file error logged for demo/esqlc/demo1.ec.
		assertEquals(install.output, "-1", install.variables.get("IAD_API_RETVAL"));
		assertTrue(read(new File(dir.getRoot(), "iad_act.log")).contains("ERROR: The file '" + ifx
				+ "/demo/esqlc/demo1.ec' is missing."));

		// The etc/Connect-cr marker makes the uninstall keep etc/sqlhosts.std, as asserted below,
		// while bin and demo go.
		touch(ifx, "etc/Connect-cr");
		// Recreates demo/esqlc, so the uninstall's ProcessDirectories has a product directory tree
		// to remove.
		new File(ifx, "demo/esqlc").mkdirs();
		session("uninstall", "UNINSTALLER_TEMP_DIR=" + dir.getRoot(), server[0], server[1], server[2],
				IA + "ProcessFiles", IA + "ProcessDirectories", IA + "ProcessKrakatoa");
		assertFalse(new File(ifx, "bin").exists());
		assertFalse(new File(ifx, "demo").exists());
		assertTrue("Connect's file is kept", new File(ifx, "etc/sqlhosts.std").exists());
		assertFalse(new File(ifx, "extend").exists());
		assertTrue("the JRE behind the link is kept", new File(ifx, "jvm/jre/bin/java").exists());
	}

	/**
	 * The two-minute timeout fails the test instead of letting it hang; the last run writes a
	 * 2000-line script.
	 */
	@Test(timeout = 120000)
	public void warehouseAcceleratorBrandingGivesItsFilesToInformixAndRemovesTheSupportFiles() throws Exception {
		File ifx = dir.newFolder("ifx");
		new File(ifx, "etc").mkdir();
		copy("/files/ids_master_doc.xml", new File(ifx, "etc/ids_master_doc.xml"));
		String[] support = { "msg/en_us/0333/security.iem", "msg/en_us/0333/rds.iem", "msg/en_us/0333/os.iem",
				"gls/lc11/en_us/0333.lco" };
		for (String f : support)
			touch(ifx, f);
		session("install", "USER_INSTALL_DIR=" + ifx, "PRODUCT_ID=e0a62bf4-1efe-11b2-b75e-869781d206bc",
				"CHOSEN_INSTALL_FEATURE_LIST=CON", IA + "ProcessFiles");
		// Only the one chown line is written, and the support files under msg and gls are removed
		// outright.
		assertEquals("chown informix:informix \"etc/sqlhosts.std\"\n", read(new File(dir.getRoot(), "runcmd.sh")));
		assertFalse(new File(ifx, "msg").exists());
		assertFalse(new File(ifx, "gls").exists());

		for (String f : support)
			touch(ifx, f);
		// With etc/IIF-cr present, the same run leaves the support files in place.
		touch(ifx, "etc/IIF-cr");
		session("install", "USER_INSTALL_DIR=" + ifx, "PRODUCT_ID=e0a62bf4-1efe-11b2-b75e-869781d206bc",
				"CHOSEN_INSTALL_FEATURE_LIST=CON", IA + "ProcessFiles");
		assertTrue("a server installed here keeps them", new File(ifx, support[0]).exists());

		// A master document whose CON feature lists 2000 file members, giving one chown line each
		// in runcmd.sh.
		StringBuilder doc = new StringBuilder("<Bundle><Package><Feature><FeatureName>CON</FeatureName>");
		for (int i = 0; i < 2000; i++)
			doc.append("<FeatureMember id=\"lib/f" + i + "\"><Type>File</Type></FeatureMember>");
		Files.write(new File(ifx, "etc/ids_master_doc.xml").toPath(), (doc + "</Feature></Package></Bundle>").getBytes());
		session("install", "USER_INSTALL_DIR=" + ifx, "PRODUCT_ID=e0a62bf4-1efe-11b2-b75e-869781d206bc",
				"CHOSEN_INSTALL_FEATURE_LIST=CON", IA + "ProcessFiles");
		assertEquals("a script that writes much is run to its end", 2000,
				read(new File(dir.getRoot(), "runcmd.sh")).split("\n").length);
	}

	/** onsecurity is a stand-in made here: it names its arguments and the fix of a public-writable directory. */
	@Test
	public void onsecurityWritesTheScriptOfTheChosenFixes() throws Exception {
		File ifx = dir.newFolder("ifx");
		// Writable by everyone, so the onsecurity script written below reports a chmod o-w fix for
		// it.
		ifx.setWritable(true, false);
		File onsecurity = new File(dir.getRoot(), "onsecurity");
		// The script keeps its last argument in d, prints all its arguments as a comment line,
		// prints chmod o-w for d when find shows d writable by others, and exits 0.
		Files.write(onsecurity.toPath(), ("#!/bin/sh\nfor d; do :; done\necho \"# onsecurity $*\"\n"
				+ "[ -n \"$(find \"$d\" -maxdepth 0 -perm -0002)\" ] && echo \"chmod o-w $d\"\nexit 0\n").getBytes());
		onsecurity.setExecutable(true);
		String fix = "com.ibm.informix.install.IAfixInformixdirSecurity";
		String[] dirs = { "INSTALLER_TEMP_DIR=" + dir.getRoot(), "USER_INSTALL_DIR=" + ifx };

		// With no choices set, each of the -U, -G and -O options gets add, and the script must
		// then be run.
		Sessions custom = Sessions.run("install", dirs[0], dirs[1], fix);
		assertEquals("# onsecurity -r -U add -G add -O add " + ifx + "\nchmod o-w " + ifx + "\n",
				read(new File(ifx, "tmp/secure.sh")));
		assertEquals("0", custom.variables.get("ONSECURITY_ACTION_EXITCODE"));
		assertEquals("1", custom.variables.get("ONSECURITY_RUN_SCRIPT_REQUIRED"));

		// These three choices turn the user option into chown and the group and other options into
		// chmod, and no script run is then required.
		Sessions chown = Sessions.run("install", dirs[0], dirs[1], "ACTION2_USER_BOOLEAN_1=1",
				"ACTION2_GROUP_BOOLEAN_2=1", "ACTION2_PERM_BOOLEAN_1=1", fix);
		assertTrue(read(new File(ifx, "tmp/secure.sh")).startsWith("# onsecurity -r -U chown -G chmod -O chmod "));
		assertEquals("0", chown.variables.get("ONSECURITY_RUN_SCRIPT_REQUIRED"));

		// INSTALLER_TEMP_DIR points at ifx, which holds no onsecurity, so the action fails with
		// exit code 1.
		Sessions missing = Sessions.run("install", "INSTALLER_TEMP_DIR=" + ifx, dirs[1], "DIR_SEC_SEL_BOOLEAN_2=1", fix);
		assertEquals("1", missing.variables.get("ONSECURITY_ACTION_EXITCODE"));
		assertTrue(missing.output, missing.output.contains("Fix INFORMIXDIR security failed"));
	}

	@Test
	public void theEditionsSoftwareTagIsInstalledAndFixedThenRemoved() throws Exception {
		File ifx = dir.newFolder("ifx");
		File version = new File(ifx, "properties/version");
		version.mkdirs();
		// Two option tags of an older version, which FixTag turns into fix tags.
		for (String option : new String[] { "CPU", "User" })
			Files.write(new File(version, "IBM_Informix_Express_Edition_" + option + "_Option-12.10.0.swtag").toPath(),
					("<swid:software_identification_tag xmlns:swid=\"http://standards.iso.org/iso/19770/-2/2009/schema.xsd\">"
					+ "<swid:product_version><swid:name>12.10.0</swid:name></swid:product_version>"
					+ "</swid:software_identification_tag>").getBytes());

		Sessions s = session("install", "USER_INSTALL_DIR=" + ifx, "EDITION=e",
				"com.ibm.informix.install.editionInstaller.SetupEditionVariables",
				"com.ibm.informix.install.editionInstaller.InstallSwtag", "com.ibm.informix.install.FixTag");
		assertEquals("Express", s.variables.get("LONG_EDITION"));
		assertTrue(new File(version, "ibm.com_IBM_Informix_Express_Edition-14.1.0.swidtag").isFile());
		// The User option tag now has a fix tag whose name carries the fix-pack level.
		String fix = read(new File(version, "IBM_Informix_Express_Edition_User_Option-12.10.FC10E.fxtag"));
		assertTrue(fix, fix.contains("<swid:name>12.10.FC10E</swid:name><swid:numeric><swid:review>0</swid:review>"));

		session("uninstall", "USER_INSTALL_DIR=" + ifx, "com.ibm.informix.install.FixTag");
		// The uninstall leaves properties/version empty: the installed tag, the old option tags
		// and the fix tags are all gone.
		assertEquals(0, version.list().length);
	}

	/** No edition jar or licence key is made: the check refuses a missing or altered licence file. */
	@Test
	public void licenceTextsAreUnzippedAndTheEditionCheckRefusesAMissingOrAlteredLicence() throws Exception {
		Sessions unzip = session("install", IA + "UnzipLicenseFiles");
		assertTrue(read(new File(dir.getRoot(), "License/edition/LA_en")).startsWith("License Agreement"));
		// nofile: no swidtag file was given.
		assertEquals("nofile", unzip.variables.get("LAP_SWIDTAGFILE"));

		String detect = "com.ibm.informix.install.editionInstaller.DetectEdition";
		File extractor = dir.newFolder("extractor");
		// An empty extractor folder holds no edition jar, so the edition stays Developer and
		// nothing is flagged.
		Sessions none = session("install", "EXTRACTOR_DIR=" + extractor, detect);
		assertEquals("Developer", none.variables.get("LONG_EDITION"));
		assertNull(none.variables.get("EDITION_INSTALLER_BAD"));

		File lap = dir.newFolder("lap");
		// A 33-byte licence file; with an empty ee_edition.jar present, the check refuses it,
		// flags the installer as bad and keeps Developer.
		byte[] altered = new byte[33];
		altered[0] = 2;
		Files.write(new File(lap, "ifmx_lic").toPath(), altered);
		touch(extractor, "ee_edition.jar");
		Sessions refused = session("install", "EXTRACTOR_DIR=" + extractor, "LAP_ROOT=" + lap + "/", detect);
		assertEquals(refused.output, "Developer", refused.variables.get("LONG_EDITION"));
		assertEquals("TRUE", refused.variables.get("EDITION_INSTALLER_BAD"));

		// An unknown edition code is fatal in both actions, and the check after the loop shows
		// that neither wrote into lap.
		for (String action : new String[] { "SetupEditionVariables", "InstallEditionKey" })
			try {
				session("install", "EDITION=xx", "LAP_ROOT=" + lap, "com.ibm.informix.install.editionInstaller." + action);
				fail(action);
			} catch (FatalInstallException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("Unsupported edition."));
			}
		assertEquals(Arrays.asList("ifmx_lic"), Arrays.asList(lap.list()));
	}

	@Test
	public void encryptionSupportIsExtractedAndLinkedOnceANewerOneIsNotThere() throws Exception {
		File ifx = dir.newFolder("ifx");
		new File(ifx, "lib").mkdir();
		new File(ifx, "etc").mkdir();
		String[] isi = { "USER_INSTALL_DIR=" + ifx, "USE_ISI=yes", "ISI_VERSION=1.0.0" };
		String support = "com.ibm.informix.install.isi.InstallEncryptionSupport";
		Path link = ifx.toPath().resolve("lib/libisi.so.1");

		// GSKIT_DEFAULT=TRUE links lib/libisi.so.1 to the gsk library and records the version with
		// its suffix in etc/.isiver.1, written in UTF-16.
		session("install", isi[0], isi[1], isi[2], "GSKIT_DEFAULT=TRUE", support);
		assertEquals("./libisi_gsk.so.1.0", Files.readSymbolicLink(link).toString());
		assertEquals("1.0.0.GSKit\n", new String(Files.readAllBytes(ifx.toPath().resolve("etc/.isiver.1")),
				StandardCharsets.UTF_16));

		// A later run with FALSE still extracts the other library but leaves the existing link.
		session("install", isi[0], isi[1], isi[2], "GSKIT_DEFAULT=FALSE", support);
		assertTrue(new File(ifx, "lib/libisi_oos.so.1.0").isFile());
		assertEquals("GSKit stays chosen", "./libisi_gsk.so.1.0", Files.readSymbolicLink(link).toString());

		// A recorded 2.0.0 is newer than ISI_VERSION 1.0.0, so with the link deleted the run makes
		// no new one; NOFOLLOW_LINKS would also catch a link whose target is missing.
		Files.write(ifx.toPath().resolve("etc/.isiver.1"), "2.0.0.OpenSSL\n".getBytes(StandardCharsets.UTF_16));
		Files.delete(link);
		session("install", isi[0], isi[1], isi[2], support);
		assertFalse("a newer version is left alone", Files.exists(link, java.nio.file.LinkOption.NOFOLLOW_LINKS));
	}
}
