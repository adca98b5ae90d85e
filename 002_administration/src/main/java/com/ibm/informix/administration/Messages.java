/*
 * Fills the public static String fields with localized text from the messages bundle when the
 * class is first initialized.
 */
package com.ibm.informix.administration;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.informix.administration.messages"; //$NON-NLS-1$
	private Messages() {
	}

	static {
		initializeMessages(BUNDLE_NAME, Messages.class);
	}

	public static String Error_ConnectionParametersAreUndefined;
}
