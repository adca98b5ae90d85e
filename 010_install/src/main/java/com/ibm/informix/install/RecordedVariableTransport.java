/*
 * Carries selected installer variables from one run to another through a static map that lives as
 * long as the class stays loaded. When PRODUCT_ID matches a fixed id, the action pulls: it copies
 * every stored entry back into the installer. Otherwise it pushes: topic-specific helpers each
 * read a group of variables, gated on the OS and on flag variables, and store the non-blank ones.
 * A pull only has data if a push ran earlier in the same JVM.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.HashMap;
import java.util.Map;

public class RecordedVariableTransport extends CustomCodeAction {
	CustomError iadEnvError = null;
	boolean isWindows = false;
	boolean isBundle = false;
	/**
	 * Static, so entries survive across instances; getMap creates it lazily, and a later push of
	 * the same key replaces the earlier value.
	 */
	static HashMap<String, String> variableTransport = null;
	NativeAPI nativeApi = NativeAPI.Get();
	
	private Map<String, String> getMap() {
	    if (variableTransport == null) {
		variableTransport = new HashMap<String, String>();
	    }
	    return variableTransport;
	}

	public void install( InstallerProxy ip ) throws InstallException 
	{
		try
		{
			// Windows is detected by the substring "windows" in the lower-cased os.name.
			isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
			// Selects the pull direction; the comparison ignores case.
			isBundle = ip.substitute("$PRODUCT_ID$").equalsIgnoreCase("3d3980ae-1ef8-11b2-87b6-ca63d9e8e264");
			
			iadEnvError=(CustomError)ip.getService(CustomError.class);
			
			NativeAPI.htEnter(2, "NativeAPI:RecordedVariableTransport");
			NativeAPI.trace(2, "isBundle: " + isBundle + ".");
			NativeAPI.trace(2, "Beginning variable transport");
			
			if ( isBundle ) {
				pullVariables(ip);
			}
			else {
				pushVariables(ip);
			}
			
			// Reached only when no exception was thrown; on failure the error is logged and
			// IAD_API_RETVAL is left as it was.
			ip.setVariable( "IAD_API_RETVAL", "0" );
		}
		catch (Exception ic)
		{
			nativeApi.logError(-1,"Exeception Caugth at Recorded Variable Transport.", ic);
		}
		// Runs after both success and failure, so the trace scope opened above is always closed.
		NativeAPI.htExit(2, 0);
		return;
	}
	
      /**
       * Reads the variable by substituting "$NAME$"; an empty result is skipped, so a blank value
       * never replaces an earlier stored one.
       */
      private void pushVariable(InstallerProxy ip, String value) {
	String propval = ip.substitute("$"+value+"$");
	if ( propval.equals("") ) {
	    NativeAPI.trace(2, "\t\tnot pushing " + value + ", is blank");
	} else {
	    // keep password values out of the trace
	    String shown = value.contains("PASSWORD") ? "********" : propval;
	    // Any name containing PASSWORD is shown as asterisks in the trace, but the real value is
	    // still stored.
	    NativeAPI.trace(2, "\t\tpushing " + value + " with value: " + shown );
	    getMap().put(value, propval);
	}
    }
    
    /**
     * Sets every stored entry, in HashMap iteration order, which is unspecified; with an empty map
     * it sets nothing.
     */
    private void pullVariables(InstallerProxy up) {
	NativeAPI.trace(2, "\tstarting to pull variables");
	Map<String, String> vars = getMap();
	for ( String key : vars.keySet() ) {
	    String value = vars.get(key);
	    String shown = key.contains("PASSWORD") ? "********" : value;
	    NativeAPI.trace(2, "\t\tpulled " + key + " = " + shown);
	    up.setVariable(key, value);
	}
	NativeAPI.trace(2, "\tvariable pull finished");
    }

    /**
     * Each helper applies its own OS and flag gates, so the order only affects trace output and
     * which push wins if two helpers store the same key.
     */
    private void pushVariables(InstallerProxy ip) {
	NativeAPI.htEnter(2, "RecordedVariableTransport:pushVariables");
	pushStandardVars(ip);
	pushDirectorySecurityVars(ip);
	pushWindowsAccountVars(ip);
	pushUserCreationVars(ip);
	pushRoleSeparationVars(ip);
	pushInstanceCreationVars(ip);
	NativeAPI.htExit(2, 0);
    }
    
    /**
     * Only traces; it pushes no variables.
     */
    private void pushStandardVars(InstallerProxy ip) {
	NativeAPI.trace(2, "RecordedVariableTransport:pushStandardVars");

    }

    private void pushDirectorySecurityVars(InstallerProxy ip) {
	// Any exit code other than "0", including a blank one, counts as needing the
	// directory-security choices.
	boolean onSecurityEx = !ip.substitute("$ONSECURITY_EXITCODE$").equals("0");
	boolean useSecOptions = ip.substitute("$DIR_SEC_SEL_BOOLEAN_3$").equals("1");

	// Directory security is pushed only on non-Windows; the detailed user, group and permission
	// flags go only when DIR_SEC_SEL_BOOLEAN_3 is "1".
	if ( !isWindows ) {
	    NativeAPI.trace(2, "RecordedVariableTransport:pushDirectorySecurityVars");
	    pushVariable(ip, "ONSECURITY_EXITCODE");
	    if ( onSecurityEx ) {
		NativeAPI.trace(2, "\tinstall directory security");
		pushVariable(ip, "DIR_SEC_SEL_BOOLEAN_1");
		pushVariable(ip, "DIR_SEC_SEL_BOOLEAN_2");
		pushVariable(ip, "DIR_SEC_SEL_BOOLEAN_3");

		if ( useSecOptions ) {
		    NativeAPI.trace(2, "\tdetailed security");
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
    }

    private void pushWindowsAccountVars(InstallerProxy ip) {
	boolean createAnyway = ip.substitute("$WINDOWS_USER_SELECT_BOOLEAN_1$").equals("1");
	// Domain choices are pushed unless DISABLE_DOMAIN_INSTALL equals TRUE in any letter case.
	boolean enableDomain = !ip.substitute("$DISABLE_DOMAIN_INSTALL$").equalsIgnoreCase("TRUE");
	
	// Windows only; WINDOWS_USER_CREATE goes only when WINDOWS_USER_SELECT_BOOLEAN_1 is "1".
	if ( isWindows ) {
	    NativeAPI.trace(2, "RecordedVariableTransport:pushWindowsAccountVars");
	    pushVariable(ip, "DISABLE_DOMAIN_INSTALL");
	    NativeAPI.trace(2, "\tserver's user account");
	    pushVariable(ip, "WINDOWS_USER_SELECT_BOOLEAN_1");
	    if ( createAnyway ) {
		NativeAPI.trace(2, "\tcreate informix anyway");
		pushVariable(ip, "WINDOWS_USER_CREATE");
	    }
	    pushVariable(ip, "WINDOWS_USER_SELECT_BOOLEAN_2");
	    if ( enableDomain ) {
		NativeAPI.trace(2, "\tdomain settings");
		pushVariable(ip, "WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_1");
		pushVariable(ip, "WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2");
	    }
	}
    }

    private void pushUserCreationVars(InstallerProxy ip) {
	boolean userExists = ip.substitute("$IAD_USER_EXISTS$").equals("1");
	boolean iadInstanceMaybeCreated = ip.substitute("$IDS_INSTANCE_CREATE$").equals("1");
	// Recomputed here with the same os.name test that install uses.
	isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
	// && binds tighter than ||, so on non-Windows only IAD_USER_EXISTS="1" qualifies, while on
	// Windows IDS_INSTANCE_CREATE="1" also does.
	if ( userExists || isWindows && iadInstanceMaybeCreated ) {
	    if ( userExists || iadInstanceMaybeCreated ) {
		NativeAPI.trace(2, "RecordedVariableTransport:pushUserCreationVars");
		pushVariable(ip, "IAD_USER_EXISTS");
		pushVariable(ip, "IDS_INSTANCE_CREATE");
		NativeAPI.trace(2, "\tpassword");
		pushVariable(ip, "IAD_PASSWORD");
	
		// JSON_PASSWORD is pushed only on Windows.
		if ( isWindows ) {
		    pushVariable(ip, "JSON_PASSWORD");
		}
	    }
	}
    }

    private void pushRoleSeparationVars(InstallerProxy ip) {
	boolean usingRoleSeparation = ip.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals("1");
	// Only when ROLE_SEP_SEL_BOOLEAN_1 is "1"; the DBSSO, AAO and users group names go on every
	// OS, while the DBSA group and the user/password pairs go only on Windows.
	if ( usingRoleSeparation ) {
	    NativeAPI.trace(2, "\trole separation");
	    NativeAPI.trace(2, "RecordedVariableTransport:pushRoleSeparationVars");
	    pushVariable(ip, "ROLE_SEP_SEL_BOOLEAN_1");
	    if (isWindows) {
		NativeAPI.trace(2, "\trs dbsa group");
		pushVariable(ip, "DBSA_GROUP");
	    }
	    pushVariable(ip, "DBSSO_GROUP");
	    if (isWindows) {
		NativeAPI.trace(2, "\trs dbsso user/pass");
		pushVariable(ip, "DBSSO_USER");
		pushVariable(ip, "DBSSO_PASSWORD");
	    }
	    pushVariable(ip, "AAO_GROUP");
	    if (isWindows) {
		NativeAPI.trace(2, "\trs aao user/pass");
		pushVariable(ip, "AAO_USER");
		pushVariable(ip, "AAO_PASSWORD");
	    }
	    pushVariable(ip, "USERS_GROUP");
	}
    }

    private void pushInstanceCreationVars(InstallerProxy ip) {
	boolean iadInstanceMaybeCreated = ip.substitute("$IDS_INSTANCE_CREATE$").equals("1");
	boolean drdaCreated = ip.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1");

	// Nothing is pushed unless IDS_INSTANCE_CREATE is "1"; the DRDA settings additionally need
	// IDS_DRDA_BOOLEAN_1 set to "1".
	if ( iadInstanceMaybeCreated ) {
	    boolean tapeTypeTape = ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_2$").equals("1");
	    boolean tapeTypeTapeDev = ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_3$").equals("1");
	    
	    NativeAPI.trace(2, "\tinstance creation");
	    NativeAPI.trace(2, "RecordedVariableTransport:pushInstanceCreationVars");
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

	    if ( drdaCreated ) {
		NativeAPI.trace(2, "\tdrda settings");
		pushVariable(ip, "IDS_DRDA_BOOLEAN_1");
		pushVariable(ip, "IDS_DRDA_ALIAS");
		pushVariable(ip, "IDS_DRDA_PORTNUMBER");
	    }

	    // The backup choice is checked in order: BOOLEAN_2 wins over BOOLEAN_3, and when neither
	    // is "1", BOOLEAN_1 is pushed without a device.
	    if ( tapeTypeTape ) {
		pushVariable(ip, "SELECT_BACKUP_TYPE_BOOLEAN_2");
		pushVariable(ip, "ONBAR_PSM_BACKUP_DEV");
	    } else if ( tapeTypeTapeDev ) {
		pushVariable(ip, "SELECT_BACKUP_TYPE_BOOLEAN_3");
		pushVariable(ip, "ONTAPE_BACKUP_DEV");
	    } else {
		pushVariable(ip, "SELECT_BACKUP_TYPE_BOOLEAN_1");
	    }
	}
    }

	/**
	 * Uninstall does nothing for this action.
	 */
	public void uninstall( UninstallerProxy arg0 ) throws InstallException 
	{
		return;
	}

	public String getInstallStatusMessage() 
	{
		return "Transporting variables...";
	}

	public String getUninstallStatusMessage() 
	{
		return "";
	}
}
