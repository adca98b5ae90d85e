/*
 * Decides whether the host's kernel settings meet the platform's minimum values and records the
 * answer in the installer variable KERNEL_PRAMS_MET. install caches the error service and the
 * installer temp directory, clears the variable, then runs evaluateKernalParams. That method loads
 * current settings from /etc/sysctl.conf and required ones from Platform.prq in that directory,
 * both through readProperties. An unreadable sysctl file, or the first current value found below
 * its requirement, sets the variable to FALSE; otherwise it stays empty.
 */
package com.ibm.informix.install;

import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Checks whether the kernel parameters in /etc/sysctl.conf meet the values
 * required for this platform (read from Platform.prq in the installer temp
 * directory) and sets KERNEL_PRAMS_MET to FALSE if they do not.
 *
 */
public class CheckKernelParametersCondition extends CustomCodeAction {
	
	public static final String SYSCTL_CONF = "/etc/sysctl.conf";
	NativeAPI nativeApi = NativeAPI.Get();
	/**
	 * Set by install; logError dereferences it, so errors can only be logged once install has run.
	 */
	CustomError iadEnvError = null;
	SecurityService secService = null;
	/**
	 * Installer temp directory, set by install; evaluateKernalParams builds the requirements file
	 * path from it.
	 */
	String supportDir = null;

	protected boolean evaluateKernalParams() {
		Properties requiredKernalParams = new Properties();
		Properties existingKernalParams = new Properties();
		
	     NativeAPI.trace(2,"Reading existing Kernal Parameters from " + this.SYSCTL_CONF);
	     // A missing or unreadable sysctl file counts as parameters not met.
	     if(!readProperties(this.SYSCTL_CONF, existingKernalParams)){
	    	 return(false);
	     }
	     
	     String requiredKernalParamsFile = supportDir+"//Platform.prq";
	     		
	     NativeAPI.writelog("Reading required kernel parameters from " + requiredKernalParamsFile);
	     NativeAPI.trace(2,"Kernel Parameter file " + requiredKernalParamsFile + " is found and about to be read.");
	     readProperties(requiredKernalParamsFile, requiredKernalParams);	     
	     NativeAPI.trace(2,"Finish reading Kernel Parameter file." + requiredKernalParamsFile);
	     
	     NativeAPI.writelog("Analyzing current kernel configuration");
	     // Keys come in the Properties hash order, not file order, so when several values fall
	     // short, which one is traced is not tied to their order in Platform.prq.
	     for (Enumeration e = requiredKernalParams.keys(); e.hasMoreElements();) {
	    	 String key = e.nextElement().toString();
	    	 long requiredValue = 0;
	    	 long existingValue= 0;
	    	 
	    	 // If the sysctl file lacks the key, getProperty returns null and parseLong throws
	    	 // after requiredValue is already set. The current value then counts as 0, so a
	    	 // required 4096 fails. If the required value does not parse, both stay 0 and the key
	    	 // passes.
	    	 try{
	    		 requiredValue = Long.parseLong(requiredKernalParams.getProperty(key));
	    		 existingValue = Long.parseLong(existingKernalParams.getProperty(key));
	    	 } catch(Exception x){
	    		 //Error could occur if the property is not defined in the existing property file
	    	 }
	    		 
	    	 	if(existingValue < requiredValue){
	    	 		 NativeAPI.trace(2,"Comparing " + existingValue + " (existing) with " + requiredValue + " (required)"); 
	    	 		 NativeAPI.trace(2,"Detected value is not hight enough" ); 
	    	 		 return(false);
	    	 	 } 
	     } 
	     
		 return(true);
	}
	
	/**
	 * Keeps only lines beginning with "kern" and splits each at its first '=' into a trimmed key
	 * and value, so "kernel.shmmax = 4096" stores kernel.shmmax mapped to "4096". Returns false if
	 * the file does not exist or reading throws IOException; that exception is also written to the
	 * error service.
	 */
	private boolean readProperties(String propertyFile, Properties kernalProperties) {
		try{
			File f = new File(propertyFile);
			NativeAPI.trace(2,"About to read " + propertyFile);
			if(!f.exists()){
				NativeAPI.writelog("Failed to open "+ propertyFile);
				 return(false);
			}
		    BufferedReader in = new BufferedReader(new FileReader(propertyFile));
		    NativeAPI.trace(2,"Opened " + propertyFile);
		    String str;
		    int beginIndex=0, endIndex=0;
		    while ((str = in.readLine()) != null) {
		    	if(str.startsWith("kern")){
			    	endIndex = str.indexOf('=');
			    	kernalProperties.put(str.substring(beginIndex, endIndex).trim(), str.substring(endIndex+1).trim());
		    	}
		    }
		    in.close();
		    NativeAPI.trace(2,"Successfully read " + propertyFile);
		} catch (IOException e) {
			logError(e);
			NativeAPI.trace(2,"Exception occured while reading file " + propertyFile);
			NativeAPI.trace(2,e.getMessage());
			return false;
		}
		return true;
	}
	
	public String getInstallStatusMessage() {
		return "Kernel Parameters Condition";
	}

	public String getUninstallStatusMessage() {
		return null;
	}
	public void install(InstallerProxy ip) throws InstallException {
		secService = (SecurityService)ip.getService(SecurityService.class);
		iadEnvError = (CustomError)ip.getService(CustomError.class);
		supportDir = ip.substitute("$INSTALLER_TEMP_DIR$");
		
		//By Default set the KERNEL_PRAMS_MET to Empty
		ip.setVariable("KERNEL_PRAMS_MET", "");
	      
	      NativeAPI.trace(2,"Starting Kernel Parameter Evalutaion."); 
	      if(!evaluateKernalParams()){
	    	  NativeAPI.trace(2,"Kernel Parameters Needs to be configured Setting KERNEL_PRAMS_MET to FALSE."); 
	    	  ip.setVariable("KERNEL_PRAMS_MET", "FALSE");
	      }
		
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}

	/**
	 * Prefixes the message, appends it to the installer's custom error service, and writes that
	 * log at once.
	 */
	void logError(String errorMsg){
		iadEnvError.appendError("CheckKernalParametersCondition Error: " + errorMsg,200);							   
		iadEnvError.log();
	}
	
	/**
	 * Joins the exception message and every stack frame, one per line, into one string for the
	 * String overload.
	 */
	void logError(Exception e){
		String stackTrace = "";
		StackTraceElement stackTraceElement[] = e.getStackTrace();
		for(int i = 0; i < stackTraceElement.length; i ++ ){
			stackTrace += (stackTraceElement[i].toString() + "\n");
		}
		logError(e.getMessage() + "\n" + stackTrace);
	}

}
