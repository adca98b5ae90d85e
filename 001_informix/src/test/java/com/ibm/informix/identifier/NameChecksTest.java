/*
 * Checks that identifiers, database names and server names are validated by their kind, and that
 * each refusal carries an exact message taken from the IllegalArgumentException its constructor
 * throws. The helper rejection runs one construction and hands back that message. The last test
 * captures standard output while the server name class's main runs, and restores the old stream in
 * a finally block so later tests still print normally.
 */
package com.ibm.informix.identifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerName;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class NameChecksTest {

	/**
	 * Returns the refusal's message; fail throws when nothing is refused, so the return after it
	 * never runs but the method still needs one.
	 */
	private static String rejection(Runnable make) {
		try {
			make.run();
		} catch (IllegalArgumentException e) {
			return e.getMessage();
		}
		fail("accepted");
		return null;
	}

	@Test
	public void identifiersAreCheckedByTheirKind() {
		assertTrue(InformixIdentifier.valueOf("customer_1$") instanceof InformixUndelimitedIdentifier);
		assertEquals("\"order items\"", InformixIdentifier.valueOf("\"order items\"").getValue());
		assertTrue(InformixIdentifier.valueOf("'order items'") instanceof InformixDelimitedIdentifier);

		assertEquals("character '1' at position 0 is not a letter or underscore",
				rejection(() -> new InformixUndelimitedIdentifier("1customer")));
		assertEquals("character '-' at position 5 of order-items is not a letter, digit, underscore, or dollar sign",
				rejection(() -> new InformixUndelimitedIdentifier("order-items")));
		assertEquals("the string \"order does not contain a valid delimiter",
				rejection(() -> new InformixDelimitedIdentifier("\"order")));
		// 129 characters is one past the 128 limit that the message names, so only the length can
		// cause this refusal.
		assertTrue(rejection(() -> new InformixUndelimitedIdentifier("c".repeat(129))).contains("longer than 128"));
	}

	@Test
	public void databaseAndServerNames() {
		assertEquals("character ' ' at position 6 of stores demo is not a letter, digit, underscore, or dollar sign",
				rejection(() -> new InformixDatabaseName("stores demo")));
		assertTrue(rejection(() -> new InformixDatabaseServerName("OL_INFORMIX")).startsWith("DBSERVERNAME must be a well formed."));
	}

	@Test
	public void serverNameMainListsTheServerAndItsAliases() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The autoflush stream sends each printed line into the byte buffer, and splitting on \R
		// accepts any line break form.
		System.setOut(new PrintStream(printed, true));
		try {
			InformixServerName.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertArrayEquals(new String[] { "localhost", "mymaching", "my_host", "myhost", "ourhost", "mayo", "ids0" },
				printed.toString().trim().split("\\R"));
	}
}
