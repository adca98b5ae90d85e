/*
 * Stand-in for com.ibm.arcs.host.Kernel (the kernel of an operating environment) of the IBM com.ibm.arcs
 * library, written from its callers.
 */
package com.ibm.arcs.host;

public class Kernel {

	private final KernelType kernelType;

	public Kernel(KernelType kernelType) {
		this.kernelType = kernelType;
	}

	public KernelType getKernelType() {
		return kernelType;
	}
}
