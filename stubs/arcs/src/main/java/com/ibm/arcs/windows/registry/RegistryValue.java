/*
 * Stand-in for com.ibm.arcs.windows.registry.RegistryValue of the IBM com.ibm.arcs library, written from its
 * callers: a named value of a key.
 */
package com.ibm.arcs.windows.registry;

public class RegistryValue {

	private final String name;
	private final String value;

	public RegistryValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
