/*
 * On Windows during a database server upgrade, runs the post-upgrade steps in a fixed order:
 * sqlhosts sync, instance key update, shortcut restore, old shortcut group removal and registry
 * key restore. Each failure is reported through the installer's CustomError service and the
 * remaining steps still run. On other platforms, or when the upgrade flag is not set, install does
 * nothing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

/**
 * Runs after the upgrade of the database binaries on Windows:
 * syncs sqlhosts, updates instance keys, restores instance shortcuts,
 * removes the old shortcut group and restores registry keys.
 */
 
public class PostInstallUpgradeActions extends CustomCodeAction
{
	public String getInstallStatusMessage()
	{
		return getClass().toString();
	}
	
	public String getUninstallStatusMessage()
	{
		return getClass().toString();
	}
	
	public void install(InstallerProxy proxy) throws InstallException
	{
		//Determine whether running on Windows
        String os = System.getProperty("os.name");
        String osLowerCase=os.toLowerCase();
		// The lower-cased os.name is matched, so any capitalisation of windows counts.
		int iWindows = (osLowerCase.indexOf("windows") != -1) ? 1 : 0;
        
		String idsUpgrade = proxy.substitute("$IDS_UPGRADE$");
		String installDir = proxy.substitute("$USER_INSTALL_DIR$");
		String userShortcuts = proxy.substitute("$USER_SHORTCUTS$");
		String prodVersions = proxy.substitute("$IDS_PROD_VER$");
		int iRetVal = 0;
		boolean isIDSUpgrade = false;
        NativeAPI na = NativeAPI.Get();
		// This is an exact match on the substituted string, leading comma included.
		isIDSUpgrade = idsUpgrade.equals(",IDS-UPGRADE");
		
		Runtime rt = null;	
		
		// This must be set before any logError call, because both log methods use it.
		iadEnvError = (CustomError)proxy.getService(CustomError.class);
		
		debug = ((proxy.substitute("$DEBUG$")).equals("TRUE"))?true:false;
        
        if(debug)
        {
            System.out.println("User shortcuts for Upgrade: " + userShortcuts);
            System.out.println("Post Install isIDSUpgrade: \t"+isIDSUpgrade);
            System.out.println("Location::"+NativeAPI.mem);
        }
        
		if(isIDSUpgrade && iWindows != 0)
		{
			// The sync runs only when the native check returns non-zero. The process is started
			// and not waited on, and only an IOException from exec is reported.
			if(na.iadIsSqlhostFileReq(NativeAPI.mem) != 0)
			{
                String[] syncCmd = { proxy.substitute("$USER_INSTALL_DIR$$/$bin$/$syncsqlhosts.exe"), "-target", proxy.substitute("$USER_INSTALL_DIR$$/$etc$/$sqlhosts") };
				
				try
				{
					rt=Runtime.getRuntime();
					rt.exec(syncCmd);
				}
				catch(IOException ioError)
				{
					logError("PostInstallUpgradeAction: Failed to sync sqlhost to file.");
				}
			}

			//Update the registry keys for instance
			if(na.iadUpdateInstanceKeys(NativeAPI.mem,installDir,prodVersions) != 0)
			{
				logError("IDS upgrade failed to update instance keys.");
				if(debug)
					System.out.println("Instance keys upgrade failed.");
			}
			
			//Restore the instance shortcuts from the previous version
			iRetVal = na.UpgradeShortcuts(NativeAPI.mem,installDir,userShortcuts);
			if(iRetVal != 0)
			{
				if(debug)
					System.out.println("Could not restore instance shortcut from previous version. Return Code: "+iRetVal);
				logError("PostInstallUpgradeAction: Failed to restore shortcut for instances.");
			}
			
			//Remove the shortcut group of the old installation
			iRetVal = na.iadRemoveShortcutGroup(NativeAPI.mem,installDir);
			// A return of -951 from the group removal is not reported as an error.
			if((iRetVal != 0) && (iRetVal != -951))
			{
				if(debug)
					System.out.println("Could not remove shortcut group from previous version. Return Code: "+iRetVal);
				logError("PostInstallUpgradeAction: Failed to remove shortcut group for old installation.");
			}
			
			//Restore the registry keys from the previous version
			iRetVal = na.iadRestoreSecKey(NativeAPI.mem,"");
			if(iRetVal != 0)
			{
				if(debug)
					System.out.println("Could not restore registry keys from previous version. Return code: "+iRetVal);
				logError("PostInstallUpgradeAction: Failed to resotre registry keys.");
			}
		}
		
		return;
	}
	
	public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
	{
		return;
	}

	/**
	 * Prefixes the message, appends it with code 97 (logFatalError uses 96) and logs it at once.
	 */
	void logError(String strMessage) throws InstallException
	{
		strMessage = "Upgrade Error: "+strMessage;
		iadEnvError.appendError(strMessage,97);
		iadEnvError.log();
	}
	
	void logFatalError(String strMessage) 
	{
		strMessage = "Upgrade Error: "+strMessage;
		iadEnvError.appendError(strMessage,96);
		iadEnvError.log();
	}		
	
	private CustomError iadEnvError = null;
	private boolean debug;
}
