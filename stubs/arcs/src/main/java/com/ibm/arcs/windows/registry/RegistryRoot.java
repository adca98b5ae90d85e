/*
 * Stand-in for com.ibm.arcs.windows.registry.RegistryRoot of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.windows.registry;

public enum RegistryRoot {
	HKEY_LOCAL_MACHINE
}
