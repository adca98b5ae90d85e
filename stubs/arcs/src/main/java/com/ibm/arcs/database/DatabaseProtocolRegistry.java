/*
 * Stand-in for com.ibm.arcs.database.DatabaseProtocolRegistry of the IBM com.ibm.arcs library, written from its
 * callers. A module registers each protocol it holds in two plain files of its META-INF/services:
 * com.ibm.arcs.database.DatabaseProtocol (read by java.util.ServiceLoader) names the protocol class, whose name is
 * the protocol's id; a file named after the id of the service the protocol belongs to (e.g. com.ibm.informix.service)
 * names it again, once for each service.
 */
package com.ibm.arcs.database;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DatabaseProtocolRegistry {

	private static final String SERVICES = "META-INF/services/";

	/**
	 * @return every registered protocol
	 */
	public static List<DatabaseProtocol> getDatabaseProtocols() {
		List<DatabaseProtocol> protocols = new ArrayList<DatabaseProtocol>();
		for (DatabaseProtocol protocol : ServiceLoader.load(DatabaseProtocol.class)) {
			protocols.add(protocol);
		}
		return protocols;
	}

	/**
	 * @param id the name of the protocol's class
	 * @throws CoreException if no such protocol is registered
	 */
	public static DatabaseProtocol getDatabaseProtocolById(String id) throws CoreException {
		for (DatabaseProtocol protocol : getDatabaseProtocols()) {
			if (protocol.getClass().getName().equals(id)) {
				return protocol;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR, "com.ibm.arcs", "no database protocol registered as " + id));
	}

	/**
	 * @return the protocols registered for the service, in class path order
	 */
	public static List<DatabaseProtocol> getProtocolsForServiceById(String serviceId) {
		List<DatabaseProtocol> protocols = new ArrayList<DatabaseProtocol>();
		try {
			Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources(SERVICES + serviceId);
			while (files.hasMoreElements()) {
				try (BufferedReader reader = new BufferedReader(
						new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8))) {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						String id = line.replaceAll("#.*", "").trim();
						if (!id.isEmpty()) {
							protocols.add(getDatabaseProtocolById(id));
						}
					}
				}
			}
		} catch (IOException | CoreException e) {
			throw new IllegalStateException("unable to read the protocols of service " + serviceId, e);
		}
		return protocols;
	}
}
