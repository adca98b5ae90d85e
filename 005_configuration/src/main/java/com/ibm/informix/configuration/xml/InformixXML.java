/*
 * Builds the filesystem path of the plugin bundle's xml directory by appending the directory name
 * to the bundle URL text.
 */
package com.ibm.informix.configuration.xml;

import com.ibm.informix.configuration.InformixConfigurationPlugin;

import java.io.IOException;
import java.net.URL;

public class InformixXML {	
	public final static String xmlDirPath = "xml";
	
	public static String getDirectoryPath() throws IOException {
		InformixConfigurationPlugin plugin = InformixConfigurationPlugin.getDefault();
		URL url = plugin.getBundleURL();
		String relPath = url.toString() + xmlDirPath;
		// Drops the first five characters of the URL text, so a URL beginning "file:" leaves a
		// bare path.
		relPath = relPath.substring(5);
		return relPath;
	}
}
