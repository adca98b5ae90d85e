/*
 * Tests the upgrade and removal actions on temporary installs built on disk. start puts TEMP_DIR,
 * USER_INSTALL_DIR, the install or uninstall start screen and FixVariables ahead of the actions to
 * run, then passes everything through Sessions.args. The tests cover the leftovers an upgrade
 * removes from an older install, the instances StopInstances and RemoveInstances drop, and the
 * storage manager files and Windows services the install takes away. The last test changes os.name
 * and a registry-file property for one run and restores them after.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** An upgrade over an older install, the removal of its instances and of the Informix Storage Manager. */
public class UpgradeAndRemovalTest {

	static final String UPGRADE = "com.ibm.informix.install.InstallUpgradeActions";
	static final String STOP = "com.ibm.informix.install.StopInstances";
	static final String REMOVE = "com.ibm.informix.install.RemoveInstances";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static Path write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		return Files.write(file.toPath(), text.getBytes());
	}

	String[] start(String mode, File install, String... rest) {
		String[] head = { "TEMP_DIR=" + dir.getRoot(), "USER_INSTALL_DIR=" + install,
				mode.equals("install") ? Sessions.SERVER_START : "IA_SCREEN_NAME=StartDBServerUninstall",
				"com.ibm.informix.install.ia.FixVariables" };
		String[] all = new String[head.length + rest.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(rest, 0, all, head.length, rest.length);
		return Sessions.args(mode, all);
	}

	@Test
	public void upgradeRemovesTheOlderInstallsLeftovers() throws Exception {
		File old = dir.newFolder("old");
		write(new File(old, "etc/IIF-cr"), "IBM Informix Dynamic Server Version 11.70.FC8\n");
		write(new File(old, "bin/onuninst.exe"), "");
		write(new File(old, "jvm/jre/bin/java"), "");
		new File(old, "extend/krakatoa").mkdirs();
		// extend/krakatoa/jre is a symbolic link to jvm/jre, so the test can tell removing the
		// link apart from removing the JRE.
		Files.createSymbolicLink(new File(old, "extend/krakatoa/jre").toPath(), new File(old, "jvm/jre").toPath());

		// IDS_UPGRADE is given with a leading comma before IDS-UPGRADE.
		Sessions s = Sessions.run(start("install", old, "IDS_UPGRADE=,IDS-UPGRADE", UPGRADE,
				"com.ibm.informix.install.PostInstallUpgradeActions"));

		assertEquals(s.output, 0, s.exitCode);
		assertFalse(new File(old, "bin/onuninst.exe").exists());
		// File.exists follows links and the target still exists, so this is false only because the
		// link itself is gone.
		assertFalse(new File(old, "extend/krakatoa/jre").exists());
		assertTrue("the link is removed, not the JRE it points to", new File(old, "jvm/jre/bin/java").exists());
		assertTrue(new File(old, "etc/IIF-cr").exists());
	}

	@Test
	public void removalDropsTheInstancesFilesAndEntries() throws Exception {
		File ifx = dir.newFolder("ifx");
		// ol_a has two aliases, with a trailing # comment on that line, plus a root dbspace and a
		// message log under the install; onconfig.std and its storage file belong to no instance.
		write(new File(ifx, "etc/onconfig.ol_a"), "DBSERVERNAME ol_a\nDBSERVERALIASES ol_a_dr,ol_a_shm # aliases\n"
				+ "ROOTPATH " + ifx + "/storage/rootdbs\nMSGPATH " + ifx + "/tmp/online.log\n");
		write(new File(ifx, "etc/onconfig.std"), "ROOTPATH " + ifx + "/storage/std\n");
		// ol_b is on another host and is not ol_a or one of its aliases, so it is the only line
		// that should survive.
		write(new File(ifx, "etc/sqlhosts.ol_a"), "ol_a onsoctcp localhost 9088\nol_a_dr drsoctcp localhost 9089\n"
				+ "ol_b onsoctcp otherhost 9090\nol_a_shm onipcshm localhost ol_a_shm\n");
		write(new File(ifx, "ol_a.ksh"), "INFORMIXSQLHOSTS=" + ifx + "/etc/sqlhosts.ol_a\nexport INFORMIXSQLHOSTS\n");
		for (String f : new String[] { "storage/rootdbs", "storage/std", "tmp/online.log" })
			write(new File(ifx, f), "");

		Sessions s = Sessions.run(start("uninstall", ifx, STOP, REMOVE));

		assertEquals(s.output, "0", s.variables.get("IAD_API_RETVAL"));
		for (String f : new String[] { "etc/onconfig.ol_a", "storage/rootdbs", "tmp/online.log", "ol_a.ksh" })
			assertFalse(f, new File(ifx, f).exists());
		assertTrue(new File(ifx, "etc/onconfig.std").exists());
		assertTrue(new File(ifx, "storage/std").exists());
		// Only the lines for ol_a and its two aliases are dropped from the sqlhosts file; the file
		// itself stays.
		assertEquals("ol_b onsoctcp otherhost 9090\n", new String(Files.readAllBytes(new File(ifx, "etc/sqlhosts.ol_a").toPath())));
	}

	@Test
	public void obsoleteStorageManagerFilesAndServicesAreRemoved() throws Exception {
		File ifx = dir.newFolder("ism");
		try (InputStream doc = getClass().getResourceAsStream("/upgrade/ids_master_doc.xml")) {
			Files.copy(doc, new File(dir.newFolder("ism", "etc"), "ids_master_doc.xml").toPath());
		}
		for (String f : new String[] { "bin/ism_startup", "bin/ism_watch", "bin/ontape" })
			write(new File(ifx, f), "");
		// ism_startup and ism_watch are storage manager files and ontape is not, so only the first
		// two are expected to go.
		Sessions s = Sessions.run(start("install", ifx, "PRODUCT_ID=af0fd1c8-1ef6-11b2-be80-d6f234898ca2",
				"com.ibm.informix.install.ism.RemoveISMObsolete"));
		assertEquals(s.output, 0, s.exitCode);
		assertFalse(new File(ifx, "bin/ism_startup").exists());
		assertFalse(new File(ifx, "bin/ism_watch").exists());
		assertTrue(new File(ifx, "bin/ontape").exists());

		// Windows only: the storage manager's services go (Win32Service on the registry stand-in's file)
		String services = "4\\\\SYSTEM\\\\CurrentControlSet\\\\Services\\\\";
		File registry = dir.newFile("registry.properties");
		// Two service entries under the storage manager's names and one unrelated entry called
		// Other.
		write(registry, services + "IBM\\ Informix\\ Storage\\ Manager\\ Server\\\\\\\\ImagePath=nsrexecd.exe\n"
				+ services + "IBM\\ Informix\\ Storage\\ Manager\\ Portmapper\\\\\\\\ImagePath=portmap.exe\n"
				+ services + "Other\\\\\\\\ImagePath=other.exe\n");
		String os = System.getProperty("os.name");
		// os.name is changed for the whole JVM, so it is put back in finally even if the run
		// throws.
		System.setProperty("os.name", "Windows 10");
		System.setProperty("installshield.registry", registry.getPath());
		try {
			Sessions.run("install", "com.ibm.informix.install.ism.UnregisterISM");
		} finally {
			System.setProperty("os.name", os);
			System.clearProperty("installshield.registry");
		}
		String left = new String(Files.readAllBytes(registry.toPath()));
		// The storage manager entries are gone and the unrelated entry stays.
		assertFalse(left, left.contains("Storage"));
		assertTrue(left, left.contains("Other"));
	}
}
