/*
 * Reads an instance's environment, sqlhosts file or registry, onconfig, services and hosts files,
 * and checks what each reader returns. The environment values come from the build, and the files
 * come from src/test/resources or from files written into a TemporaryFolder for each test. A
 * missing sqlhosts or onconfig file gives an empty reader, but a missing services file throws. The
 * registry test sets a system property only for its own checks and clears it in finally, so the
 * final check in that test runs with no registry.
 */
package com.ibm.informix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.arcs.basic.tuple.Triple;
import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.windows.registry.WindowsRegistryReader;
import com.ibm.informix.configuration.logging.InformixLogicalLog;
import com.ibm.informix.configuration.network.HostReader;
import com.ibm.informix.configuration.network.SQLHostsRegistryReader;
import com.ibm.informix.configuration.network.ServicesReader;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The readers of an instance's environment and files: the environment is set by the build (see the pom), the files
 * are in src/test/resources.
 */
public class ReadersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolved against the working directory, so the tests expect to run from the module folder.
	 */
	static String resource(String name) {
		return new File("src/test/resources", name).getAbsolutePath();
	}

	@Test
	public void environmentNamesTheInstanceAndItsFiles() {
		EnvironmentReader environment = new EnvironmentReader();
		// Built from INFORMIXDIR itself, so the expected paths match whatever folder the build
		// sets.
		String etc = System.getenv("INFORMIXDIR") + File.separator + "etc" + File.separator;
		assertEquals("ol_test", environment.get(EnvironmentVariable.INFORMIXSERVER));
		assertEquals("onconfig.ol_test", environment.get(EnvironmentVariable.ONCONFIG));
		// without INFORMIXSQLHOSTS, the sqlhosts file of INFORMIXDIR
		assertEquals(etc + "sqlhosts", environment.get(EnvironmentVariable.INFORMIXSQLHOSTS));
		// The onconfig path joins INFORMIXDIR/etc with the ONCONFIG file name, giving
		// .../etc/onconfig.ol_test.
		assertEquals(etc + "onconfig.ol_test", environment.getOnconfigAbsolutePath());
	}

	@Test
	public void sqlhostsFileGivesEachServerItsConnection() throws Exception {
		// The reader gets the local kernel type and the sqlhosts path the environment resolved;
		// that file holds two server entries.
		SQLHostsReader reader = new SQLHostsReader(HostCatalog.getLocalHost().getOperatingEnvironment().getKernel().getKernelType(),
				new EnvironmentReader().get(EnvironmentVariable.INFORMIXSQLHOSTS));
		assertEquals(2, reader.getKeySet().size());
		Triple<InformixServerConnectionType, HostName, HostPort> server = reader.getValue(new InformixDatabaseServerName("ol_test"));
		assertEquals(InformixServerConnectionType.onsoctcp, server.getFirst());
		assertEquals("localhost", server.getSecond().getName());
		// the service is looked up in /etc/services
		assertEquals(22, server.getThird().getHostPortNumber());
		// The second entry, ol_drda, uses the drsoctcp connection type.
		assertEquals(InformixServerConnectionType.drsoctcp, reader.getValue(new InformixDatabaseServerName("ol_drda")).getFirst());
	}

	@Test
	public void sqlhostsLineWithFewerThanFourColumnsIsRefused() throws IOException {
		File sqlhosts = folder.newFile("sqlhosts");
		// Four columns plus an options column are accepted; ssh in the service column resolves to
		// port 22.
		Files.writeString(sqlhosts.toPath(), "ol_test onsoctcp localhost ssh s=1\n");
		assertEquals(22, new SQLHostsFileReader(sqlhosts.getPath()).getValue(new InformixDatabaseServerName("ol_test")).getThird().getHostPortNumber());
		// With only three columns the constructor throws.
		Files.writeString(sqlhosts.toPath(), "ol_test onsoctcp localhost\n");
		try {
			new SQLHostsFileReader(sqlhosts.getPath());
			fail();
		} catch (RuntimeException e) {
			assertEquals("SQL Hosts file has fewer than 4 columns", e.getMessage());
		}
		// A missing file is not an error: the reader has no keys.
		assertTrue(new SQLHostsFileReader(new File(folder.getRoot(), "missing").getPath()).getKeySet().isEmpty());
	}

	@Test
	public void onconfigSetsTheLogicalLog() {
		OnconfigReader onconfig = new OnconfigReader(new EnvironmentReader().getOnconfigAbsolutePath());
		assertEquals("rootdbs", onconfig.getValue("ROOTNAME"));
		// A parameter without a value reads as an empty string, not null.
		assertEquals("", onconfig.getValue("DBSERVERALIASES"));
		InformixLogicalLog log = new InformixLogicalLog();
		// setParameters applies the onconfig values and returns a text listing what it changed,
		// which is checked below.
		String changes = log.setParameters(onconfig.getOnconfigParameters());
		assertEquals(Integer.valueOf(8), log.getNumberOfLogFiles().toInteger());
		assertEquals(20, log.getLogFileSize().getValueAs(ByteUnit.MEBIBYTE).intValueExact());
		assertEquals(1, log.getDynamicLoggingMode());
		assertEquals("256 KiB", log.getBufferSize().toString());
		// 20 MiB is 20 x 1024 KiB = 20480 KiB, the figure the change text reports; the text
		// doubles as the failure message.
		assertTrue(changes, changes.contains("logsize was changed to 20480 KiB"));
		// A missing onconfig gives an empty key set.
		assertTrue(new OnconfigReader(resource("missing")).getKeySet().isEmpty());
	}

	@Test
	public void servicesAndHostsFilesAreSearchedByName() throws Exception {
		// A name not in the file gives a null port, while a missing file throws
		// FileNotFoundException.
		assertEquals(9088, new ServicesReader(resource("services"), "SVC_TEST").getHostPort().getHostPortNumber());
		assertNull(new ServicesReader(resource("services"), "svc_none").getHostPort());
		try {
			new ServicesReader(resource("missing"), "svc_test");
			fail();
		} catch (FileNotFoundException e) {
			// expected
		}
		// The matching hosts line gives both the address and a description.
		HostReader host = new HostReader(resource("hosts"), HostCatalog.getNewHost().addHostName("dbhost"));
		assertEquals("127.0.1.1", host.getInetAddress().getHostAddress());
		assertEquals("the database host", host.getDescription());
		// A name that is itself an address comes back as that address.
		assertEquals("127.0.1.2", new HostReader(resource("hosts"), HostCatalog.getNewHost().addHostName("spacehost")).getInetAddress().getHostAddress());
		assertEquals("127.0.0.3", new HostReader(resource("hosts"), HostCatalog.getNewHost().addHostName("127.0.0.3")).getInetAddress().getHostAddress());
	}

	@Test
	public void sqlhostsRegistryIsReadFromTheRegistryStandIn() throws Exception {
		// Points the registry reader at a file resource; finally clears the property even if an
		// assertion fails.
		System.setProperty(WindowsRegistryReader.REGISTRY_FILE_PROPERTY, resource("sqlhosts.reg"));
		try {
			SQLHostsRegistryReader reader = new SQLHostsRegistryReader(resource("hosts"), resource("services"));
			Triple<InformixServerConnectionType, HostName, HostPort> server = reader.getValue(new InformixDatabaseServerName("ol_test"));
			assertEquals(InformixServerConnectionType.onsoctcp, server.getFirst());
			assertEquals("localhost", server.getSecond().getName());
			// Ports come from the services resource: 9088 for ol_test and 9089 for ol_drda.
			assertEquals(9088, server.getThird().getHostPortNumber());
			assertEquals(9089, reader.getValue(new InformixDatabaseServerName("ol_drda")).getThird().getHostPortNumber());
		} finally {
			System.clearProperty(WindowsRegistryReader.REGISTRY_FILE_PROPERTY);
		}
		// With the property cleared, the constructor throws IOException.
		try {
			new SQLHostsRegistryReader(resource("hosts"), resource("services"));
			fail();
		} catch (IOException e) {
			// no registry: the SQLHosts key is missing
		}
	}
}
