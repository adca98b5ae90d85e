/*
 * Base class for the edition installer actions. It exposes the edition table, the time-limited row
 * indices, the detection order and the license version from LibInstallEditionKey as static fields
 * for subclasses. install and uninstall do nothing until a subclass overrides them. The status
 * messages fall back to the class name while their fields are still empty.
 */
package com.ibm.informix.install.editionInstaller;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class Edition extends CustomCodeAction {
	/**
	 * Row columns: code, product string, long name and swidtag file name.
	 */
	static final String[][] editions = LibInstallEditionKey.editions;
	static final int[] timeLimited = LibInstallEditionKey.timeLimited;
	static final int[] orderDetect = LibInstallEditionKey.orderDetect;
	static final String license_version = LibInstallEditionKey.license_version;
	String InstallMessage = "" , UninstallMessage = "";

	// get the textual description of what will happen during installation
	public String getInstallStatusMessage() {
        if (InstallMessage.equals("")) {
        	return this.getClass().toString();
        }
        return InstallMessage;
    }

	// get the textual description of what will happen during uninstallation
	public String getUninstallStatusMessage() {
        if (UninstallMessage.equals("")) {
        	return this.getClass().toString();
        }
        return UninstallMessage;
    }
	
	
	@Override
	public void install(InstallerProxy iaproxy) throws InstallException {

	}

	@Override
	public void uninstall(UninstallerProxy iaproxy) throws InstallException {

	}
}
