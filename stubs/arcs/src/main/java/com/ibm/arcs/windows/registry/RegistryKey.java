/*
 * Stand-in for com.ibm.arcs.windows.registry.RegistryKey of the IBM com.ibm.arcs library, written from its
 * callers: a key as read by WindowsRegistryReader, with its sub keys or its values.
 */
package com.ibm.arcs.windows.registry;

import com.ibm.arcs.basic.tuple.ImmutablePair;

import java.util.Vector;

public class RegistryKey {

	private final RegistryPath keyPath;
	private final Vector<RegistryKey> subKeys = new Vector<RegistryKey>();
	private final Vector<ImmutablePair<String, RegistryValue>> typedValues = new Vector<ImmutablePair<String, RegistryValue>>();

	public RegistryKey(RegistryPath keyPath) {
		this.keyPath = keyPath;
	}

	/** @return the last part of the key's path */
	public String getKeyName() {
		String path = keyPath.getPath();
		return path.substring(path.lastIndexOf('\\') + 1);
	}

	public RegistryPath getKeyPath() {
		return keyPath;
	}

	public Vector<RegistryKey> getSubKeys() {
		return subKeys;
	}

	/** @return the values of the key, each paired with its registry type (e.g. REG_SZ) */
	public Vector<ImmutablePair<String, RegistryValue>> getTypedValues() {
		return typedValues;
	}
}
