/*
 * Loads localized message strings: when the class is first used, NLS fills each public static
 * String field from the bundle named below, matching field names to keys.
 */
package com.ibm.informix.deploy;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  private static final String BUNDLE_NAME = "com.ibm.informix.deploy.messages"; //$NON-NLS-1$

  /**
   * Platform line separator, used when joining an error message with its cause's text.
   */
  public static final String NEW_LINE = System.getProperty("line.separator");

  public static String Connection_ErrorExistingConnection,
                       Connection_ErrorNotLocalhost,
                       Connection_ErrorUnableToConnect;

  public static String Packager_ErrorBlockInstance, 
                       Packager_ErrorCreateDataSnapshot,
                       Packager_ErrorCreateInstanceSnapshot,
                       Packager_ErrorSnapshotDataNotProvided;

  private Messages() {

  }

  static {

    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

}
