/*
 * Registers an ODBC driver file by running the etc/installodbc script under the install directory,
 * and unregisters it on uninstall. Install runs the script with a fixed PATH and INFORMIXDIR,
 * copies its standard output into CustomError messages, waits for it to exit, turns standard error
 * lines into errors on a non-zero exit, and records the outcome in ODBC_REBOOT_REQUIRED. Uninstall
 * runs the script with -u and an optional -sqlhosts, in the installer's own environment. The
 * driverFile property changes the path used by install only.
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
	 * Relative to USER_INSTALL_DIR; install uses it, but uninstall builds its own path.
	 */
	public String driverFile = "lib/cli/iclit09b.bundle";

	public void install(InstallerProxy ip) throws InstallException
	{
		// Only the exact value "TRUE" turns on the progress prints to standard output.
		boolean debug= ip.substitute("$DEBUG$").equals("TRUE");
		if (debug)
			System.out.println("Performing ODBC Driver registration.");

		String destDir = ip.substitute("$USER_INSTALL_DIR$");
		String execPath = destDir + "/etc/installodbc";
		CustomError iadEnvError= (CustomError)ip.getService(CustomError.class);
		try
		{
			if (debug)
				System.out.println("About to execute ODBC Registration command: " + execPath + "-f " + destDir + "/" + driverFile);
			// The argument array is passed without shell splitting; the environment holds only
			// PATH and INFORMIXDIR, and the script runs in the install directory.
			Process proc= Runtime.getRuntime().exec(new String[] { execPath, "-f", destDir + "/" + driverFile }, new String[] { "PATH=/bin:/usr/bin:/sbin:/usr/local/bin", "INFORMIXDIR=" + destDir }, new File(destDir));
			if (debug)
				System.out.println("Done executing ODBC Registration command.");
			BufferedReader outStream= new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String outLine;
			// Standard output is read to its end before waiting, and each line is appended as a
			// message prefixed with this object's toString.
			while ((outLine = outStream.readLine()) != null)
			{
				iadEnvError.appendMessage(toString() + outLine);
			}
			outStream.close();
	
			int waitStatus= proc.waitFor();
			// Standard error is read only after a non-zero exit, and each line becomes an error
			// with code -1.
			if (waitStatus != 0)
			{
				outStream= new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				if (debug)
					System.out.println("Exit Value for ODBC registration script is non-zero.");
				while ((outLine = outStream.readLine()) != null)
				{
					iadEnvError.appendError(toString() + outLine, -1);
					if (debug)
						System.out.println("ODBC registration Error: " + outLine);
				}
			}
			outStream.close();
			// An exit status of 0 maps to TRUE and any other status to FALSE.
			ip.setVariable("ODBC_REBOOT_REQUIRED", waitStatus==0 ? "TRUE" : "FALSE");
		}
		catch (IOException eIO)
		{
			// Code 200 for I/O failures, e.g. the script cannot be started, and 1000 for
			// interruption; both return without setting ODBC_REBOOT_REQUIRED.
			iadEnvError.appendError(toString() + eIO.getLocalizedMessage(), 200);
			return;
		}
		catch (InterruptedException eInt)
		{
			iadEnvError.appendError(toString() + eInt.getLocalizedMessage(), 1000);
			return;
		}
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException
	{
		String destDir = up.substitute("$USER_INSTALL_DIR$");
		boolean removeSqlHosts= up.substitute("$REMOVE_ODBC_SQLHOSTS$").equals("TRUE");
		CustomError iadEnvError = (CustomError)up.getService(CustomError.class);
		String execPath = destDir + "/etc/installodbc";
		String removeSQLInd= removeSqlHosts ? "-sqlhosts" : "";
		// Example: with REMOVE_ODBC_SQLHOSTS set to TRUE the command is [script, -u, -f, driver
		// path, -sqlhosts]; otherwise the last slot is left out.
		String[] cmdLine= new String[removeSqlHosts ? 5 : 4];
		cmdLine[0] = execPath;
		cmdLine[1] = "-u";
		cmdLine[2] = "-f";
		cmdLine[3] = destDir + "/lib/cli/iclit09b.bundle";
		if (removeSqlHosts)
			cmdLine[4] = removeSQLInd;
		try
		{
			// A null environment makes the child process inherit the installer's environment.
			Process proc= Runtime.getRuntime().exec(cmdLine, null, new File(destDir));
			// Waits before reading standard output; then each line becomes a message on a 0 exit,
			// or an error with code 200 otherwise.
			int waitStatus= proc.waitFor();
			String outLine;
			BufferedReader outStream= new BufferedReader(new InputStreamReader(proc.getInputStream()));
			while ((outLine = outStream.readLine()) != null)
			{
				if (waitStatus==0)
					iadEnvError.appendMessage(toString() + outLine);		
				else
					iadEnvError.appendError(toString() + outLine, 200);
			}
			outStream.close();
		}
		catch (IOException eIO)
		{
			iadEnvError.appendError(toString() + eIO.getLocalizedMessage(), 200);
		}
		catch (InterruptedException eInt)
		{
			iadEnvError.appendError(toString() + eInt.getLocalizedMessage(), 1000);
		}
		return;
	}
	/**
	 * Accessor pair for driverFile; a new value affects only the path that install registers.
	 */
	public String getDriverFile() 
	{
		return driverFile;
	}
	
	public void setDriverFile(String driverFile) 
	{
		this.driverFile = driverFile;
	}
	
	/**
	 * Both status messages are null.
	 */
	public String getInstallStatusMessage() 
	{
		return null;
	}

	public String getUninstallStatusMessage() 
	{
		return null;
	}

}
