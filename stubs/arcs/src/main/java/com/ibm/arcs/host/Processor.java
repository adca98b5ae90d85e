/*
 * Stand-in for com.ibm.arcs.host.Processor of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.host;

public class Processor {

	private final ISA isa;

	public Processor(ISA isa) {
		this.isa = isa;
	}

	public ISA getISA() {
		return isa;
	}
}
