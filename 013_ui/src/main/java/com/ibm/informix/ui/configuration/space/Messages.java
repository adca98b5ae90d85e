/*
 * Holds localized strings for this package; the static initializer fills each public static String
 * field from the message bundle named by BUNDLE_NAME.
 */
package com.ibm.informix.ui.configuration.space;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.informix.ui.configuration.space.messages"; //$NON-NLS-1$

	public static String Data_DataAssociation;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	private Messages() {
	}
}
