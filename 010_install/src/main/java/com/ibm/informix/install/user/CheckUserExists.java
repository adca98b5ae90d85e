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

/**
 * Checks whether the configured user and group exist. Results go into IAVars[3] for the user and
 * IAVars[4] for the group. 0 means it exists, 1 means it is missing, and for the user 2 means
 * credentials are not needed.
 */
public class CheckUserExists extends CustomCodeAction implements NativeAPIError, NativeAPIConst {

    NativeAPI        nativeApi;
    InformixIA       ia;

    public CheckUserExists() {
        // Get singleton instance of class to work with the IADAPI
        nativeApi = NativeAPI.Get();
        ia = new InformixIA();
    }

    public void install(InstallerProxy ip) throws InstallException {

        // Identify the type (user, system, or extended) of user to check.
        int userType = IAUserVars.GetUserType(ip.substitute("$IAD_USERTYPE$"));

        // Retrieve the InstallAnywhere variable names to use for user, group and password
        String[] IAVars = IAUserVars.GetUserVariables(userType);

        // Retrieve the user, group and password
        String str_group = ip.substitute(IAVars[0]);
        String str_user = ip.substitute(IAVars[1]);
        String str_pass = ip.substitute(IAVars[2]);

        // Get the flag on whether this is a SILENT install
        String installerUI = ip.substitute("$INSTALLER_UI$");
        String strTmpDir = ip.substitute("$INSTALLER_TEMP_DIR$");

        // If the user type is not a system or extended user and the group is blank or *, there's
        // no user to check
        if (IAVars[0].contains("USERS_GROUP")) {
            if (str_group.trim().isEmpty() || str_group.trim().equals("*")) {
                ia.setIAVariable(IAVars[3], "0");
                ia.setIAVariable(IAVars[4], "0");
                return;
            }
        }

        boolean boolUserExists = true;
        boolean boolGroupExists = true;

        // Get the Native API instance
        NativeAPI nativeAPI = NativeAPI.Get();

        // Set the native API trace contexts
        nativeApi.htenter(1, "CheckUserExists:Install");

        // If this is Windows
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1) {
            // We'll use the Native API to check the user
            int iad_rc = 0;
            try {
                // These variables are only used on Windows
                boolean boolUserSelect = ip.substitute("$WINDOWS_USER_SELECT_BOOLEAN_2$").equals("1");
                boolean boolDomainUserSelect = ip.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$").equals("1");
                boolean boolSpecifiedNonLocalInformix = ip.substitute("$WINDOWS_USER_CREATE$").equals("1");

                // Call the iadAddUserGroupRequired API using the user and group provided
                iad_rc = nativeAPI.iadAddUserGroupRequired(NativeAPI.mem, userType, str_group, str_user, str_pass);
                if (iad_rc == 0) {
                    int iad_user_rc = 1;
                    // With admin type 0 and no user selected or created, the group is registered
                    // again with an empty user and password. The user result is marked 2.
                    if ((userType == 0) && ((!boolUserSelect) && (!boolSpecifiedNonLocalInformix))) {
                        // If the admin user is to be left blank, we didn't collect it from the UI or create it.
                        // We're using LocalSystem and just using the default group.
                        nativeAPI.iadAddUserGroupRequired(NativeAPI.mem, 0, str_group, "", "");
                        ia.setIAVariable(IAVars[3], "2");
                        nativeApi.trace(2, "Using Local System Account.");
                    } else {
                        // The group counts as missing unless the property query below confirms it.
                        boolGroupExists = false;
                        if (boolDomainUserSelect) {
                            // domain admin user
                            if (nativeAPI.iadGetUserProperty(NativeAPI.mem, userType, 3) == 1) {
                                iad_user_rc = 0;
                            }
                            // domain group
                            if (nativeAPI.iadGetUserProperty(NativeAPI.mem, userType, 2) == 1) {
                                boolGroupExists = true;
                            }
                        } else {
                            // local system admin user
                            if (nativeAPI.iadGetUserProperty(NativeAPI.mem, userType, 1) == 1) {
                                iad_user_rc = 0;
                            }
                            // local system group
                            if (nativeAPI.iadGetUserProperty(NativeAPI.mem, userType, 0) == 1) {
                                boolGroupExists = true;
                            }
                        }
                        if (boolSpecifiedNonLocalInformix) {
                            nativeApi.trace(2, "Using Local System Account, but user 'informix' will be created for ER.");
                        }
                    }

                    // The user is reported as missing even when marked 2. The 2 is kept later, and
                    // only the log text differs.
                    if (iad_user_rc == 0) {
                        nativeApi.writelog("User credentials exists for " + str_user);
                    } else {
                        // We didn't find the user
                        boolUserExists = false;
                        if (ia.isIAVarSetTo(IAVars[3], "2")) {
                            nativeApi.writelog("User credentials not needed for user '" + str_user + "'.");
                        } else {
                            nativeApi.writelog("User credentials not found for user '" + str_user + "'.");
                        }
                    }
                } else {
                    // The User and Group don't exist in the domain/local system
                    boolUserExists = false;
                    nativeApi.writelog("CheckUserExists failed for " + str_user + ": " + iad_rc);
                }
            } catch (Exception excep) {
                // an Exception occurred in the iadAddUserGroupRequired call to check the user.
                boolUserExists = false;
                iad_rc = -99999;   // set the return code to CheckUserExists exception
                logError(excep);
            }
        } else {
            // We can check the user/group on UNIX using the chown and chgrp commands
            // to a test file in the temp directory

            // First create the test file
            File testFile = new File(strTmpDir + "TestUserFileIDSInstall");
            if (testFile.exists()) {
                testFile.delete();
            }
            try {
                testFile.createNewFile();
            } catch (IOException ioexep) {
                logError(ioexep);
            }

            // Now attempt to chown the test file to the user provided.
            String[] commandArray = { "chown", str_user, testFile.getPath() };
            // A user or group counts as existing when chown or chgrp on the test file writes
            // nothing to stderr.
            boolUserExists = runCommand(commandArray);

            // Now attempt to chgrp the test file to the group provided.
            commandArray[0] = "chgrp";
            commandArray[1] = str_group;
            boolGroupExists = runCommand(commandArray);

            // Remove the test file
            if (testFile.exists()) {
                testFile.delete();
            }
        }

        // If the user does not exist
        int iRC;
        if (boolUserExists) {
            iRC = 0;
        } else {
            iRC = 1;
            if (!ia.isIAVarSetTo(IAVars[3], "2")) {
                nativeApi.writelog("User '" + str_user + "' does not exist");
            }
            // A silent install has no prompt to supply a missing password. It aborts with 200
            // unless the user type is 3 or the user is marked 2.
            if ((installerUI.equalsIgnoreCase("SILENT")) && (ip.substitute(IAVars[2]).equals(""))) {
                if (userType != 3) {
                    if (!ia.isIAVarSetTo(IAVars[3], "2")) {
                        nativeApi.writelog("Error: Current configuration requires that " + IAVars[2]
                                + " is provided");
                        ip.abortInstallation(200);
                    }
                }
            }
        }

        // Leaves a 2 in place so the Local System result is not overwritten by 0 or 1.
        if (!ia.isIAVarSetTo(IAVars[3], "2")) {
            ia.setIAVariable(IAVars[3], new Integer(iRC).toString());
        }
        ia.setIAVariable(IAVars[4], new Integer((boolGroupExists == true ? 0 : 1)).toString());
        
        ia.setIAVariable("IAD_API_RETVAL", "0");

        // Closes the trace context opened with htenter at the start of the check.
        nativeAPI.htexit(1, iRC);
    }

    private boolean runCommand(String[] commandArray) {
        boolean boolStatus = true;
        try {
            // The exit status is not read. The command is judged by the first line of stderr, and
            // the process is then destroyed.
            Process process = Runtime.getRuntime().exec(commandArray);
            // Any output on the error stream means the command failed
            BufferedReader inBuf = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            if (inBuf.readLine() != null) {
                // An error was found
                boolStatus = false;
            }
            inBuf.close();
            process.destroy();
        } catch (Exception e) {
            String strCmdLine = "";
            // Write the command array to the Native API log file
            for (int iIndex = 0; iIndex < commandArray.length; iIndex++) {
                strCmdLine = strCmdLine + " " + commandArray[iIndex];
            }
            logError("Error running command: " + strCmdLine);

            // Write the exception to the Native API log file
            logError(e);
            // Write the stack trace to the output file
            StackTraceElement stackArray[] = e.getStackTrace();
            for (int i = 0; i < stackArray.length; i++) {
                logError(stackArray[i].toString());
            }
            // A command that cannot be run is reported the same way as a user or group that does
            // not exist.
            boolStatus = false;
        }
        return boolStatus;
    }

    private void logError(String str) {
        NativeAPI nativeAPI = NativeAPI.Get();
        nativeAPI.writelog("CheckUserExists failed for this user: " + str);
    }

    private void logError(Exception excep) {
        logError(excep.getMessage());
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInstallStatusMessage() {
        return "Checking if user exists";
    }

    public String getUninstallStatusMessage() {
        return "Checking if user exists";
    }
}
