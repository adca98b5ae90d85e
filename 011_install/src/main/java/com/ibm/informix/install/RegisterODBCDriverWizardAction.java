/*
 * Registers an ODBC driver bundle by running etc/installodbc from the install directory with -f
 * and the driver path; uninstall runs the same script with -u, adding -sqlhosts when
 * REMOVE_ODBC_SQLHOSTS is TRUE. Script output is passed to the installer's error service as
 * messages or errors according to the exit status. The install result is exposed through
 * ODBC_REBOOT_REQUIRED, and a DEBUG value of exactly TRUE turns on console tracing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RegisterODBCDriverWizardAction extends CustomCodeAction
{

    /**
     * Path relative to the install directory; install joins it to USER_INSTALL_DIR, while
     * uninstall builds its own fixed driver path.
     */
    public String driverFile = "lib/cli/iclit09b.bundle";

    public RegisterODBCDriverWizardAction()
    {
    }

    @Override
    public String getInstallStatusMessage()
    {
        return null;
    }

    @Override
    public String getUninstallStatusMessage()
    {
        return null;
    }

    public void install(InstallerProxy installer) throws InstallException
    {
        String debugVal = installer.substitute("$DEBUG$");
        // Case-sensitive, so "true" leaves debug output off.
        boolean debug = debugVal.equals("TRUE") ? true : false;

        if (debug)
            System.out.println("Performing ODBC Driver registration.");

        String installDir = installer.substitute("$USER_INSTALL_DIR$");
        String script = installDir + "/etc/installodbc";

        CustomError errorService = (CustomError) installer.getService(CustomError.class);
        try
        {

            if (debug)
                System.out.println("About to execute ODBC Registration command: " + script + "-f " + installDir
                    + "/" + driverFile);

            // Passing an environment array replaces the inherited environment, so the script sees
            // only this PATH and INFORMIXDIR; it runs with the install directory as its working
            // directory.
            Process proc = Runtime.getRuntime().exec(
                new String[]
                { script, "-f", installDir + "/" + driverFile },
                new String[]
                { "PATH=/bin:/usr/bin:/sbin:/usr/local/bin", "INFORMIXDIR=" + installDir },
                new File(installDir));

            if(debug)
                System.out.println("Done executing ODBC Registration command.");

            // Standard output is read to its end before waiting for exit, each line appended as a
            // message.
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));

            String line = null;

            while ((line = in.readLine()) != null)
            {
                errorService.appendMessage(this.toString() + line);
            }

            in.close();

            int exitValue = proc.waitFor();

            // Standard error is read and appended as errors only when the script exits nonzero; on
            // success it is left unread.
            if (exitValue != 0) // we have errors
            {
                in = new BufferedReader(new InputStreamReader(proc.getErrorStream()));

                if(debug)
                    System.out.println("Exit Value for ODBC registration script is non-zero.");

                while ((line = in.readLine()) != null)
                {
                    errorService.appendError(this.toString() + line, -1);

                    if(debug)
                        System.out.println("ODBC registration Error: " + line);
                }
            }

            in.close();

            // Set TRUE only for exit status 0; when an exception is caught this variable is not
            // set here.
            installer.setVariable("ODBC_REBOOT_REQUIRED", (exitValue == 0) ? "TRUE" : "FALSE");
        }

        catch (IOException e)
        {
            // I/O failures are reported with code 200 and interruption with code 1000, matching
            // the uninstall path.
            errorService.appendError(this.toString() + e.getLocalizedMessage(), 200);
        }
        catch (InterruptedException e)
        {
            errorService.appendError(this.toString() + e.getLocalizedMessage(), 1000);
        }
    }

    public void uninstall(UninstallerProxy uninstaller) throws InstallException
    {

        String debugVal = uninstaller.substitute("$DEBUG$");
        boolean debug = debugVal.equals("TRUE") ? true : false;

        String installDir = uninstaller.substitute("$USER_INSTALL_DIR$");
        String removeSqlHostsprop = uninstaller.substitute("$REMOVE_ODBC_SQLHOSTS$");
        String removeSqlHosts;

        // Example: REMOVE_ODBC_SQLHOSTS of TRUE yields a five-element command ending in -sqlhosts;
        // any other value yields four elements.
        removeSqlHosts = removeSqlHostsprop.equals("TRUE") ? "-sqlhosts" : "";

        CustomError errorService = (CustomError) uninstaller.getService(CustomError.class);
        String script = installDir + "/etc/installodbc";
        String command[] = removeSqlHosts.equals("")
            ? new String[] { script, "-u", "-f", installDir + "/lib/cli/iclit09b.bundle" }
            : new String[] { script, "-u", "-f", installDir + "/lib/cli/iclit09b.bundle", removeSqlHosts };
        try
        {
            // A null environment lets the script inherit the installer's environment, unlike
            // install.
            Process proc = Runtime.getRuntime().exec(command, null, new File(installDir));
            // The exit status is known before output is read, so every output line becomes a
            // message on success or an error with code 200 on failure.
            int completionStatus = proc.waitFor();

            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
            {
                if (completionStatus == 0)
                    errorService.appendMessage(this.toString() + line);
                else
                    errorService.appendError(this.toString() + line, 200);
            }

            in.close();
        }
        catch (IOException ioe)
        {
            errorService.appendError(this.toString() + ioe.getLocalizedMessage(), 200);
        }
        catch (InterruptedException ie)
        {
            errorService.appendError(this.toString() + ie.getLocalizedMessage(), 1000);
        }

    }

    public String getDriverFile()
    {
        return driverFile;
    }

    public void setDriverFile(String driverFile)
    {
        this.driverFile = driverFile;
    }

}
