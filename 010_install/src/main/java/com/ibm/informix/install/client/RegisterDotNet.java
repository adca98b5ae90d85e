/*
 * Runs the bundled IfxGacUtil.exe from the install directory to register the .NET provider on
 * install or unregister it on uninstall. Both installer entry points call one shared routine,
 * which picks the mode from the proxy type. If the tool is absent, it prints a non-fatal message
 * and stops; otherwise it launches the tool without waiting for it to finish.
 */
package com.ibm.informix.install.client;

import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class RegisterDotNet extends CustomCodeAction implements NativeAPIConst, NativeAPIError
{
	public String getInstallStatusMessage()
	{
		return "Registering IBM informix .NET provider 4.0";
	}

	public String getUninstallStatusMessage()
	{
		return "Unregistering IBM informix .NET provider 4.0";
	}

	void doit(IAProxy p)
	{
		// Stays -1 for a proxy of neither type, which then takes the unregister branch below,
		// since only 0 selects registration.
		int installing = -1;
		String homeDir = p.substitute("$USER_INSTALL_DIR$");
		String cmd = homeDir + "\\bin\\IfxGacUtil.exe";
		String cmdArgs[] = null;
		Runtime rt = Runtime.getRuntime();

		boolean debugFlag = p.substitute("$DEBUG$").equals("TRUE");

		if( p instanceof InstallerProxy )
		{
			installing = 0;
		}
		else if(p instanceof UninstallerProxy)
		{
			installing = 1;
		}

		if (debugFlag)
		{
			System.out.println("RegisterDotNet:doit: Enter");
		}

		if (new File(cmd).exists() == false)
		{
			System.out.println("Non-Fatal Error: The .NET Global Assembly Cache installer (" + cmd + ") is not present.");
			return;
		}

		if (installing == 0)
		{
			cmdArgs = new String[3];
			cmdArgs[0] = cmd;
			cmdArgs[1] = "-i";
			// Registration passes the install directory as a third argument, while unregistration
			// passes only the -u flag.
			cmdArgs[2] = homeDir;			
		}
		else
		{
			cmdArgs = new String[2];
			cmdArgs[0] = cmd;
			cmdArgs[1] = "-u";
		}

		try
		{
			if (debugFlag)
			{
				System.out.println("gacutil=" + String.join(" ", cmdArgs));
			}
			// The process is started but is neither awaited nor is its exit code read, so only a
			// failure to launch reaches the catch below.
			rt.exec(cmdArgs);
		}
		catch (Exception e)
		{
			System.out.println("An Error was reported running " + String.join(" ", cmdArgs) + "'.");
		}
	}

	public void install(InstallerProxy p) throws InstallException
	{
		doit(p);
	}

	public void uninstall(UninstallerProxy p) throws InstallException
	{
		doit(p);
	}
}
