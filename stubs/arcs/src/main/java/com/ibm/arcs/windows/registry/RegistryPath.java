/*
 * Stand-in for com.ibm.arcs.windows.registry.RegistryPath of the IBM com.ibm.arcs library, written from its callers:
 * a key's path below a registry root, e.g. Software\Informix\SQLHosts.
 */
package com.ibm.arcs.windows.registry;

public class RegistryPath {

	private final String path;
	private final RegistryRoot root;

	public RegistryPath(String path, RegistryRoot root) {
		this.path = path;
		this.root = root;
	}

	public String getPath() {
		return path;
	}

	public RegistryRoot getRoot() {
		return root;
	}

	/** @return the full path, root included, e.g. HKEY_LOCAL_MACHINE\Software\Informix\SQLHosts */
	@Override
	public String toString() {
		return root.name() + "\\" + path;
	}
}
