/*
 * Stand-in for com.ibm.arcs.windows.registry.RegistryCommand of the IBM com.ibm.arcs library, written from its
 * callers: an action on the key at a path. The stand-in registry is read only, so the action is always a query.
 */
package com.ibm.arcs.windows.registry;

public class RegistryCommand {

	private final RegistryPath path;

	public RegistryCommand(RegistryAction action, RegistryRoot root, RegistryPath path) {
		this.path = path;
	}

	public RegistryPath getPath() {
		return path;
	}
}
