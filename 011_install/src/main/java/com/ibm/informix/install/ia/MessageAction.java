/*
 * Logs a message whose text, type and code come from the PLUGIN_* installer variables, and aborts
 * the installation when the type is FATAL_ERROR. install reads the variables and hands the
 * combined text to log, which writes it to the native log and routes it to the CustomError service
 * by type.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class MessageAction extends CustomCodeAction {

	public void install(InstallerProxy proxy) {

		NativeAPI.Get();

		String msg1 = proxy.substitute("$PLUGIN_MSG1$");
		String msg2 = proxy.substitute("$PLUGIN_MSG2$");
		String msgType = proxy.substitute("$PLUGIN_MSG_TYPE$");
		
		// Parsed before the try block, so a non-numeric $PLUGIN_ERR_CODE$ throws
		// NumberFormatException out of install instead of being caught.
		int errorOrPluginType=
				Integer.parseInt(proxy.substitute("$PLUGIN_ERR_CODE$"));

		try {
			log(proxy, msg1+"\n"+msg2, msgType);
			if (msgType.equals("FATAL_ERROR")) {

				NativeAPI.writelog("Aborting the Installation...");
				// The parsed code goes to abortInstallation. IFX_MSG1 and IFX_MSG2 are cleared
				// only when the install continues.
				proxy.abortInstallation(errorOrPluginType);
			} else {
				proxy.setVariable("IFX_MSG1", "");
				proxy.setVariable("IFX_MSG2", ""); 
			}
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}
	
	static void log(IAProxy proxy, String msg, String msgType) throws InstallException 
    { 
        NativeAPI.Get();
        CustomError ce = (CustomError)proxy. 
                getService(CustomError.class); 

        NativeAPI.writelog(msg);

		// WARNING, ERROR and FATAL_ERROR map to codes 98, 97 and 96. Any other type is only
		// written to the native log, with nothing appended before ce.log.
		if (msgType.equals("INFORMATION")) {
            ce.appendMessage(msg); 
		} else if (msgType.equals("WARNING")) {
        // appendError method to add messages to be displayed and/or logged 

            ce.appendError(msg, 98); 
		} else if (msgType.equals("ERROR")) {

			ce.appendError(msg, 97);
		} else if (msgType.equals("FATAL_ERROR")) {

			ce.appendError(msg, 96);
        } 
        // log the appended messages

        ce.log(); 
    }
	

	public void uninstall(UninstallerProxy proxy) throws InstallException {

	}

	public String getInstallStatusMessage() {
		return this.getClass().toString();
	}

	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}
}
