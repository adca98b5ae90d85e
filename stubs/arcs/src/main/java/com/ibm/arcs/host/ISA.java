/*
 * Stand-in for com.ibm.arcs.host.ISA (the instruction set architecture of a processor) of the IBM com.ibm.arcs
 * library, written from its callers.
 */
package com.ibm.arcs.host;

public class ISA {

	private final ISAType isaType;

	public ISA(ISAType isaType) {
		this.isaType = isaType;
	}

	public ISAType getISAType() {
		return isaType;
	}
}
