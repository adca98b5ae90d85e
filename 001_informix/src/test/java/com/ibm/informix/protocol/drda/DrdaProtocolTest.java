/*
 * Checks that the drsoctcp listener type maps to the protocol registered under the name DRDA, and
 * that this protocol's builder turns host, port, database, user and extra JDBC parameters into a
 * jdbc:ids URL. The database server name is set on the builder but does not appear in the expected
 * URL. The masked form of the URL replaces only the password with eight asterisks.
 */
package com.ibm.informix.protocol.drda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseProtocols;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.util.Arrays;

import org.junit.Test;

public class DrdaProtocolTest {

	@Test
	public void drdaListenerGivesTheRegisteredProtocolWhoseBuilderMakesTheUrl() {
		DatabaseProtocol protocol = InformixServerConnectionType.drsoctcp.getDatabaseProtocol();
		assertTrue(protocol instanceof DrdaProtocol);
		assertEquals(protocol, DatabaseProtocols.getDatabaseProtocol("DRDA"));

		ConnectionParametersBuilder builder = protocol.getConnectionParametersBuilder();
		builder.setHostName("dbhost");
		builder.setHostPort(9089);
		builder.setDatabaseServerName("ol_drda");
		builder.setDatabaseName("sysmaster");
		builder.setUserName("informix");
		builder.setUserPassword("secret");
		builder.addJdbcParameter(Arrays.asList("retrieveMessagesFromServerOnGetMessage=true"));
		ConnectionParameters parameters = builder.getConnectionParameters();

		assertEquals("jdbc:ids://dbhost:9089/sysmaster:user=informix;password=secret;"
				+ "retrieveMessagesFromServerOnGetMessage=true;", parameters.getUrl());
		assertEquals("jdbc:ids://dbhost:9089/sysmaster:user=informix;password=********;"
				+ "retrieveMessagesFromServerOnGetMessage=true;", parameters.getUrlWithHiddenPassword());
		// The built parameters keep the listener type they came from, reached through the DRDA
		// subclass of the parameters.
		assertEquals(InformixServerConnectionType.drsoctcp,
				((DrdaConnectionParameters) parameters).getListenerParameters().getInformixServerConnectionType());
	}
}
