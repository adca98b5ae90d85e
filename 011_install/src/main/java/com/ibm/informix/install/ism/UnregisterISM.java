/*
 * Removes an older storage-manager installation, on Windows only. It deletes three named Windows
 * services if they exist. It then lists the subkeys under the Uninstall registry key and runs a
 * silent msiexec removal for each one whose DisplayName is exactly "ISM". Failures are logged or
 * printed, and the install continues.
 */
package com.ibm.informix.install.ism;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

public class UnregisterISM extends InformixCustomCodeAction {

    /**
     * Each service is handled on its own, so a failure on one is logged and the loop goes on to
     * the next.
     */
    private void unregisterServices(InstallerProxy ip, CustomError ce, boolean debug)
    throws InstallException {
        String[] servList =  {
        		"IBM Informix Storage Manager Local Execution",
                "IBM Informix Storage Manager Portmapper",                
                "IBM Informix Storage Manager Server"
        };

        Win32Service winserv =  (Win32Service) ip.getService(Win32Service.class);

        for (int i=0; i < servList.length; i++) {
        	if (debug) System.out.println("unregisterISM:Checking service "+servList[i]);
        	try {
        		if (winserv.serviceExists(servList[i]))
	        		winserv.deleteNTService(servList[i]);
        	}catch (ServiceException e) {
        		ce.appendMessage("unregisterISM:"+servList[i]+" Service not removed");
        		ce.log();
                if (debug) {
                	System.out.println("unregisterISM:"+servList[i]+" Service not removed");
                    e.printStackTrace();
                }
            }
        }
	}
	
	public void install(InstallerProxy ip) throws InstallException {
	        boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
	        if (isWindows == false) {
	               return;
	        }
	       	CustomError ce = (CustomError)ip.getService(CustomError.class);
			Win32RegistryService registryService = (Win32RegistryService)ip.getService(Win32RegistryService.class);
	
	        boolean debug = ip.substitute("$DEBUG$").equals("TRUE");
			if (debug) System.out.println("\n win32RegistryService: "+registryService+"\n ip: "+ip+"\n ce: "+ce);
	
			this.unregisterServices(ip, ce, debug);
	
			uninstall_IA_220(ip, ce,registryService, debug);
			

	
			return;
	}

	
	private void uninstall_IA_220(IAProxy ip, CustomError ce, Win32RegistryService registryService, boolean debug) {
		String[] SubkeyName = null;
		String AppName=null;
		String regLoc = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
		  
		try {
				if (debug) System.out.println("unregisterISM: Checking registert");
				// If listing fails, SubkeyName stays null and no uninstall is attempted.
				SubkeyName = registryService.getSubkeyNames(4, regLoc);
		} catch (ServiceException e) {
				if (debug) {
					System.out.println("unregisterISM:Problem reading the Registery");
					e.printStackTrace();
					}
		}
		if (SubkeyName != null) {
			for (int i=0; i<SubkeyName.length; i++) {
				if (debug) System.out.println("unregisterISM:Checking "+ SubkeyName[i]);
				
				try {
					// A ServiceException for one subkey is printed, and the loop moves on to the
					// next.
					AppName = registryService.getStringValue(4, regLoc+"\\"+SubkeyName[i],"DisplayName",false);
					if (AppName.equals("ISM")) {
							if (debug) System.out.println("unregisterISM:uninstall = "+SubkeyName[i]);

							// uninstall the product through msiexec.
							Runtime runtime = Runtime.getRuntime();
							
							try {
								// The subkey name serves as the product code for msiexec.
								// Runtime.exec starts the process without waiting, so the removal
								// may still be running when install returns.
								runtime.exec("msiexec /x" + SubkeyName[i] + " /qn");
							}catch (IOException e) {
								ce.appendMessage("unregisterISM:Problem uninstalling ISM");
								ce.log();
								if (debug) {
									System.out.println("unregisterISM:Problem uninstalling ISM");
									e.printStackTrace();
								}
							}
							
			                   
					}
				} catch (ServiceException e) {
					e.printStackTrace();
				} 
			}
		}
	}


	/**
	 * Uninstall has nothing to undo.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	
}
