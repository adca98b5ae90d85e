/*
 * Sets the account password for the user type named by $IAD_USERTYPE$ through the native API
 * during install, tracing each user variable with the password masked. In silent installs with
 * checking enabled, an empty or $NULL$ password is logged as an error and aborts. Exceptions go
 * through logAndAbort, which aborts only when silent. The native return code is stored in
 * IAD_API_RETVAL.
 */
package com.ibm.informix.install.user;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iadSetPasswd extends CustomCodeAction 
{
	NativeAPI nativeApi = NativeAPI.Get();
	private boolean silent ;

	public void install(InstallerProxy paramInstallerProxy)
			throws InstallException 
	{
		int ret = 0;
		
		nativeApi.htEnter(2, "iadSetPasswd:install");
		try 
		{
			int userType = IAUserVars.GetUserType(paramInstallerProxy.substitute("$IAD_USERTYPE$"));
			String[] userVars = IAUserVars.GetUserVariables(userType);
			String passwd = paramInstallerProxy.substitute(userVars[2]);
			nativeApi.trace(2, "IAD_USERTYPE=" + paramInstallerProxy.substitute("$IAD_USERTYPE$"));
			// the password variable (index 2) is traced masked
			for (int i =0; i < userVars.length; i++)
				nativeApi.trace(2, userVars[i] + "=" + (i == 2 ? "********" : paramInstallerProxy.substitute(userVars[i])));
			// Checking stays on unless the variable named by userVars[3] substitutes to "2"; for
			// example "1" or an unset value keeps the check.
			boolean checkpasswd = paramInstallerProxy.substitute("$" + userVars[3] + "$").equals("2") ? false : true;
			silent = paramInstallerProxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
			
			if(checkpasswd && silent)
				
			{
				if( passwd.equals("")  || passwd.equals(paramInstallerProxy.substitute("$NULL$")) )
				{
					logAndAbort(paramInstallerProxy ,"Error: " + userVars[2] + " is not set or is set incorrectly in the Responce File" );
				}
			}
			
			nativeApi.writelog("setting passwd for user " + nativeApi.iadGetAccountName(nativeApi.mem));
			// A return of 0 means success; any nonzero code is only logged and does not stop the
			// install.
			ret = nativeApi.iadSetPasswd(nativeApi.mem, userType, passwd);
			String iad_api_retval = Integer.toString(ret);
			paramInstallerProxy.setVariable("IAD_API_RETVAL", iad_api_retval);
			if (ret ==0){
				nativeApi.writelog("Successfully set password for user " + nativeApi.iadGetAccountName(nativeApi.mem) + ".");
			} else{
				nativeApi.writelog("Error while setting Passwdord. rc=" + Integer.toString(ret));
				
			}
		} catch (Exception e) {
			logAndAbort(paramInstallerProxy ,e.getLocalizedMessage() );
		}
		
		nativeApi.htExit(2, ret);
	}
	
	private void logAndAbort(InstallerProxy paramInstallerProxy, String ErrMsg)
	{
		// -99999 is stored in IAD_API_RETVAL in place of a native return code.
		int ret = -99999;
		InformixIA installerApi = new InformixIA();
		installerApi.setIAVariable("IAD_API_RETVAL", Integer
				.toString(ret));
		nativeApi.writelog(ErrMsg );
		// In interactive installs the error is only logged, and install carries on.
		if(silent){ paramInstallerProxy.abortInstallation(ret);};
	}
	
		

	public void uninstall(UninstallerProxy paramUninstallerProxy) throws InstallException
	{
		
	}
	
	public String getInstallStatusMessage() {

		return "Setting password for user informix";
	}

	
	
	public String getUninstallStatusMessage() {

		return "Setting environment variable";
	}


}
