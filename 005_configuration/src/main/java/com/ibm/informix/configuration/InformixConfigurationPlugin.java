package com.ibm.informix.configuration;

import java.net.URL;

/**
 * The plug-in of the Informix configuration library: locates the files it ships beside its classes (the
 * <code>xml</code> folder of {@link com.ibm.informix.configuration.xml.InformixXML}).
 */
public class InformixConfigurationPlugin {

	private static InformixConfigurationPlugin plugin;

	public static synchronized InformixConfigurationPlugin getDefault() {
		if (plugin == null) {
			plugin = new InformixConfigurationPlugin();
		}
		return plugin;
	}

	/**
	 * @return the URL of the plug-in's root: the folder that holds its classes and resources, ending in '/'
	 */
	public URL getBundleURL() {
		return InformixConfigurationPlugin.class.getProtectionDomain().getCodeSource().getLocation();
	}
}
