/*
 * Removes the server instances recorded under the install directory at uninstall time through the
 * native API, storing the native return code in IAD_API_RETVAL; install does nothing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class RemoveInstances extends CustomCodeAction
{

    /**
     * Constructor for the RemoveInstances.
     */
    public RemoveInstances()
    {
        super();
    }

    public void install(InstallerProxy installer) throws InstallException
    {
    }

    public String getInstallStatusMessage()
    {
        // Returns the class's toString form, such as "class
        // com.ibm.informix.install.RemoveInstances".
        return this.getClass().toString();
    }

    public String getUninstallStatusMessage()
    {
        return this.getClass().toString();
    }
    
    public void uninstall(UninstallerProxy uninstaller) throws InstallException
    {
        NativeAPI api = NativeAPI.Get();
        String installPath;
        String errorMessage = null;

        try
        {
        	int retVal = 0;

            installPath = uninstaller.substitute("$USER_INSTALL_DIR$");

            // Zero means success; the three known negative codes below are mapped to readable
            // messages.
            retVal = api.iadRemoveInstallationInstances(NativeAPI.mem, installPath);
            if (retVal != 0)
            {
                if( retVal == -1000 )
                {
                    errorMessage = new String("Memory allocation failed in API - contact Technical support");
                }
                else if( retVal == -984 )
                {
                    errorMessage = new String("Invalid instance path specified");
                }
                else if( retVal == -956 )
                {
                    errorMessage = new String("Internal Error occured in API - contact Technical support");
                }
                // The raw code is stored for any nonzero result; for a code not mapped above the
                // message stays null.
                uninstaller.setVariable("IAD_API_RETVAL", retVal);
                String debugVal = uninstaller.substitute("$DEBUG$");
				// The message reaches the console only when DEBUG is exactly TRUE.
				if (debugVal.equals("TRUE")) {
					System.out.println(errorMessage);
				}
            }
            else
                uninstaller.setVariable("IAD_API_RETVAL", 0);

        }
        catch (Exception e)
        {
            // On an exception two messages are logged and IAD_API_RETVAL is not set by this
            // method.
            CustomError errorService = (CustomError) uninstaller.getService(CustomError.class);
            errorService.appendMessage("Error setting instance path");
            errorService.log();
            errorService.appendMessage(e.getMessage());
            errorService.log();
        }
    }

}
