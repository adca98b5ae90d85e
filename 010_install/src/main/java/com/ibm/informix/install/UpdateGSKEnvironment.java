/*
 * On Windows, puts the GSK8 bin and lib directories on the system Path in the registry unless an
 * equivalent entry already exists. install first runs init to fetch the registry and error
 * services and read the platform and debug flags, then returns at once on other systems. addToPath
 * reads Path from the registry, compares the canonical form of each entry with the canonical
 * location, and writes the location in front when no match is found. The bin directory is handled
 * first, so when both are added the lib directory ends up first in Path.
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


public class UpdateGSKEnvironment extends InformixCustomCodeAction
{
	Win32RegistryService registry;		// Get/set registry keys
	CustomError iadEnvError = null;		// Log errors
	boolean debug = false;				// Write debug information to stdout
	boolean isSilent = false;			// Are we running in silent mode?
	boolean isWindows = false;			// Are we running on Windows?

	/**
	 * Must run before addToPath, which dereferences registry and iadEnvError, both null until this
	 * assigns them.
	 */
	private void init(IAProxy ip)
	{
		registry = (Win32RegistryService)ip.getService(Win32RegistryService.class);
		iadEnvError = (CustomError)ip.getService(CustomError.class);
		isSilent = ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
		isWindows = (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);
		debug = ip.substitute("$DEBUG$").equalsIgnoreCase("TRUE");
	}

	/**
	 * Add the specified location to the PATH environment variable, unless it is already (even if with a different representation)
	 * 
	 * @param ip IAProxy
	 * @param location directory to add to the path
	 */
	private void addToPath(IAProxy ip, String location)
	{
		try
		{
			String pathSeparator = System.getProperty("path.separator");
	        // Get the value of Path from the system environment variables (root key 4)
			String path = registry.getStringValue(4, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", false);

			// Entries are split on the JVM's path separator, and both sides are canonicalized so
			// that differently written forms of one directory compare equal; String.equals keeps
			// the comparison case-sensitive.
			String[] pathArray = path.split(pathSeparator);
			String fullLocation = new File(location).getCanonicalPath();
			boolean bLocationInPath = false;
			if (debug) {
				System.out.println("Path separator = \"" + pathSeparator + "\"");
				System.out.println("Path = \"" + path + "\"");
				System.out.println("Location = \"" + location + "\"");
				System.out.println("Full location = \"" + fullLocation + "\"");
			}

			for (int i=0; i < pathArray.length; i++) {
				try {
					String fullPath = new File(pathArray[i]).getCanonicalPath();
					if (debug)
						System.out.println("\tPath section = \"" + fullPath + "\"");
					if (fullPath.equals(fullLocation)) {
						if (debug) {
							System.out.println("\t\tmatches");
						}
						bLocationInPath = true;
					}
				} catch (Exception e) {
					if (debug) {
						System.out.println("Can't get full path for \"" + pathArray[i] + "\"");
					}
				}
			}

	        if (!bLocationInPath)
	        {
	          // The location is prepended in the form it was given, not its canonical form; for
	          // example, Path C:\a;C:\b with location C:\gsk\bin becomes C:\gsk\bin;C:\a;C:\b.
	          path = location + pathSeparator + path;
	          if (debug) {
	        	  System.out.println("New path = \"" + path + "\"");
	          }
	          registry.setStringValue(4, "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", "Path", true, path);
	        }
		} catch (Exception e) {
			if (debug)
        		e.printStackTrace();
			// Any failure, such as reading or writing the registry or canonicalizing the location,
			// is logged and not rethrown, so the install continues without this update.
			iadEnvError.appendMessage("Error while trying to update environment variables");
			iadEnvError.log();
		}
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		init(ip);

		if (!isWindows)
			return;

		String gsk8BinPath = ip.substitute("$GSK8_BIN_PATH$");
		String gsk8LibPath = ip.substitute("$GSK8_LIB_PATH$");

		addToPath(ip,gsk8BinPath);
		addToPath(ip,gsk8LibPath);
	}

	@Override
	public void uninstall(UninstallerProxy ip) throws InstallException
	{
	}

	@Override
	public String getInstallStatusMessage()
	{
		return "Modifying environment variables";
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return "Modifying environment variables";
	}
}
