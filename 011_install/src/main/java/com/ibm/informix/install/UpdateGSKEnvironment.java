/*
 * Adds the GSK8 bin and lib directories, taken from installer variables, to the machine-wide
 * Windows PATH in the registry. Each is added only if no existing entry already resolves to it.
 * init must run first, because it fetches the registry and error services and the DEBUG flag the
 * helpers use. Uninstall does nothing, so these entries remain after removal. Errors are logged
 * through CustomError and not rethrown.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
	Registry updates of the system PATH
*/

public class UpdateGSKEnvironment extends InformixCustomCodeAction
{
	Win32RegistryService registry;
	CustomError iadEnvError = null;
	boolean debug = false;
	boolean isSilent = false;
	boolean isWindows = false;


	private void init(IAProxy install)
	{
		registry = (Win32RegistryService) install.getService(Win32RegistryService.class); 
		iadEnvError = (CustomError) install.getService(CustomError.class);
		isSilent = (install.substitute("$INSTALLER_UI$")).equalsIgnoreCase("silent");
    		isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
    		debug = (install.substitute("$DEBUG$")).equalsIgnoreCase("TRUE");

	}

	/**
	   Adds the dir to the PATH if needed
	*/
	private void addToPath(IAProxy ia, String dir)
	{
		try
		{
			String pathsep = System.getProperty("path.separator");
			String path = registry.getStringValue(
				4, // HKEY_LOCAL_MACHINE
				"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
				"Path",
				false);
			// A trailing separator in PATH gives no empty last element, because String.split drops
			// trailing empty strings.
			String split[] = path.split(pathsep);
			String loc = new File(dir).getCanonicalPath();

			boolean found = false;

			if (debug)
			{
				System.out.println("Path separator = \"" + pathsep + "\"");
				System.out.println("Path = \"" + path + "\"");
				System.out.println("Location = \"" + dir + "\"");
				System.out.println("Full location = \"" + loc + "\"");
			}

			for (int i = 0 ; i < split.length ; i++)
			{
				try {
					// Comparing canonical forms lets differently spelled paths to the same
					// directory match. An entry that fails to resolve is skipped and never counts
					// as a match.
					String chk = new File(split[i]).getCanonicalPath();

					if (debug)
						System.out.println("\tPath section = \"" + chk + "\"");

					if (chk.equals(loc))
					{
						if (debug)
							System.out.println("\t\tmatches");

						found = true;
					}
				}
				catch(Exception e)
				{
					if (debug)
						System.out.println("Can't get full path for \"" + split[i] + "\"");
				}
			}

			if (!found)
			{
				// The raw directory string goes in front of the existing value. The registry is
				// written only when no match was found, so repeated installs add nothing.
				path = dir + pathsep + path;

				if (debug)
					System.out.println("New path = \"" + path + "\"");

				registry.setStringValue(
					4, // HKEY_LOCAL_MACHINE
					"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
					"Path",
					true,
					path);
			}

		} catch(Exception e)
		{
			if (debug)
			{
				e.printStackTrace();
			}

			iadEnvError.appendMessage("Error while trying to update environment variables");
			iadEnvError.log();
		}
	}

	/**
	   Removes the dir from the PATH if it exists
	*/
	private void removeFromPath(IAProxy ia, String dir)
	{
		try
		{
			String pathsep = System.getProperty("path.separator");
			String path = registry.getStringValue(
				4, // HKEY_LOCAL_MACHINE
				"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
				"Path",
				false);
			String split[] = path.split(pathsep);
			String loc = new File(dir).getCanonicalPath();

			if (debug)
			{
				System.out.println("Path separator = \"" + pathsep + "\"");
				System.out.println("Path = \"" + path + "\"");
				System.out.println("Location = \"" + dir + "\"");
				System.out.println("Full location = \"" + loc + "\"");
			}

			// Rebuilds PATH from the kept entries in their original spelling and order. Every
			// match is dropped: "C:\A;C:\gsk\bin;C:\B" becomes "C:\A;C:\B".
			path = "";

			for (int i = 0 ; i < split.length ; i++)
			{
				boolean keep = true;

				try {
					String chk = new File(split[i]).getCanonicalPath();

					if (debug)
						System.out.println("\tPath section = \"" + chk + "\"");

					if (chk.equals(loc))
					{
						keep = false;

						if (debug)
							System.out.println("\t\tmatches, omitting");

					}
				}
				catch(Exception e)
				{
					if (debug)
						System.out.println("Can't get full path for \"" + split[i] + "\"");
				}

				// Entries that could not be canonicalised are kept.
				if (keep)
				{
					if (path.equals(""))
						path = split[i];
					else
						path += pathsep + split[i];
				}
			}


			if (debug)
				System.out.println("New path = \"" + path + "\"");

			// PATH is written back even when no entry matched.
			registry.setStringValue(
				4, // HKEY_LOCAL_MACHINE
				"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
				"Path",
				true,
				path);
		} catch(Exception e)
		{
			if (debug)
			{
				e.printStackTrace();
			}

			iadEnvError.appendMessage("Error while trying to update environment variables");
			iadEnvError.log();
		}
	}


	public void install( InstallerProxy install ) throws InstallException
	{
		init(install);

		if (!isWindows)
			return;


		String gskBinPath = install.substitute("$GSK8_BIN_PATH$");
		String gskLibPath = install.substitute("$GSK8_LIB_PATH$");


		// Each call reads PATH again from the registry, so lib is prepended after bin and ends up
		// first: "lib;bin;old entries".
		addToPath(install, gskBinPath);
		addToPath(install, gskLibPath);

	}

	public void uninstall( UninstallerProxy install ) throws InstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return("Modifying environment variables");
	}

	public String getUninstallStatusMessage()
	{
		return("Modifying environment variables");
	}
}
