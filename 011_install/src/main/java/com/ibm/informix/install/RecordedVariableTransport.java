/*
 * Carries installer variables from one install run into another through a static map. In the full
 * installer, install() gathers chosen variables, grouped by feature (directory security, Windows
 * account, user creation, role separation, instance creation), into the map. In the bundle run it
 * copies every stored entry back into the installer context as defaults. Each group reads its flag
 * variables first and pushes dependent values only when a flag selects them, and blank values are
 * never stored. Failures are logged and swallowed, and IAD_API_RETVAL is then not set by this
 * action.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;
import java.util.Map;

/**
 *  RecordedVariableTransport is used to transport variables recorded from a
 *  full-installer (or variables that the full-installer actions reference) into
 *  a bundle installation for use as defaults.
 *  
 */

public class RecordedVariableTransport extends CustomCodeAction
{
	CustomError iadEnvError = null;
	boolean isWindows = false;
	boolean isBundle = false;
	
	/**
	 * Static, so one map is shared by every instance loaded by the same class loader; a later
	 * action in the bundle run reads what an earlier action in the full-installer run stored.
	 */
	static HashMap<String, String> variableTransport = null;
	NativeAPI api = NativeAPI.Get();
	
	/**
	 * Creates the shared map lazily on first use, so a pull with nothing pushed yet sees an empty
	 * map and sets no variables.
	 */
	private Map<String,String> getMap(){
		if (variableTransport == null){
			variableTransport = new HashMap<String,String>();
		}
		return( variableTransport );
	}

	public String getInstallStatusMessage()
	{	
		return "Transporting variables...";
	}

	public String getUninstallStatusMessage()
	{
		return "";
	}

	/**
	 * We detect whether we are currently executing the bundle install, or the
	 * full-installer. If executing with the full-installer, push those variables to
	 * a storage area of the bundle installer. If executing with the bundle installer
	 * pull any stored variables from storage back into the installer context.
	 */
	public void install(InstallerProxy ip) throws InstallException
	{
		try{
		    isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1;
		    // The run is a bundle install only when the product ID equals this fixed ID, compared
		    // case-insensitively; any other ID takes the push path.
		    isBundle = ip.substitute("$PRODUCT_ID$").equalsIgnoreCase("3d3980ae-1ef8-11b2-87b6-ca63d9e8e264");
			iadEnvError = (CustomError)ip.getService(CustomError.class);
		    api.htEnter( 2, "NativeAPI:RecordedVariableTransport");
		    api.trace(2, "isBundle: " + isBundle + ".");
		    api.trace(2, "Beginning variable transport");
		    if(isBundle){
				pullVariables(ip);
			}else{
				pushVariables(ip);
			}
		    // Reached only when the push or pull finished without an exception.
		    ip.setVariable("IAD_API_RETVAL", "0");
		}catch(Exception e){
			api.logError(-1, "Exeception Caugth at Recorded Variable Transport.", e);
		}
		// Placed after the catch so the trace exit is written whether or not the transport failed.
		api.htExit(2, 0);
	}
	
	//these functions have the ability to filter out blank variables.
	private void pushVariable(InstallerProxy ip, String name){
		String val = ip.substitute("$"+name+"$");
		// A blank value is skipped rather than stored, so the pull never overwrites a bundle
		// default with an empty string.
		if(val.equals("")){
			api.trace(2, "\t\tnot pushing "+name+", is blank");
			return;
		}
		// password values are kept out of the trace
		api.trace(2, "\t\tpushing "+name+" with value: "+(name.endsWith("PASSWORD") ? "********" : val));
		// put replaces any earlier entry, so a name pushed by two groups (IDS_INSTANCE_CREATE)
		// keeps the last value read.
		getMap().put(name,val);
	}
	
	private void pullVariables(InstallerProxy ip){
		api.trace(2, "\tstarting to pull variables");
		Map<String, String> m = getMap();
		// HashMap iteration order is unspecified, so variables are set in no fixed order.
		for (String key : m.keySet() ){
			String value = m.get(key);
			api.trace(2, "\t\tpulled "+key+" = "+(key.endsWith("PASSWORD") ? "********" : value));
			ip.setVariable(key, value);
		}
		api.trace(2, "\tvariable pull finished");
	}
	private void pushVariables(InstallerProxy ip){
		api.htEnter( 2, "RecordedVariableTransport:pushVariables");
		// Each group checks its own flags and operating system, so running all six in turn pushes
		// only what applies.
		pushStandardVars(ip);
		pushDirectorySecurityVars(ip);
		pushWindowsAccountVars(ip);
		pushUserCreationVars(ip);
		pushRoleSeparationVars(ip);
		pushInstanceCreationVars(ip);
		
		api.htExit(2, 0);
	}

	private void pushStandardVars(InstallerProxy ip){
		api.trace( 2, "RecordedVariableTransport:pushStandardVars");
	}
	
	
	private void pushDirectorySecurityVars(InstallerProxy ip){
		// Only the exact text "0" gives status 0; a blank or any other value counts as nonzero and
		// pushes the directory security choices.
		int exit_status = (ip.substitute("$ONSECURITY_EXITCODE$").equals("0") ? 0 : 1);
		boolean detailed = (ip.substitute("$DIR_SEC_SEL_BOOLEAN_3$").equals("1") ? true : false);
		// Both flags are read before this check, but on Windows nothing from this group is pushed.
		if(isWindows)
			return; //no directory security options for Windows
		api.trace( 2, "RecordedVariableTransport:pushDirectorySecurityVars");
		pushVariable(ip, "ONSECURITY_EXITCODE");
		if(exit_status!=0){
			api.trace( 2, "\tinstall directory security");
			pushVariable(ip, "DIR_SEC_SEL_BOOLEAN_1");
			pushVariable(ip, "DIR_SEC_SEL_BOOLEAN_2");
			pushVariable(ip, "DIR_SEC_SEL_BOOLEAN_3");
			// The ten detailed user, group and permission flags are pushed only when
			// DIR_SEC_SEL_BOOLEAN_3 is "1".
			if(detailed){
				api.trace( 2, "\tdetailed security");
				//push all these here so we know we don't push any if we're not supposed to.
				pushVariable(ip, "ACTION2_USER_BOOLEAN_1");
				pushVariable(ip, "ACTION2_USER_BOOLEAN_2");
				pushVariable(ip, "ACTION2_USER_BOOLEAN_3");
				pushVariable(ip, "ACTION2_GROUP_BOOLEAN_1");
				pushVariable(ip, "ACTION2_GROUP_BOOLEAN_2");
				pushVariable(ip, "ACTION2_GROUP_BOOLEAN_3");
				pushVariable(ip, "ACTION2_GROUP_BOOLEAN_4");
				pushVariable(ip, "ACTION2_PERM_BOOLEAN_1");
				pushVariable(ip, "ACTION2_PERM_BOOLEAN_2");
				pushVariable(ip, "ACTION2_PERM_BOOLEAN_3");
			}
		}		 
	}
	
	private void pushWindowsAccountVars(InstallerProxy ip){
		boolean createAnywayWindows = (ip.substitute("$WINDOWS_USER_SELECT_BOOLEAN_1$").equals("1") ? true : false);
		// Domain settings are pushed unless DISABLE_DOMAIN_INSTALL is TRUE in any case; a blank
		// value still counts as a domain install.
		boolean doDomainInstall = (ip.substitute("$DISABLE_DOMAIN_INSTALL$").equalsIgnoreCase("TRUE") ? false : true);
		if(!isWindows)
			return; //no windows account options for UNIX
		api.trace( 2, "RecordedVariableTransport:pushWindowsAccountVars");
		pushVariable(ip, "DISABLE_DOMAIN_INSTALL");
		api.trace( 2, "\tserver's user account");
		pushVariable(ip, "WINDOWS_USER_SELECT_BOOLEAN_1");
		if(createAnywayWindows){
			api.trace( 2, "\tcreate informix anyway");
			pushVariable(ip, "WINDOWS_USER_CREATE");
		}
		pushVariable(ip, "WINDOWS_USER_SELECT_BOOLEAN_2");
		if(doDomainInstall){
			api.trace( 2, "\tdomain settings");
			pushVariable(ip, "WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_1");
			pushVariable(ip, "WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2");
		}
	}
	
	private void pushUserCreationVars(InstallerProxy ip){
		boolean createUserExists = (ip.substitute("$IAD_USER_EXISTS$").equals("1") ? true : false);
		boolean instanceCreation = (ip.substitute("$IDS_INSTANCE_CREATE$").equals("1") ? true : false);
		// Recomputes the OS flag from os.name, giving the same result install() already stored.
		isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1;
		
	   // Example: IAD_USER_EXISTS "0" and IDS_INSTANCE_CREATE "1" push nothing on UNIX but push
	   // the user and password values on Windows.
	   if (createUserExists || (isWindows && instanceCreation)) 
	   {
	   		if(createUserExists || instanceCreation){
				api.trace( 2, "RecordedVariableTransport:pushUserCreationVars");
				pushVariable(ip, "IAD_USER_EXISTS");
				pushVariable(ip, "IDS_INSTANCE_CREATE");
				api.trace( 2, "\tpassword");
				pushVariable(ip, "IAD_PASSWORD");
				// JSON_PASSWORD is carried only on Windows.
				if(isWindows)
					pushVariable(ip, "JSON_PASSWORD");
	   		}
	   }
	}
	
	private void pushRoleSeparationVars(InstallerProxy ip){
		boolean roleSeparation = (ip.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals("1") ? true : false);
		if(roleSeparation){
			api.trace( 2, "\trole separation");
			api.trace( 2, "RecordedVariableTransport:pushRoleSeparationVars");
			pushVariable(ip, "ROLE_SEP_SEL_BOOLEAN_1");
			// On Windows the DBSA group and the DBSSO and AAO user names and passwords are added;
			// elsewhere only the group names are pushed.
			if(isWindows){
				api.trace( 2, "\trs dbsa group");
				pushVariable(ip, "DBSA_GROUP");
			}
			pushVariable(ip, "DBSSO_GROUP");
			if(isWindows){
				api.trace( 2, "\trs dbsso user/pass");
				pushVariable(ip, "DBSSO_USER");
				pushVariable(ip, "DBSSO_PASSWORD");
			}
			pushVariable(ip, "AAO_GROUP");
			if(isWindows){
				api.trace( 2, "\trs aao user/pass");
				pushVariable(ip, "AAO_USER");
				pushVariable(ip, "AAO_PASSWORD");
			}
			pushVariable(ip, "USERS_GROUP");
		}
	}
	
	private void pushInstanceCreationVars(InstallerProxy ip){
		boolean instanceCreation = (ip.substitute("$IDS_INSTANCE_CREATE$").equals("1") ? true : false);
		boolean drda           = (ip.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1") ? true : false);
		if(instanceCreation){
			boolean psmBackup      = (ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_2$").equals("1") ? true : false);
			boolean tapeBackup	  = (ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_3$").equals("1") ? true : false);
			api.trace( 2, "\tinstance creation");
			api.trace( 2, "RecordedVariableTransport:pushInstanceCreationVars");
			pushVariable(ip, "IDS_INSTANCE_CREATE");
			pushVariable(ip, "IDS_INFORMIXSERVER");
			pushVariable(ip, "IDS_INSTANCE_PATH");
			pushVariable(ip, "IDS_DISK_SIZE_TYPE");
			pushVariable(ip, "IDS_TOTAL_DISK_SIZE");
			pushVariable(ip, "IDS_TOTAL_DISK_PCT");
			pushVariable(ip, "IDS_INSTANCE_INIT");
			pushVariable(ip, "IDS_SERVER_NUMBER");
			pushVariable(ip, "IDS_TCP_ALIAS");
			pushVariable(ip, "IDS_TCP_PORTNUMBER");
			if(drda){
				api.trace( 2, "\tdrda settings");
				pushVariable(ip, "IDS_DRDA_BOOLEAN_1");
				pushVariable(ip, "IDS_DRDA_ALIAS");
				pushVariable(ip, "IDS_DRDA_PORTNUMBER");
			}
			// The backup choices are checked in order, so when both PSM and tape flags are "1"
			// only the PSM device is pushed; with neither set, SELECT_BACKUP_TYPE_BOOLEAN_1 is
			// pushed alone.
			if(psmBackup){
				pushVariable(ip, "SELECT_BACKUP_TYPE_BOOLEAN_2");
				pushVariable(ip, "ONBAR_PSM_BACKUP_DEV");
			}else if(tapeBackup){
				pushVariable(ip, "SELECT_BACKUP_TYPE_BOOLEAN_3");
				pushVariable(ip, "ONTAPE_BACKUP_DEV");
			}else{
				pushVariable(ip, "SELECT_BACKUP_TYPE_BOOLEAN_1");
			}
		}
	}
	
	/**
	 * Nothing is stored or removed on uninstall.
	 */
	public void uninstall(UninstallerProxy uninstaller) throws InstallException
	{
	}
}
