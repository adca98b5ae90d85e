/*
 * Runs the native follow-up steps after a server upgrade, and only when the installer reports an
 * IDS upgrade on Windows. Each step calls a NativeAPI method on the shared NativeAPI.mem handle.
 * The steps are: start syncsqlhosts if the native check asks for it, update the instance keys,
 * restore the instance shortcuts, remove the old shortcut group, and restore the security keys. A
 * failing step is logged through the installer's CustomError service and the remaining steps still
 * run, so install itself never throws for a failed step.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;

public class PostInstallUpgradeActions extends CustomCodeAction   {

	/**
	 * Set only inside install, so logError and logFatalError must not be called before install has
	 * run.
	 */
	private CustomError iadEnvError = null;
	private boolean debug;
	private IAProxy iap;
	
   public String getInstallStatusMessage() {
     return this.getClass().toString();
  }

   public String getUninstallStatusMessage() {
     return this.getClass().toString();
  }
   
   public void install(InstallerProxy iap) throws InstallException{  
	   int rc = 0;	   
	   // Windows is detected by a case-insensitive substring match on os.name; on any other OS,
	   // install does nothing after setting its fields.
	   boolean isWIN_NT = System.getProperty("os.name").toLowerCase().indexOf("windows") !=-1;
	   boolean isIDSUpgrade = iap.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE");
	   String user_install_dir   = iap.substitute("$USER_INSTALL_DIR$");  	  
	   String user_shortcuts =  iap.substitute("$USER_SHORTCUTS$");  
	   String ids_PROD_VER = iap.substitute("$IDS_PROD_VER$");
	  
	   final NativeAPI api = NativeAPI.Get();
	   iadEnvError = (CustomError) iap.getService(CustomError.class);	  
	   debug = iap.substitute("$DEBUG$").equals("TRUE");
	   this.iap = iap;
	   if(debug){
		   System.out.println("User shortcuts for Upgrade: "+user_shortcuts);
		   System.out.println("Post Install isIDSUpgrade: \t" + isIDSUpgrade );
		   System.out.println("Location::"+com.ibm.informix.install.NativeAPI.mem);		 
	   }
	   if (isIDSUpgrade) 
	   {
	        if(isWIN_NT)
	        {
	        	// A nonzero result means the sqlhosts file is needed. syncsqlhosts is started with
	        	// -target pointing at etc/sqlhosts under the install directory. exec does not wait
	        	// for the process or read its exit code, so only an IOException from starting it
	        	// gets logged.
	        	if(api.iadIsSqlhostFileReq(NativeAPI.mem)!=0){
	        		String[] command = { iap.substitute("$USER_INSTALL_DIR$$/$bin$/$syncsqlhosts.exe"), "-target", iap.substitute("$USER_INSTALL_DIR$$/$etc$/$sqlhosts") };
	        	
	        		try {
	        			Runtime.getRuntime().exec(command);
	        		} catch (IOException e) {
	        			logError("PostInstallUpgradeAction: Failed to sync sqlhost to file.");
	        			
	        		} 
	        	}
	        	// rc keeps the last step's return code only for the debug output; it does not
	        	// affect which later steps run.
	        	if ((rc = api.iadUpdateInstanceKeys(NativeAPI.mem, user_install_dir,ids_PROD_VER))!=0){
	        		logError("IDS upgrade failed to update instance keys.");	        		
	        		if(debug)
	        			System.out.println("Instance keys upgrade failed.");
	        	}
	           
	           if ((rc = api.UpgradeShortcuts(NativeAPI.mem, user_install_dir, user_shortcuts))!=0){
	        	   if(debug){
	        		   System.out.println("Could not restore instance shortcut from previous version. Return Code: "+rc);
	        	   }
	        	  logError("PostInstallUpgradeAction: Failed to restore shortcut for instances.");
	           }
	           
	           // A return code of -951 from removing the shortcut group is not treated as a
	           // failure, so nothing is logged for it.
	           if((rc=api.iadRemoveShortcutGroup(NativeAPI.mem,user_install_dir))!=0 && rc!=-951){
	        	   if(debug){
	        		   System.out.println("Could not remove shortcut group from previous version. Return Code: "+rc);	        		   
	        	   }
	        	  logError("PostInstallUpgradeAction: Failed to remove shortcut group for old installation.");
	           }
	           
	           if((rc=api.iadRestoreSecKey(NativeAPI.mem,""))!=0){
	        	   if(debug){
	        		   System.out.println("Could not restore registry keys from previous version. Return code: "+rc);
	        	   }
	        	    logError("PostInstallUpgradeAction: Failed to resotre registry keys.");
	           }
	           
	           
	        }    
	     }
   }
   
   public void uninstall(UninstallerProxy upProxy) throws InstallException {
   }
   
   /**
    * Adds the message with code 97 and writes the log at once. logFatalError does the same but
    * passes 96.
    */
   void logError(String msg) throws InstallException{	
	   iadEnvError.appendError("Upgrade Error: "+msg,97);
	   iadEnvError.log();
  }
   void logFatalError(String msg) {	
	   iadEnvError.appendError("Upgrade Error: "+msg,96);
	   iadEnvError.log();
   }
}
