package com.ibm.informix.configuration;

import com.ibm.informix.configuration.xml.InformixXML;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * The plug-in of the Informix configuration library: locates the files it ships beside its classes (the
 * <code>xml</code> folder of {@link com.ibm.informix.configuration.xml.InformixXML}).
 */
public class InformixConfigurationPlugin {

	private static InformixConfigurationPlugin plugin;

	private URL bundleURL;

	public static synchronized InformixConfigurationPlugin getDefault() {
		if (plugin == null) {
			plugin = new InformixConfigurationPlugin();
		}
		return plugin;
	}

	/**
	 * @return the URL of the plug-in's root: the folder that holds its classes and resources, ending in '/'; when
	 *         the plug-in is a jar, a folder into which its <code>xml</code> folder is extracted once (as Eclipse's
	 *         FileLocator.toFileURL does with a jarred bundle)
	 */
	public synchronized URL getBundleURL() throws IOException {
		if (bundleURL == null) {
			bundleURL = InformixConfigurationPlugin.class.getProtectionDomain().getCodeSource().getLocation();
			if (bundleURL.getPath().endsWith(".jar")) {
				Path root = Files.createTempDirectory("informix-configuration");
				root.toFile().deleteOnExit();
				try (JarInputStream jar = new JarInputStream(bundleURL.openStream())) {
					for (JarEntry entry; (entry = jar.getNextJarEntry()) != null;) {
						if (entry.getName().startsWith(InformixXML.xmlDirPath + "/") && !entry.isDirectory()) {
							Path file = root.resolve(entry.getName());
							Files.createDirectories(file.getParent()).toFile().deleteOnExit();
							Files.copy(jar, file);
							file.toFile().deleteOnExit();
						}
					}
				}
				bundleURL = root.toUri().toURL();
			}
		}
		return bundleURL;
	}
}
