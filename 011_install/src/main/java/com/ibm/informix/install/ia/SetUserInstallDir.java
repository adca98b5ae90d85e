/*
 * Sets the installer's USER_INSTALL_DIR from the INFORMIXDIR environment value, unless the
 * directory is already supplied by a -D argument or by a properties file. When the bundle license
 * is already accepted, it does nothing. Otherwise it reads the launching command line and splits
 * it on spaces. It rejoins the pieces of double-quoted arguments and checks each complete argument
 * for -DUSER_INSTALL_DIR=, -DCHOSEN_INSTALL_FEATURE_LIST= and the file named after -f. That file
 * is then read for the same two keys, and a feature list from the command line takes precedence
 * over the file's.
 */
package com.ibm.informix.install.ia;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SetUserInstallDir extends InformixCustomCodeAction {

    // InformixCustomCodeAction Interface implementation
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        // Debug output is on only when the variable substitutes to exactly "TRUE"; the comparison
        // is case-sensitive, so "true" leaves it off.
        boolean boolDebugOn = (ip.substitute("$DEBUG$")).equals("TRUE"); // $DEBUG$
        boolean boolInformixDirValid = true;

        // nothing to do once the bundle license has been accepted
        if ((ip.substitute("$BUNDLE_LICENSE_ACCEPTED$")).equals("TRUE"))
            return;

        String informixDir = ip.substitute("$lax.nl.env.INFORMIXDIR$");
        // An empty value clears the flag, so the final step can never set USER_INSTALL_DIR to an
        // empty string.
        if (informixDir.equals("")) {
            boolInformixDirValid = false;   // dont use INFORMIXDIR to set USER_INSTALL_DIR
        } else if (boolDebugOn) {
            System.out.println("INFORMIXDIR=" + informixDir);
        }

        String cmdLineArgs = ip.substitute("$prop.sun.java.command$");
        // When the Java command property is empty, the launcher's argument variable is used
        // instead.
        if (cmdLineArgs.equals("")) {
            cmdLineArgs = ip.substitute("$lax.nl.env.exact_case.cmdLineArgs$");
        }
        if (boolDebugOn)
            System.out.println("Command line options : " + cmdLineArgs);

        boolean userdirPassedAsArg = false; // USER_INSTALL_DIR value passed as -D argument
        boolean featurelistPassedAsArg = false; // CHOSEN_INSTALL_FEATURE_LIST value passed as -D argument
        boolean userDirFound = false;   // USER_INSTALL_DIR value found in properties file

        String installFile = null;

        // Splitting on single spaces breaks quoted arguments into pieces and yields empty tokens
        // for repeated spaces. The loop skips the empty tokens and rebuilds quoted arguments in
        // arg.
        String[] optionsStr = cmdLineArgs.split(" ");

        boolean inQuotedBlock = false;
        boolean getNextArg = false;
        String arg = "";
        for (int i = 0; i < optionsStr.length; i++) {
            if (optionsStr[i].length() > 0) {
                String tmpStr = optionsStr[i];
                char startChar = tmpStr.charAt(0);
                char endChar = tmpStr.charAt(tmpStr.length() - 1);
                if (boolDebugOn)
                    System.out.println("arg :" + tmpStr + "start" + startChar + ":" + endChar + ":");
                // Example: the tokens "\"my" and "dir\"" first open a block with arg "my", then
                // close it with arg "my dir".
                if (!inQuotedBlock && startChar == '"' && endChar == '"') {
                    // just a single arg inside quotes
                    arg = tmpStr.subSequence(1, tmpStr.length() - 1).toString();
                } else if (!inQuotedBlock && startChar != '"' && endChar != '"') {
                    //the arg doesn't have any quotes, take it as is
                    arg = tmpStr;
                } else if (inQuotedBlock && startChar != '"' && endChar != '"') {
                    // we are into a quoted block just get next string arg
                    arg += " " + tmpStr;
                } else if (inQuotedBlock && endChar == '"') {
                    // end of quoted block and end of string
                    arg += " " + tmpStr.subSequence(0, tmpStr.length() - 1);
                    inQuotedBlock = false;
                } else if (startChar == '"' && endChar != '"') {
                    //beginning of a quoted block
                    inQuotedBlock = true;
                    arg = tmpStr.subSequence(1, tmpStr.length()).toString();
                }

                // Options are checked only once an argument is complete, because inside a quoted
                // block arg holds a partial value.
                if (!inQuotedBlock) {
                    if (boolDebugOn)
                        System.out.println("option: " + arg);
                    if (arg.startsWith("-DUSER_INSTALL_DIR=")) {
                        userdirPassedAsArg = true;
                    }
                    if (arg.startsWith("-DCHOSEN_INSTALL_FEATURE_LIST=")) {
                        featurelistPassedAsArg = true;
                        // Everything after the first "=" becomes the feature list, so
                        // "-DCHOSEN_INSTALL_FEATURE_LIST=A,B" sets "A,B".
                        String FeatureList = arg.substring("-DCHOSEN_INSTALL_FEATURE_LIST=".length());
                        ip.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", FeatureList);
                    }
                    // This check must come before the "-f" test; in the other order, installFile
                    // would be set to "-f" itself rather than to the argument that follows it.
                    if (getNextArg) {
                        installFile = arg;
                        getNextArg = false;
                    }
                    if (!getNextArg && arg.equals("-f")) {
                        getNextArg = true;
                    }
                }
            }
        }

        if (installFile != null) {
            // read the installproperties file and see what our user install directory is
            String sep = "=";
            try {
                if (boolDebugOn)
                    System.out.println("installfile = " + installFile);
                String property = null;
                BufferedReader in = null;
                in = new BufferedReader(new FileReader(installFile));
                while ((property = in.readLine()) != null) {
                    // A limit of 2 splits only at the first "=", so a value that contains "="
                    // stays whole.
                    String[] settings = property.split(sep, 2);
                    System.out.println("\treading property : " + settings[0]);
                    if (settings[0].equals("USER_INSTALL_DIR")) {
                        userDirFound = true;
                    }
                    // The file's feature list is used only when no -D argument supplied one.
                    if ((!featurelistPassedAsArg) && (settings[0].equals("CHOSEN_INSTALL_FEATURE_LIST"))) {
                        ip.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", settings[1]);
                    }
                }
                in.close();
            } catch (FileNotFoundException e) {
                System.out.println("Problem opening install properties file");
                if (boolDebugOn)
                    e.printStackTrace();
                // A file that cannot be opened aborts with -984, and a read failure aborts with
                // -989.
                ip.abortInstallation(-984);
            } catch (IOException e) {
                System.out.println("Problem reading install properties file");
                if (boolDebugOn)
                    e.printStackTrace();
                ip.abortInstallation(-989);
            }
        }
        // All three conditions must hold. For example, INFORMIXDIR=/opt/informix, with no
        // -DUSER_INSTALL_DIR and no USER_INSTALL_DIR line in the file, sets USER_INSTALL_DIR to
        // /opt/informix.
        if (boolInformixDirValid) {
            if (userdirPassedAsArg == false) {
                if (userDirFound == false) {
                    ip.setVariable("USER_INSTALL_DIR", informixDir);
                }
            }
        }
    }

    /**
     * Uninstall has nothing to undo.
     */
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {}
}
