/*
 * Runs the start command in a separate process for each case and checks its exit code and a text
 * in its combined output. start asserts both and returns the Run, so a case can check more of the
 * output.
 */
package com.ibm.informix.deploy.ui.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help, version and the error codes of the command line, from the start command.
 */
public class HelpVersionAndErrorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TestInstance.Run start(int expectedCode, String expectedText, String... args) throws Exception {
		TestInstance.Run run = new TestInstance(folder).start(args);
		// The output is the failure message, so a wrong code shows what was printed.
		assertEquals(run.output, expectedCode, run.code);
		assertTrue(run.output, run.output.contains(expectedText));
		return run;
	}

	@Test
	public void helpAndVersion() throws Exception {
		assertTrue(start(CommandLine.SUCCESS, "Usage: ifxdeployassist", "-h").output.contains("-a, --archive <format>"));
		// The expected version comes from the org.eclipse.osgi jar on the class path, whose
		// Bundle-Version DeploymentLauncher publishes.
		start(CommandLine.SUCCESS, "Eclipse Version:  3.23.100.v", "-r");
	}

	@Test
	public void errorCodes() throws Exception {
		// An unknown option is refused both after -c and on its own.
		start(CommandLine.INVALIDOPTION, "ifxdeployassist: Invalid option -x", "-c", "-x");
		start(CommandLine.INVALIDOPTION, "ifxdeployassist: Invalid option --foo", "--foo");
		start(CommandLine.MISSINGARGUMENT, "ifxdeployassist: Missing argument for option -f", "-c", "-f");
		// Two fields are too few for -i, which takes name:host:port.
		start(CommandLine.IMPROPERSYNTAX, "ifxdeployassist: Improper command line syntax: ol_test:localhost", "-c", "-i",
				"ol_test:localhost");
		// With -n and no -d, the run stops with MISSINGREQUIRED.
		start(CommandLine.MISSINGREQUIRED, "ifxdeployassist: Not enough information was supplied", "-c", "-n");
	}
}
