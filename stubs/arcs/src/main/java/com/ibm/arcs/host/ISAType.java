/*
 * Stand-in for com.ibm.arcs.host.ISAType (instruction set architectures) of the IBM com.ibm.arcs library,
 * written from its callers.
 */
package com.ibm.arcs.host;

public enum ISAType {
	x86, SPARC, Itanium, POWER, UNKNOWN;

	/**
	 * @param arch the value of the system property os.arch
	 */
	static ISAType fromArch(String arch) {
		String name = arch.toLowerCase();
		if (name.equals("x86") || name.equals("amd64") || name.equals("x86_64") || name.matches("i[3-6]86")) return x86;
		if (name.startsWith("sparc")) return SPARC;
		if (name.startsWith("ia64")) return Itanium;
		if (name.startsWith("ppc") || name.startsWith("power")) return POWER;
		return UNKNOWN;
	}
}
