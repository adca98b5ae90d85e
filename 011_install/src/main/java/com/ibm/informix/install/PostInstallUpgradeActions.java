/*
 * An installer custom action that performs post-upgrade steps and does work only when IDS_UPGRADE
 * resolves to ",IDS-UPGRADE" and the OS name contains "windows". In that case it calls NativeAPI
 * for a fixed sequence: an optional sqlhosts sync through an external program, then instance key
 * update, shortcut restore, old shortcut group removal and registry key restore. A nonzero return
 * code from a step is reported through logError, and later steps still run. install sets the error
 * service and debug flag first, and logError relies on them.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

/**
 * Runs the post-install steps of an IDS upgrade on Windows.
 */
public class PostInstallUpgradeActions extends CustomCodeAction
{

	/**
	 * Stays null until install fetches the CustomError service, so logError and logFatalError work
	 * only after that assignment.
	 */
	private CustomError iadEnvError = null;
	private boolean debug;
	private IAProxy iap;
	
	@Override
	public String getInstallStatusMessage()
	{
		return this.getClass().toString();
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return this.getClass().toString();
	}

	@SuppressWarnings("deprecation")
	public void install(InstallerProxy iap) throws InstallException
	{
		// Return code of the native calls, zero means success
		int success = 0;
	
		// The match ignores case and looks for a substring, so an OS name such as "Windows Server"
		// passes.
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
		
		// The comparison is exact and includes the leading comma, so an empty or differently
		// spelled value skips every upgrade step.
		final boolean isIdsUpgrade = iap.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE");
		final String userInstallDir = iap.substitute("$USER_INSTALL_DIR$");
		final String userShortcuts = iap.substitute("$USER_SHORTCUTS$");
		final String productUpgradeVersion = iap.substitute("$IDS_PROD_VER$");
		NativeAPI as = NativeAPI.Get();
		
		iadEnvError = (CustomError)iap.getService(CustomError.class);
		
		// Only the exact uppercase "TRUE" turns on the console output; "true" or an empty value
		// leaves it off.
		debug = iap.substitute("$DEBUG$").equals("TRUE") ? true : false;
		this.iap = iap;

		if (debug)
		{
			System.out.println("User shortcuts for Upgrade: " + userShortcuts);
			System.out.println("Post Install isIDSUpgrade: \t" + isIdsUpgrade );
	        System.out.println("Location::"  + as.mem );
		}
		
		if (isIdsUpgrade)
		{
			// Windows only
            if (isWindows)
            {
                    //
                    // Sync the sqlhosts file with syncsqlhosts.exe
                    // if it is required.
                    //
                    if (as.iadIsSqlhostFileReq(as.mem) != 0)
                    {
                            // substitute resolves the installer variables in both paths, so the
                            // program and its -target file both sit under the user install
                            // directory.
                            String[] command = { iap.substitute("$USER_INSTALL_DIR$$/$bin$/$syncsqlhosts.exe"), "-target", iap.substitute("$USER_INSTALL_DIR$$/$etc$/$sqlhosts") };
                            
                            try
                            {
                            	// exec returns once the process has started, so only a failure to
                            	// launch it, raised as IOException, reaches the error log here.
                            	Runtime.getRuntime().exec(command);
                            }
                            catch(IOException e)
                            {
                            	logError("PostInstallUpgradeAction: Failed to sync sqlhost to file.");
                            }
                    }

                    // Update Instance keys.
                    success = as.iadUpdateInstanceKeys(as.mem, userInstallDir, productUpgradeVersion);
                    // A failure is logged but does not stop the run, so the shortcut and registry
                    // steps still follow.
                    if (success != 0)
                    {
                        logError("IDS upgrade failed to update instance keys.");
                        if(debug)
                        {
                        	System.out.println("Instance keys upgrade failed.");
                        }
                    }

                    // Restore Instance Shortcut
                    success = as.UpgradeShortcuts(as.mem, userInstallDir, userShortcuts);
                    if(success != 0)
                    {
                    	if(debug)
                    	{
                    		System.out.println("Could not restore instance shortcut from previous version. Return Code: " + success);
                    	}
                    	logError("PostInstallUpgradeAction: Failed to restore shortcut for instances.");
                    }
            					
                    // remove the shortcut group of the old installation
                    success = as.iadRemoveShortcutGroup(as.mem, userInstallDir);
                    // A return code of -951 is treated like 0, so no error is logged for it.
                    if (success != 0 && success != -951)
                    {
                    	if(debug)
    					{
    						System.out.println("Could not remove shortcut group from previous version. Return Code: " + success);
    					}
    					logError("PostInstallUpgradeAction: Failed to remove shortcut group for old installation.");
                    }


                    // Restore reg keys
                    success = as.iadRestoreSecKey(as.mem, "");

                    if (success != 0)
                    {
                    	if ( debug )
						{
							System.out.println("Could not restore registry keys from previous version. Return code: " + success);
						}
						logError("PostInstallUpgradeAction: Failed to resotre registry keys.");
                    }
            }
		}
	}
	
	// Appends an upgrade error with severity 97 and logs it
	void logError(String errorMessage) throws InstallException
	{
		// Throws NullPointerException if called before install has set iadEnvError.
		iadEnvError.appendError("Upgrade Error: " + errorMessage, 97);
		iadEnvError.log();
	}
	
	// Appends an upgrade error with severity 96 and logs it
	void logFatalError(String errorMessage) 
	{
		iadEnvError.appendError("Upgrade Error: " + errorMessage, 96);
		iadEnvError.log();
	}
	
	
	/**
	 * Has no steps, so the uninstaller reverses none of the upgrade work done in install.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}
}
