package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomError;

public class iadAddConnection extends com.zerog.ia.api.pub.CustomCodeAction
{
 
	public void install(com.zerog.ia.api.pub.InstallerProxy ip) throws com.zerog.ia.api.pub.InstallException
	{
		NativeAPI api = NativeAPI.Get();
		int retval;
		
		// Grab the calling parameters
		String alias_name = ip.substitute("$IAD_ALIASNAME$"); 
		// Parsed outside the try, so a non-numeric IAD_CONNTYPE or IAD_PORTNUMBER throws out of
		// install before tracing starts.
		int conn_type = Integer.parseInt(ip.substitute("$IAD_CONNTYPE$")); 
		String hostname = ip.substitute("$IAD_HOSTNAME$"); 
		int portnumber = Integer.parseInt(ip.substitute("$IAD_PORTNUMBER$")); 
		String service_name = ip.substitute("$IAD_SERVICENAME$"); 
		String options = ip.substitute("$IAD_OPTIONS$"); 

		retval = 0;
		// Paired with the htExit below at the same level 2; keep both when changing the flow.
		NativeAPI.htEnter(2, "iadAddConnection:install");
	
		try
		{
			CustomError e;
			e = (CustomError)ip.getService(CustomError.class);
		
			// Only an exception counts as failure here; the call's return value is not kept.
			api.iadAddConnection(NativeAPI.mem, alias_name, 
				conn_type, hostname, portnumber, service_name,
				options);

			// Log success
			NativeAPI.writelog("Successfully added connection: " + alias_name);
		}
		catch(Exception ex)
		{
			CustomError ivgl;
			ivgl = (CustomError)ip.getService(CustomError.class);
			
			// Log the error
			NativeAPI.writelog("Error adding connection: " + alias_name);
			NativeAPI.writelog(ex.getMessage());
			retval = -1;
		}

		// Reports 0, or -1 if the call threw.
		NativeAPI.htExit(2, retval);

	}
	
	/**
	 * The Java compiler requires the irrelevant Install and Uninstall
	 * methods even though they do nothing.
	 *
	 * @exception com.zerog.ia.api.pub.InstallException
	 */
	public void uninstall( com.zerog.ia.api.pub.UninstallerProxy ip ) throws com.zerog.ia.api.pub.InstallException
	{
	}
	/**
	 * This method provides some meaningful text to display to the user.
	 * This message is for display on the install progress bar.
	 *
	 * @return java.lang.String
	 *
	 */
	public String getInstallStatusMessage()
	{
		return("Setting environment variable");
	}

	   
	/**
	 * This method provides some meaningful text to display to the user.
	 * This message is for display on the uninstall progress bar.
	 *
	 * @return java.lang.String
	 *
	 */
	public String getUninstallStatusMessage()
	{
		return("Setting environment variable");
	}


	   
}
