/*
 * Stand-in for com.ibm.arcs.host.Host of the IBM com.ibm.arcs library, written from its callers:
 * a machine known by one or more host names, and its operating environment.
 */
package com.ibm.arcs.host;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

public class Host {

	private final Vector<HostName> hostNames = new Vector<HostName>();

	/**
	 * Adds a name under which this host is known.
	 * @return the new host name, whose host is this one
	 */
	public synchronized HostName addHostName(String name) {
		HostName hostName = new HostName(name, this);
		hostNames.add(hostName);
		return hostName;
	}

	public synchronized HostName[] getHostNames() {
		return hostNames.toArray(new HostName[hostNames.size()]);
	}

	/**
	 * The operating environment of this host. Only this machine's can be seen from here: a host known under a
	 * local name gets it (kernel, processors), any other host an unknown kernel and no processors.
	 */
	public OperatingEnvironment getOperatingEnvironment() {
		for (HostName hostName : getHostNames()) {
			if (isLocalHost(hostName.getName())) {
				return OperatingEnvironment.getLocalOperatingEnvironment();
			}
		}
		return OperatingEnvironment.UNKNOWN;
	}

	/**
	 * @return true if the name resolves to an address of this machine (loopback or one of its interfaces)
	 */
	public static boolean isLocalHost(String name) {
		try {
			InetAddress address = InetAddress.getByName(name);
			return address.isLoopbackAddress() || address.isAnyLocalAddress()
					|| NetworkInterface.getByInetAddress(address) != null;
		} catch (UnknownHostException | SocketException e) {
			return false;
		}
	}
}
