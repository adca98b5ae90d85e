/*
 * Immutable holder of a host's kernel type, platform bit width and instruction set type, built by
 * InformixInstance from the host's operating environment and the server's reported version.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.host.ISAType;
import com.ibm.arcs.host.KernelType;
import com.ibm.arcs.host.PlatformBits;

public class Platform {
	
	private final KernelType kernelType;
	private final PlatformBits platformBits;
	private final ISAType isaType;

	public Platform(KernelType kernelType, PlatformBits platformBits, ISAType isaType) {
		this.kernelType = kernelType;
		this.platformBits = platformBits;
		this.isaType = isaType;
	}
	
	public KernelType getKernelType() {
		return kernelType;
	}
	public PlatformBits getPlatformBits() {
		return platformBits;
	}
	public ISAType getIsaType() {
		return isaType;
	}

}
