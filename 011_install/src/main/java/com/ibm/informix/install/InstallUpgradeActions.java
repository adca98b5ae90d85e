/*
 * Runs the upgrade step of an install as a custom action. install() reads the product name and the
 * three upgrade flags from installer variables. For the server it first stops the running
 * instances. It then calls the native upgrade-uninstall routine for product id 2, 3 or 4, or for
 * each flagged product when a bundle is installed. A single-product failure aborts the
 * installation, while a bundle failure only marks that product's variable INVALID. Every path that
 * reaches the end calls removeUpgradeFiles.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

/** This class defines all the callbacks that take place during an install. */
public class InstallUpgradeActions extends CustomCodeAction
implements NativeAPIConst, NativeAPIError
{				
    /**
     * Used for logging and tracing, while install() fetches NativeAPI.Get() into a local for the
     * native calls.
     */
    private NativeAPI nativeApi = NativeAPI.Get();

    /** Returns true if the file is either a symbolic link or NTFS junction */
    private static boolean isLink(File file) {
	// Starts true, so a path whose canonical form cannot be resolved is treated as a link and is
	// not descended into.
	boolean linked = true;
	try {
	    // Any difference between the absolute and canonical path counts as a link, which also
	    // includes paths with "." or ".." segments.
	    linked = !(file.getAbsolutePath().equals(file.getCanonicalPath()));
	} catch (IOException ioe) {
	}
	return linked;
    }
    
    /** Like rm -rf */
    public void recursiveDelete(File file) {
	// Only real directories are walked, so a link is removed itself and the tree it points to is
	// left alone. Children go first because delete() fails on a non-empty directory.
	if (file.isDirectory() && !isLink(file)) {
	    for (File f: file.listFiles()) {
		recursiveDelete(f);
	    }
	}
	file.delete();
    }
    
    /** cleanup at end of upgrade */
    public void removeUpgradeFiles(IAProxy myProxy,
				   boolean isIDSUpgrade, 
				   boolean isCSDKUpgrade,
				   boolean isConnUpgrade ) {

	// Paths come from installer variable substitution, so they follow the install directory chosen
	// in this session.
	String dir = myProxy.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa$/$jre");
	recursiveDelete(new File(dir));

	String uninst = myProxy.substitute("$USER_INSTALL_DIR$$/$bin$/$onuninst.exe");
	File file = new File(uninst);
	// A missing file is not an error; only an existing file that refuses deletion is logged, and
	// the install goes on.
	if (file.exists() && (! file.delete()) ) {
		nativeApi.logError(-1, "Unable to delete file: "+uninst, null);
	}

    }

    public void install(InstallerProxy myProxy) throws InstallException
    {
	// All three results start at 0, meaning success, so a branch that never sets one passes the
	// checks at the end.
	int iRetVal         = 0;
	int istopinstRetVal = 0;
	int ibundleRetVal   = 0;

    	NativeAPI myapi = NativeAPI.Get();

	String sProdName           = myProxy.substitute("$INTERNAL_PRODUCT_NAME$");
	String sInformixDIR        = myProxy.substitute("$USER_INSTALL_DIR$");
	String sTempDIR            = myProxy.substitute("$INSTALLER_TEMP_DIR$");
	// Each flag is true only when the variable holds exactly this comma-prefixed token, so an
	// empty or INVALID value reads as no upgrade.
	boolean bIsIDSUpgrade      = myProxy.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE");
	boolean bIsCSDKUpgrade     = myProxy.substitute("$CSDK_UPGRADE$").equals(",SDK-UPGRADE");
	boolean bIsConnUpgrade     = myProxy.substitute("$CONN_UPGRADE$").equals(",CON-UPGRADE");
	
	NativeAPI.htEnter(1,"InstallUpgradeActions:install");
	
	nativeApi.trace(2, "isIDSUpgrade: "+bIsIDSUpgrade);
	nativeApi.trace(2, "isCSDKUpgrade: "+bIsCSDKUpgrade);
	nativeApi.trace(2, "isConnUpgrade: "+bIsConnUpgrade);
	nativeApi.trace(2, "iadUpgradeUninstallProd: Informixdir: "+sInformixDIR);
	nativeApi.trace(2, "iadUpgradeUninstallProd: SupportDir: "+sTempDIR);

	// product ids: 1 = bundle, 2 = server, 3 = client SDK, 4 = connect
	if(sProdName.equals(NativeAPI.iadGetProductFullName(2)))
	{

		// Instances are stopped before the server files are replaced. A failure is only traced
		// here and is logged as an error further down, without aborting.
		istopinstRetVal = myapi.iadStopInstallationInstances(NativeAPI.mem, sInformixDIR);

		if (istopinstRetVal != 0)
		{
			nativeApi.trace(2, "iadStopInstallationInstances Failed with rc"+
    	                    istopinstRetVal + " for Server.");
		}
		else
		{
			nativeApi.trace(2, "iadStopInstallationInstances Passed for Server." );
		}
		iRetVal = myapi.iadUpgradeUninstallProd(NativeAPI.mem, 2, sInformixDIR,sTempDIR);

	}
	else if(sProdName.equals(NativeAPI.iadGetProductFullName(3)))
	{
		iRetVal = myapi.iadUpgradeUninstallProd(NativeAPI.mem, 3, sInformixDIR,sTempDIR);
	}
	else if(sProdName.equals(NativeAPI.iadGetProductFullName(4)))
	{
		iRetVal = myapi.iadUpgradeUninstallProd(NativeAPI.mem, 4, sInformixDIR ,sTempDIR);
	}
	else if(sProdName.equals(NativeAPI.iadGetProductFullName(1)))
	{

		// The bundle steps run independently, so one failing does not skip the next, and the
		// failing product's variable is set to INVALID so its flag no longer reads as an upgrade.
		if(bIsIDSUpgrade)
		{

		    istopinstRetVal = myapi.iadStopInstallationInstances(NativeAPI.mem, sInformixDIR);

			if(istopinstRetVal != 0)
			{
			nativeApi.writelog("ERROR: Failed to stop instances with rc"+ istopinstRetVal + " for Bundle.");
			}
			else
			{
			nativeApi.trace(9,"iadStopInstallationInstances Passed for Bundle." );
			}

			// Bundle steps write ibundleRetVal and never iRetVal, so a bundle failure never
			// reaches the abort below.
			ibundleRetVal = myapi.iadUpgradeUninstallProd(NativeAPI.mem, 2, sInformixDIR ,sTempDIR);

			if(ibundleRetVal != 0)
			{
				nativeApi.logError(-1, "IDS upgrade failed.", null) ;
				myProxy.setVariable("IDS_UPGRADE","INVALID");	
			}
			
		}
		if(bIsCSDKUpgrade)
		{

			ibundleRetVal = myapi.iadUpgradeUninstallProd(NativeAPI.mem, 3, sInformixDIR ,sTempDIR);

			if(ibundleRetVal != 0)
			{
				nativeApi.logError(-1, "CSDK upgrade failed.", null) ;
				myProxy.setVariable("CSDK_UPGRADE","INVALID");
			}
		}
		if(bIsConnUpgrade)
		{

             ibundleRetVal = myapi.iadUpgradeUninstallProd(NativeAPI.mem, 4, sInformixDIR ,sTempDIR);

             if(ibundleRetVal != 0)
             {
				nativeApi.logError(-1, "IConnect upgrade failed.", null) ;
				myProxy.setVariable("CONN_UPGRADE","INVALID");
             }
			
		}
	}
	else
	{
		// An unknown product is logged with -994, which the abort check below excludes, so the
		// install continues.
		iRetVal = -994;
		nativeApi.logError(iRetVal, sProdName+"is invalid for upgrade.",null );
	}

	if(!sProdName.equals(NativeAPI.iadGetProductFullName(1)))
	{
		nativeApi.trace(2, "Upgrade action for " +sProdName+": "+iRetVal);
	}
	else
	{
		// Each bundle step overwrites ibundleRetVal, so only the last one is shown; for example, a
		// server step returning 5 followed by a successful SDK step traces 0.
		nativeApi.trace(2, "Upgrade action for bundle " +ibundleRetVal);
	}

	//Check the return value and return accordingly
	if (istopinstRetVal != 0)
	{
		nativeApi.logError(-1, "Unable to Stop Instances for Upgrade.", null);
	}

	if(iRetVal != 0)
	{
		// Only a non-zero result other than -994 aborts, and the native return code is passed to
		// abortInstallation.
		if (iRetVal != -994)
		{
			nativeApi.fatalError(iRetVal, sProdName + "upgrade failed.", null);
			myProxy.abortInstallation(iRetVal);
		}
	}
	
	removeUpgradeFiles(myProxy,
			   bIsIDSUpgrade, 
			   bIsCSDKUpgrade,
			   bIsConnUpgrade);
    }

    public void uninstall(UninstallerProxy myProxy) throws InstallException
    {
       
    }

    public String getInstallStatusMessage()
    {
       
	// Status text is the class's toString, for example "class
	// com.ibm.informix.install.InstallUpgradeActions".
	return getClass().toString();
    }

    public String getUninstallStatusMessage()
    {
	return getClass().toString();
    }
}
