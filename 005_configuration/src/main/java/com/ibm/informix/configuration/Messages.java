package com.ibm.informix.configuration;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings which are shown to the user.
 * 
 * @see NLS
 */
public class Messages extends NLS {

	/**
	 * NLS.initializeMessages fills the public static fields from this bundle, so each field name
	 * must match a key in it.
	 */
	private static final String BUNDLE_NAME = "com.ibm.informix.messages"; //$NON-NLS-1$

	
	// error messages
	
	public static String Error_PageSizeMustBeGreaterThanOrEqualToOne;

	static {
		// Initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
