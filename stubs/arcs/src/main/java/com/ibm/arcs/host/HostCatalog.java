/*
 * Stand-in for com.ibm.arcs.host.HostCatalog of the IBM com.ibm.arcs library, written from its callers:
 * the hosts this program knows of.
 */
package com.ibm.arcs.host;

import java.net.InetAddress;
import java.net.UnknownHostException;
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

	private static Host localHost;

	/**
	 * @return this machine, known as localhost and by its own host name
	 */
	public static synchronized Host getLocalHost() {
		if (localHost == null) {
			localHost = getNewHost();
			localHost.addHostName("localhost");
			try {
				String name = InetAddress.getLocalHost().getHostName();
				if (!name.equalsIgnoreCase("localhost")) {
					localHost.addHostName(name);
				}
			} catch (UnknownHostException e) {
				// known as localhost only
			}
		}
		return localHost;
	}

	/**
	 * @return the hosts of the catalog known by the name, in any case
	 */
	public static Host[] getAllHostsWithName(String name) {
		List<Host> found = new Vector<Host>();
		for (Host host : hosts) {
			for (HostName hostName : host.getHostNames()) {
				if (hostName.getName().equalsIgnoreCase(name)) {
					found.add(host);
					break;
				}
			}
		}
		return found.toArray(new Host[found.size()]);
	}

	/**
	 * @return the local host's name that is the given one (added to it if the name is local but new to it),
	 *         or null if the name is not one of this machine
	 */
	public static synchronized HostName getLocalHostNameWithName(String name) {
		for (HostName hostName : getLocalHost().getHostNames()) {
			if (hostName.getName().equalsIgnoreCase(name)) {
				return hostName;
			}
		}
		return Host.isLocalHost(name) ? localHost.addHostName(name) : null;
	}
}
