/*
 * Prepares an upgrade by matching the installer's internal product name against
 * NativeAPI.iadGetProductFullName for codes 1 to 4. It stops running instances where required and
 * calls iadUpgradeUninstallProd with the matching code. Code 1 is traced as a bundle: it makes one
 * call per selected component (codes 2, 3, 4) and marks a failed component INVALID instead of
 * aborting, whereas a nonzero result for a single product aborts the installation. It then calls
 * removeUpgradeFiles, which deletes the old jre directory and bin/onuninst.exe under the install
 * directory.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

/**
 * JAVA ACTION to handle clean-up for an upgrade.
 */
public class InstallUpgradeActions 
	extends CustomCodeAction 
	implements NativeAPIConst, NativeAPIError 

{
	/**
	 * Handle used for error logging; install also takes its own handle through NativeAPI.Get().
	 */
	private NativeAPI nativeAPI = NativeAPI.Get();

    /*
     * A path whose canonical form differs from its absolute form is
     * treated as a link; unresolvable paths are treated as links too.
     */
    private static boolean isLink(File f) {
        try {
            return !f.getAbsolutePath().equals(f.getCanonicalPath());
        }
        catch (IOException err) {
            return true;
        }
    }
	
	/**
	 * Deletes depth first, but a directory that isLink reports as a link is removed itself without
	 * descending, so its target's contents stay. listFiles returns null on an I/O error, leaving
	 * only the final delete attempt. Delete results are ignored, so a directory whose children
	 * could not be removed stays in place.
	 */
	public void recursiveDelete(File file) {

        if (file.isDirectory()) {
			/*
			 * Directory - check if it is sym link.
			 * If not recursively delete contents
			 */
            if(! isLink(file)) {
	            File children[] = file.listFiles();
	            if (children != null) {
		            for (File aChildren : children) {
			            recursiveDelete(aChildren);
		            }
	            }
            }
        }
        file.delete();
	}
	
	/*
	 * Removes the bundled JRE and onuninst.exe left from the previous installation.
	 */
	public void removeUpgradeFiles(IAProxy installerProxy,
								   boolean idsUpgrade,
								   boolean csdkUpgrade,
                                   boolean connUpgrade) {

		String jreDir = installerProxy.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa$/$jre");
		File jreFile = new File(jreDir);
		recursiveDelete(jreFile);

		/*
		 * Now remove onuninst.exe
		 */
		String onuninstName
				= installerProxy.substitute("$USER_INSTALL_DIR$$/$bin$/$onuninst.exe");
		File onuninstFile = new File(onuninstName);

		// A missing file is not an error; only a failed delete of an existing file is logged, and
		// the upgrade continues.
		if (onuninstFile.exists()) {
			if(!onuninstFile.delete()) {
				nativeAPI.logError(-1,"Unable to delete file: " + onuninstName,null);
			}
		}
	}

	/**
	 * This method is invoked during install.
	 *
	 * @param installerProxy IAProxy object.
	 * @exception com.zerog.ia.api.pub.InstallException
	 */
	public void install(InstallerProxy installerProxy)
	throws InstallException 
    {
		// rc holds the single-product result, rcSS the instance-stop result, and rcBundleUpg the
		// result of the last component in the bundle path.
		int rc           = 0;
        int rcSS         = 0;
        int rcBundleUpg  = 0;
		
		NativeAPI api = NativeAPI.Get();

		String productName = installerProxy.substitute("$INTERNAL_PRODUCT_NAME$");
        String informixDir = installerProxy.substitute("$USER_INSTALL_DIR$");
        String supportDir = installerProxy.substitute("$INSTALLER_TEMP_DIR$");

        // Each flag is true only when the variable equals the exact string shown, leading comma
        // included.
        boolean idsUpgrade  = installerProxy.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE");
        boolean csdkUpgrade = installerProxy.substitute("$CSDK_UPGRADE$").equals(",SDK-UPGRADE");
		boolean connUpgrade = installerProxy.substitute("$CONN_UPGRADE$").equals(",CON-UPGRADE");

        NativeAPI.htEnter(1,"InstallUpgradeActions:install");
        
		NativeAPI.trace(2,"isIDSUpgrade: " + idsUpgrade);
        NativeAPI.trace(2,"isCSDKUpgrade: " + csdkUpgrade);
        NativeAPI.trace(2,"isConnUpgrade: " + connUpgrade);
        NativeAPI.trace(2,"iadUpgradeUninstallProd: Informixdir: " + informixDir);
        NativeAPI.trace(2,"iadUpgradeUninstallProd: SupportDir: "  + supportDir);

		// In the single-product path only code 2 stops instances first; codes 3 and 4 go straight
		// to the uninstall call.
		if (productName.equals(NativeAPI.iadGetProductFullName(2))) {
            rcSS = api.iadStopInstallationInstances(NativeAPI.mem, informixDir);
            if (rcSS != 0) {
                NativeAPI.trace(2, "iadStopInstallationInstances Failed with rc" + rcSS + " for Server.");
            } else {
                NativeAPI.trace(2, "iadStopInstallationInstances Passed for Server.");
            }

			rc = api.iadUpgradeUninstallProd(NativeAPI.mem,2, informixDir,supportDir);
		} else if (productName.equals(NativeAPI.iadGetProductFullName(3))) {
			rc = api.iadUpgradeUninstallProd(NativeAPI.mem,3,   informixDir,supportDir);
		} else if (productName.equals(NativeAPI.iadGetProductFullName(4))) {
			rc = api.iadUpgradeUninstallProd(NativeAPI.mem,4,    informixDir,supportDir);
        } else if (productName.equals(NativeAPI.iadGetProductFullName(1))) {
            // Components are handled independently, and each one overwrites rcBundleUpg, so the
            // trace below reports only the last component's result.
            if (idsUpgrade)  {
                rcSS = api.iadStopInstallationInstances(NativeAPI.mem, informixDir);
                if (rcSS != 0) {
                    NativeAPI.writelog("ERROR: Failed to stop instances with rc" + rcSS + " for Bundle.");
                } else {
                    NativeAPI.trace(9, "iadStopInstallationInstances Passed for Bundle.");
                }

                rcBundleUpg = api.iadUpgradeUninstallProd(NativeAPI.mem,2, informixDir,supportDir);

                if (rcBundleUpg != 0) {
                    nativeAPI.logError(-1,"IDS upgrade failed.",null);
                    // A failed component sets its upgrade variable to INVALID; rc stays 0 in this
                    // path, so the bundle never reaches the abort below.
                    installerProxy.setVariable("IDS_UPGRADE","INVALID");
                }
            }
            if (csdkUpgrade) {
                rcBundleUpg = api.iadUpgradeUninstallProd(NativeAPI.mem,3,   informixDir,supportDir);

                if (rcBundleUpg != 0) {
                    nativeAPI.logError(-1,"CSDK upgrade failed.",null);
                    installerProxy.setVariable("CSDK_UPGRADE","INVALID");
                }
            }
            if (connUpgrade) {
                rcBundleUpg = api.iadUpgradeUninstallProd(NativeAPI.mem,4,    informixDir,supportDir);

                if (rcBundleUpg != 0) {
                    nativeAPI.logError(-1,"IConnect upgrade failed.",null);
                    installerProxy.setVariable("CONN_UPGRADE","INVALID");
                }
            }
        } else {
			// -994 marks an unknown product name; it is logged and excluded from the abort check.
			rc = -994;
			nativeAPI.logError(rc,productName + "is invalid for upgrade.", null);
		}
		
		if (!productName.equals(NativeAPI.iadGetProductFullName(1))) {
            NativeAPI.trace(2,"Upgrade action for " + productName + ": " + rc);
        } else {
            NativeAPI.trace(2,"Upgrade action for bundle " + rcBundleUpg);
        }

        // A failed instance stop is logged but never aborts the install.
        if (rcSS != 0) {
            nativeAPI.logError(-1,"Unable to Stop Instances for Upgrade.", null);
        }
		
		
		// Aborts only for a nonzero result from a single-product call.
		if ((rc != 0) && (rc != -994)) {
			nativeAPI.fatalError(rc,productName + "upgrade failed.",null);
			installerProxy.abortInstallation(rc);
		}

        removeUpgradeFiles(installerProxy,idsUpgrade,csdkUpgrade,connUpgrade);

		return;
	}

	/**
	 * This method is invoked during uninstall.
	 *
	 * @param uninstallerProxy UninstallerProxy object.
	 * @exception com.zerog.ia.api.pub.InstallException
	 */
	public void uninstall(UninstallerProxy uninstallerProxy)
	  throws InstallException {
	    return;
	}

	/**
	 * This method returns the message displayed during install.
	 */
	public String getInstallStatusMessage() {
		// Class.toString yields "class " followed by the fully qualified class name.
		return this.getClass().toString();
	}

	/**
	 * This method returns the message displayed during uninstall.
	 */
	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}
}
