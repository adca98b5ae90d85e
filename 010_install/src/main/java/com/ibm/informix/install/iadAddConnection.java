/*
 * Adds one client connection entry at install time. install reads the alias, connection type,
 * host, port, service name and options from installer variables and passes them, with the shared
 * NativeAPI.mem handle, to the native iadAddConnection call. It then logs success or the exception
 * message. A failure only becomes rc -1 for the htExit trace, and uninstall does nothing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iadAddConnection extends CustomCodeAction {
    /* ------------------------------------------------------------------------
     * Install
     * Purpose:
     *    Parse attribute data
     *    Add Connection
     * ------------------------------------------------------------------------ 
     */
    public void install(InstallerProxy ip)
	    throws InstallException {
		NativeAPI api = NativeAPI.Get();

		// Variables
		String aliasName = ip.substitute("$IAD_ALIASNAME$");
		// Integer.parseInt runs before htEnter and outside the try, so a non-numeric connection
		// type or port escapes install as a NumberFormatException.
		int connType =  Integer.parseInt(ip.substitute("$IAD_CONNTYPE$"));
		String hostName = ip.substitute("$IAD_HOSTNAME$");
		int portNumber = Integer.parseInt(ip.substitute("$IAD_PORTNUMBER$"));
		String serviceName = ip.substitute("$IAD_SERVICENAME$");
		String options = ip.substitute("$IAD_OPTIONS$");

		int rc = 0;
		NativeAPI.htEnter(2, "iadAddConnection:install");

		try {
			api.iadAddConnection(NativeAPI.mem, aliasName,
					connType,
					hostName,
					portNumber,
					serviceName,
					options);
			NativeAPI.writelog("Successfully added connection: " + aliasName);
		} catch (Exception e) {
			NativeAPI.writelog("Error adding connection: " + aliasName);
			NativeAPI.writelog(e.getMessage());
			// rc is never returned or thrown; it only reaches the htExit trace call below.
			rc = -1;
		}


		NativeAPI.htExit(2, rc);
	}
	
    public void uninstall(UninstallerProxy up)
	    throws InstallException {
    	// noop
    }

    public String getInstallStatusMessage() {
            return "Setting environment variable";
    }

    public String getUninstallStatusMessage() {     
            return "Setting environment variable";
    }

}
