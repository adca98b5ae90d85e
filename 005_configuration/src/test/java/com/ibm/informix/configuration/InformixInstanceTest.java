/*
 * Reads an instance from the seeded server named ol_test and compares its server name,
 * directories, environment, version, platform and data spaces with the values the seed holds.
 * connect sets the seed property and builds the shared connection parameters once, before the
 * tests run. The chunk map keys each chunk by space number, space name and chunk number, so the
 * TreeMap prints them in a fixed order.
 */
package com.ibm.informix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.host.KernelType;
import com.ibm.arcs.host.PlatformBits;
import com.ibm.informix.configuration.space.InformixChunk;
import com.ibm.informix.configuration.space.InformixDataSpace;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An instance read from the Informix server stand-in, seeded from src/test/resources/seed.sql.
 */
public class InformixInstanceTest {

	private static ConnectionParameters connectionParameters;

	@BeforeClass
	public static void connect() {
		// The property is set before the parameters are built or used.
		System.setProperty("informix.standin.seed", ReadersTest.resource("seed.sql"));
		ConnectionParametersBuilder builder = InformixServerConnectionType.onsoctcp.getDatabaseProtocol().getConnectionParametersBuilder();
		builder.setHostName("localhost");
		builder.setHostPort(9088);
		builder.setDatabaseServerName("ol_test");
		builder.setDatabaseName("");
		builder.setUserName("informix");
		builder.setUserPassword("informix");
		connectionParameters = builder.getConnectionParameters();
	}

	@Test
	public void instanceIsReadFromTheServer() throws Exception {
		InformixInstance instance = new InformixInstance(connectionParameters);
		assertEquals("ol_test", instance.getDatabaseServerName().getName());
		// INFORMIXDIR is compared in canonical form, so a symbolic link in the path does not
		// change the result.
		assertEquals(new File("/opt/ibm/informix").getCanonicalPath(), instance.getInformixDir());
		assertEquals("onconfig.ol_test", instance.getOnconfig());
		assertEquals("/opt/ibm/informix/bin:/usr/bin:/bin", instance.getPath());
		// SQLHOSTS is expected to match the local environment's value, not a value from the
		// server's table.
		assertEquals(new EnvironmentReader().get(EnvironmentVariable.INFORMIXSQLHOSTS), instance.getSQLHosts());
		assertEquals(new InformixVersion(11, 70, 8), instance.getInformixVersion());
		assertEquals("11.70.8", instance.getInformixVersion().getVersionString());
		assertEquals(KernelType.Linux, instance.getServerPlatform().getKernelType());
		assertEquals(PlatformBits.SixtyFour, instance.getServerPlatform().getPlatformBits());
		Map<String, String> chunks = new TreeMap<String, String>();
		for (InformixDataSpace space : instance.getInformixDataSpaces()) {
			for (InformixChunk chunk : space.getChunks()) {
				chunks.put(space.getNumber() + " " + space.getName() + " " + chunk.getNumber(), chunk.getPath());
			}
		}
		// Space 2, datadbs, has chunks 2 and 3, so it yields two map entries while rootdbs yields
		// one.
		assertEquals("{1 rootdbs 1=/opt/ibm/informix/storage/rootdbs, 2 datadbs 2=/opt/ibm/informix/storage/datadbs.1, "
				+ "2 datadbs 3=/opt/ibm/informix/storage/datadbs.2}", chunks.toString());
	}

	@Test
	public void missingEnvironmentVariableOfTheServerIsRefused() throws Exception {
		try {
			// DBDATE is absent from the seeded environment, so the lookup throws instead of
			// returning a value.
			InformixServerEnvironmentVariables.getValue(connectionParameters, "DBDATE");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("environment variable DBDATE does not exist", e.getMessage());
		}
	}
}
