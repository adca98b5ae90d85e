/*
 * Checks the user actions: CheckUserExists sets 0 or 1 flags for users and groups, CreateIfxUser
 * writes missing accounts to the file named by installshield.accounts, and iadSetPasswd needs a
 * password. Failures show as session exit codes and error labels. A last test runs the main of
 * MacOSXUtils in a child JVM on a PATH of recording scripts.
 */
package com.ibm.informix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFileAttributes;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Users checked on this machine and created on the SecurityService stand-in, never for real. */
public class UsersTest {

	static final String CHECK = "com.ibm.informix.install.user.CheckUserExists";
	static final String CREATE = "com.ibm.informix.install.user.CreateIfxUser";
	static final String PASSWORD = "com.ibm.informix.install.user.iadSetPasswd";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Clears the accounts property so later tests do not write to this test's file.
	 */
	@After
	public void noAccountsFile() {
		System.clearProperty("installshield.accounts");
	}

	private Sessions users(String... rest) throws Exception {
		// Start arguments put ahead of each call; INSTALLER_TEMP_DIR here ends with a slash.
		String[] start = { "TEMP_DIR=" + dir.getRoot(), "INSTALLER_TEMP_DIR=" + dir.getRoot() + "/",
				Sessions.SERVER_START, "com.ibm.informix.install.ia.FixVariables" };
		String[] all = Arrays.copyOf(start, start.length + rest.length);
		System.arraycopy(rest, 0, all, start.length, rest.length);
		return Sessions.run(Sessions.args("install", all));
	}

	@Test
	public void aMissingUserAndGroupAreCreatedOnTheSecurityServiceAnExistingUserIsKept() throws Exception {
		File accounts = new File(dir.getRoot(), "accounts");
		System.setProperty("installshield.accounts", accounts.getPath());
		// The owner and group of a new file are the current user and group, so these names exist
		// on this machine.
		PosixFileAttributes me = Files.readAttributes(dir.newFile().toPath(), PosixFileAttributes.class);

		Sessions existing = users("IAD_USERNAME=" + me.owner().getName(), "DBSA_GROUP=" + me.group().getName(),
				"IAD_PASSWORD=secret", CHECK, CREATE, PASSWORD);
		assertEquals(existing.output, "0", existing.variables.get("IAD_USER_EXISTS"));
		assertEquals("0", existing.variables.get("IAD_GROUP_EXISTS"));
		// Nothing is created for an existing user and group, so no accounts file appears.
		assertFalse(accounts.exists());

		Sessions missing = users("IAD_USERNAME=ifxnouser9", "DBSA_GROUP=ifxnogroup9", "IAD_PASSWORD=secret", CHECK,
				CREATE, PASSWORD);
		assertEquals(missing.output, "1", missing.variables.get("IAD_USER_EXISTS"));
		assertEquals("1", missing.variables.get("IAD_GROUP_EXISTS"));
		// One line per account: group:name, then user:name:group:home, here with the home /.
		assertEquals(Arrays.asList("group:ifxnogroup9", "user:ifxnouser9:ifxnogroup9:/"),
				Files.readAllLines(accounts.toPath()));
		assertEquals("0", missing.variables.get("IAD_API_RETVAL"));
	}

	@Test
	public void silentInstallAbortsWithoutPasswordOrOnATakenAccount() throws Exception {
		// Without a password the run stops with these exit codes.
		assertEquals(200, users("IAD_USERNAME=ifxnouser9", "DBSA_GROUP=ifxnogroup9", CHECK).exitCode);
		assertEquals(-99999, users("IAD_USERNAME=ifxnouser9", PASSWORD).exitCode);
		assertEquals("the DBSA's local system account", -99999,
				users("IAD_USER_EXISTS=2", "IAD_USERTYPE=DBSSO_USER", "DBSSO_USER=ifxnouser9", PASSWORD).exitCode);

		// root exists, so creating it is refused with -919.
		Sessions taken = users("IAD_USERNAME=root", "DBSA_GROUP=ifxnogroup9", "IAD_USER_EXISTS=1", CREATE);
		assertEquals(taken.output, -919, taken.exitCode);
		assertEquals("Error -919: Cannot create user 'root'.", taken.variables.get("IFX_FATAL_ERROR_LABEL"));

		// USERS_GROUP=* counts as existing; root exists while its group does not.
		Sessions others = users("IAD_USERTYPE=USER", "USERS_GROUP=*", CHECK, "IAD_USERTYPE=DBSSO_USER",
				"DBSSO_USER=root", "DBSSO_GROUP=ifxnogroup9", "DBSSO_PASSWORD=secret", CHECK);
		assertEquals("0", others.variables.get("USERS_GROUP_EXISTS"));
		assertEquals("0", others.variables.get("DBSSO_USER_EXISTS"));
		assertEquals("1", others.variables.get("DBSSO_GROUP_EXISTS"));
	}

	/** Its main on a PATH of stand-ins only: dscl reads this machine's accounts, every other command is recorded. */
	@Test
	public void macOsXUtilsWritesAndRunsItsUserScript() throws Exception {
		File path = dir.newFolder("path");
		File record = new File(path, "record");
		// The script records each call in the calls file beside it and exits 0 for every command
		// but dscl, which answers from getent. A /Users path reads passwd and UniqueID, any other
		// path reads group and PrimaryGroupID, and list prints all names while any other call
		// prints the id of the last path part.
		Files.write(record.toPath(), ("#!/bin/sh\necho \"${0##*/} $*\" >> \"${0%/*}/calls\"\n"
				+ "[ \"${0##*/}\" = dscl ] || exit 0\n"
				+ "case \"$3\" in /Users*) db=passwd key=UniqueID ;; *) db=group key=PrimaryGroupID ;; esac\n"
				+ "[ \"$2\" = list ] && set -- || set -- \"${3##*/}\"\n"
				+ "/usr/bin/getent $db \"$@\" | while IFS=: read name x id rest; do\n"
				+ "  [ $# = 0 ] && echo \"$name\" || echo \"$key: $id\"; done\n").getBytes());
		record.setExecutable(true);
		for (String command : new String[] { "dscl", "mkdir", "chown", "chgrp", "chmod" })
			Files.createSymbolicLink(new File(path, command).toPath(), record.toPath());
		// PATH holds only this folder, so /bin/sh is linked in to keep sh reachable.
		Files.createSymbolicLink(new File(path, "sh").toPath(), new File("/bin/sh").toPath());

		ProcessBuilder main = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.ibm.informix.install.MacOSXUtils", "user");
		// With the environment cleared, only this folder's commands are found on PATH.
		main.environment().clear();
		main.environment().put("PATH", path.getPath());
		assertEquals(0, main.inheritIO().start().waitFor());

		String calls = new String(Files.readAllBytes(new File(path, "calls").toPath()));
		// The create line must carry a numeric UniqueID.
		assertTrue(calls, calls.matches("(?s).*\ndscl \\. -create /Users/informix UniqueID [0-9]+\n.*"));
		assertTrue(calls, calls.contains("\ndscl . -merge /Groups/informix users informix\n"));
		assertTrue(calls, calls.contains("\nmkdir -p /home/informix/Sites\nchown -R informix /home/informix\n"));
		assertEquals("the script is removed once run", 0, new File("/tmp/informix").list().length);
	}
}
