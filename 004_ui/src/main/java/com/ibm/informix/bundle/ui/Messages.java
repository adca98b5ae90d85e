/*
 * Holds localized strings for the tree UI; NLS.initializeMessages fills each public static field
 * from the messages resource bundle, matching keys to field names.
 */
package com.ibm.informix.bundle.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
   private static final String BUNDLE_NAME = "com.ibm.informix.bundle.ui.messages"; //$NON-NLS-1$
   
   public static String BundleTree_Configuration;
   public static String BundleTree_ErrorOccured;
   public static String BundleTree_Tooltip;
   
   static
   {
   // initialize resource bundle
      NLS.initializeMessages(BUNDLE_NAME, Messages.class);
   }
   
   private Messages()
   {
      
   }
}
