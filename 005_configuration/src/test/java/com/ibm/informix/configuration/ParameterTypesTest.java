/*
 * Checks the onconfig value types by parsing one accepted and one refused value for each kind of
 * rule: numeric codes, fixed choices, ranges, name lists, paired numbers and maximum lengths.
 * Accepted values are parsed and written back, so each round trip shows how the written parameter
 * is normalised. Refused values must throw with exactly the message given.
 */
package com.ibm.informix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.informix.configuration.encryption.SSLLabel;
import com.ibm.informix.configuration.encryption.encryptionLevelER;
import com.ibm.informix.configuration.network.InformixServerNumber;
import com.ibm.informix.configuration.rsam.AddMemorySegment;
import com.ibm.informix.configuration.rsam.RecoveryRestartTime;
import com.ibm.informix.configuration.security.AdminUsers;
import com.ibm.informix.configuration.space.SkipDBSpaces;
import com.ibm.informix.configuration.sql.CommittedReadIsolationLevel;
import com.ibm.informix.configuration.sql.OptimizerBestQueryPath;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * The onconfig value types that parse a parameter's value: one case for each kind of rule.
 */
public class ParameterTypesTest {

	/**
	 * Runs the parse and requires it to throw an Exception whose message equals the given text;
	 * the exception type is not checked. If parsing succeeds, fail throws an AssertionError, which
	 * is not an Exception, so it escapes the catch and the test fails.
	 */
	private static void assertRefused(String message, Callable<?> parse) {
		try {
			parse.call();
			fail("accepted: " + message);
		} catch (Exception e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void numbersAndChoices() throws Exception {
		assertEquals(OptimizerBestQueryPath.cost, OptimizerBestQueryPath.numericToOptimizerBestQueryPath("2"));
		assertRefused("OPTCOMPIND must be a value 0-2", () -> OptimizerBestQueryPath.numericToOptimizerBestQueryPath("-1"));
		// The round trip from text to the enum value and back to a number gives 2 again.
		assertEquals(2, encryptionLevelER.encryptionLevelERToNumeric(encryptionLevelER.numericToEncryptionLevelER("2")));
		assertRefused("Server number has to be within the range of 0-255", () -> new InformixServerNumber(256));
		// 30 lies between the two allowed ranges, 0 and 60 to 1800, so it is refused.
		assertRefused("RTO_SERVER_RESTART must be 0 or 60-1800", () -> new RecoveryRestartTime("30"));
		assertEquals("DIRTY READ", CommittedReadIsolationLevel.committedReadIsolationLevelToParameter(
				CommittedReadIsolationLevel.parameterToCommittedReadIsolationLevel("Dirty Read")));
		assertRefused("'any' must be: NONE, DIRTY READ, COMMITTED READ, or ANY",
				() -> CommittedReadIsolationLevel.parameterToCommittedReadIsolationLevel("any"));
	}

	@Test
	public void listsPatternsAndLengths() throws Exception {
		// The parser takes lower case and a space after the comma; writing back gives the
		// upper-case keyword and the names joined by commas with no spaces.
		assertEquals("ON dbs1,dbs2", SkipDBSpaces.skipDBSpacesToParameter(SkipDBSpaces.parameterToSkipDBSpaces("on dbs1, dbs2")));
		assertRefused("'some' must be: ALL, ON, or OFF", () -> SkipDBSpaces.parameterToSkipDBSpaces("some"));
		assertEquals("informix,dba", new AdminUsers("informix dba").getAdminUsers());
		// Eleven names, one more than the limit of ten.
		assertRefused("ADMIN_MODE_USERS can be a list of at most 10 user names.", () -> new AdminUsers("a,b,c,d,e,f,g,h,i,j,k"));
		// The second number, 6, is above the alarm levels 0 to 5.
		assertRefused("SHMVIRT_ALLOCSEG parameter must be a decimal percentage for the first number and an alarm level from 0-5 for the second number",
				() -> new AddMemorySegment("10,6"));
		// 513 characters, one over the limit.
		assertRefused("SSL_KEYSTORE_LABEL must be 512 characters or less", () -> new SSLLabel("x".repeat(513)));
	}
}
