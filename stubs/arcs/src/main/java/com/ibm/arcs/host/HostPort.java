/*
 * Stand-in for com.ibm.arcs.host.HostPort of the IBM com.ibm.arcs library, written from its callers:
 * a TCP/IP port number.
 */
package com.ibm.arcs.host;

public class HostPort {

	private final int hostPortNumber;

	public HostPort(int hostPortNumber) {
		this.hostPortNumber = hostPortNumber;
	}

	public int getHostPortNumber() {
		return hostPortNumber;
	}

	/**
	 * @return the port number, as it stands in a URL
	 */
	@Override
	public String toString() {
		return Integer.toString(hostPortNumber);
	}

	@Override
	public int hashCode() {
		return hostPortNumber;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof HostPort && hostPortNumber == ((HostPort) obj).hostPortNumber;
	}
}
