/*
 * Summarises the outcome of the sub-installers at indices 1 to 8 after an install or an uninstall
 * and publishes it through installer variables. Both methods ask the native API for each status,
 * skip the indices that report -945, and add one Successful or Failed line per product name.
 * install also reports RPM generation when the install type starts with RPM and lists the log
 * files to check. Any failure sets the matching *_SUCCESS variable to WARNING. Each method runs
 * between NativeAPI.htEnter and htExit.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Collects the status of each sub-installer and publishes a summary message
 * through IA variables, flagging a warning in case of failure.
 */


public class ifxGetInstallStatus extends CustomCodeAction implements
        NativeAPIConst, 
        NativeAPIError
{
    /**
     * Used for status queries; product names and logging go through static NativeAPI calls.
     */
    NativeAPI nativeApi = NativeAPI.Get();
    InformixIA iia = new InformixIA();

    public ifxGetInstallStatus()
    {

    }

    /**
     * Gathers status information on each backend installer process and
     * builds the status message, including log file locations on failure.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        String isRPM = ip.substitute("$UNIX_INSTALLTYPE_SELECT$");
        String retstr = "";
        String logfiles = "";
        boolean found = false;
        int alatin_status;

        NativeAPI.htEnter(1, "ifxGetInstallStatus:install");
        for (int i = 1; i < 9; i++)
        {
            String selection = NativeAPI.iadGetProductName(i);

            /* -945: product not selected for installation */
            if (((alatin_status = nativeApi.subInstallerGetStatus(i)) != -945))
            {
                // Zero means success and any other reported status is a failure. The log path for
                // a failed product swaps spaces for underscores, so product "A B" gives <install
                // dir>/A_BLog.log.
                if (alatin_status == 0)
                {
                    retstr += selection + ": Successful\n";
                    NativeAPI.writelog("Installation for " + selection + ": Successful.");
                }
                else
                {
                    found = true;
                    retstr += selection + ": Failed\n";
                    // The substituted text begins with a newline, so each failed log sits on its
                    // own line after "Look at".
                    logfiles += ip.substitute("\n$USER_INSTALL_DIR$$/$")
                            + selection.replace(' ', '_') + "Log.log";
                    NativeAPI.writelog("Installation for " + selection + ": Failed.");
                    NativeAPI.writelog("Look also for " + ip.substitute("\n$USER_INSTALL_DIR$$/$")
                                        + selection.replace(' ', '_') + "Log.log");
                }
            }// if
        }// for

        if (isRPM.startsWith("RPM"))
        {
            String returncode = ip.substitute("$RPM_EXITCODE$");
            // Only the exact string "0" counts as success; the package path is then built from the
            // install directory, CPU architecture and the package name, version and release
            // variables.
            if (returncode.equals("0"))
            {
                String rpmStr = "RPM Location:\n"
                                + ip.substitute("$USER_INSTALL_DIR$$/$RPMS$/$$CPU_ARCH$$/$$RPM_PACKAGE_BASE_NAME$-$RPM_PACKAGE_VERSION$-$RPM_PACKAGE_RELEASE$.$CPU_ARCH$.rpm");
                retstr += "\nRPM Generation: Successful\n";
                retstr += rpmStr + "\n";
                NativeAPI.writelog(rpmStr);

            }
            else
            {
                // A failed RPM build adds rpmbuild.log to the logs to check and triggers the
                // WARNING below.
                found = true;
                retstr += "\nRPM Generation: Failed\n\n";
                logfiles += ip.substitute("$USER_INSTALL_DIR$$/$rpmbuild.log");
                NativeAPI.writelog(ip.substitute("$USER_INSTALL_DIR$$/$rpmbuild.log"));
            }
        }// if RPM needs to be generated
        // The failed logs, the bundle install log and NativeAPI.act_file are listed only after a
        // failure. INSTALL_STATUS_MESSAGE is set in every case, so a clean run leaves
        // INSTALL_SUCCESS untouched here.
        if (found)
        {
            retstr += "\nLook at";
            retstr += logfiles;
            retstr += ip.substitute("\n$USER_INSTALL_DIR$$/$IBM_Informix_Software_Bundle_InstallLog.log");

            retstr += "\n" + NativeAPI.act_file;
            iia.setIAVariable("INSTALL_SUCCESS", "WARNING");
        }
        iia.setIAVariable("INSTALL_STATUS_MESSAGE", retstr);

        NativeAPI.htExit(1, 0);
    }

    public void uninstall(UninstallerProxy uip) throws InstallException
    {
        String retstr = "";
        boolean found = false;
        int alatin_status;

        NativeAPI.htEnter(1, "ifxGetInstallStatus:uninstall");
        for (int i = 1; i < 9; i++)
        {
            String selection = NativeAPI.iadGetProductName(i);

            if (((alatin_status = nativeApi.subInstallerGetStatus(i)) != -945))
            {
                if (alatin_status == 0)
                {
                    retstr += selection + ": Successful\n";
                    NativeAPI.writelog("Uninstallation for " + selection 
                                                            + ": Successful.");
                }
                else
                {
                    found = true;
                    retstr += selection + ": Failed\n";
                    NativeAPI.writelog("Uninstallation for " + selection 
                                                                + ": Failed.");
                }
            } // if
        } // for
        // Unlike install, no log paths are listed, and the message is published even when every
        // product succeeded.
        iia.setIAVariable("UNINSTALL_STATUS_MESSAGE", retstr);
        if (found)
            iia.setIAVariable("UNINSTALL_SUCCESS", "WARNING");
        NativeAPI.htExit(2, 0);

    }

    public String getInstallStatusMessage()
    {
        return "Determining installation status";
    }

    public String getUninstallStatusMessage()
    {
        return "Determining installation status";
    }
}
