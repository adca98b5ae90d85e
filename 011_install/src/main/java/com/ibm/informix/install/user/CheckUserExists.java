/*
 * Checks whether the account and group configured for one user role already exist, and records the
 * answer in installer variables. install maps $IAD_USERTYPE$ to a role index, gets that role's
 * five variable names from IAUserVars, and resolves the group, user and password. On Windows the
 * native library registers the account and is then queried for per-account properties. On other
 * systems a temporary file is created and passed to chown and chgrp, and their error output
 * decides the answer. The user flag (slot 3) then gets 0 or 1 unless it already holds "2", the
 * group flag (slot 4) gets 1 when the group is missing, and a silent install that lacks a required
 * password is aborted.
 */
package com.ibm.informix.install.user;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class CheckUserExists extends CustomCodeAction 
implements NativeAPIError, NativeAPIConst
{
    NativeAPI nativeApi = NativeAPI.Get();
    /**
     * Reads and writes the installer variables that later actions, such as the account-creation
     * step, read back.
     */
    InformixIA iia = new InformixIA();

    public CheckUserExists()
    {
    }

    public void install(InstallerProxy installerproxy)
            throws InstallException
    {
        // GetUserType returns 0 for any unrecognised string, so an empty or unknown $IAD_USERTYPE$
        // is handled as the DBSA role.
        int userType = IAUserVars.GetUserType(installerproxy.substitute("$IAD_USERTYPE$"));
        // Slots 0 to 2 are $...$ templates for group, user and password; slots 3 and 4 are the
        // bare names of the user and group flag variables.
        String userVars[] = IAUserVars.GetUserVariables(userType);
        String group = installerproxy.substitute(userVars[0]);
        String user = installerproxy.substitute(userVars[1]);
        String password = installerproxy.substitute(userVars[2]);
        String installerUi = installerproxy.substitute("$INSTALLER_UI$");
        String tempDir = installerproxy.substitute("$INSTALLER_TEMP_DIR$");
        
        // Only the USERS role has USERS_GROUP in slot 0. A blank or "*" group leaves nothing to
        // check, so both flags are set to 0 and the method returns before the native trace is
        // entered.
        if (userVars[0].contains("USERS_GROUP") && (group.trim().isEmpty() || (group.trim().equals("*")))) {
       		iia.setIAVariable(userVars[3], "0");
       		iia.setIAVariable(userVars[4], "0");
       		return;
        }
        
        boolean groupflag = true;
        int groupMissing = 0;
        // 1 means the user has not been found yet; only a positive native property check clears
        // it.
        int checkUser = 1;
        int retval = 0;

        boolean result = true;
        NativeAPI api = NativeAPI.Get();
        // Paired with the htexit call at the end of the method, which reports _retval.
        api.htenter(1, "CheckUserExists:Install");

        String osname = System.getProperty("os.name");

        // The test is case-insensitive, so for example "Windows Server 2019" takes this branch.
        if (osname.toLowerCase().indexOf("windows") != -1)
        {
            Integer lUseLocalSystem = new Integer(6);
            Integer lUseDomainUser = new Integer(7);
            Integer lEnableRoleSeg = new Integer(5);
            boolean bUseLocalSystem = api.iadGetInstallationProperty(api.mem, lUseLocalSystem.intValue()) == 1;
            boolean bUseDomainUser = api.iadGetInstallationProperty(api.mem, lUseDomainUser.intValue()) == 1;
            boolean bLocalSystem = api.iadGetInstallationProperty(api.mem, lEnableRoleSeg.intValue()) == 1;

            try {
            	boolean createInformixUser = false;
            	// Installer checkbox variables hold "1" when selected; any other value, including
            	// an empty one, counts as false.
            	String sCreateInformix = installerproxy.substitute("$WINDOWS_USER_SELECT_BOOLEAN_2$");
            	if ( sCreateInformix.equals("1") ) {
            		createInformixUser = true;
            	}
            	boolean enableDomainAccount = false;
            	String sEnableDomain = installerproxy.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$");
            	if ( sEnableDomain.equals("1") ) {
            		enableDomainAccount = true;
            	}
            	String createInformixEnv_String    = installerproxy.substitute("$WINDOWS_USER_CREATE$");
            	boolean createInformixEnv = false;
            	if ( createInformixEnv_String.equals("1") ) {
            		createInformixEnv = true;
            	}

                // Registers this role's group, user and password with the native library. A
                // nonzero return skips the property checks and is logged with its code.
                retval = (int)api.iadAddUserGroupRequired(api.mem, userType, group, user, password);
                
                if (retval == 0) {
                    // DBSA role with neither create option: the group is re-registered with an
                    // empty user and password, and slot 3 is set to "2". checkUser stays 1, so
                    // result turns false, but the "2" suppresses the "does not exist" log and the
                    // silent-mode abort further down.
                    if ( ( userType == 0) && (!createInformixUser) && (!createInformixEnv) ) {
                        checkUser = 1;
                        api.iadAddUserGroupRequired(api.mem, 0, group, "", "");
                        iia.setIAVariable(userVars[3], "2");
                        api.trace(2, "Using Local System Account.");
                    } else {
                      	groupMissing = 1;
                       	
                      	// Domain accounts are checked through properties 3 (user) and 2 (group),
                      	// local ones through 1 and 0. A property value of 1 marks that account as
                      	// present.
                      	if ( enableDomainAccount ) {
                      		if ( api.iadGetUserProperty(api.mem, userType, 3) == 1 )
                                checkUser = 0; 
                      		if ( api.iadGetUserProperty(api.mem, userType, 2) == 1 )
                                groupMissing = 0;
                      	} else {
                      		if ( api.iadGetUserProperty(api.mem, userType, 1) == 1 )
                                checkUser = 0;
                       		if ( api.iadGetUserProperty(api.mem, userType, 0) == 1 )
                                groupMissing = 0;
                      	}
                       	if ( createInformixEnv )  {
                       		api.trace(2, "Using Local System Account, but user 'informix' will be created for ER.");
                       	}
                    }
                    if (checkUser == 0) {
                        NativeAPI.writelog("User credentials exists for " + user);
                    } else {
                    	result = false;
                        // Slot 3 can hold "2" from the branch above or from an earlier run of this
                        // action.
                        if (iia.isIAVarSetTo(userVars[3], "2")) {
                            NativeAPI.writelog("User credentials not needed for user '" + user + "'.");
                        } else {
                        	NativeAPI.writelog("User credentials not found for user '" + user + "'.");
                        }
                    }
                } else {
                	result = false;
                    NativeAPI.writelog("CheckUserExists failed for " + user + ": " + retval);
                }
            } catch (Exception exception) {
                result = false;
                retval = -99999;
                logError(exception); 
            }
        } else {
            // The path is built by plain concatenation, so $INSTALLER_TEMP_DIR$ must end with a
            // separator for the file to be placed inside it.
            File file = new File(tempDir + "TestUserFileIDSInstall");
            // A leftover file is removed first so that createNewFile makes a fresh one. If
            // creation fails the error is only logged, and chown then writes to stderr about the
            // missing file, which makes result false.
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
            	logError(e);
            }
            String chownCmd[] = { "chown", user, file.getPath() };
            // runCommand counts any stderr output as failure, so an unknown user name makes result
            // false and an unknown group name sets groupMissing.
            result = runCommand(chownCmd);
            String chgrpCmd[] = { "chgrp", group, file.getPath() };
            groupflag = runCommand(chgrpCmd);
            if (!groupflag) {
                groupMissing = 1;
            }

            if (file.exists()) {
                file.delete();
            }
        }

        // 0 means the user exists and 1 means it does not. This value goes into slot 3 and into
        // the trace exit.
        int _retval = 0;

        if (result) {
            _retval = 0;
        } else {
            _retval = 1;
            if (!iia.isIAVarSetTo(userVars[3], "2")) {
            	NativeAPI.writelog("User '" + user + "' does not exist");
            }
            // Aborts with code 200 only when all of these hold: silent mode, an empty password, a
            // role other than USERS (3), and credentials not marked as unneeded.
            if ( installerUi.equalsIgnoreCase("SILENT")
                         && installerproxy.substitute(userVars[2]).equals("") 
                         && userType != 3
                         && !iia.isIAVarSetTo(userVars[3], "2")) {
                NativeAPI.writelog("Error: Current configuration requires that " + userVars[2] + " is provided" );
                installerproxy.abortInstallation(200);
        	}
        }

        // A "2" written earlier is kept, so "not needed" is never replaced by 0 or 1.
        if ( ! iia.isIAVarSetTo(userVars[3], "2") ) {
        	iia.setIAVariable(userVars[3], (new Integer(_retval)).toString());
        }
        iia.setIAVariable(userVars[4], (new Integer(groupMissing)).toString());
        // Set to 0 on every path that reaches this point, whatever the outcome of the check.
        iia.setIAVariable("IAD_API_RETVAL", "0");

        api.htexit(1, _retval);
    }

    public void uninstall(UninstallerProxy uninstallerproxy)
        throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        return "Checking if user exists";
    }

    public String getUninstallStatusMessage()
    {
        return "Checking if user exists";
    }
    
    /**
     * Runs the command directly, without a shell, and reads only the first line of stderr. Any
     * line there means failure, and the exit code is never examined. If launching fails, for
     * example because the command is not found, the command line, message and stack are logged and
     * false is returned.
     */
    private boolean runCommand( String[] cmdLine ) {
    	boolean result = true;
    	try	{
    		Process process = Runtime.getRuntime().exec(cmdLine);
    		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
    		String out = reader.readLine();
    		if ( out != null ) {
    			result = false;
    		}
    		reader.close();
    		process.destroy();
    	} catch (Exception e ) {
    		String msg = "";
    		for (int x=0; x<cmdLine.length; x++ )
    			msg += " "+cmdLine[x];
    		logError("Error running command: "+msg);
    		logError(e);	
    		
    		StackTraceElement[] stack = e.getStackTrace();
			for (int x=0; x<stack.length; x++ )
				logError(stack[x].toString());
			
    		result = false;
    	}
    	return result;
    }
    
     /**
      * Every error line carries the same prefix, so failures from this action can be found in the
      * shared log.
      */
     private void logError( String message ) {
    	NativeAPI.writelog("CheckUserExists failed for this user: "+message);
    }
    private void logError( Exception e ) {
    	logError( e.getMessage() );
    }
}
