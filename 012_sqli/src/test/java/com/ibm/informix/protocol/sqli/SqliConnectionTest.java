/*
 * Tests the Informix SQLI protocol from end to end. The service must list the protocol, and the
 * protocol's builder must turn host, port, server name, database, user, password and JDBC options
 * into a URL and a JDBC connection that answers a query. The builder must refuse input without a
 * server name. Connection and listener parameters must come back equal after being written to XML
 * and read again, and the server must list its system databases. The parameters helper builds the
 * shared input for three tests, and readBack parses a written tree back from its XML text.
 */
package com.ibm.informix.protocol.sqli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameterXmlConverter;
import com.ibm.arcs.database.Database;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.informix.connection.InformixService;
import com.ibm.informix.connection.listener.InformixListenerParameters;
import com.ibm.informix.connection.listener.InformixServerConnectionType;
import com.ibm.informix.connection.listener.InformixSystemDatabases;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SqliConnectionTest {

	@BeforeClass
	public static void seedTheServerStandIn() throws Exception {
		// Runs once before the tests and sets system property informix.standin.seed to the
		// file-system path of the informix-seed.sql class-path resource. Building a File from the
		// resource URI works only when the resource is a plain file, not an entry inside a jar.
		System.setProperty("informix.standin.seed",
				new File(SqliConnectionTest.class.getResource("/informix-seed.sql").toURI()).getPath());
	}

	private static ConnectionParameters parameters(String database) {
		DatabaseProtocol protocol = InformixServerConnectionType.onsoctcp.getDatabaseProtocol();
		ConnectionParametersBuilder builder = protocol.getConnectionParametersBuilder();
		builder.setHostName("localhost");
		builder.setHostPort(9088);
		builder.setDatabaseServerName("ol_sqli");
		builder.setDatabaseName(database);
		builder.setUserName("informix");
		builder.setUserPassword("secret");
		// Each entry of this list is appended to the URL after user and password, separated by a
		// semicolon, as the expected URL in the first test shows.
		builder.addJdbcParameter(Arrays.asList("DB_LOCALE=en_us.utf8"));
		return builder.getConnectionParameters();
	}

	/**
	 * Turns the tree into XML text with toString, encodes it as UTF-8 bytes and parses it with the
	 * shared converter. A value that survives this trip was therefore carried by the XML text
	 * itself.
	 */
	private static HierarchicalParameter readBack(HierarchicalParameter written) throws Exception {
		return HierarchicalParameterXmlConverter.getSharedInstance()
				.read(new ByteArrayInputStream(written.toString().getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void registeredProtocolBuildsUrlAndConnectionThatRunsAQuery() throws Exception {
		List<String> serviceProtocols = new ArrayList<String>();
		// Collects the protocol names a new service reports, so the check below can compare plain
		// strings.
		for (DatabaseProtocol protocol : new InformixService().getProtocols()) {
			serviceProtocols.add(protocol.getName());
		}
		// containsAll lets the service list more protocols than these two; the message prints the
		// whole list when the check fails.
		assertTrue(serviceProtocols.toString(), serviceProtocols.containsAll(Arrays.asList("SQLI", "DRDA")));

		ConnectionParameters parameters = parameters("stores_demo");
		// The XML test casts to this type, so this check also guards that cast.
		assertTrue(parameters instanceof SqliConnectionParameters);
		assertEquals("jdbc:informix-sqli://localhost:9088/stores_demo:INFORMIXSERVER=ol_sqli;"
				+ "user=informix;password=secret;DB_LOCALE=en_us.utf8", parameters.getUrl());
		// Try-with-resources closes the result set first and then the connection.
		try (Connection connection = parameters.getConnection();
				ResultSet result = connection.createStatement()
						.executeQuery("SELECT fname, lname FROM customer WHERE customer_num = 102")) {
			assertTrue(result.next());
			// Joining first and last name with a space checks both columns in one assertion.
			assertEquals("Carole Sadler", result.getString(1) + " " + result.getString(2));
		}
	}

	@Test
	public void builderRefusesParametersWithoutServerName() {
		// Host, port, user and password are set, but neither server name nor database name; the
		// expected message names only the server name.
		ConnectionParametersBuilder builder = new SqliProtocol().getConnectionParametersBuilder();
		builder.setHostName("localhost");
		builder.setHostPort(9088);
		builder.setUserName("informix");
		builder.setUserPassword("secret");
		try {
			builder.getConnectionParameters();
			// fail throws an AssertionError, which the IllegalArgumentException handler below does
			// not catch, so the test fails when nothing is thrown.
			fail("built without a server name");
		} catch (IllegalArgumentException e) {
			assertEquals("Database server name must not be null", e.getMessage());
		}
	}

	@Test
	public void connectionAndListenerParametersRoundTripThroughXml() throws Exception {
		SqliConnectionParameters parameters = (SqliConnectionParameters) parameters("stores_demo");
		XmlSerializerCatalog catalog = HybridXmlSerializerCatalog.getSharedInstance();
		// Looks up the serializer by class in the shared catalog and writes the parameters to a
		// tree; readBack then sends that tree through XML text before the protocol rebuilds
		// parameters from it.
		HierarchicalParameter written = catalog.getSerializerForClass(SqliConnectionParameters.class)
				.toHierarchicalParameter(parameters, catalog);
		ConnectionParameters read = new SqliProtocol().createConnectionParameters(readBack(written));
		// The URL contains every value set by the helper, so equal URLs show that none was lost.
		assertEquals(parameters.getUrl(), read.getUrl());

		InformixListenerParameters listener = parameters.getListenerParameters();
		HierarchicalParameter listenerWritten = catalog.getSerializerForClass(InformixListenerParameters.class)
				.toHierarchicalParameter(listener, catalog);
		// Compares the listener parameters with equals, not through a URL.
		assertEquals(listener, new SqliProtocol().createListenerParameters(readBack(listenerWritten)));
	}

	@Test
	public void systemDatabasesOfTheServer() throws Exception {
		List<String> names = new ArrayList<String>();
		// Asks the sysmaster kind of system databases for the databases reachable with parameters
		// to database "sysmaster".
		for (Database database : InformixSystemDatabases.SYSMASTER.getSystemDatabases(parameters("sysmaster"))) {
			names.add(database.getConnectionParameters().getDatabaseName().getName());
		}
		// List equality also checks the order: sysmaster, sysutils, sysadmin.
		assertEquals(Arrays.asList("sysmaster", "sysutils", "sysadmin"), names);
	}
}
