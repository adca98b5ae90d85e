/*
 * Launches the ifxnmpcfg.exe tool from the install's bin directory as an installer custom action.
 * Both install and uninstall call doit, which picks the arguments by the proxy type: install
 * passes only -silent, and uninstall adds -unregister -level all. The process is started but never
 * awaited, and a launch failure is only printed, so the action never fails.
 */
package com.ibm.informix.install.client;

import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RegisterDotNet extends CustomCodeAction implements NativeAPIConst, NativeAPIError  {
	
	@Override
	public String getInstallStatusMessage() {
		return "Registering IBM informix .NET provider 4.0";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Unregistering IBM informix .NET provider 4.0";
	}
	
	void doit(IAProxy iaproxy) {
		// If the proxy is neither an installer nor an uninstaller proxy, mode stays -1 and the
		// else branch runs the unregister arguments.
		int mode = -1;
		String USER_INSTALL_DIR = iaproxy.substitute("$USER_INSTALL_DIR$");
		String IFNMPRCFG = USER_INSTALL_DIR+"\\bin\\ifxnmpcfg.exe";
		Runtime run = Runtime.getRuntime();
		boolean DEBUG = iaproxy.substitute("$DEBUG$").equals("TRUE");
		
	// 0 = install, 1 = uninstall
	if(iaproxy instanceof InstallerProxy) {
			mode = 0;
		} else if(iaproxy instanceof UninstallerProxy){
			mode = 1;
		}
		
		if (DEBUG) System.out.println ("RegisterDotNet:doit: Enter");
		String[] flags;
		if(mode == 0)
		{
			flags = new String[] {IFNMPRCFG,
			                    "-silent"};
		} else
		{
			flags = new String[] {IFNMPRCFG,
				                  "-silent",
				                  "-unregister",
				                  "-level", "all"};
		}


		try {
			if (DEBUG) System.out.println("ifxnmpcfg="+String.join(" ", flags));
			// exec returns as soon as the process starts, and its exit code is not read.
			run.exec(flags);
	
		} catch (Exception e) {
				System.out.println("An Error was reported running "+
						String.join(" ", flags)+"'.");
			}
		}
	public void install(InstallerProxy iaproxy) throws InstallException {
		doit(iaproxy);
	}
	
	public void uninstall(UninstallerProxy iaproxy) throws com.zerog.ia.api.pub.InstallException {
		doit(iaproxy);
	}


}
