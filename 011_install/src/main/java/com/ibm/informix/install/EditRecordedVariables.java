package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Enumeration;

/**
 * Limits the response file to chosen panel variables. All variables are excluded first, then
 * re-included per panel by install type and platform, and passwords are kept out unless asked for.
 */
public class EditRecordedVariables extends CustomCodeAction 
{
	// 	Handles on relevant installshield etc objects
	CustomError iadEnvError   = null;
	ReplayVariableService       iadRecorder = null;
 	boolean                     isWindows           = false;
	boolean						omitPasswords       = true;
	boolean						isTypical           = true;
	boolean						isBundle            = true;

		// Output related
		int	                        varsRecorded        = 0;
		int	                        varsSecret          = 0;
	/**
	 * Comma-separated names of omitted secret variables. Empty until the first one.
	 */
	String                      varsSecretNames     = "";
	
	NativeAPI nativeAPI;
																						
	public EditRecordedVariables()
    {
		nativeAPI = NativeAPI.Get();
	}
	
	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	// Entry point for runtime
////////////////////////////////////////////////////////////////////////////////
	public void install( InstallerProxy ip ) throws InstallException
		{
		try{
		// 	Determine if we are running on Windows
		isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
		// 	Determine if we should omit passwords from response files
		omitPasswords = !((ip.substitute("$IAD_RESPONSE_PASSWORDS$")).equalsIgnoreCase("TRUE"));
		//  Get a handle on objects from installshield and save them in class members.
		iadEnvError           = (CustomError)           ip.getService(CustomError.class);
		iadRecorder           = (ReplayVariableService) ip.getService(ReplayVariableService.class);
		// 	Determine install type
		isTypical			  = (ip.substitute("$IDS_INSTALL_TYPE$")).equalsIgnoreCase("typical");
		// 	Determine product
		isBundle			  = (ip.substitute("$PRODUCT_ID$").equalsIgnoreCase("3d3980ae-1ef8-11b2-87b6-ca63d9e8e264"));

		Enumeration         varIAD;
		varIAD             = ip.getVariables();
		
		// 	Trace entry
		nativeAPI.htEnter( 2, "NativeAPI:EditRecordedVariables");


nativeAPI.trace( 2, "omitPasswords: " + omitPasswords + "." );
nativeAPI.trace( 2, "isTypical: " + isTypical + "." );
nativeAPI.trace( 2, "isBundle: " + isBundle + "." );

		// 	Massage the recorded variables
		nativeAPI.trace( 2, "Mangling the recorded variables" );

			// 	Accounting
			if( !omitPasswords )
				nativeAPI.trace( 2, "\tPrinting passwords out in plain text" );

			// 	Seed the recording list with variables created for this environment
			nativeAPI.trace( 9,
				"Setting all variables to be excluded from response file: " );
						
			// 	Leave out old values for install variables
			while( varIAD.hasMoreElements() )
			{
				String current_var_name = (String)varIAD.nextElement();
				boolean        exclude_var;
				// Everything except CHOSEN_INSTALL* and CHOSEN_FEATURE_LIST is excluded first. The
				// panel helpers below then re-include variables one by one, so this loop must run
				// before them.
				exclude_var = !(current_var_name.startsWith("CHOSEN_INSTALL") || 
					  current_var_name.equals("CHOSEN_FEATURE_LIST"));
				if( exclude_var )
				{
					nativeAPI.trace( 9,
						"Variable " + current_var_name + "." );
					iadRecorder.addVariableException( current_var_name, 
													  2 );
				}
					
			}
			// 	Exceptions to the rule above: 
			iadRecorder.removeVariableException( "IDS_PROD_VER" );
			iadRecorder.removeVariableException( "INTERNAL_PRODUCT_NAME" );
			
			// 	Actually record the variables we want. These are the public interface by which nativeInstaller
			//	reads/sets variables.  They will be _mangled_ for the customer, you will see variable names 
			//      namespaced with garbage, but that is details
			
			// 	ReplayVariable.register() REQUIRES that you set its tile string (Heading string based on context)
			enableRecording( "UNIX_INSTALLTYPE_SELECT", "Non-Root installation" );
			
			//	Licensing panel
			enableRecording( "LICENSE_ACCEPTED", "Licensing" );

			//	Location and Features panel
			enableRecording( "USER_INSTALL_DIR", "Location and Features" );

			// 	Smart record
			if( isTypical )
			{
				editTypicalVars( ip );
			}else{
				editCustomInstallVars( ip );
			}

		// 	Reporting
		nativeAPI.trace( 2, "\tdone." );
		nativeAPI.trace( 2,
			Integer.toString( varsRecorded ) + " variables marked for recording, " + 
			Integer.toString( varsSecret   ) + " of them secret." );

     // 	Deal with secret variables
		if( varsSecret > 0 )
		{
			// Set only when at least one secret was omitted. With omitPasswords false, varsSecret
			// stays 0 and neither variable is touched.
			ip.setVariable("IAD_SECRET_VARS",       "1");
			ip.setVariable("IAD_SECRET_VARS_NAMES", varsSecretNames );
nativeAPI.trace( 9, "varsSecretNames: " + varsSecretNames + "." );
		}

		// 	Interface with the Java API 
		ip.setVariable( "IAD_API_RETVAL", "0");

		}catch( Exception e )
		{	
			// Errors are logged and not rethrown, so htExit below still runs.
			nativeAPI.logError( -1, "Exception caught while setting up the Response File Recording variables.", e );
		}

		// 	Trace exit
		nativeAPI.htExit( 
			2, 
			0 );
	}

	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	// Helper routines
	////////////////////////////////////////////////////////////////////////////////


	///////////////////////////////////////////////////////////////////////////////
	private void enableRecording( String varName, String panelName )
	{
		nativeAPI.trace( 
		2, 
							  "Recording " + varName + " under heading '" + panelName + "'" );
		// Remove it from the any prior exclude list
		iadRecorder.removeVariableException( varName );
		iadRecorder.register( varName, panelName );
		varsRecorded++;
	
	}

	
	///////////////////////////////////////////////////////////////////////////////
	private void enableRecordingSecret( String varName, String panelName )
	{
		nativeAPI.trace( 
			2, 
			"Recording secret variable " + varName + " under heading '" + panelName + "'" );
		// 	Remove it from the any prior exclude list
		iadRecorder.removeVariableException( varName );
		// 	Based on user preferences, exclude the variable of not
		iadRecorder.removeVariableException( varName );
		// When passwords are omitted, the variable is still registered but carries exception code
		// 3. If IAD_RESPONSE_PASSWORDS is TRUE, no exception remains and the value is written.
		if( omitPasswords )
			iadRecorder.addVariableException( varName, 
							      3  );
		// 	Record the variable
		iadRecorder.register( varName, panelName );

		// 	Accounting
		varsRecorded++;
		// Names are joined with ", ". After IAD_PASSWORD and JSON_PASSWORD the list reads
		// "IAD_PASSWORD, JSON_PASSWORD".
		if( omitPasswords )
		{
			varsSecret++;
			if( !varsSecretNames.equals("") )
				varsSecretNames += ", ";
			varsSecretNames += varName;
		}
	}


	///////////////////////////////////////////////////////////////////////////////
	private void editTypicalVars( InstallerProxy ip )
	{
		nativeAPI.trace( 
			2, "\tin bundle, not product");
		if (isTypical)
		{
			nativeAPI.trace( 
			2, 	"HEY: we're in the non-typical record function and are also in typical mode");
		}

		nativeAPI.trace( 
		2, 	"EditRecordedVariables:editTypicalVars");
										
			// 	Add product type (not given on command line)
			enableRecording("IDS_INSTALL_TYPE","Location and Features");
			// 	Security settings for product dir, if skipped by typical install
			editDirectorySecurityVars( ip );
			// 	Add user account creation variables
			editUserCreationVars( ip );
	}

	
	///////////////////////////////////////////////////////////////////////////////
	private void editCustomInstallVars( InstallerProxy ip )
	{
		// Only the bundle records IDS_INSTALL_TYPE in custom mode. The typical path always records
		// it.
		if( isBundle )
			{
				nativeAPI.trace( 
					2, "\tin bundle, not product");
			
				nativeAPI.trace( 
				2, 	"EditRecordedVariables:editCustomInstallVars");
										
				// 	Add product type (not given on command line)
				enableRecording("IDS_INSTALL_TYPE","Location and Features");
						
			}
		
		// 	Security settings for product dir
			editDirectorySecurityVars( ip );
		// 	Add Windows user account variables; may be deprecated
			editWindowsAccountVars( ip );
		// 	Add user account creation variables
			editUserCreationVars( ip );
		// 	Add role separation variables
			editRoleSeparationVars( ip );
		// 	Add variables from Instance Creation panel
			editInstanceCreationVars( ip );
	}
	
	///////////////////////////////////////////////////////////////////////////////
	private void editDirectorySecurityVars( InstallerProxy ip )
	{
		// 	Only record the security variables if they had a chance to see them
		boolean		okToRecord           = !( (ip.substitute("$ONSECURITY_EXITCODE$")).equals("0") );
		// 	Determine if we are configuring detailed security or simple security (false -> simple)
		boolean		configuringDetailed  = ( (ip.substitute("$DIR_SEC_SEL_BOOLEAN_3$")).equals("1") );

		// Directory security is recorded only off Windows.
		if( okToRecord && !isWindows )
		{
			nativeAPI.trace( 
				2, 	"\tinstall directory security");
				
			nativeAPI.trace( 
			2, 	"EditRecordedVariables:editDirectorySecurityVars");
										
			// 	Panel: Directory Security
			enableRecording( "DIR_SEC_SEL_BOOLEAN_1", "Directory security" );
			enableRecording( "DIR_SEC_SEL_BOOLEAN_2", "Directory security" );
			enableRecording( "DIR_SEC_SEL_BOOLEAN_3", "Directory security" );
			
			// The ACTION2_* variables are recorded all together, only when DIR_SEC_SEL_BOOLEAN_3
			// is "1".
			if( configuringDetailed )
			{
				nativeAPI.trace( 
					2, 	"\tdetailed security");

					/*	Detailed Security:
					*	Detailed security exposes all these vars
					*	We do an all or nothing switch based on Detailed Security
					*	Later, think about having a detailed security/simple security customer switch
					*	to override simple security if the customer really wants detailed configuration
					*/
					enableRecording( "ACTION2_USER_BOOLEAN_1",  "Directory security" );
					enableRecording( "ACTION2_USER_BOOLEAN_2",  "Directory security" );
					enableRecording( "ACTION2_USER_BOOLEAN_3",  "Directory security" );				
						
						enableRecording( "ACTION2_GROUP_BOOLEAN_1", "Directory security" );
						enableRecording( "ACTION2_GROUP_BOOLEAN_2", "Directory security" );
						enableRecording( "ACTION2_GROUP_BOOLEAN_3", "Directory security" );
						enableRecording( "ACTION2_GROUP_BOOLEAN_4", "Directory security" );
				
						enableRecording( "ACTION2_PERM_BOOLEAN_1",  "Directory security" );
						enableRecording( "ACTION2_PERM_BOOLEAN_2",  "Directory security" );
						enableRecording( "ACTION2_PERM_BOOLEAN_3",  "Directory security" );
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	private void editWindowsAccountVars( InstallerProxy ip )
	{
		// 	Determine if we are installing as local user
		boolean inServerAccount = ( (ip.substitute("$WINDOWS_USER_SELECT_BOOLEAN_1$")).equals("1") );
		//	There are variations based on should we allow domain options
		boolean allowDomainOptions = !( (ip.substitute("$DISABLE_DOMAIN_INSTALL$")).equalsIgnoreCase("TRUE") );		

		if( isWindows )
		{
			//	Windows account settings
			nativeAPI.trace( 
			2, 	"\tserver's user account");
				
			nativeAPI.trace( 
			2, 	"EditRecordedVariables:editWindowsAccountVars");
										
			//	Panel: Use The Server Account Or Create informix
			enableRecording( "WINDOWS_USER_SELECT_BOOLEAN_1",  "Windows account settings" );
			// 	If creating informix...
			if( inServerAccount )
			{
				nativeAPI.trace( 
				2, 	"\tcreate informix anyway");
				enableRecording( "WINDOWS_USER_CREATE",  "Windows account settings" );
			}

			enableRecording( "WINDOWS_USER_SELECT_BOOLEAN_2",  "Windows account settings" );
		}
		// 	Panel: Windows account settings
		if( allowDomainOptions && isWindows )
		{
			nativeAPI.trace( 
			2, 	"\tdomain settings");
				
			enableRecording( "WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_1",  "Windows account settings" );
			enableRecording( "WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2", "Windows account settings" );
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	private void editUserCreationVars( InstallerProxy ip )
	{
		nativeAPI.trace( 
				2, 	"\tpassword");
												

		// 	Empty a current list of exclusions.
		iadRecorder.removeVariableException( "IAD_USER_EXISTS"    );
		iadRecorder.removeVariableException( "IAD_GROUP_EXISTS"    );
// 	..........................................................
// 	Determine if we do, in fact, have something userful to record
// 	..........................................................
		boolean		userMatters =                 ( (ip.substitute("$IAD_USER_EXISTS$")).equals("1") );
		// Can only be true on Windows.
		boolean		userIsCreated = 
						isWindows && ( (ip.substitute("$IDS_INSTANCE_CREATE$")).equals("1") );

		//	Debug output
		if( userMatters || userIsCreated )
			nativeAPI.trace( 
			2, 	"EditRecordedVariables:editUserCreationVars");


											
		// 	Actual recording
		//	................................
		// 	Record the password used
		//	................................
		enableRecordingSecret( "IAD_PASSWORD",  "Password for user and instance creation" );
																						
		
		if( isWindows )
		{
			enableRecordingSecret( "JSON_PASSWORD",  "Password for user and instance creation" );
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	private void editRoleSeparationVars( InstallerProxy ip )
	{
		// Empty a current list of exclusions.
		iadRecorder.removeVariableException( "IAD_USER_EXISTS"    );
		iadRecorder.removeVariableException( "IAD_GROUP_EXISTS"    );
// ..........................................................
// Determine if we do, in fact, have something userful to record
// ..........................................................
		boolean		rolesMatter = ( (ip.substitute("$ROLE_SEP_SEL_BOOLEAN_1$")).equals("1") );
		// Nothing about role separation is recorded unless its check box value is "1". The
		// *_EXISTS exclusions are still lifted inside the block.
		if( rolesMatter )
		{
			nativeAPI.trace( 
			2, "EditRecordedVariables:editRoleSeparationVars");
												
			iadRecorder.removeVariableException( "DBSSO_USER_EXISTS"    );
			iadRecorder.removeVariableException( "AAO_USER_EXISTS" );
			iadRecorder.removeVariableException( "DBSSO_GROUP_EXISTS"    );
			iadRecorder.removeVariableException( "AAO_GROUP_EXISTS"  );
			iadRecorder.removeVariableException( "USERS_GROUP_EXISTS"    );

			nativeAPI.trace( 
			2, 	"\trole separation");
													
			//	Panel: Role Separation
			//	................................
			// 	Record hitting the check box
			//	................................
			enableRecording( "ROLE_SEP_SEL_BOOLEAN_1",  "Role Separation" );
											
			// Group names are recorded on every platform. Users, passwords and DBSA_GROUP are
			// recorded only on Windows.
			if( isWindows )
			{
				nativeAPI.trace( 
				2, 	"\trs dbsa group");
					enableRecording( "DBSA_GROUP",  "Role Separation" );
			}

			//	................................
			// 	DBSSO
			//	................................
			enableRecording( "DBSSO_GROUP",  "Role Separation" );
			if( isWindows )
			{
				nativeAPI.trace( 
				2, 	"\trs dbsso user/pass");
				enableRecording( "DBSSO_USER",  "Role Separation" );
				enableRecordingSecret( "DBSSO_PASSWORD",  "Role Separation" );
			}

			//	................................
			// 	AAO
			//	................................
			enableRecording( "AAO_GROUP",  "Role Separation" );
			if( isWindows )
			{
				nativeAPI.trace( 
				2, 	"\trs aao user/pass");
				enableRecording( "AAO_USER",  "Role Separation" );
				enableRecordingSecret( "AAO_PASSWORD",  "Role Separation" );
			}

			//	................................
			// 	Imported groups
			//	................................
			enableRecording( "USERS_GROUP",  "Role Separation" );
		}
			
	}

	///////////////////////////////////////////////////////////////////////////////
	private void editInstanceCreationVars( InstallerProxy ip )
	{
		// Nothing about instance creation is recorded unless IDS_INSTANCE_CREATE is "1".
		boolean		iciMatters =       (ip.substitute("$IDS_INSTANCE_CREATE$").equals("1") );
		boolean		hasDRDA    =           ( ip.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1") );
		boolean		isIBMCia   = 			( ip.substitute("$IFMX_CIA_NAME$").equals("IBM"));
		if( iciMatters )
		{
			nativeAPI.trace( 
				2, 	"\tinstance creation");
			nativeAPI.trace( 
			2, 	"EditRecordedVariables:editInstanceCreationVars");
										
			// ................................
			//	Instance creation enable (primary instance)
			// ................................
			enableRecording( "IDS_INSTANCE_CREATE",  "Instance creation" );
			// ................................
			// Instance name
			// ................................
			enableRecording( "IDS_INFORMIXSERVER",  "Instance creation" );
			// ................................
			//	Instance path
			// ................................
			enableRecording( "IDS_INSTANCE_PATH",  "Instance creation" );
			// ................................
			//	Do we initialize the instance
			// ................................
			enableRecording( "IDS_INSTANCE_INIT",  "Instance creation" );
			// ................................
			//	Portion of space on disk to devote to this guy (0-100)?
			// ................................
			enableRecording( "IDS_DISK_SIZE_TYPE",  "Instance creation" );
			enableRecording( "IDS_TOTAL_DISK_SIZE",  "Instance creation" );
			enableRecording( "IDS_TOTAL_DISK_PCT",  "Instance creation" );
			// ................................
			// License Server
			// ................................
			if( !isIBMCia )
				enableRecording( "IDS_LICENSESERVER",  "Instance creation" );
			// ................................
			// Server number
			// ................................
			enableRecording( "IDS_SERVER_NUMBER",  "Connection options" );
			// ................................
			// TCP Connection settings
			// ................................
			enableRecording( "IDS_TCP_ALIAS",  "Connection options" );
			enableRecording( "IDS_TCP_PORTNUMBER",  "Connection options" );
			// ................................
			// DRDA Connection settings (exposed only if install had drda too)
			// ................................
			if( hasDRDA )
			{
				nativeAPI.trace( 
				2, 	"\tdrda settings");
				enableRecording( "IDS_DRDA_BOOLEAN_1",  "Connection options" );
				enableRecording( "IDS_DRDA_ALIAS",  "Connection options" );
				enableRecording( "IDS_DRDA_PORTNUMBER",  "Connection options" );
			}	
		}
			
	}

		
	////////////////////////////////////////////////////////////////////////////////
	// Entry point for uninstaller
////////////////////////////////////////////////////////////////////////////////
	public void uninstall(UninstallerProxy up ) throws InstallException
	{}

	////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////
	//	Instalshield
	////////////////////////////////////////////////////////////////////////////////
	public String getInstallStatusMessage(){return "Recording variables...";}
	public String getUninstallStatusMessage(){return "Recording variables...";}
	////////////////////////////////////////////////////////////////////////////////
}
