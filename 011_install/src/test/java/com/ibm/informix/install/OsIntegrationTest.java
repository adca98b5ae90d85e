/*
 * Runs OS-integration install actions with os.name switched to Windows, Mac OS X, Linux or this
 * machine's value, and checks what they leave behind. The checks cover the Path value in a
 * registry properties file, product tools started through shell scripts made in the temporary
 * folder, and sysctl files under a folder named by installshield.etc. They also cover a root
 * script for private installs and a launched terminal's environment. System properties a test sets
 * are reset after it, and the logged helper captures standard error so log lines can be matched.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OS integration. The Windows registry and Mac branches run here on the stand-ins with os.name set to that
 * platform; the product's tools the actions start are stand-in scripts made here that record how they were run.
 */
public class OsIntegrationTest {

	/**
	 * The registry properties file keeps the system Path value under this key; tests seed it and
	 * read it back.
	 */
	static final String PATH_KEY = "4\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\\\Path";
	/**
	 * Read once at class load, so os.name can be restored after tests switch it.
	 */
	static final String OS_NAME = System.getProperty("os.name");

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Restores os.name and clears the registry and etc properties, so a test that set them does
	 * not affect the next one.
	 */
	@After
	public void backToThisMachine() {
		System.setProperty("os.name", OS_NAME);
		System.clearProperty("installshield.registry");
		System.clearProperty("installshield.etc");
	}

	/** The runner's output, with what the install log (CustomError, on standard error) received. */
	private static Sessions logged(String os, String... args) throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setProperty("os.name", os);
		System.setErr(new PrintStream(log, true, "UTF-8"));
		try {
			Sessions s = Sessions.run(args);
			s.output += log.toString("UTF-8");
			return s;
		} finally {
			System.setErr(err);
			System.setProperty("os.name", OS_NAME);
		}
	}

	/**
	 * Prefixes a /bin/sh line, creates any parent directories and makes the file executable.
	 */
	private File script(String path, String body) throws Exception {
		File f = new File(dir.getRoot(), path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("#!/bin/sh\n" + body).getBytes());
		f.setExecutable(true);
		return f;
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Returns null when the file has no Path entry.
	 */
	private static String registryPath(File registry) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(registry)) {
			p.load(in);
		}
		return p.getProperty(PATH_KEY);
	}

	@Test
	public void windowsPathIsUpdatedInTheRegistryStandIn() throws Exception {
		File ifx = dir.newFolder("ifx");
		File registry = new File(dir.getRoot(), "registry.properties");
		Properties p = new Properties();
		p.setProperty(PATH_KEY, "/usr/bin");
		try (OutputStream out = new FileOutputStream(registry)) {
			p.store(out, null);
		}
		System.setProperty("installshield.registry", registry.getPath());
		String uid = "USER_INSTALL_DIR=" + ifx;

		logged("Windows 10", "install", uid, "GSK8_BIN_PATH=/opt/gsk8/bin", "GSK8_LIB_PATH=/opt/gsk8/lib",
				"com.ibm.informix.install.UpdateEnvironment", "com.ibm.informix.install.UpdateGSKEnvironment",
				"com.ibm.informix.install.UpdateEnvironment");
		// After UpdateEnvironment twice and UpdateGSKEnvironment once, the library path, then the
		// bin path, then ifx/bin each appear once ahead of the seeded /usr/bin.
		assertEquals("/opt/gsk8/lib:/opt/gsk8/bin:" + ifx + "/bin:/usr/bin", registryPath(registry));

		new File(ifx, "etc").mkdir();
		// With the etc/Connect-cr marker present, the uninstall keeps ifx/bin in Path; once the
		// marker is deleted, the next uninstall removes only that entry.
		new File(ifx, "etc/IIF-cr").createNewFile();
		new File(ifx, "etc/Connect-cr").createNewFile();
		logged("Windows 10", "uninstall", uid, "com.ibm.informix.install.UpdateEnvironment");
		assertTrue("Connect still needs it", registryPath(registry).contains(ifx + "/bin"));
		new File(ifx, "etc/Connect-cr").delete();
		logged("Windows 10", "uninstall", uid, "com.ibm.informix.install.UpdateEnvironment");
		assertEquals("/opt/gsk8/lib:/opt/gsk8/bin:/usr/bin", registryPath(registry));

		// Without the registry file the update fails, and the error reaches the captured log.
		registry.delete();
		assertTrue(logged("Windows 10", "install", uid, "com.ibm.informix.install.UpdateEnvironment").output
				.contains("MESSAGE: Error while trying to update environment variables"));
	}

	/** The server's removal keeps the file it shares with a Connect that only the registry lists in INFORMIXDIR. */
	@Test
	public void windowsRegistryKeepsTheFilesOfAConnectInstalledThere() throws Exception {
		File ifx = dir.newFolder("ifx");
		for (String f : new String[] { "/files/ids_master_doc.xml", "/com/ibm/informix/xsl/chgownergroup.xsl" })
			try (InputStream in = getClass().getResourceAsStream(f)) {
				Files.copy(in, new File(dir.getRoot(), new File(f).getName()).toPath());
			}
		script("ifx/bin/oninit", "");
		script("ifx/etc/sqlhosts.std", "");
		File registry = new File(dir.getRoot(), "registry.properties");
		Properties p = new Properties();
		// Only the registry says a client is installed in ifx; no marker file is made in etc.
		p.setProperty("4\\SOFTWARE\\Informix\\Informix-Connect\\4.10\\\\Install_Dir", ifx.getPath());
		try (OutputStream out = new FileOutputStream(registry)) {
			p.store(out, null);
		}
		System.setProperty("installshield.registry", registry.getPath());

		logged("Windows 10", Sessions.args("uninstall", "TEMP_DIR=" + dir.getRoot(), "UNINSTALLER_TEMP_DIR=" + dir.getRoot(),
				"USER_INSTALL_DIR=" + ifx, "IA_SCREEN_NAME=StartDBServerUninstall", "com.ibm.informix.install.ia.FixVariables",
				"PRODUCT_ID=af0fd1c8-1ef6-11b2-be80-d6f234898ca2", "CHOSEN_INSTALL_FEATURE_LIST=IDS-SVR",
				"com.ibm.informix.install.ia.ProcessFiles"));
		assertFalse(new File(ifx, "bin/oninit").exists());
		assertTrue("Connect's file is kept", new File(ifx, "etc/sqlhosts.std").exists());
	}

	/** ifxnmpcfg.exe and IfxGacUtil.exe are named with backslashes, as the code names them; installodbc fails for a missing driver. */
	@Test
	public void dotNetAndOdbcRegistrationRunTheProductsTools() throws Exception {
		File ifx = dir.newFolder("ifx");
		script("ifx\\bin\\ifxnmpcfg.exe", "echo \"ifxnmpcfg.exe $*\" >> \"${0%/*}/calls\"\n");
		script("ifx\\bin\\IfxGacUtil.exe", "echo \"IfxGacUtil.exe $*\" >> \"${0%/*}/calls\"\n");
		// Exits 1 unless called with -u first or with an existing file as its second argument.
		script("ifx/etc/installodbc", "echo \"$*\" >> \"${0%/*}/calls\"\n[ \"$1\" = -u ] || [ -f \"$2\" ] || exit 1\n");
		String uid = "USER_INSTALL_DIR=" + ifx;
		String dotNet = "com.ibm.informix.install.client.RegisterDotNet";
		String odbc = "com.ibm.informix.install.RegisterODBCDriverWizardAction";

		// There is no driver bundle yet, so installodbc fails and no reboot is asked for; with the
		// bundle file in place, the next run asks for one.
		Sessions s = Sessions.run("install", uid, dotNet, odbc);
		assertEquals("FALSE", s.variables.get("ODBC_REBOOT_REQUIRED"));
		new File(ifx, "lib/cli").mkdirs();
		new File(ifx, "lib/cli/iclit09b.bundle").createNewFile();
		assertEquals("TRUE", Sessions.run("install", uid, odbc).variables.get("ODBC_REBOOT_REQUIRED"));
		Sessions.run("uninstall", uid, "REMOVE_ODBC_SQLHOSTS=TRUE", dotNet, odbc);

		File calls = new File(dir.getRoot(), "calls");
		// Polls up to 50 times 100 ms, 5 seconds, until the four tool calls are recorded, in case
		// they finish after the runs return.
		for (int wait = 0; wait < 50 && !(calls.exists() && read(calls).split("\n").length == 4); wait++)
			Thread.sleep(100);
		String[] started = read(calls).split("\n");
		// Sorted, so the order in which the four calls were recorded does not matter.
		Arrays.sort(started);
		assertEquals(Arrays.asList("IfxGacUtil.exe -i " + ifx, "IfxGacUtil.exe -u", "ifxnmpcfg.exe -silent",
				"ifxnmpcfg.exe -silent -unregister -level all"), Arrays.asList(started));
		String driver = ifx + "/lib/cli/iclit09b.bundle";
		// installodbc is run once per run: two -f calls from the installs, then -u with -sqlhosts
		// from the uninstall because REMOVE_ODBC_SQLHOSTS is TRUE.
		assertEquals("-f " + driver + "\n-f " + driver + "\n-u -f " + driver + " -sqlhosts\n",
				read(new File(ifx, "etc/calls")));
	}

	/** The sysctl file is one made here: the FileService stand-in reads and writes /etc in installshield.etc. */
	@Test
	public void kernelParametersGoToThePointedSysctlFileOrAreComparedWithTheRunningKernel() throws Exception {
		File etc = dir.newFolder("etc");
		Files.write(new File(etc, "sysctl.conf").toPath(), "kernel.shmmni=4096\n# kept\nkernel.shmall=10\n".getBytes());
		// Required values; libc.so.6 is not a kernel parameter and is not written.
		Files.write(dir.newFile("Platform.prq").toPath(),
				"kernel.shmall=2097152\nkernel.shmmax=4398046511104\nkernel.shmmni=1024\nlibc.so.6\n".getBytes());
		System.setProperty("installshield.etc", etc.getPath());
		String configure = "com.ibm.informix.install.ConfigureKernelParameters";

		Sessions s = Sessions.run("install", "INSTALLER_TEMP_DIR=" + dir.getRoot(),
				"IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1=1", configure);
		// The run resets the choice to 0.
		assertEquals("0", s.variables.get("IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1"));
		// shmmni 4096 is already above the required 1024 and stays; shmall 10 is replaced in
		// place, shmmax is appended and the comment keeps its place, while the backup holds the
		// file as it was.
		assertEquals("kernel.shmmni=4096\n# kept\nkernel.shmall=2097152\nkernel.shmmax=4398046511104\n",
				read(new File(etc, "sysctl.conf")));
		assertEquals("kernel.shmmni=4096\n# kept\nkernel.shmall=10\n", read(new File(etc, "sysctl.conf_backup")));

		// a required value of 0 is never above the running kernel's: nothing is set with sysctl -w
		Files.write(new File(dir.getRoot(), "Platform.prq").toPath(), "kernel.shmmni=0\n".getBytes());
		// The captured log must hold the comparison error line with the running value and 0.
		assertTrue(logged(OS_NAME, "install", "INSTALLER_TEMP_DIR=" + dir.getRoot(), configure).output
				.matches("(?s).*ConfigureKernelParameters Error: Comparing [0-9]+ with 0\n.*"));
	}

	@Test
	public void windowsKeepsAPresetServerName() throws Exception {
		Sessions s = logged("Windows 10", Sessions.args("install", "TEMP_DIR=" + dir.getRoot(),
				"INSTALLER_TEMP_DIR=" + dir.getRoot(), "USER_INSTALL_DIR=" + dir.newFolder("ifx"), Sessions.SERVER_START,
				"com.ibm.informix.install.ia.FixVariables", "IDS_INFORMIXSERVER=ol_finance_department",
				"com.ibm.informix.install.SetUIDefaults"));
		// The preset name is kept and the alias is derived from it: ol_finance_department gives
		// dr_finance_department.
		assertEquals(s.output, "ol_finance_department", s.variables.get("IDS_INFORMIXSERVER"));
		assertEquals("dr_finance_department", s.variables.get("IDS_DRDA_ALIAS"));
	}

	@Test
	public void nonRootScriptHoldsWhatRootMustDoForAPrivateInstall() throws Exception {
		File ifx = dir.newFolder("ifx");
		File etc = dir.newFolder("etc");
		Files.write(new File(etc, "sysctl.conf").toPath(), "kern.sysv.shmmax=4096\n".getBytes());
		Files.write(dir.newFile("Platform.prq").toPath(), "kern.sysv.shmmax=4194304\nkern.sysv.shmseg=32\n".getBytes());
		System.setProperty("installshield.etc", etc.getPath());
		// A private install whose kernel parameters are not met; MAC_SYS_ADMIN_SCRIPT_LOC names a
		// file to which the Mac run writes the script's path.
		String[] args = Sessions.args("install", "TEMP_DIR=" + dir.getRoot(), "INSTALLER_TEMP_DIR=" + dir.getRoot(),
				Sessions.SERVER_START, "com.ibm.informix.install.ia.FixVariables", "USER_INSTALL_DIR=" + ifx,
				"UNIX_INSTALLTYPE_SELECT=PRIVATE", "CHOSEN_INSTALL_FEATURE_LIST=IDS-SVR",
				"IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1=1", "KERNEL_PRAMS_MET=FALSE", "IDS_SERVER_INSTANCE_BOOLEAN_1=1",
				"MAC_SYS_ADMIN_SCRIPT_LOC=" + dir.getRoot() + "/location",
				"com.ibm.informix.install.NonRootScriptGeneration");
		File script = new File(ifx, "finish-informix-install.sh");

		Sessions linux = logged("Linux", args);
		// On Linux the script holds only the gskit installer line.
		assertEquals("Missing /usr/local/ibm/gsk8_64", linux.variables.get("GSKIT_STATUS"));
		assertEquals(ifx + "/gskit/installgskit\n", read(script));

		// Removed so that the Mac run's script is read on its own.
		script.delete();
		logged("Mac OS X", args);
		assertEquals(script.getPath(), read(new File(dir.getRoot(), "location")));
		// On Mac the script also backs up /etc/sysctl.conf, writes each required value into a new
		// file that replaces it, and sets each value with sysctl -w; the file under
		// installshield.etc is left unchanged.
		assertEquals(ifx + "/gskit/installgskit\ncp -p /etc/sysctl.conf /etc/sysctl.conf_backup\n"
				+ "touch /etc/sysctl.conf_informix\nchmod 554 /etc/sysctl.conf_informix\n"
				+ "echo 'kern.sysv.shmmax=4194304' >> /etc/sysctl.conf_informix\n"
				+ "echo 'kern.sysv.shmseg=32' >> /etc/sysctl.conf_informix\nmv /etc/sysctl.conf_informix /etc/sysctl.conf\n"
				+ "rm -f /etc/sysctl.conf_informix\n/usr/sbin/sysctl -w kern.sysv.shmmax=4194304\n"
				+ "/usr/sbin/sysctl -w kern.sysv.shmseg=32\n", read(script));
		assertEquals("kern.sysv.shmmax=4096\n", read(new File(etc, "sysctl.conf")));
	}

	/** The terminal is a stand-in made here that writes the environment it was started with. */
	@Test
	public void terminalStartsInTheInformixEnvironment() throws Exception {
		File ifx = dir.newFolder("ifx");
		// Writes its environment to terminal.env in its working directory, where the check below
		// expects ifx.
		File terminal = script("terminal", "env > \"$PWD/terminal.env\"\n");
		File profile = dir.newFile("profile");
		// The profile's INFORMIXDIR differs: the terminal gets the install directory instead,
		// keeps INFORMIXSERVER, and gets an sqlhosts path built from both, etc/sqlhosts.ol_test.
		Files.write(profile.toPath(), "INFORMIXDIR=/opt/other\nINFORMIXSERVER=ol_test\nINFORMIXSQLHOSTS=x\n".getBytes());
		String[] session = { "USER_INSTALL_DIR=" + ifx, "PROFILE_SETTINGS_PATH=" + profile, "IAD_TERMINAL=other" };

		Sessions.run("install", session[0], session[1], session[2], "IAD_TERMINAL_PATH=" + terminal,
				"com.ibm.informix.install.iadLaunchTerminal");
		File env = new File(ifx, "terminal.env");
		// Waits up to 5 seconds for the file, then 100 ms more so that it has been written out.
		for (int wait = 0; wait < 50 && !env.exists(); wait++)
			Thread.sleep(100);
		Thread.sleep(100);
		// The leading newline lets the first variable match the newline-anchored checks.
		String vars = "\n" + read(env);
		assertTrue(vars, vars.contains("\nINFORMIXDIR=" + ifx + "\n") && vars.contains("\nINFORMIXSERVER=ol_test\n")
				&& vars.contains("\nINFORMIXSQLHOSTS=" + ifx + "/etc/sqlhosts.ol_test\n")
				&& vars.matches("(?s).*\nPATH=" + ifx + "/bin:.*"));

		// A terminal path that does not exist gives the logged Empty command error.
		assertTrue(logged(OS_NAME, "install", session[0], session[1], session[2], "IAD_TERMINAL_PATH=" + ifx + "/none",
				"com.ibm.informix.install.iadLaunchTerminal").output
				.contains("ERROR(97): iadLaunchTerminal failed for informix: Empty command"));
	}
}
