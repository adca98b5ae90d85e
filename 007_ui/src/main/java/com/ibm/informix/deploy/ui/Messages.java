package com.ibm.informix.deploy.ui;

import com.ibm.informix.deploy.DeploymentConfiguration;

import org.eclipse.osgi.util.NLS;

/**
 * Provides access to the text messages used within the program.
 * 
 */
public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.informix.deploy.ui.messages"; //$NON-NLS-1$

	static {
		// NLS fills every public static non-final String field below from the bundle entry of the
		// same name. Renaming a field without renaming its key leaves that message unresolved.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The string necessary to denote a line is terminated.
	 */
	public static final String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$

	/**
	 * Returns a user-friendly summary of the archive file name chosen for the
	 * exported server snapshot, or a "not selected" note if the server is not
	 * included.
	 * 
	 * @param configuration
	 *            the configuration object that holds the user's selected
	 *            parameters for the archive creation process
	 * @return the snapshot summary text
	 */
	public static String getServerSummary(DeploymentConfiguration configuration) {
		// With the server excluded, the "not selected" text is wrapped in parentheses. The char
		// '(' concatenates as text here because the right operand is a String.
		return configuration.includeServer ? configuration
				.getSnapshotFilename() : '(' + Messages.Summary_notSelected
				+ ')';
	}

	/**
	 * Returns a user-friendly summary of the DBSpaces export package name, or
	 * a "not selected" note if the data is not included.
	 * 
	 * @param configuration
	 *            the configuration object that holds the user's selected
	 *            parameters for the archive creation process
	 * @return the archive summary text
	 */
	public static String getSpacesSummary(DeploymentConfiguration configuration) {
		// Same parenthesized "not selected" form as getServerSummary, so both summary lines look
		// alike.
		return configuration.includeData ? configuration.getSpacesPackageName()
				: '(' + Messages.Summary_notSelected + ')';
	}

	// Application messages
	public static String Wizard_AppTitle;
	public static String Wizard_Back;
	public static String Wizard_CancelQuestion;
	public static String Wizard_Cancel;
	public static String Wizard_CancelTitle;
	public static String Wizard_Close;
	public static String Wizard_Finish;
	public static String Wizard_Next;

	// CLI messages
	public static String CLI_Improper;
	public static String CLI_Invalid;
	public static String CLI_MissingArg;
	public static String CLI_NoConnection;
	public static String CLI_NoRequired;
	public static String CLI_Unimplemented;

	// Automatic Detection Page messages
	public static String AutoDetect_Description;
	public static String AutoDetect_DetectedTitle;
	public static String AutoDetect_No;
	public static String AutoDetect_PackageQuestion;
	public static String AutoDetect_Title;
	public static String AutoDetect_Yes;

	// Connection Parameters Page messages
	public static String ConnectionParameters_Description;
	public static String ConnectionParameters_ErrorCannotConnectToInstance;
	public static String ConnectionParameters_ErrorCannotConnectWithInfo;
	public static String ConnectionParameters_ErrorInvalidParameters;
	public static String ConnectionParameters_Instruction;
	public static String ConnectionParameters_Title;

	// Data page messages
	public static String Data_ErrorBundleRetrieve;
	public static String Data_Include;

	// Instance data page messages
	public static String InstanceData_Description;
	public static String InstanceData_Title;

	// Configuration messages
	public static String Configuration_Data;
	public static String Configuration_Description;
	public static String Configuration_Features;
	public static String Configuration_Location;
	public static String Configuration_TemplateTitle;
	public static String Configuration_Title;

	// Bundle alert messages
	public static String InstanceBundle_Description;
	public static String InstanceBundle_Instruction;
	public static String InstanceBundle_Title;
	public static String InstanceBundle_Warning;

	// Progress page messages
	public static String Progress_error;
	public static String Progress_Title;
	public static String Progress_Description;

	// Snapshot location messages
	public static String SnapshotLocation_Browse;
	public static String SnapshotLocation_Description;
	public static String SnapshotLocation_ErrorStatusMsg;
	public static String SnapshotLocation_Location;
	public static String SnapshotLocation_PathTooltip;
	public static String SnapshotLocation_SaveAsTitle;
	public static String SnapshotLocation_Title;

	/**
	 * These fields have no group comment, but each still needs a matching key in the messages
	 * bundle.
	 */
	public static String Label_Description;
	public static String Summary_Description;
	public static String Summary_errorOccured;
	public static String Summary_notSelected;
	public static String Summary_serverLocation;
	public static String Summary_snapshotsLocation;
	public static String Summary_spacesLocation;
	public static String Summary_success;
	public static String Summary_Title;

	public static String WizardPage_TemplateTitle;

	// Command line options
	public static String Option_UsageDescription;
	public static String Option_Usage;
	public static String Option_Additional;

	public static String Option_ArchiveDescription;
	public static String Option_ArchiveDescription2;
	public static String Option_BZip2Description;
	public static String Option_CLIDescription;
	public static String Option_ConnectionInfo;
	public static String Option_DataDescription;
	public static String Option_FilenameDescription;
	public static String Option_FilenameDescription1;
	public static String Option_FilenameDescription2;
	public static String Option_FilenameDescription3;
	public static String Option_Format;
	public static String Option_GZipDescription;
	public static String Option_HelpDescription;
	public static String Option_Host;
	public static String Option_HostDescription;
	public static String Option_InstanceDescription;
	public static String Option_InstanceDescription2;
	public static String Option_InstanceDescription3;
	public static String Option_NoServerDescription;
	public static String Option_NoServerDescription2;
	public static String Option_Path;
	public static String Option_Port;
	public static String Option_PortDescription;
	public static String Option_ProtocolDescription;
	public static String Option_Instance;
	public static String Option_ServerNameDescription;
	public static String Option_TarDescription;
	public static String Option_VerboseDescription;
	public static String Option_VersionDescription;
	public static String Option_YesDescription;
	public static String Option_ZipDescription;

	/**
	 * All members are static, so there is never an instance.
	 */
	private Messages() {
		// Cannot be instantiated
	}
}
