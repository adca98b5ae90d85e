/*
 * Creates local macOS groups and users with the dscl directory tool. Each create method writes a
 * shell script of dscl commands into /tmp/informix, runs it with sh, waits for it to end and
 * deletes it. New IDs come from listing every existing user or group, reading each record and
 * taking one more than the highest UniqueID or PrimaryGroupID found, with a floor that makes the
 * result at least 500. main drives the two create methods with fixed values.
 */
package com.ibm.informix.install;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class MacOSXUtils {
	/**
	 * Home subfolders created for every new user; Public and Sites are later given extra group and
	 * other access.
	 */
	public final static String[] dirs = { "Desktop", "Documents", "Downloads",
			"Library", "Movies", "Music", "Pictures", "Public", "Sites" };

	// create group using dscl command
	public static void createGroup(String name) throws IOException {
		// The next free GID is read before the script is written; for example, a highest existing
		// PrimaryGroupID of 501 gives 502.
		int num = findNextGID();
		File d = new File("/tmp/informix");
		if (!d.isDirectory()) {
			// The mkdir result is not checked; if the directory still does not exist, the
			// FileWriter below throws an IOException.
			d.mkdir();
		}
		File f = new File(d, "createInformixGroup");
		FileWriter w = new FileWriter(f);
		w.write("#!/bin/sh\n");
		// The group record is created first, then its name and gid attributes are set on it.
		w.write("dscl . -create /groups/" + name + "\n");
		w.write("dscl . -create /groups/" + name + " name " + name + "\n");
		w.write("dscl . -create /groups/" + name + " gid " + num + "\n");
		w.write("\n");
		w.close();
		Process process;
		// run the generated file
		process = Runtime.getRuntime().exec("sh " + f.getAbsolutePath());
		try {
			// Blocks until the script ends; an interrupt ends the wait early, and the script file
			// is then deleted anyway.
			process.waitFor();
		} catch (InterruptedException e) {
		}
		// remove the script file
		f.delete();
	}

	// create user based on passed arguments
	public static void createUser(String name, String[] groups, String homedir,
			String password) throws IOException {
		// The same new GID becomes the user's primary group and is written into every group in
		// groups, so the user and those groups share one number.
		int gid = findNextGID();
		int uid = findNextUID();
		File d = new File("/tmp/informix");
		if (!d.isDirectory()) {
			d.mkdir();
		}
		File f = new File(d, "createInformixUser");
		FileWriter w = new FileWriter(f);
		w.write("#!/bin/sh\n");
		w.write("dscl . -create /Users/" + name + "\n");
		w.write("dscl . -create /Users/" + name + " RealName " + name + "\n");
		w.write("dscl . -create /Users/" + name + " UniqueID " + uid + "\n");
		w.write("dscl . -create /Users/" + name + " PrimaryGroupID " + gid
				+ "\n");
		w.write("dscl . -create /Users/" + name + " NFSHomeDirectory " + homedir
				+ "\n");
		w.write("dscl . -create /Users/" + name + " UserShell /bin/bash\n");
		w.write("dscl . -passwd /Users/" + name + " \"" + password + "\"\n");
		for (int i = 0; i < groups.length; i++) {
			w.write("dscl . -create /Groups/" + groups[i] + "\n");
			w.write("dscl . -create /Groups/" + groups[i] + " name "
					+ groups[i] + "\n");
			w.write("dscl . -create /Groups/" + groups[i] + " gid " + gid
					+ "\n");
			// -merge adds the user to the group's users attribute and keeps the existing members.
			w.write("dscl . -merge /Groups/" + groups[i] + " users \"" + name
					+ "\"\n");
		}
		// added into additional groups so users can run osx services as root
		// and also run informixdir files
		w.write("dscl . -append /Groups/admin GroupMembership " + name + "\n");
		w.write("dscl . -append /Groups/staff GroupMembership " + name + "\n");

		// Create home directory sub-tree for the new user.
		w.write("mkdir -p " + homedir + "\n");
		// Home and each entry of dirs are made with mkdir -p, so directories that already exist
		// are kept.
		for (int i = 0; i < dirs.length; i++)
			w.write("mkdir -p " + homedir + "/" + dirs[i] + "\n");
		// Set new owner, group, and access rights for directories and files.
		w.write("chown -R " + name + " " + homedir + "\n");
		// groups must hold at least one name, because an empty array throws
		// ArrayIndexOutOfBoundsException here.
		w.write("chgrp -R " + groups[0] + " " + homedir + "\n");
		w.write("chmod -R 755 " + homedir + "\n");
		w.write("chmod go+rx " + homedir + "/Public\n");
		w.write("chmod go+rx " + homedir + "/Sites\n");
		w.close();

		// Run the generated script and cleanup.
		Process process;
		// run the generated file
		process = Runtime.getRuntime().exec("sh " + f.getAbsolutePath());
		try {
			process.waitFor();
		} catch (InterruptedException e) {
		}
		// remove the script file
		f.delete();
	}

	// read the user list and find the next uid
	private static int findNextUID() throws IOException {
		// With a floor of 499, existing IDs 0, 501 and 502 give 503, and a system with no ID above
		// 499 gives 500.
		final int START = 499;
		int max = START;
		Process p = Runtime.getRuntime().exec("dscl . list /Users");
		BufferedReader br = new BufferedReader(new InputStreamReader(p
				.getInputStream()));
		// go through each user account
		String l;
		while ((l = br.readLine()) != null) {
			String command = "dscl . read /Users/" + l;
			// One dscl read process runs per listed user, so the cost grows with the number of
			// accounts.
			Process userProcess = Runtime.getRuntime().exec(command);
			BufferedReader r = new BufferedReader(new InputStreamReader(userProcess
					.getInputStream()));
			String o;
			while ((o = r.readLine()) != null) {
				if (o.startsWith("UniqueID")) {
					// Takes the last whitespace-separated token, so "UniqueID: 501" yields 501; a
					// non-numeric value is printed to stderr and skipped.
					String[] args = o.split("\\s");
					int number;
					try {
						number = Integer.parseInt(args[args.length - 1]);
						if (number > max)
							max = number;
					} catch (NumberFormatException e) {
						System.err.println(e.getMessage());
					}
				}
			}
		}
		return max + 1;
	}

	// read the group list and find the next gid
	private static int findNextGID() throws IOException {
		final int START = 499;
		int max = START;
		// Same scan as findNextUID, but over groups and their PrimaryGroupID lines.
		Process p = Runtime.getRuntime().exec("dscl . list /Groups");
		BufferedReader br = new BufferedReader(new InputStreamReader(p
				.getInputStream()));
		// go through each group
		String l;
		while ((l = br.readLine()) != null) {
			String command = "dscl . read /Groups/" + l;
			Process groupProcess = Runtime.getRuntime().exec(command);
			BufferedReader r = new BufferedReader(new InputStreamReader(groupProcess
					.getInputStream()));
			String o;
			while ((o = r.readLine()) != null) {
				if (o.startsWith("PrimaryGroupID")) {
					String[] args = o.split("\\s");
					int number;
					try {
						number = Integer.parseInt(args[args.length - 1]);
						if (number > max)
							max = number;
					} catch (NumberFormatException e) {
						System.err.println(e.getMessage());
					}
				}
			}
		}
		return max + 1;
	}

	public static void main(String args[]) throws IOException {
		// Any first argument other than "group" or "user" does nothing; both create a fixed
		// informix account with home /home/informix.
		if (args.length == 0) {
			System.err.println("Usage: Arguments: group | user");
		} else if (args[0].equals("group")) {
			createGroup("informix");
		} else if (args[0].equals("user")) {
			createUser("informix", new String[] { "informix" }, "/home/informix",
					"new.pass");
		}
	}

}
