/*
 * Exposes localized UI strings as public static fields that Eclipse NLS fills from a resource
 * bundle when the class loads; the version combo and the ONCONFIG location composite read them
 * directly.
 */
package com.ibm.informix.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
    /**
     * Base name of the properties bundle; NLS matches each key to the static field of the same
     * name.
     */
    private static final String BUNDLE_NAME = "com.ibm.informix.ui.messages"; //$NON-NLS-1$
    
	public static String Error_DatabaseNameCannotContainSpaces;

	public static String Error_InstanceNameCannotContainSpaces;

	public static String Error_InstanceNameIsRequired;

	public static String Error_InvalidParameters;

	public static String Error_OnConfigFileCannotBeADirectory;

	public static String Error_OnConfigFileDoesNotExist;

	public static String Error_OnConfigFileIsNotReadable;

	public static String Error_OnConfigFileLocationIsRequired;

	public static String Label_AllFilesFilter;

	public static String Label_ExtraJDBCParameters;

	public static String Label_InformixVersion;

	public static String Label_OnConfigFileLocation;

	public static String Label_OnConfileFileBrowseButton;

	public static String ToolTip_DatabaseConnectionProtocol;

	public static String ToolTip_EnterDatabaseName;

	public static String ToolTip_EnterInformixInstanceName;

	public static String Label_DatabaseConnectionProtocol;

	public static String Label_InformixInstanceName;

	public static String Label_DatabaseName;

    /**
     * Private, so the class is used only through its static fields.
     */
    private Messages()
    {
    }

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
