/*
 * Stand-in for com.ibm.arcs.host.OperatingEnvironment of the IBM com.ibm.arcs library, written from its callers:
 * the kernel and processors of a host.
 */
package com.ibm.arcs.host;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class OperatingEnvironment {

	/** The environment of a host that cannot be seen from here. */
	static final OperatingEnvironment UNKNOWN = new OperatingEnvironment(new Kernel(KernelType.UNKNOWN), new Vector<Processor>());

	private final Kernel kernel;
	private final List<Processor> processors;

	public OperatingEnvironment(Kernel kernel, List<Processor> processors) {
		this.kernel = kernel;
		this.processors = Collections.unmodifiableList(processors);
	}

	public Kernel getKernel() {
		return kernel;
	}

	public List<Processor> getProcessors() {
		return processors;
	}

	/**
	 * @return the environment of this machine, read from the running Java virtual machine
	 */
	static OperatingEnvironment getLocalOperatingEnvironment() {
		KernelType kernelType = KernelType.fromOsName(System.getProperty("os.name"));
		ISAType isaType = ISAType.fromArch(System.getProperty("os.arch"));
		Vector<Processor> processors = new Vector<Processor>();
		for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
			processors.add(new Processor(new ISA(isaType)));
		}
		return new OperatingEnvironment(new Kernel(kernelType), processors);
	}
}
