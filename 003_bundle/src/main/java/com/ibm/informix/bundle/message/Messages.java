package com.ibm.informix.bundle.message;

import org.eclipse.osgi.util.NLS;

/**
 * Define the keys for the resources used in translatable messages.
 * 
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.informix.bundle.message.messages"; //$NON-NLS-1$

	private Messages() {
		// Do not instantiate
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}


	/**
	 * NLS fills these fields from keys of the same name in BUNDLE_NAME, so renaming a field needs
	 * its key renamed too.
	 */
	public static String InstalledBundle_Miscellaneous;

	public static String InstalledBundle_NotDirectory;

}
