package com.ibm.informix.bundle.message;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Look up translatable messages across the product message resource bundles.
 * 
 */
public class BundleMessages {
	
	/**
	 * Maps each message key to the bundle that defines it; a key found in several bundles keeps
	 * the bundle added last.
	 */
	private static final Map<String, ResourceBundle> resources = new HashMap<String, ResourceBundle> ();
	
	private static final String IDS_NAME = "com.ibm.informix.bundle.message.ids"; //$NON-NLS-1$
	private static final String JDBC_NAME = "com.ibm.informix.bundle.message.jdbc"; //$NON-NLS-1$
	private static final String CON_NAME = "com.ibm.informix.bundle.message.iconnect"; //$NON-NLS-1$
	private static final String SDK_NAME = "com.ibm.informix.bundle.message.csdk"; //$NON-NLS-1$
	private static final String GLS_NAME = "com.ibm.informix.bundle.message.gls"; //$NON-NLS-1$
	private static final String INSTALL_NAME = "com.ibm.informix.bundle.message.install"; //$NON-NLS-1$
	
	static {
		// Order matters because later bundles override earlier ones on duplicate keys. A missing
		// bundle throws MissingResourceException and fails class initialization.
		add (ResourceBundle.getBundle (IDS_NAME));
		add (ResourceBundle.getBundle (JDBC_NAME));
		add (ResourceBundle.getBundle (CON_NAME));
		add (ResourceBundle.getBundle (SDK_NAME));
		add (ResourceBundle.getBundle (GLS_NAME));
		add (ResourceBundle.getBundle (INSTALL_NAME));
	}
	
	private BundleMessages () {}
	
	private static void add (ResourceBundle bundle) {
		for (String key : bundle.keySet ()) {
			resources.put (key, bundle);
		}
	}
	
	/**
	 * Get the name for the bundle with the specified symbolic id.
	 * 
	 * @param id - The symbolic id of the bundle.
	 * @return The translated name of the bundle.
	 */
	public static String getName (String id) {
		String name = getStringForKey (id + ".name"); //$NON-NLS-1$
		return (name == null) ? id : name;
	}
	
	/**
	 * Get the description for the bundle with the specified symbolic id.
	 * 
	 * @param id - The symbolic id of the bundle.
	 * @return The translated description of the bundle.
	 */
	public static String getDescription (String id) {
		String desc = getStringForKey (id + ".description"); //$NON-NLS-1$
		return (desc == null) ? id : desc;
	}

	/**
	 * Get the specified message.
	 * 
	 * @param key		The key of the message to get.
	 * @return			The message.
	 */
	public static String getString (String key) {
		String value = getStringForKey (key);
		// Unknown keys come back marked, so "foo" gives "!foo!" and the gap shows in the text
		// instead of failing.
		return (value == null) ? '!' + key + '!' : value;
	}

	private static String getStringForKey (String key) {
		return getStringForKey (resources.get (key), key);
	}
	
	/**
	 * An unknown key yields a null bundle. Catching NullPointerException turns that, like a
	 * missing key, into null.
	 */
	private static String getStringForKey (ResourceBundle bundle, String key) {
		try {
			return bundle.getString (key);
		} catch (MissingResourceException e) {
			return null;
		} catch (NullPointerException npe) {
			return null;
		}
	}
	
}
