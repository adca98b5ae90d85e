/*
 * Stand-in for com.ibm.arcs.host.KernelType of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.host;

public enum KernelType {
	Windows, Linux, SunOS, HPUX, AIX, Darwin, UNKNOWN;

	public boolean isUnix() {
		return this != Windows && this != UNKNOWN;
	}

	/**
	 * @param osName the value of the system property os.name
	 */
	static KernelType fromOsName(String osName) {
		String name = osName.toLowerCase();
		if (name.startsWith("windows")) return Windows;
		if (name.startsWith("linux")) return Linux;
		if (name.startsWith("sunos") || name.startsWith("solaris")) return SunOS;
		if (name.startsWith("hp-ux")) return HPUX;
		if (name.startsWith("aix")) return AIX;
		if (name.startsWith("mac") || name.startsWith("darwin")) return Darwin;
		return UNKNOWN;
	}
}
