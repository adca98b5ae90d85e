/*
 * Stops the server instances of the installation being removed by making a native call on the
 * install directory. It then records the call's return code in IAD_API_RETVAL for later installer
 * steps. The install step does nothing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;

public class StopInstances extends CustomCodeAction
{

	public void uninstall( com.zerog.ia.api.pub.UninstallerProxy install ) throws InstallException
	{
		NativeAPI api = NativeAPI.Get();
		String instpath;
		int retval = 0;
		String message = null;
		int serverCount = 0;

	    try 
		{
			instpath = install.substitute("$USER_INSTALL_DIR$");
 			// Zero means success. The nonzero codes below are turned into a message, which is
 			// printed only when DEBUG is TRUE.
 			retval = api.iadStopInstallationInstances(NativeAPI.mem, instpath);

			if (retval != 0)
			{
				if (retval == -1000)
					message = new String("Memory allocation failed in API - contact Technical support");
				else if(retval == -984)
					message =  new String("Invalid instance path specified");
				else if(retval == -956)
					message =  new String("Internal Error occured in API - contact Technical support");
				else if (retval == -1)
					message = new String("Failed to stop all instances");

				// Stores the raw nonzero code, so later steps can test for failure.
				install.setVariable("IAD_API_RETVAL", retval);

				if(install.substitute("$DEBUG$").equals("TRUE"))
					System.out.println(message);

			}
			else
				install.setVariable("IAD_API_RETVAL", 0);
		}
	    catch(Exception ex)
		{
			CustomError ivgl;
			// An exception leaves IAD_API_RETVAL unset. The error is logged and uninstall carries
			// on, since nothing is rethrown.
			ivgl = (CustomError)install.getService(CustomError.class);

			ivgl.appendMessage("Error setting instance path");
			ivgl.log();

			ivgl.appendMessage(ex.getMessage());
			ivgl.log();
		}
	}


	/**
	* The Java compiler requires the irrelevant Install and Uninstall
	* methods even though they do nothing.
	* @exception com.zerog.ia.api.pub.InstallException
	*/
	public void install( com.zerog.ia.api.pub.InstallerProxy install ) throws InstallException
	{
	}
	
	public String getInstallStatusMessage()
	{
		// Yields, for example, "class com.ibm.informix.install.StopInstances".
		return(this.getClass().toString());
	}

	public String getUninstallStatusMessage()
	{
		return(this.getClass().toString());
	}


	

}
