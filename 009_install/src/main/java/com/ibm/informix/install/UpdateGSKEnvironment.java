/*
 * Puts two installer-supplied library directories onto the Windows system Path stored in the
 * registry, only when installer variables show that library is in use. install first calls init to
 * fetch the registry and error services and read the UI, OS and debug settings, then calls
 * addToPath once for the bin directory and once for the lib directory. addToPath compares
 * canonical forms of the existing entries, so an entry written in another form of the same
 * directory counts as present.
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
 * Adds the GSKit binary and library directories to the system PATH variable.
 * Only runs on Windows.
 */
public class UpdateGSKEnvironment extends InformixCustomCodeAction {

/**
 * Set by init; addToPath needs init to have run first.
 */
Win32RegistryService registry;
CustomError iadEnvError = null;
boolean debug = false;
boolean isSilent = false;
boolean isWindows = false;

/*
 * Initialize variables
 */
private void init(IAProxy ip) {
    registry = (com.installshield.wizard.platform.win32.Win32RegistryService)(ip.getService(com.installshield.wizard.platform.win32.Win32RegistryService.class));
	iadEnvError = (CustomError) ip.getService(com.zerog.ia.api.pub.CustomError.class);

	isSilent = ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
	isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
	debug = ip.substitute("$DEBUG$").equalsIgnoreCase("TRUE") ? true : false;
}

/**
 * Adds <code>location</code> to the PATH variable (only if it isn't there, yet).
 */
private void addToPath(IAProxy ip, String location) {
	try {
		String pathSep = java.lang.System.getProperty("path.separator");
		String keyName =
			"SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
		String valueName = "Path";
		// Reads the Path value under the system environment key; the same root argument is passed
		// to the write below.
		String path = registry.getStringValue(4, keyName, valueName, false);
		
		String[] pathPieces = path.split(pathSep);

		File defLocationFile = new File(location);
		String defLocationFull = defLocationFile.getCanonicalPath();
		boolean found = false; //Whether we found the location in the PATH or not
		if(debug == true) {
			System.out.println("Path separator = \"" + pathSep + "\"");
			System.out.println("Path = \"" + path + "\"");
			System.out.println("Location = \"" + location + "" + "\"");
			System.out.println("Full location = \"" + defLocationFull + "\"");
		}

		// Every piece is checked, even after a match; a piece whose canonical path cannot be
		// computed is reported only in debug mode and treated as not matching.
		for(int i = 0; i < pathPieces.length; i++) {
			/*
			 * This block checks whether the canonical path of current piece of the PATH
			 * matches current location.
			 */
			try {
				File f = new File(pathPieces[i]);
				String fullPath = f.getCanonicalPath();

				if(debug == true) {
					System.out.println("\tPath section = \"" + fullPath + "\"");
				}

				if(fullPath.equals(defLocationFull)) {
					if(debug == true) {
						System.out.println("\t\tmatches");
					}

					found = true;
				}
			}
			catch(Exception e) {
				if(debug == true) {
					System.out.println("Can't get full path for \"" + pathPieces[i] + "\"");
				}
			}
		}

		// New directories go at the front, e.g. Path "C:\A" with location "C:\B" becomes
		// "C:\B;C:\A", using the platform separator.
		if(found == false) {
			path = location + pathSep + path;
			if(debug == true) {
				System.out.println("New path = \"" + path + "\"");
			}

			registry.setStringValue(4, keyName, valueName, true, path);
		}
	}
	catch(Exception e) {
		if(debug == true) {
			e.printStackTrace();
		}

		iadEnvError.appendMessage("Error while trying to update environment variables");
		iadEnvError.log();
	}
}

@Override
public void install(InstallerProxy ip) throws InstallException {
	init(ip);

	// The library counts as in use when USE_ISI is exactly "no", or when the default flag is TRUE
	// and the encryption library variable names it.
	boolean user_gsk = ip.substitute("$USE_ISI$").equals("no") ? true : false;
	boolean default_gsk =
		(ip.substitute("$GSKIT_DEFAULT$").equals("TRUE") &&
		 ip.substitute("$ENCRYPTION_LIBRARY$").equals("GSKIT")) ? true : false;
	boolean gsk_in_use = false;
	
	if(default_gsk == true || user_gsk == true) {
		gsk_in_use = true;
	}

	// The flags are computed before the OS check, but nothing is changed off Windows.
	if(isWindows == false) {
		return;
	}

	if(gsk_in_use == false) {
		/*
		 * Since GSKit isn't in use we don't need to do anything...
		 */
		return;
	}

	String gskBinPath = ip.substitute("$GSK8_BIN_PATH$");
	String gskLibPath = ip.substitute("$GSK8_LIB_PATH$");

	// Each call re-reads Path, so when both directories are missing the lib directory ends up
	// ahead of the bin directory.
	addToPath(ip, gskBinPath);
	addToPath(ip, gskLibPath);
}

@Override
public void uninstall(UninstallerProxy arg0) throws InstallException {
}

@Override
public String getInstallStatusMessage() {
	return "Modifying environment variables";
}

@Override
public String getUninstallStatusMessage() {
	return "Modifying environment variables";
}

}
