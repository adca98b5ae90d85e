/*
 * Reports build details: the NLS bundle fills the non-final build fields, while the version
 * strings come from the product branding and the running OSGi framework.
 */
package com.ibm.informix.deploy.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Reveals version information for the program.
 * 
 */
public class Version extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.informix.deploy.ui.version"; //$NON-NLS-1$

	static {
		NLS.initializeMessages(BUNDLE_NAME, Version.class);
	}

	/**
	 * Utility.productVersion must already be assigned before this class initializes, otherwise
	 * toString on null fails class initialization.
	 */
	public static final String BuildVersion = Utility.productVersion.toString();

	public static final String BuildEclipse = System
			.getProperty("osgi.framework.version"); //$NON-NLS-1$

	public static String BuildId;
	public static String BuildHost;
	public static String BuildOS;
	public static String BuildDate;
	public static String BuildJava;

	private Version() {
		// Cannot be instantiated
	}
}
