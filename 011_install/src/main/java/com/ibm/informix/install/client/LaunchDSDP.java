/*
 * Starts an external driver package installer as a separate process, but only in interactive
 * sessions on Windows; in silent or non-Windows sessions it only writes a trace line. The
 * installer path is built from installer variables, and a launch failure is logged rather than
 * thrown. Uninstall does nothing, and both status messages are the class name.
 */
package com.ibm.informix.install.client;

import com.ibm.informix.install.IfmxInstall;
import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

public class LaunchDSDP extends CustomCodeAction implements NativeAPIConst, NativeAPIError {

	NativeAPI nativeApi = NativeAPI.Get();

	@Override
	public String getInstallStatusMessage()
	{
		return getClass().toString();
	}
	
	@Override
	public String getUninstallStatusMessage()
	{
		return getClass().toString();
	}
	
	@Override
	public void install(InstallerProxy proxy) throws InstallException
	{
		IfmxInstall mySession = IfmxInstall.getInstallSession();
		String Data_Server_Driver_Installer;
		
		NativeAPI.htEnter(2, "LaunchDSDP:install");
		
		if( mySession.isSilent){
			NativeAPI.trace(5, "Data Server Driver install started only in interactive mode.");
		}
		else if (!mySession.isWindows){
			NativeAPI.trace(5, "Data Server Driver install started only in Windows.");
		}
		else{
		
			// The executable path is the launch directory joined with the package folder and
			// package file name, all resolved from installer variables.
			Data_Server_Driver_Installer = proxy.substitute("$INSTALLER_LAUNCH_DIR$$/$IBM_Data_Server_Driver_Package$/$$DSDRV_PKG_NAME$");
			
			NativeAPI.trace(5, "Data Driver Installer = '" + Data_Server_Driver_Installer + "'");
			
			// Launch Installer executable Data_Server_Driver_Installer
			try {
				Runtime runTime = Runtime.getRuntime();
				// The process is started without waiting for it, so install continues while the
				// driver installer runs.
				runTime.exec(new String[] { Data_Server_Driver_Installer });
			} catch (IOException e) {
				nativeApi.logError(-1, "Error executing the IBM Data Server Driver Package", e);
			}
		}

		NativeAPI.htExit(2, 0);
	}
	
	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
	}	
}
