/*
 * Registers or unregisters the .NET provider by running two command-line tools from the install's
 * bin directory, choosing arguments by whether an installer or an uninstaller proxy called in.
 * Both install and uninstall go through doit, which runs ifxnmpcfg.exe first and then, only if
 * that launch succeeded and IfxGacUtil.exe exists, the assembly cache tool. Each failure is
 * printed to standard output and ends the action without throwing.
 */
package com.ibm.informix.install.client;

import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Arrays;

/**
 * Performs platform-specific operations to make Informix available to .NET applications.
 * Registers or unregisters the Informix .NET data provider.
 */

public class RegisterDotNet extends CustomCodeAction implements NativeAPIConst, NativeAPIError
{

	public String getInstallStatusMessage() { return "Registering IBM informix .NET provider 4.0" ; }
	public String getUninstallStatusMessage() { return "Unregistering IBM informix .NET provider 4.0" ; }

	/**
	 * Runs ifxnmpcfg.exe, then, if IfxGacUtil.exe is present, registers or
	 * unregisters the provider in the Global Assembly Cache.
	 */
	void doit(IAProxy proxy){
		// Stays -1 for a proxy that is neither an installer nor an uninstaller proxy, and any
		// value other than 0 selects the unregister arguments below.
		int mode = -1;
		String loc = proxy.substitute("$USER_INSTALL_DIR$");
                // Paths are joined with backslashes, so these tool locations are built only in
                // Windows form.
                String ifxgacutil =  loc + "\\bin\\IfxGacUtil.exe";
                String cfgutil = loc + "\\bin\\ifxnmpcfg.exe";
		String cmds[];
                String gaccmds[];
		Runtime rt = Runtime.getRuntime();
                boolean debug;

                
                debug = proxy.substitute("$DEBUG$").equals("TRUE");

		if (proxy instanceof InstallerProxy)
			mode = 0;
		else if (proxy instanceof UninstallerProxy)
			mode = 1;
		
                if (debug) System.out.println("RegisterDotNet:doit: Enter");
                if (mode == 0)
			cmds = new String[] {cfgutil,"-silent"};
		else
			cmds = new String[] {cfgutil,"-silent","-unregister","-level","all"};
		try {
			if (debug) System.out.println("ifxnmpcfg=" + Arrays.toString(cmds));
			// The catch covers only a failure to start the process; its exit status is not read,
			// and the next tool is started without waiting for this one.
			rt.exec(cmds);
		} catch (Exception e) {
			System.out.println ("An Error was reported running " + Arrays.toString(cmds) + "'.");
			return;
		}

		File f = new File(ifxgacutil);
		if(!f.exists()) {
			System.out.println ("Non-Fatal Error: The .NET Global Assembly Cache installer (" + ifxgacutil + ") is not present.");
			return;
		}
		if (mode == 0)
			gaccmds = new String[] {ifxgacutil,"-i",loc};
		else
			gaccmds = new String[] {ifxgacutil,"-u"};
		try {
			if (debug) System.out.println("gacutil=" + Arrays.toString(gaccmds));
			rt.exec(gaccmds);
		} catch (Exception e) {
			System.out.println ("An Error was reported running " + Arrays.toString(gaccmds) + "'.");
			return;
		}
	}

        public void install(InstallerProxy ip) throws InstallException {
                doit( (IAProxy) ip );
        }

        public void uninstall(UninstallerProxy up) throws InstallException {
		doit( (IAProxy) up );
        }

}
