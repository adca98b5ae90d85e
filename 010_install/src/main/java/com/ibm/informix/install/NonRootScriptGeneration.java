/*
 * Collects shell commands that a non-root installer cannot run itself and appends them to a finish
 * script in the install directory; all of this happens only for PRIVATE installs. install reads
 * installer variables and works out which of the ids, sdk and con components were chosen. Each
 * check (security kit path, HP-UX JRE link, ODBC registration, Mac OS X sysctl settings) adds
 * lines to the shared nonrootScriptBuf through writeToNonrootScriptBuf. Only after every check
 * does install append the buffer to the script, chmod it and, if asked, record the script path in
 * a file. updateSysctlConf needs fileSvc and requiredSettingsTable filled first, and install does
 * that before calling it.
 */
package com.ibm.informix.install;

import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class NonRootScriptGeneration extends CustomCodeAction implements NativeAPIConst, NativeAPIError {
	
	public static final String SYSCTL_CONF = "/etc/sysctl.conf";
    private NativeAPI nativeApi = NativeAPI.Get();
	private CustomError iadEnvError= null;
	private String informixdir = "";
	private String prodMediaType ="";
	private String productVersion = "";
	private String AIX="AIX";
	private String HPUX="HP-UX";
	private String Linux="Linux";
	private String Darwin="Mac OS X";
	private String Solaris="Solaris";
	private String Windows="Windows";
	private String UNKNOWN="Unknown";
	private String osType32="32";
	private String osType64="64";
	private String PARISC="PA_RISC";
	private String mediaSuffix64="F";
	private String nonrootScriptName="finish-informix-install.sh";
	private boolean debug = false;
	/**
	 * Holds the queued script lines, each ended by eol. It is an instance field that is never
	 * cleared, so it keeps growing across calls on the same object.
	 */
	private String  nonrootScriptBuf ="";
	private String eol = (String)System.getProperty("line.separator");
	/**
	 * Filled by readProperties with kern* keys mapped to required minimum values. Both the
	 * sysctl.conf rewrite and the live-value comparison in install read it.
	 */
	private Properties requiredSettingsTable = new Properties();
    /**
     * Before logging, %1 is replaced with the parameter name and %2 with the required value
     * through replaceAll.
     */
    private String changeSysctlMessage = "Set the %1 parameter to %2 or higher in the /etc/sysctl.conf file so that Informix Dynamic Server functions after rebooting the computer."; 
	private FileService fileSvc;
	
	public void install(InstallerProxy ip) throws InstallException
	{

		boolean ids = false;
		boolean sdk = false;
		boolean con = false;
		informixdir  = ip.substitute("$USER_INSTALL_DIR$");
		prodMediaType = ip.substitute("$IFMX_PLAT_CHAR$");
		productVersion = ip.substitute("$FULL_BUILD_VERSION$"); 
		String installerTmp = ip.substitute("$INSTALLER_TEMP_DIR$");
		String installType = ip.substitute("$UNIX_INSTALLTYPE_SELECT$");
		String selectedPlatform = "";
		String gsKitPath = "";
		String internalProdName = ip.substitute("$INTERNAL_PRODUCT_NAME$");
		String prodName = ip.substitute("$PRODUCT_NAME$");
		String chosenFeatures = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		String idsInstallMode ="";
				
		// True only when the variable substitutes to exactly "1". Together with ids and Mac OS X,
		// it gates the sysctl.conf rewrite.
		boolean IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 = ip.substitute("$IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1$").equals("1");
		
		// Compared with the literal "FALSE", so any other text leaves the live kernel check off.
		boolean kernelParamsNotMet = ip.substitute("$KERNEL_PRAMS_MET$").equals("FALSE") ;
		boolean idsServerInstance = ip.substitute("$IDS_SERVER_INSTANCE_BOOLEAN_1$").equals("1");
		
		// The Platform.prq file in the installer temp dir is the only source of the required
		// kernel minimums.
		String platformF = installerTmp + "//Platform.prq";
		String macSysAdminScriptLoc = ip.substitute("$MAC_SYS_ADMIN_SCRIPT_LOC$");
		int ret = 0;
		NativeAPI.htEnter(1, "NonRootScriptGeneration:install");
		NativeAPI.trace(2, "Product name: " + prodName);
		NativeAPI.trace(2, "Internal Product name: " + internalProdName);

		
		
		// For the suite product, each flag is set by a substring test on the chosen feature list,
		// so a feature such as SDK-ODBC also sets sdk. Each single product sets only its own flag.
		// A product matches on either its display name or its internal name; if none match, all
		// three flags stay false.
		if(prodName.equals(NativeAPI.iadGetProductFullName(1)) ||
				internalProdName.equals(NativeAPI.iadGetProductName(1)))
		{
			if(chosenFeatures.contains("IDS"))
				ids=true;
			if(chosenFeatures.contains("SDK"))
				sdk=true;
			if(chosenFeatures.contains("CON"))
				con=true;
		 }
		 else if(prodName.equals(NativeAPI.iadGetProductName(3)) ||
				 internalProdName.equals(NativeAPI.iadGetProductFullName(3)))
		 {
			 sdk=true;
		 }
		 else if(prodName.equals(NativeAPI.iadGetProductShortName(2)) ||
		         internalProdName.equals(NativeAPI.iadGetProductFullName(2)))
		 {
		 	ids = true;
		 }
		 else if(prodName.equals(NativeAPI.iadGetProductName(4)) ||
				 internalProdName.equals(NativeAPI.iadGetProductFullName(4)))
		 {
			 con=true;
		 }
		 
		NativeAPI.trace(2, "The current OS is " + getOSName());
		NativeAPI.trace(2, "Install Type:" + installType);
		
		// For any other install type, only the trace enter and exit run and no script is written.
		if(installType.equals("PRIVATE") ){  //only required for private installations.
			gsKitPath = getGSKitPath();
			String jrePath = getJRELinkPath();
			NativeAPI.trace(2, "Gskit Path: " + gsKitPath);
			NativeAPI.trace(2, "JRE Link Path: " + jrePath);
			
		try
		{
			///Begin GsKit Validation
			if(nonEmpty(gsKitPath.trim()))
			{
				// On Mac OS X the kit path is the placeholder name from getGSKitPath, not a real
				// path, so the install command is always queued there. On other platforms it is
				// queued only when the directory is absent.
				if(getOSName().equals(Darwin) || !(isFileExists(gsKitPath)))
				{
					ip.setVariable("PRIVATE_MESSAGE1", "Action required");
					ip.setVariable("PRIVATE_MESSAGE2", "As root user run the script file Private.installserver");
					ip.setVariable("PRIVATE_MESSAGE3", "which can be found in $INFORMIXDIR (or) path provided for installation");
					ip.setVariable("GSKIT_STATUS", "Missing " + gsKitPath);
					writeToNonrootScriptBuf(getGSKitInstallCmd());
					NativeAPI.trace(5, "Gskit does not exist. Install Command is :" + getGSKitInstallCmd());
				}
				else
				{
					NativeAPI.trace(5, "Gskit Exist on the machine.");
				}
			}
			//Ends GsKit Validation
				
			//Begin JRE Path Validation
			if(nonEmpty(jrePath.trim()) && ids)
			{
				if(!isFileExists(jrePath))
				{
					ip.setVariable("HPLINK_STATUS", "Missing " + jrePath);
					NativeAPI.trace(5, "JRE Link does not exist. Install Command is :" + getJRELinkCmd());
					writeToNonrootScriptBuf(getJRELinkCmd());
				}
				else
				{
					NativeAPI.trace(5, "JRE Link Exist on the machine.");
				}
			}
			
			// Needs the ODBC sub-feature of either sdk or con. getODBCRegCmd returns empty except
			// on 32-bit Mac OS X media, so other platforms queue nothing here.
			if((sdk && chosenFeatures.contains("SDK-ODBC")) || (con && chosenFeatures.contains("CON-ODBC")) )
			{  
				String odbcRegCmd = getODBCRegCmd();
				if(nonEmpty(odbcRegCmd.trim()))
				{
					writeToNonrootScriptBuf(odbcRegCmd);
				}
			}
			
		     
		      //Verify Kernel resource settings.
		      readProperties(platformF, requiredSettingsTable);
      	     
      	     // fileSvc is fetched here because updateSysctlConf reads sysctl.conf through it. If
      	     // Platform.prq was missing, the table is empty, and only the backup and copy-back
      	     // commands for the existing file get queued.
      	     if(ids == true && IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 == true  && (getOSName().equals(Darwin) ) ){
      	    	 fileSvc = (FileService) ip.getService(FileService.class);
      	    	
      	    	NativeAPI.trace(5, "Executing: updateSysctlConf().");     
      	    	updateSysctlConf();  	    	
      	     }
      	     
      	     // For each required key, compare the live sysctl value and queue a sysctl -w when it
      	     // is lower. A required value that fails to parse stays 0, so that key never triggers.
      	     // Example: required 4096 and current 2048 queues sysctl -w key=4096 and logs the
      	     // change message.
      	     if(ids == true && kernelParamsNotMet  && idsServerInstance  &&(getOSName().equals(Darwin))){			
				Enumeration eNum = requiredSettingsTable.keys();
				while (eNum.hasMoreElements ()) {

					long value = 0;
					String str = eNum.nextElement ().toString ();
					try{
					 NativeAPI.trace(5, "Getting value of :" + str);
					 value=  Long.parseLong(requiredSettingsTable.getProperty (str));
                   } catch (Exception e) {

                   }

					// sysctl runs twice per key: once for this trace and once for the comparison
					// below.
					NativeAPI.trace(5, "Comparing " + readCurrentKernelPropertyValue(str)   + " with " + value  );
					if (readCurrentKernelPropertyValue(str)  < value) {
						NativeAPI.trace(5, "current value too low, set it to required value: " + str + " to " + value);
						writeKernelPropertyValueToNonrootBuf(str, value);
						logMessage(changeSysctlMessage.replaceAll("%1",str).replaceAll("%2", ""+ value ));
					}
				}	
		 }
      	     
		  NativeAPI.trace(5, "Non-root Script content: " + nonrootScriptBuf);
		  // A buffer that is empty after trimming creates no script, runs no chmod and writes no
		  // location file.
		  if(nonEmpty(nonrootScriptBuf.trim())){
			  //Append to the non-root script, creating it if needed.
			  appendToNonrootScript(nonrootScriptBuf);
			  String chmodCmd = "chmod 744 " + informixdir.trim() + "/" + nonrootScriptName ;
			  NativeAPI.trace(2, "Changing permission of " + nonrootScriptName );
			  NativeAPI.trace(2, "Running " + chmodCmd);
              // The chmod process is started but not waited on, and its exit status is not read.
              Runtime.getRuntime().exec(chmodCmd);
              if(macSysAdminScriptLoc!=null && macSysAdminScriptLoc.length() > 0)
              {
            	  NativeAPI.trace(2, "For MacOS writing location of " + nonrootScriptName + " to " + macSysAdminScriptLoc);
            	  // writeToFile replaces the file's content with the full script path; it does not
            	  // append.
            	  writeToFile(new File(macSysAdminScriptLoc), informixdir.trim() + "/" + nonrootScriptName);
              }
             
		  }  
		} catch(Exception e){
			// Any exception from the checks or file steps is logged with code -1 and not rethrown,
			// so the installer carries on. The -1 is then passed to htExit.
			ret = -1;
			nativeApi.logError (ret, "ERROR: Generation of non-root script failed.", e);
		 }
	  }
		NativeAPI.htExit(2, ret);
	}
	
	/**
	 * Logs warning message.
	 * @param msg The reason for the Warning
	 */
	private void logWarning(String msg)
	{
	    System.out.println( "NonRootScriptGeneration WARNING: ");
	    System.out.println (msg);
	}
	
	/**
	 * Logs informational message
	 * @param msg Informative message
	 */
	private void logMessage(String msg)
	{
	    System.out.println( "NonRootScriptGeneration Message: ");
	    System.out.println (msg);
	}
	
	public String getInstallStatusMessage()
	{
	   return this.getClass().toString();
	}
	
	public String getUninstallStatusMessage()
	{
  	  return this.getClass().toString();
	}
	
	
	public void uninstall(UninstallerProxy uip) throws InstallException
	{
  	  
	}
	
	/*
     * Name:            getOSType
     * Description:   Getting the OS type value.
     */

   private String getOSType()
   {
        // Reads the JVM data model. Any value other than "32" or "64" yields an empty string.
        String os = System.getProperty("sun.arch.data.model");
        if (os.equals(osType32))
                return osType32;
        else if(os.equals(osType64))
                return osType64;
        return "";
   }
	
	/*
     * Name:            getOSName
     * Description:   Getting the OS type name.
     */
   private String getOSName()
   {
       // Maps os.name to the class's platform labels: SunOS becomes Solaris, any name starting
       // with Windows becomes Windows, and anything else becomes Unknown.
       String os = System.getProperty("os.name");
       if (os.equals("AIX"))
               return AIX;
       if (os.equals("HP-UX"))
               return HPUX;
       if (os.equals("Linux"))
               return Linux;
       if(os.equals("Mac OS X"))
               return Darwin;
       if (os.equals("SunOS"))
               return Solaris;
       if (os.startsWith("Windows"))
               return Windows;
       return UNKNOWN;
   }

   //Returns PARISC for PA-RISC architectures, an empty string otherwise
   private String getOSArchitect()
   {
	   String arch = System.getProperty("os.arch");
	   if(arch.contains("PA_RISC") || arch.contains("PA-RISC"))
		   return PARISC;
	   else
		   return "";
   }
   
   

   
   private String getGSKitPath(){
   	  
   	  String GsKitLoc = "";
   	  String os = getOSName();
   	    
   	  // Media types starting with mediaSuffix64 get the _64 suffix; for example, on Linux the
   	  // result is /usr/local/ibm/gsk8_64.
   	  boolean is64Bit = prodMediaType.trim().startsWith(mediaSuffix64); 
   	  String postfix = "" ;
   	  
   	  if(is64Bit){
   		  postfix = "_64";
   	   }
   	  
         // Windows and unknown platforms fall through with an empty path, which makes install skip
         // the kit check.
         if ( os.equals(AIX))
          {
         	  GsKitLoc = "/usr/opt/ibm/gsk8" + postfix ;

          }
          else if (os.equals(Linux))
          {
        	 GsKitLoc = "/usr/local/ibm/gsk8" + postfix;
          }
	  	  else if ( os.equals(Solaris))
	      {
	    	  GsKitLoc = "/opt/ibm/gsk8" + postfix;
	      }
	
	      else if (os.equals(HPUX)){
		      String arch = getOSArchitect();
		      // HP-UX on PA-RISC uses the gsk7 directory; other HP-UX systems use gsk8.
		      if(arch.equals(PARISC))
		      {
		    	  GsKitLoc = "/opt/ibm/gsk7" + postfix;
		      }
		      else {
			    	 GsKitLoc = "/opt/ibm/gsk8" + postfix ;
		      }  
		      } else if(os.equals(Darwin)){
		    	  GsKitLoc = "MacOS_X_gskit";
		      }
    
      return GsKitLoc;
   }
   
   private String getJRELinkPath(){
   	
   	   String os = getOSName();
   	   String jrelink = "";

       if(os.equals(HPUX))
	   jrelink = "/usr/lib/informix/IDS." + productVersion + "-JRE1.6";
       
      return jrelink;
   }
   //Returns the command that creates the JRE symlink on HP-UX
   
   private String getJRELinkCmd()
   {
       String linkCmd= "";
       	if(getOSName().equals(HPUX))
       	{
		     // The snippet creates the parent directory if needed and removes an existing symlink
		     // so that ln -s does not fail on an existing name. It then links to the JRE under
		     // informixdir, and the whole thing is queued as one buffer entry.
		     linkCmd = "if [ ! -d /usr/lib/informix ] ; then" + eol +  
		     "mkdir -p /usr/lib/informix" + eol +
		     "fi" + eol + 
		     "if [ -h /usr/lib/informix/IDS." + productVersion + "-JRE1.6 ] ; then" + eol + 
		     "rm /usr/lib/informix/IDS." + productVersion + "-JRE1.6" + eol + 
		     "fi" + eol +  
		     "ln -s " + informixdir + "/extend/krakatoa/jre /usr/lib/informix/IDS." + productVersion + "-JRE1.6";
       	}
		return linkCmd;

   }
   
   //Returns true if the string is non-null and non-empty
   private boolean nonEmpty(String chkString)
   {
       
       if(chkString != null && chkString.length() > 0){
	       return true;
       } 
       return false;
  }
   
   private String getGSKitInstallCmd()
   {
       String installCmd= "";
       if(!getOSName().equals(Windows))
       {
	     // Every platform except Windows gets the kit installer script under the install dir;
	     // Windows gets an empty command.
	     installCmd = informixdir + "/gskit/installgskit";
       }    


	return installCmd;
   }
   
   // Appends content to a file, creating it if needed
   private void appendToFile(String fileName, String buf){
       appendToFile(new File(fileName), buf);
   }
   
   private void appendToFile(File fileName, String buf){
	   NativeAPI.htEnter(1, "NonRootScriptGeneration:appendToFile");
	   
	   try{
		   if(!fileName.exists()){
		    	fileName.createNewFile();
		    }
		   // Append mode keeps lines from earlier runs already in the script.
		   Writer writer = new BufferedWriter(new FileWriter(fileName,true));
		   writer.write(buf);
		   writer.close();
		   NativeAPI.trace(5, "Writing to file: " + fileName.getName() +
				   		" data:" + buf);
       
       } catch (IOException e) {
    	   // An IOException is logged, not thrown, so install still goes on to chmod the script.
    	   nativeApi.logError(0, "Unable to write to file: " + fileName.getName(), e);
       }
       NativeAPI.htExit(1, 0);
   }
   
   // Overwrites a file with the given content, creating it if needed
   private void writeToFile(File fileName, String buf){
	   NativeAPI.htEnter(1, "NonRootScriptGeneration:appendToFile");
	   
	   try{
		   if(!fileName.exists()){
		    	fileName.createNewFile();
		    }
		  
		   // Without the append flag, any existing content is replaced.
		   Writer writer = new BufferedWriter(new FileWriter(fileName));
		   writer.write(buf);
		   writer.close();
		   NativeAPI.trace(5, "Writing to file: " + fileName.getName() +
				   		" data:" + buf);
       
       } catch (IOException e) {
    	   nativeApi.logError(0, "Unable to write to file: " + fileName.getName(), e);
       }
       NativeAPI.htExit(1, 0);
   }
   
   
   
   private void appendToNonrootScript(String buf){
	   // This is the same informixdir/script-name path that install later passes to chmod.
	   appendToFile(informixdir.trim() + "/" + nonrootScriptName.trim(),buf);
   }
   
   private boolean isFileExists(String name){
       File f = new File(name);  
       return f.exists();
    }
   
   private String getODBCRegCmd()
   {   
       String RegCmd ="";
       boolean is64Bit = prodMediaType.trim().startsWith(mediaSuffix64);
     
       // Only 32-bit Mac OS X media gets a registration command; every other combination returns
       // empty.
       if(getOSName().equals(Darwin) && !is64Bit)
    	  RegCmd = informixdir + "/etc/installodbc -f " + informixdir + "/lib/cli/iclit09b.bundle";
	
	return RegCmd;

   }
   

     /**
      *   Reads the "kern*" key=value lines of the given file into prop.
      */

	private boolean readProperties(String file, Properties prop)
    {
	    BufferedReader br;
	    String curline;
	    int pos;

		try 
		{
			NativeAPI.trace(5, "About to read " + file);
		
			// A missing file returns false and leaves prop unchanged; install ignores the return
			// value.
			if (!(new File(file)).exists())
			{
				logMessage( "Failed to open " + file);
				NativeAPI.trace(5, "Failed to open " + file);
				return false;
			}

			br = new BufferedReader(new FileReader(file));
			NativeAPI.trace(5, "Opened " + file );
			
		    while ((curline = br.readLine()) != null)
		    {
		    	
	           // only kernel settings formatted like the following are read:
	           // key=value
		    	if (curline.startsWith("kern") )
		    	{
		    		pos = curline.indexOf('=');
		    		prop.put(curline.substring(0,pos), curline.substring(pos+1));
		    	}

		    } // end while
		    br.close();
		    NativeAPI.trace(5, "Successfully read " + file );
		    return true;

		}  catch(IOException e) {
			nativeApi.logError(-1, "Exception occured while reading file '" + file + "'.", e);
			return false;
			
		}
    }
	/*
	 * Name:      readCurrentKernelPropertyValue
	 * Inputs:    String propName
	 * Returns:   long  value
	 */
    private long readCurrentKernelPropertyValue(String propName)
    {
    	long value = 0;
    	String cmd = null;
    	Process process;
    	BufferedReader stdInput;
    	NativeAPI.htEnter(1, "NonRootScriptGeneration:readCurrentKernelPropertyValue");
    
    	// A null or empty name returns 0 without running sysctl.
    	if ((propName == null) || (propName.length() == 0) )
    	{
    		NativeAPI.trace(1,"WARNING: "+"NULL or empty Kernel Property Name.");
    	}
    	else
    	{
    		cmd = "/usr/sbin/sysctl -n " + propName;
    		NativeAPI.trace(2,"Reading Current Kenel Property Value '" + propName + "'.");
    	
    		NativeAPI.trace(5,"Running " + cmd);
    		try
    		{

                process = Runtime.getRuntime().exec(cmd);
                // A non-zero exit leaves value at 0. Otherwise, the first output line is parsed as
                // a long.
                if(process.waitFor() != 0 ){
                    NativeAPI.trace(1,"WARNING: "+"sysctl returned an error.");
                }
                else
                {
                	stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
                	value =  Long.parseLong(stdInput.readLine());
                        
                	stdInput.close();
                }
    		}
    		
    		catch	( InterruptedException ie )
    		{
    			nativeApi.logError(-1, "Interruption received.", ie);

    		}
    		catch	( IOException ioe )
    		{
    			nativeApi.logError(-1, "Input/Output error.", ioe);
    		}
    		catch	( NumberFormatException nfe )
    		{
    			nativeApi.logError(-1, "Failure to parse a numberic value.", nfe);
    		}

    		
    	}
    	// Every failure path returns 0, which install treats as lower than any positive
    	// requirement.
    	NativeAPI.trace(1, "return value = " + Long.toString(value));
    	NativeAPI.htExit(1, 0);
        return value;
    }
    

    private void writeKernelPropertyValueToNonrootBuf(String propName, long propValue)
    {
      String           cmd = null;
      

      // Null or empty names queue nothing.
      if ((propName != null) && (propName.length() > 0) )
      {
      
      cmd = "/usr/sbin/sysctl -w " +
            propName + "=" + Long.toString(propValue);
      
      NativeAPI.trace(2, "Writing Kernel Property Value.");
      NativeAPI.trace(2,"Running " + cmd);
          writeToNonrootScriptBuf(cmd);  
      }          

 }
    
    
    
	/*
   	 * Name:      writeToNonrootScriptBuf
	 * 
	 */
     
    private void writeToNonrootScriptBuf(String str)
   {
       // Each call adds one entry ended by eol. Multi-line strings such as the JRE snippet are
       // added as given.
       nonrootScriptBuf += str + eol;
   }
   
    
    /*
     	 * Name:      updateSysctlConf
     	 * Description:  Reads in the file SYSCTL_CONF, compares the value of each
     	 *             paramter and then adds commands to the non-root script that
     	 *             update the sysctl.conf file if the old value is less than
     	 *             the required value.
     */
	private void updateSysctlConf()
    {
    	
    	// indexNew is always the next position, so each add appends and the Vector keeps the
    	// file's line order.
    	int indexNew = 0;
    	String[] old = new String[0];
    	
    	Vector newLst=new Vector(requiredSettingsTable.size());
    	// This copy of the required settings loses each key found in the existing file. Whatever
    	// is left gets appended at the end.
    	Properties pendingSettings = (Properties) requiredSettingsTable.clone();
    	
       	NativeAPI.htEnter(2, "NonRootScriptGeneration:updateSysctlConf");
    	
   
		try
		{

    	if(fileSvc.fileExists(SYSCTL_CONF))
    	{
		    	NativeAPI.trace(2, SYSCTL_CONF + " exists");
		    	
		    	old = fileSvc.readAsciiFile(SYSCTL_CONF);
		    		
		    	if(old != null && old.length > 0)
		    	{
			    	NativeAPI.trace(2, "Comparing the updating the required parameters.");
			    	
			    	newLst=new Vector(old.length + requiredSettingsTable.size());
			    	for (int indexOld = 0; indexOld < old.length; indexOld ++)
			    	{
			    		
			    		int index = old[indexOld].indexOf('=');	
			    		// Comment lines and lines without = are copied unchanged.
			    		if ( (old[indexOld].startsWith("#")) || (index <= -1) )
			    	    {
			    	        newLst.add(indexNew, old[indexOld]);
			    	    }
			    	    else
			    	    {
			    	        // Keys from the file are trimmed before the lookup. Values are trimmed
			    	        // before parsing, but a line that is kept is copied as written.
			    	        String key = old[indexOld].substring(0, index).trim();
			    	     
			    	        if(requiredSettingsTable.containsKey(key))
			    	        {
			    		    		String oldValue = old[indexOld].substring(index+1, old[indexOld].length()).trim();
			    		    		String newValue = requiredSettingsTable.getProperty(key);
			    		    		
			    		    		try
			    		    		{
			    			    		// Values are only ever raised. For example, existing
			    			    		// kern.x=100 with required 200 becomes kern.x=200, while
			    			    		// 300 is kept. A value that is not a number keeps the
			    			    		// original line and logs the exception.
			    			    		if(Long.parseLong(oldValue) < Long.parseLong(newValue))
			    			    		{
			    			    			newLst.add(indexNew, key + "=" + newValue);
			    			    		}
			    			    		else
			    			    		{
			    			    			newLst.add(indexNew, old[indexOld]);
			    			    		}
			    		    		}
			    		    		catch	( Exception e )
			    		    		{
			    		    			nativeApi.logError(-1, "ERROR: Interruption received.", e);
			    		    			newLst.add(indexNew, old[indexOld]);
			    		    		}
			    		    		// The key is removed even when the old value was kept, so it
			    		    		// is not appended a second time.
			    		    		pendingSettings.remove(key);
			    		    	}
			    	        else
			    	        {
			    	        	newLst.add(indexNew, old[indexOld]);
			    	        }
		    	   
			     
			     
			    	    }
			    	    ++indexNew;
			    	}
			    }
		    }
		    // Keys absent from the file, or every key when the file is missing or empty, are
		    // appended as key=value in Properties enumeration order.
		    Enumeration eNum = pendingSettings.keys();
			while (eNum.hasMoreElements ()) {
				String str = eNum.nextElement ().toString ();
	
				newLst.add(indexNew, str + "=" + requiredSettingsTable.getProperty (str));
				++indexNew;
			}
	    	NativeAPI.trace(2, "Backing up sysctl.conf file.");
	    	
	    	// newLst has at least one entry per old line, so the resulting array holds exactly the
	    	// new content.
	    	old = (String[])(String[])newLst.toArray(old);	
	    	
	    	String backupFileName;
	    	
	    	// The backup is queued only if sysctl.conf exists now; cp -p keeps mode and
	    	// timestamps.
	    	if(fileSvc.fileExists(SYSCTL_CONF)){
	    		backupFileName = getBackupFileName(SYSCTL_CONF);
	        	NativeAPI.trace(2, "Backing up " + SYSCTL_CONF + " to " + backupFileName);
	        	writeToNonrootScriptBuf("cp -p " + SYSCTL_CONF + " " + backupFileName);
	    	}
		       
	    	// The file-name checks run at generation time, not when the script is later executed.
	    	String newFileName = getUniqueFileName(SYSCTL_CONF);
	        	
	        NativeAPI.trace(2, "Creating new file" + newFileName );
	        writeToNonrootScriptBuf("touch " + newFileName);
	        writeToNonrootScriptBuf("chmod 554 " + newFileName);
	        
	        // Each line is rebuilt with a single-quoted echo, and every embedded ' becomes '\'' to
	        // close, escape and reopen the quote. For example, a'b is written as echo 'a'\''b' >>
	        // file.
	        for(int i=0;i < old.length; i++)
	        	writeToNonrootScriptBuf("echo '" + old[i].replace("'", "'\\''") + "' >> " + newFileName );
                
	        NativeAPI.trace(2,"mv " + newFileName + " " + SYSCTL_CONF + eol +
	        		"rm -f " + newFileName);
	        // mv puts the new content in place of sysctl.conf. The rm afterwards removes the
	        // temporary name if it is still there.
	        writeToNonrootScriptBuf("mv " + newFileName + " " + SYSCTL_CONF );
	        writeToNonrootScriptBuf("rm -f " + newFileName);

		}
		catch (Exception e) {
			// Lines queued before the exception stay in the buffer and still reach the script.
			nativeApi.logError(-1, "ERROR: Update of sysctl configuration file failed.", e);
		}

	    	NativeAPI.htExit(2, 0);
   }
	
	
	 /**
	  * Returns name_backup, or, if that exists, the first free name_backup1, name_backup2 and so
	  * on. For example, with _backup and _backup1 present it returns name_backup2.
	  */
	 private String getBackupFileName(String fileName){
		 String newFile = fileName + "_backup";
		 
		 if(new File(newFile).exists()){
	    		 for(int i=1; i < Integer.MAX_VALUE; i++){
				 if(!(new File(fileName + "_backup" + i).exists())){
					 return fileName + "_backup" + i;
				 }
			 }
		 }
		 
		 return newFile;
	 }
	  /**
	   * Uses the same numbering as getBackupFileName, but with the _informix suffix.
	   */
	  private String getUniqueFileName(String fileName){
		 String newFile = fileName + "_informix";
		 
		 if(new File(newFile).exists()){
	    		 for(int i=1; i < Integer.MAX_VALUE; i++){
				 if(!(new File(fileName + "_informix" + i).exists())){
					 return fileName + "_informix" + i;
				 }
			 }
		 }
		 
		 return newFile;
	 }
    
}
