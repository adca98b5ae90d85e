/*
 * Stand-in for com.ibm.arcs.host.HostName of the IBM com.ibm.arcs library, written from its callers:
 * one name under which a host is known.
 */
package com.ibm.arcs.host;

public class HostName {

	private final String name;
	private final Host host;

	HostName(String name, Host host) {
		this.name = name;
		this.host = host;
	}

	public String getName() {
		return name;
	}

	public Host getHost() {
		return host;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode();
	}

	/**
	 * host names are equal when they are the same name, in any case
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof HostName && name.equalsIgnoreCase(((HostName) obj).name);
	}
}
