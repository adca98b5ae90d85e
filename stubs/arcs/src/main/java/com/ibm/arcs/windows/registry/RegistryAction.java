/*
 * Stand-in for com.ibm.arcs.windows.registry.RegistryAction of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.windows.registry;

public enum RegistryAction {
	Query
}
