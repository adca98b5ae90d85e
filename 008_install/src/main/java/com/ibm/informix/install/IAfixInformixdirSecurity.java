/*
 * Runs the onsecurity program from the installer temp directory against the install directory,
 * with options built from the installer's selection variables, and saves its output as a script.
 * install reads the selections into the four action fields. createCommandLine turns them into an
 * argument array and sets requiredToRunGeneratedScript. executeCommand runs the program and copies
 * its standard output to tmp/secure.sh under the install directory, and checkResult confirms that
 * file is non-empty. Every step appends to onsecurity_stdout, which install publishes as an
 * installer variable together with the exit code and the run-script flag.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class IAfixInformixdirSecurity extends CustomCodeAction {
    private final String AUTO_FIX = "auto";
    private final String GENERATE_SCRIPTS = "generate";
    private final String CUSTOMIZE_FIX = "custom";
    private final String CHANGE_OWNER = "changeowner";
    private final String TRUST_OWNER = "trustowner";
    private final String IGNORE_OWNER = "ignoreowner";
    private final String CHANGE_GROUP = "changegroup";
    private final String TRUST_GROUP = "trustgroup";
    private final String IGNORE_GROUP = "ignoregroup";
    private final String REMOVE_GROUP_WRITE = "removewrite";
    private final String REMOVE_GLOBAL_WRITE = "removepublicwrite";
    private final String TRUST_GLOBAL_WRITE = "trustdirectory";
    private final String IGNORE_GLOBAL_WRITE = "ignoredirectory";
    /**
     * Mode chosen by install, one of "auto", "generate" or "custom"; the other three action fields
     * are read only in custom mode.
     */
    private String action1Property;
    private String action2UserProperty;
    private String action2GroupProperty;
    private String action2PermissionProperty;
    /**
     * Install directory; it is passed as the last argument and is the parent of tmp/secure.sh.
     */
    private String checkLocation;
    private String command;
    /**
     * install resets this to an empty string before the run, so the += appends in the methods
     * below never start from null.
     */
    private String onsecurity_stdout;
    private int onsecurity_exitcode;
    /**
     * 1 when the generated script is flagged as required to run, 0 when it is not.
     */
    private int requiredToRunGeneratedScript;

    /**
     * Builds the argument array: the command, "-r", then in custom mode -U, -G and -O each
     * followed by one keyword, then checkLocation. With the defaults (custom, trustowner,
     * trustgroup, trustdirectory) the result is [cmd, -r, -U, add, -G, add, -O, add, dir]; auto
     * gives [cmd, -r, dir].
     */
    private String[] createCommandLine() {
        Vector vector = new Vector();
        vector.add(this.command);
        if (this.action1Property.equalsIgnoreCase("auto")) {
            vector.add("-r");
            this.requiredToRunGeneratedScript = 1;
        } else if (this.action1Property.equalsIgnoreCase("generate")) {
            vector.add("-r");
            this.requiredToRunGeneratedScript = 0;
        } else if (this.action1Property.equalsIgnoreCase("custom")) {
            // i tracks the run-script flag. Each chown, chgrp or chmod choice forces it to 0,
            // while trust and ignore choices use &= so that an earlier 0 survives. Example:
            // changeowner, trustgroup, trustdirectory gives 0, then 0&1=0, then 0&1=0, so the flag
            // is 0; only all-trust or all-ignore choices leave it at 1.
            int i = 1;
            vector.add("-r");
            vector.add("-U");
            if (this.action2UserProperty.equalsIgnoreCase("changeowner")) {
                vector.add("chown");
                i = 0;
            } else if (this.action2UserProperty.equalsIgnoreCase("trustowner")) {
                vector.add("add");
                i = 1;
            } else if (this.action2UserProperty.equalsIgnoreCase("ignoreowner")) {
                vector.add("ignore");
                i = 1;
            }
            vector.add("-G");
            if (this.action2GroupProperty.equalsIgnoreCase("changegroup")) {
                vector.add("chgrp");
                i = 0;
            } else if (this.action2GroupProperty.equalsIgnoreCase("trustgroup")) {
                vector.add("add");
                i &= 1;
            } else if (this.action2GroupProperty.equalsIgnoreCase("ignoregroup")) {
                vector.add("ignore");
                i &= 1;
            } else if (this.action2GroupProperty.equalsIgnoreCase("removewrite")) {
                vector.add("chmod");
                i = 0;
            }
            vector.add("-O");
            if (this.action2PermissionProperty.equalsIgnoreCase("removepublicwrite")) {
                vector.add("chmod");
                i = 0;
            } else if (this.action2PermissionProperty.equalsIgnoreCase("trustdirectory")) {
                vector.add("add");
                i &= 1;
            } else if (this.action2PermissionProperty.equalsIgnoreCase("ignoredirectory")) {
                vector.add("ignore");
                i &= 1;
            }
            this.requiredToRunGeneratedScript = i;
        }
        vector.add(this.checkLocation);
        String[] arrstring = (String[])vector.toArray(new String[0]);
        // Each argument is prefixed with a space, so the logged line has two spaces after "run".
        String string = "Attempting to run ";
        for (int i = 0; i < arrstring.length; ++i) {
            string = string + " " + arrstring[i];
        }
        this.onsecurity_stdout += string + "\n";
        return arrstring;
    }

    /**
     * Returns true only when the process starts, its output is fully copied to tmp/secure.sh, and
     * it exits with status 0. Any exception's message is appended to the log and the method
     * returns false.
     */
    private boolean executeCommand(String[] arrstring) {
		try {
			Process process = Runtime.getRuntime().exec(arrstring);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			if (process == null) {
				return false;
			}
			// Creates tmp under the install directory when it is absent, so that the
			// FileOutputStream below can open secure.sh.
			File file = new File(this.checkLocation + "/tmp");
			if (!file.isDirectory()) {
				file.mkdirs();
			}
			File file2 = new File(this.checkLocation + "/tmp/secure.sh");
			if (!file2.isFile()) {
				file2.createNewFile();
			}
			// FileOutputStream without append mode truncates the file, so a rerun replaces any
			// earlier secure.sh content.
			DataOutputStream dataOutputStream = new DataOutputStream(
					new FileOutputStream(file2));
			String string = "";
			// The output is drained before waitFor, so the child cannot stall on a full output
			// pipe while this thread waits for it to exit.
			while ((string = bufferedReader.readLine()) != null) {
				dataOutputStream.writeBytes(string);
				dataOutputStream.writeBytes("\n");
			}
			bufferedReader.close();
			dataOutputStream.close();
			try {
				int rc = process.waitFor();
				process.destroy();
				// A nonzero status fails the step even though secure.sh has already been written.
				if (rc != 0) {
					this.onsecurity_stdout += "onsecurity exited with status " + rc + "\n";
					return false;
				}
				return true;
			} catch (Exception e) {
				this.onsecurity_stdout += e.getMessage() + "\n";
				return false;
			}
		} catch (Exception e) {
			this.onsecurity_stdout += e.getMessage() + "\n";
			return false;
		}
	}

    /**
     * Success only requires that secure.sh exists and holds at least one byte; its contents are
     * not inspected.
     */
    private boolean checkResult() {
        File file = new File(this.checkLocation + "/tmp/secure.sh");
        if (file.isFile() && file.length() > 0) {
            this.onsecurity_stdout += "Script actions successfully generated. \n";
            return true;
        }
        this.onsecurity_stdout += "Failed to generate script actions. \n";
        return false;
    }

    @Override
    public void install(InstallerProxy installerProxy) throws InstallException {
        // Defaults are custom mode with all trust choices; they are kept for any group in which
        // none of the selection variables below equals "1".
        this.action1Property = "custom";
        this.action2UserProperty = "trustowner";
        this.action2GroupProperty = "trustgroup";
        this.action2PermissionProperty = "trustdirectory";
        // Within each group the variables are checked in order and the first one equal to "1"
        // wins, so a later selection in the same group is ignored.
        if (installerProxy.substitute("$DIR_SEC_SEL_BOOLEAN_1$").compareTo("1") == 0) {
            this.action1Property = "auto";
        } else if (installerProxy.substitute("$DIR_SEC_SEL_BOOLEAN_2$").compareTo("1") == 0) {
            this.action1Property = "generate";
        } else if (installerProxy.substitute("$DIR_SEC_SEL_BOOLEAN_3$").compareTo("1") == 0) {
            this.action1Property = "custom";
        }
        if (installerProxy.substitute("$ACTION2_USER_BOOLEAN_1$").compareTo("1") == 0) {
            this.action2UserProperty = "changeowner";
        } else if (installerProxy.substitute("$ACTION2_USER_BOOLEAN_2$").compareTo("1") == 0) {
            this.action2UserProperty = "trustowner";
        } else if (installerProxy.substitute("$ACTION2_USER_BOOLEAN_3$").compareTo("1") == 0) {
            this.action2UserProperty = "ignoreowner";
        }
        if (installerProxy.substitute("$ACTION2_GROUP_BOOLEAN_1$").compareTo("1") == 0) {
            this.action2GroupProperty = "changegroup";
        } else if (installerProxy.substitute("$ACTION2_GROUP_BOOLEAN_2$").compareTo("1") == 0) {
            this.action2GroupProperty = "removewrite";
        } else if (installerProxy.substitute("$ACTION2_GROUP_BOOLEAN_3$").compareTo("1") == 0) {
            this.action2GroupProperty = "trustgroup";
        } else if (installerProxy.substitute("$ACTION2_GROUP_BOOLEAN_4$").compareTo("1") == 0) {
            this.action2GroupProperty = "ignoregroup";
        }
        if (installerProxy.substitute("$ACTION2_PERM_BOOLEAN_1$").compareTo("1") == 0) {
            this.action2PermissionProperty = "removepublicwrite";
        } else if (installerProxy.substitute("$ACTION2_PERM_BOOLEAN_2$").compareTo("1") == 0) {
            this.action2PermissionProperty = "trustdirectory";
        } else if (installerProxy.substitute("$ACTION2_PERM_BOOLEAN_3$").compareTo("1") == 0) {
            this.action2PermissionProperty = "ignoredirectory";
        }
        this.checkLocation = installerProxy.substitute("$USER_INSTALL_DIR$");
        this.command = installerProxy.substitute("$INSTALLER_TEMP_DIR$")
                + "/onsecurity";
        this.onsecurity_exitcode = 0;
        this.onsecurity_stdout = "";
        // The || short-circuits, so checkResult runs only when executeCommand succeeded, and a
        // failed run logs no "Failed to generate" line.
        if (!this.executeCommand(this.createCommandLine())
                || !this.checkResult()) {
            this.onsecurity_exitcode = 1;
            this.onsecurity_stdout += "Fix INFORMIXDIR security failed \n";
            // Both branches publish the same three variables; only the exit code (1 or 0) and the
            // last log line differ.
            installerProxy.setVariable("ONSECURITY_ACTION_EXITCODE",
                    this.onsecurity_exitcode);
            installerProxy.setVariable("ONSECURITY_ACTION_STDOUT",
                    this.onsecurity_stdout);
            installerProxy.setVariable("ONSECURITY_RUN_SCRIPT_REQUIRED",
                    this.requiredToRunGeneratedScript);
			return;
		}
		else {
	        this.onsecurity_exitcode = 0;
	        this.onsecurity_stdout += "SUCCESS \n";
	        installerProxy.setVariable("ONSECURITY_ACTION_EXITCODE",
	                this.onsecurity_exitcode);
	        installerProxy.setVariable("ONSECURITY_ACTION_STDOUT",
	                this.onsecurity_stdout);
	        installerProxy.setVariable("ONSECURITY_RUN_SCRIPT_REQUIRED",
	                this.requiredToRunGeneratedScript);
 		}               
    }

    /**
     * Nothing is undone on uninstall.
     */
    @Override
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
    }

    @Override
    public String getInstallStatusMessage() {
        return "Fixing INFORMIXDIR security....";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "Fixing INFORMIXDIR security....";
    }
}
