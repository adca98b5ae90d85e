/*
 * Builds connection parameters from the environment and from explicit parts. It checks the JDBC
 * URL each one produces and the refusal of a host other than this computer.
 */
package com.ibm.informix.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.database.DatabaseProtocolRegistry;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.protocol.drda.DrdaProtocol;

import org.junit.Test;

/**
 * The connection to the instance to snapshot, found from the environment (INFORMIXSERVER and INFORMIXSQLHOSTS, set
 * in the pom) or from its parts.
 */
public class DeploymentTest {

	@Test
	public void connectionParametersComeFromTheEnvironmentOrTheirParts() throws Exception {
		ConnectionParameters fromEnvironment = Utility.getConnectionFromEnvironment();
		// The SQLI URL holds the host and port, then INFORMIXSERVER after a colon.
		assertEquals("jdbc:informix-sqli://localhost:22:INFORMIXSERVER=ol_deploy", fromEnvironment.getUrl());

		ConnectionParameters drda = Utility.getConnectionParameters("ol_deploy_dr", "localhost", "9089",
				DatabaseProtocolRegistry.getDatabaseProtocolById(DrdaProtocol.class.getName()), "informix", "secret");
		// With no database given, the DRDA parameters use sysmaster, which also starts the URL's
		// path.
		assertEquals("sysmaster", drda.getDatabaseName().getName());
		assertTrue(drda.getUrl(), drda.getUrl().startsWith("jdbc:ids://localhost:9089/sysmaster:"));

		try {
			// A host that is not this computer is refused with IllegalArgumentException.
			Utility.getConnectionParameters("ol_deploy", "192.0.2.1", "9088", fromEnvironment.getDatabaseProtocol());
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("The host 192.0.2.1 is not this computer; only a local instance can be snapshotted", e.getMessage());
		}
	}
}
