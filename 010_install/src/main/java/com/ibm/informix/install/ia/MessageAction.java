package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Custom code action that logs a message with the severity given by its type.
 * It aborts the installation when the type is a fatal error.
 */
public class MessageAction extends CustomCodeAction
{
	public MessageAction()
	{

	}
	/**
	 * PLUGIN_ERR_CODE must hold an integer. parseInt runs outside the try, and a
	 * NumberFormatException is not caught in this method.
	 */
	public void install(InstallerProxy ip)
	{
		//Getting the required data from installer variables
		//The first message
		String msg1 = ip.substitute("$PLUGIN_MSG1$");
		//The second message
		String msg2 = ip.substitute("$PLUGIN_MSG2$");
		//The message type
		String type = ip.substitute("$PLUGIN_MSG_TYPE$");
		//The error code
		String errCodeStr = ip.substitute("$PLUGIN_ERR_CODE$");
		//Converting the error code string to integer for use in abort action
		int errCode = Integer.parseInt(errCodeStr);
		// An InstallException from logging or from the abort is printed and swallowed, so install
		// still returns normally.
		try
		{
			//Logging all the messages to the log file
			log(ip, msg1 + "\n" + msg2, type);
			//If its a fatal error then abort the installation, other wise reset the variables for next round of use.
			if (type.equals("FATAL_ERROR")){
				//Writing to Log File...
				NativeAPI.writelog("Aborting the Installation...");
				
				// Only FATAL_ERROR aborts, using the code read from PLUGIN_ERR_CODE. The message
				// variables are left as they are on this path.
				ip.abortInstallation(errCode);
			}
			else
			{
				//The message variables are reset here after logging
				//to enable their sharing in next Custom action.
				ip.setVariable("IFX_MSG1","");
				ip.setVariable("IFX_MSG2","");
			}
		}
		catch (InstallException e)
		{
			//printing the stack trace if exception is generated at this level.
			e.printStackTrace();
		}
	}
	/**
	 * Writes msg to the native log for every type. The type match is exact and case-sensitive, so
	 * an unknown type adds nothing to CustomError before ce.log().
	 */
	static void log(IAProxy ip, String msg, String type) throws InstallException
	{
		//Collecting the Custom Error Service
		CustomError ce = (CustomError) ip.getService(CustomError.class);
		//Writing to the Log file
		NativeAPI.writelog(msg);
		//Adding the message to the installer log buffer. The type is tested here to set the log severity.
		if (type.equals("INFORMATION"))
		{
			ce.appendMessage(msg);
		}
		else
			if (type.equals("WARNING"))
			{
				ce.appendError(msg, 98);
			}
			else
				if (type.equals("ERROR"))
				{
					ce.appendError(msg, 97);
				}
				else
					if (type.equals("FATAL_ERROR"))
					{
						ce.appendError(msg, 96);
					}
		//Writing the collected messages to the installer log.
		ce.log();

	}
	/**
	 * Returns the class description, for example "class
	 * com.ibm.informix.install.ia.MessageAction".
	 */
	public String getInstallStatusMessage()
	{
		return this.getClass().toString();
	}
	public String getUninstallStatusMessage()
	{
		return this.getClass().toString();
	}
	/**
	 * Uninstall does nothing.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}
}
