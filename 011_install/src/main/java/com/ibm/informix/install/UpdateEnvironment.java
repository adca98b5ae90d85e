/*
 * Keeps the install's bin directory in the machine-wide Windows PATH stored in the registry. On
 * install it adds the directory unless an existing entry already resolves to it. On uninstall it
 * removes matching entries, but only when exactly one of three products is reported installed.
 * Both paths call init first, which fetches the registry and error services and the DEBUG flag
 * that every helper relies on. On non-Windows systems both paths return right after init. Failures
 * are logged through CustomError and never rethrown, so the installer goes on.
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


public class UpdateEnvironment extends InformixCustomCodeAction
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
    		// The test ignores case, so any os.name containing "Windows" counts.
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
			// String.split drops trailing empty strings, so a PATH that ends in a separator gives
			// no empty last entry.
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
					// Entries are compared by canonical path, so "C:\ids\.\bin" matches
					// C:\ids\bin. An entry that cannot be resolved is skipped and never counts as
					// a match.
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
				// Prepends the directory as given, not its canonical form, e.g.
				// "C:\ids\bin;C:\Windows". The registry is written only when no entry matched, so
				// running install twice leaves PATH unchanged.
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

			// PATH is rebuilt from the kept entries, keeping their original text and order. Every
			// matching entry is dropped, duplicates included. For example, "C:\A;C:\ids\bin;C:\B"
			// becomes "C:\A;C:\B".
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

				// Entries whose canonical path could not be computed are kept as they were.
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

			// PATH is written even when nothing matched. In that case the value equals what was
			// read, apart from any dropped trailing separators.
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

		// The "$/$" variable expands to the platform file separator, so this names the bin folder
		// under the install directory.
		addToPath(install, install.substitute("$USER_INSTALL_DIR$$/$bin"));
	}

	public void uninstall( UninstallerProxy install ) throws InstallException
	{
		init(install);

		if (!isWindows)
			return;

		String informixdir = install.substitute("$USER_INSTALL_DIR$$/$bin");
		int products = 0;

		// Counts how many of the three product IDs isProductInstalled reports. The entry is
		// removed only when the count is exactly 1; a count of zero, two or three leaves PATH as
		// it is.
		if (isProductInstalled(install, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2"))
			products++;
		if (isProductInstalled(install, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c"))
			products++;
		if (isProductInstalled(install, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f"))
			products++;

		if (products == 1)
		{
			if (debug)
				System.out.println("Is the last product, removing path entry");

			removeFromPath(install, informixdir);
		} else {
			if (debug)
				System.out.println("Not the last product, not removing path entry");
		}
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
