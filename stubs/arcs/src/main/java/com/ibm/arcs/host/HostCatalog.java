/*
 * Stand-in for com.ibm.arcs.host.HostCatalog of the IBM com.ibm.arcs library, written from its callers:
 * the hosts this program knows of.
 */
package com.ibm.arcs.host;

import java.util.List;
import java.util.Vector;

public class HostCatalog {

	private static final List<Host> hosts = new Vector<Host>();

	/**
	 * @return a new host, known by no name yet, added to the catalog
	 */
	public static Host getNewHost() {
		Host host = new Host();
		hosts.add(host);
		return host;
	}
}
