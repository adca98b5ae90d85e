/*
 * Stand-in for com.ibm.arcs.windows.registry.WindowsRegistryReader of the IBM com.ibm.arcs library, written from
 * its callers. This machine has no Windows registry: the stand-in reads a registry export file (the .reg format
 * that regedit writes, string values) named by the system property com.ibm.arcs.windows.registry, e.g.
 *
 *   [HKEY_LOCAL_MACHINE\Software\Informix\SQLHosts\ol_test]
 *   "HOST"="localhost"
 *   "PROTOCOL"="onsoctcp"
 *   "SERVICE"="svc_test"
 *
 * Without the property the registry is empty. Key paths are matched ignoring case, as Windows does.
 */
package com.ibm.arcs.windows.registry;

import com.ibm.arcs.basic.tuple.ImmutablePair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WindowsRegistryReader {

	public static final String REGISTRY_FILE_PROPERTY = "com.ibm.arcs.windows.registry";

	private static final Pattern KEY_LINE = Pattern.compile("^\\[(.+)\\]$");
	private static final Pattern VALUE_LINE = Pattern.compile("^\"(.+?)\"=\"(.*)\"$");

	private WindowsRegistryReader() {
	}

	public static WindowsRegistryReader getInstance() {
		return new WindowsRegistryReader();
	}

	/** Reads the key of the command's path with its direct sub keys. */
	public RegistryKey readKeys(RegistryCommand command) throws IOException {
		Map<String, Map<String, String>> registry = load();
		RegistryPath path = command.getPath();
		String prefix = path + "\\";
		Set<String> subKeyNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		for (String keyPath : registry.keySet()) {
			if (keyPath.regionMatches(true, 0, prefix, 0, prefix.length())) {
				subKeyNames.add(keyPath.substring(prefix.length()).split("\\\\")[0]);
			}
		}
		if (subKeyNames.isEmpty() && !registry.containsKey(path.toString())) {
			throw new IOException("registry key not found: " + path);
		}
		RegistryKey key = new RegistryKey(path);
		for (String subKeyName : subKeyNames) {
			key.getSubKeys().add(new RegistryKey(new RegistryPath(path.getPath() + "\\" + subKeyName, path.getRoot())));
		}
		return key;
	}

	/** Reads the key of the command's path with its values. */
	public RegistryKey readValues(RegistryCommand command) throws IOException {
		Map<String, String> values = load().get(command.getPath().toString());
		if (values == null) {
			throw new IOException("registry key not found: " + command.getPath());
		}
		RegistryKey key = new RegistryKey(command.getPath());
		for (Map.Entry<String, String> value : values.entrySet()) {
			key.getTypedValues().add(new ImmutablePair<String, RegistryValue>("REG_SZ", new RegistryValue(value.getKey(), value.getValue())));
		}
		return key;
	}

	/** @return the keys of the registry file by full path (compared ignoring case), each with its values by name */
	private static Map<String, Map<String, String>> load() throws IOException {
		Map<String, Map<String, String>> registry = new TreeMap<String, Map<String, String>>(String.CASE_INSENSITIVE_ORDER);
		String file = System.getProperty(REGISTRY_FILE_PROPERTY);
		if (file == null) {
			return registry;
		}
		Map<String, String> values = null;
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			Matcher keyLine = KEY_LINE.matcher(line.trim());
			Matcher valueLine = VALUE_LINE.matcher(line.trim());
			if (keyLine.matches()) {
				values = new LinkedHashMap<String, String>();
				registry.put(keyLine.group(1), values);
			} else if (valueLine.matches() && values != null) {
				values.put(valueLine.group(1), valueLine.group(2).replace("\\\\", "\\"));
			}
		}
		return registry;
	}
}
