/*
 * The start of ifxdeployassist (bin/ifxdeployassist) outside Eclipse. It does the Eclipse host's part for the
 * program's IApplication, DeploymentApplicationEclipse, and no more: the program arguments under
 * "application.args", and a branding bundle whose version is the product's (BuildVersion in version.properties,
 * filled by the build), and the framework's version as osgi.framework.version (the Bundle-Version of the
 * org.eclipse.osgi jar on the class path). It is no Eclipse runtime: no OSGi framework is started.
 */
package com.ibm.informix.deploy.ui;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class DeploymentLauncher {

	public static void main(String[] args) throws Exception {
		try (JarFile osgi = new JarFile(new File(NLS.class.getProtectionDomain().getCodeSource().getLocation().toURI()))) {
			System.setProperty("osgi.framework.version", //$NON-NLS-1$
					osgi.getManifest().getMainAttributes().getValue("Bundle-Version")); //$NON-NLS-1$
		}
		final Properties build = new Properties();
		try (InputStream in = DeploymentLauncher.class.getResourceAsStream("version.properties")) { //$NON-NLS-1$
			build.load(in);
		}
		final Version version = Version.parseVersion(build.getProperty("BuildVersion")); //$NON-NLS-1$
		final Map<String, Object> arguments = Map.of(IApplicationContext.APPLICATION_ARGS, args);

		final Object brandingBundle = proxy(Bundle.class, "getVersion", version); //$NON-NLS-1$
		final IApplicationContext context = (IApplicationContext) proxy(IApplicationContext.class,
				"getArguments", arguments, "getBrandingBundle", brandingBundle); //$NON-NLS-1$ //$NON-NLS-2$
		new DeploymentApplicationEclipse().start(context);
	}

	/**
	 * @return an implementation of the interface whose named methods return the values that follow their names
	 */
	private static Object proxy(Class<?> type, Object... methodsAndValues) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, methodArgs) -> {
			for (int i = 0; i < methodsAndValues.length; i += 2)
				if (methodsAndValues[i].equals(method.getName()))
					return methodsAndValues[i + 1];
			throw new UnsupportedOperationException(method.getName());
		});
	}
}
