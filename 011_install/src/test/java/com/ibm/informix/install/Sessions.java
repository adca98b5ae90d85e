/*
 * Runs a list of settings and class names through CustomCodeRunner.run in this JVM and collects
 * what it prints. run captures the output as UTF-8 and keeps every NAME=VALUE line as a variable,
 * so tests can check variables without touching the runner's own state. args puts the mode first
 * and the fixed server version settings next. Because the runner runs in-process, system
 * properties set by a test reach it.
 */
package com.ibm.informix.install;

import com.zerog.ia.host.CustomCodeRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/** Runs actions and rules through the installer host's runner and reads back what it prints. */
class Sessions {

	static final String SERVER_START = "IA_SCREEN_NAME=StartDBServerInstall";
	static final String[] SERVER_VERSION = { "PRODUCT_VERSION_NUMBER=12.10.70.10", "FULL_BUILD_VERSION=12.10.FC10",
			"INSTALLER_UI=SILENT" };

	int exitCode;
	String output;
	final Map<String, String> variables = new HashMap<String, String>();

	static Sessions run(String... args) throws Exception {
		Sessions s = new Sessions();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The PrintStream flushes on each println, and toString after the call returns gets
		// everything that was printed.
		s.exitCode = CustomCodeRunner.run(args, new PrintStream(bytes, true, "UTF-8"));
		s.output = bytes.toString("UTF-8");
		for (String line : s.output.split("\n")) {
			int eq = line.indexOf('=');
			// A key made only of letters, digits, _ and . is kept; RULE lines have spaces in the
			// key, so they stay in output only. The value is everything after the first =, and a
			// later line for the same key overwrites an earlier one.
			if (eq > 0 && line.substring(0, eq).matches("[A-Za-z0-9_.]+"))
				s.variables.put(line.substring(0, eq), line.substring(eq + 1));
		}
		return s;
	}

	static String[] args(String mode, String... rest) {
		// For args("install", "A") the result is install, the three SERVER_VERSION settings, then
		// A: five entries.
		String[] all = new String[rest.length + SERVER_VERSION.length + 1];
		all[0] = mode;
		System.arraycopy(SERVER_VERSION, 0, all, 1, SERVER_VERSION.length);
		System.arraycopy(rest, 0, all, 1 + SERVER_VERSION.length, rest.length);
		return all;
	}
}
