/*
 * Builds a shell script of follow-up commands that a root user must run after a private (non-root)
 * install, and writes it into the install directory. install reads installer variables, works out
 * which features are selected, and then adds command lines to the in-memory nonrootScriptBuf
 * through writeToNonrootScriptBuf. These can be a GSKit install command when its directory is
 * absent, a JRE symlink command on HP-UX, an ODBC registration command on 32-bit Mac, and, on Mac,
 * kernel parameter changes. Kernel requirements are loaded by readProperties into
 * requiredSettingsTable, which both updateSysctlConf and the live sysctl comparison read, so that
 * load must come first. Only a non-empty buffer is appended to the script file, made executable
 * and, on Mac, has its path recorded in a second file.
 */
package com.ibm.informix.install;

import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeAction;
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

public class NonRootScriptGeneration extends CustomCodeAction implements NativeAPIConst, NativeAPIError
{
    /**
     * Shared handle used for product-name lookups and for error logging throughout the class.
     */
    private NativeAPI nativeApi = NativeAPI.Get();
    private String informixdir,prodMediaType, productVersion;
    /**
     * getOSName returns one of these fields, and callers compare its result against them with
     * equals, so Darwin holds the os.name text for Mac rather than "Darwin".
     */
    private String AIX = "AIX",HPUX = "HP-UX",Linux = "Linux",Darwin ="Mac OS X",Solaris ="Solaris",Windows = "Windows",UNKNOWN = "Unknown";
    /**
     * A prodMediaType that starts with mediaSuffix64 is treated as 64-bit by getGSKitPath and
     * getODBCRegCmd. nonrootScriptBuf accumulates script lines, each ended by eol.
     */
    private String PARISC = "PA_RISC",mediaSuffix64 = "F",nonrootScriptBuf,nonrootScriptName,eol;
    
    /**
     * Assigned only inside install, just before updateSysctlConf is called on Mac;
     * updateSysctlConf dereferences it, so it must not run before that assignment.
     */
    private FileService fileSvc;
    /**
     * Maps a kernel parameter name to its required value as a string; filled by readProperties and
     * shared by updateSysctlConf and the comparison loop in install.
     */
    private Properties requiredSettingsTable;
   
   public static final String SYSCTL_CONF = "/etc/sysctl.conf";
    /**
     * The template's %1 is replaced by the parameter name and %2 by the required value through
     * replaceAll in install.
     */
    private String changeSysctlMessage =
        "Set the %1 parameter to %2 or higher in the /etc/sysctl.conf file so that Informix Dynamic Server functions after rebooting the computer.";
      

    /**
     * Fields start empty so that the nonEmpty checks find nothing until install fills them. eol
     * comes from the host line separator, so the generated script uses the host's line endings.
     */
    public NonRootScriptGeneration()
    {
        informixdir = "";
        prodMediaType = "";
        productVersion = "";		
        nonrootScriptName = "finish-informix-install.sh";
        nonrootScriptBuf = "";
        eol = System.getProperty("line.separator");
        requiredSettingsTable = new Properties();
    }

    public void install(InstallerProxy proxy) throws InstallException
    {
        informixdir = proxy.substitute("$USER_INSTALL_DIR$");
        prodMediaType = proxy.substitute("$IFMX_PLAT_CHAR$");
        productVersion = proxy.substitute("$FULL_BUILD_VERSION$");
        String installerTempDir = proxy.substitute("$INSTALLER_TEMP_DIR$");
        String installType = proxy.substitute("$UNIX_INSTALLTYPE_SELECT$");               
        String productName=proxy.substitute("$PRODUCT_NAME$");
        String internalProdName=proxy.substitute("$INTERNAL_PRODUCT_NAME$");
        String selectedFeatureList=proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
        String iagVar="";
        boolean isIDSSelected=false,isSDKSelected=false,isCONSelected=false;
        boolean bKernelParamConfig;
        boolean bKernelParamsNotMet=false;
        boolean bServerInstance =false;
        // On Unix the doubled slash resolves like a single one, so this names Platform.prq inside
        // the installer temp directory.
        String prqFilePath = installerTempDir + "//Platform.prq";
       	String macSysAdminScriptLoc = proxy.substitute("$MAC_SYS_ADMIN_SCRIPT_LOC$");
        int retValue = 0;
        NativeAPI.htEnter(1,"NonRootScriptGeneration:install");
       
        // Each flag is true only for an exact match with "1" or "FALSE"; any other value,
        // including an empty substitution, leaves it false.
        bKernelParamConfig=proxy.substitute("$IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1$").equals("1");
        bKernelParamsNotMet=proxy.substitute("$KERNEL_PRAMS_MET$").equals("FALSE");
        bServerInstance=proxy.substitute("$IDS_SERVER_INSTANCE_BOOLEAN_1$").equals("1");
        
        NativeAPI.trace(2, "Product name: "+productName);
        NativeAPI.trace(2, "Internal Product name: "+internalProdName);
        
        // For the combined product the feature list decides, by substring match. For example,
        // "IDS,SDK-ODBC" sets isIDSSelected and also isSDKSelected, because "SDK-ODBC" contains
        // "SDK". Single-product installers set exactly one flag.
        if((productName.equals(nativeApi.iadGetProductFullName(1)))||(internalProdName.equals(nativeApi.iadGetProductName(1))))
        {
             if(selectedFeatureList.contains("IDS"))
				isIDSSelected = true;
			if(selectedFeatureList.contains("SDK"))
				isSDKSelected = true;
			if(selectedFeatureList.contains("CON"))
				isCONSelected = true;
        }
		else if((productName.equals(nativeApi.iadGetProductName(3)))||(internalProdName.equals(nativeApi.iadGetProductFullName(3))))
		{
			isSDKSelected = true;
		}
		else if((productName.equals(nativeApi.iadGetProductShortName(2)))||(internalProdName.equals(nativeApi.iadGetProductFullName(2))))
		{
			isIDSSelected = true;
		}
		else if((productName.equals(nativeApi.iadGetProductName(4)))||(internalProdName.equals(nativeApi.iadGetProductFullName(4))))
		{
			isCONSelected = true;
		}
			
        
        NativeAPI.trace(2, "The current OS is "+getOSName());
        NativeAPI.trace(2, "Install Type:"+installType);

        // Nothing is generated for any other install type; retValue stays 0 and no script is
        // written.
        if (installType.equals("PRIVATE"))
        {
            // Run GSKit and JRE Link only on specific OS and if product is selected
            String gskitPath = getGSKitPath();
            String JrelinkPath = getJRELinkPath();
            
            NativeAPI.trace(2, "Gskit Path: "+gskitPath);
            NativeAPI.trace(2, "JRE Link Path: "+JrelinkPath);
            
            try
            {
                // On Mac getGSKitPath returns a marker name rather than a path, and the Darwin
                // test sends Mac to the else branch every time, so Mac always gets the messages
                // and the install command. Windows and unknown systems get an empty path and skip
                // this block.
                if (nonEmpty(gskitPath.trim()))
                {
                    if (!getOSName().equals(Darwin) && isFileExists(gskitPath))
                    {
                        NativeAPI.trace(5, "Gskit Exist on the machine.");
                    }
                    else
                    {
                        proxy.setVariable("PRIVATE_MESSAGE1","Action required");
                        proxy.setVariable("PRIVATE_MESSAGE2","As root user run the script file Private.installserver");
                        proxy.setVariable("PRIVATE_MESSAGE3","which can be found in $INFORMIXDIR (or) path provided for installation");                         
			proxy.setVariable("GSKIT_STATUS","Missing "+gskitPath);
                        writeToNonrootScriptBuf(getGSKitInstallCmd());
                        NativeAPI.trace(5, "Gskit does not exist. Install Command is :"+getGSKitInstallCmd());
                    }
                }
                
                // getJRELinkPath is non-empty only on HP-UX, so this link is checked only there
                // and only when the server feature is selected.
                if (nonEmpty(JrelinkPath.trim()) && isIDSSelected)
                {
                    if (!isFileExists(JrelinkPath))
                    {
                        proxy.setVariable("HPLINK_STATUS","Missing "+JrelinkPath);
                        NativeAPI.trace(5, "JRE Link does not exist. Install Command is :"+getJRELinkCmd());
                        writeToNonrootScriptBuf(getJRELinkCmd());
                    }
                    else
                    {
                        NativeAPI.trace(5, "JRE Link Exist on the machine.");
                    }
                }
                
                // The product flag and the matching ODBC feature are both required. getODBCRegCmd
                // returns empty except on 32-bit Mac, so elsewhere nothing is added.
                if ((isSDKSelected && selectedFeatureList.contains("SDK-ODBC"))||(isCONSelected && selectedFeatureList.contains("CON-ODBC")))
                {
                    String odbcRegCmd = getODBCRegCmd();
                    if (nonEmpty(odbcRegCmd.trim()))
                    {
                        writeToNonrootScriptBuf(odbcRegCmd);
                    }
                }
                
                /* Generate the script only if following conditions are TRUE;
                1. If platform is Mac.
                2. If Informix Database Server is Selected
                3. If Kernel parameters are not met.
                4. If the selected instance for activation is server instance
                It requires /etc/sysctl.conf to be updated.
                */
                
                readProperties(prqFilePath, requiredSettingsTable);
               // The readProperties call just above runs on every OS before both Mac blocks read
               // requiredSettingsTable. If Platform.prq is missing, the table stays empty:
               // updateSysctlConf then only re-emits the existing file lines, and the loop below
               // does nothing.
               if( isIDSSelected && bKernelParamConfig && getOSName().equals(Darwin))
                {                  
				 	// fileSvc is obtained here and nowhere else, which is why updateSysctlConf is
				 	// reachable only through this branch.
				 	fileSvc = (FileService)proxy.getService(FileService.class);
                    NativeAPI.trace(5, "Executing: updateSysctlConf().");                                          
                    updateSysctlConf();
                }

                if( isIDSSelected && bKernelParamsNotMet && bServerInstance && getOSName().equals(Darwin))
                {
                    Enumeration keys = requiredSettingsTable.keys();
                    String str = null;
                    
                    while( keys.hasMoreElements() )
                    {
                        // val stays 0 when the required value does not parse, so such a key is
                        // only written if the current value reads as negative.
                        long val=0L;
                        str = keys.nextElement().toString();
                        try
                        {
                            NativeAPI.trace(5, "Getting value of :"+str);
                            val = Long.parseLong(requiredSettingsTable.getProperty(str));
                        }
                        catch( Exception error )
                        {
                        }
                        
                        // readCurrentKernelPropertyValue runs sysctl again for the comparison. It
                        // returns 0 on any failure, so a failed read against a positive
                        // requirement counts as too low. Example: required 524288 and current
                        // 131072 appends "/usr/sbin/sysctl -w <name>=524288".
                        NativeAPI.trace(5, "Comparing " + readCurrentKernelPropertyValue(str)+ " with " + val );
                        if( readCurrentKernelPropertyValue(str) < val)
                        {
                            NativeAPI.trace(5, "current value too low, set it to required value: "+str + " to " + val);
                            writeKernelPropertyValueToNonrootBuf(str, val);
			     logMessage( changeSysctlMessage.replaceAll( "%1",str ).replaceAll( "%2", val+"" ) ) ; 
                        }
                    }
                }
                
                NativeAPI.trace(5, "Non-root Script content: " + nonrootScriptBuf);
                // The file is touched only when at least one non-blank command was buffered.
                if (nonEmpty(nonrootScriptBuf.trim()))
                {
                    appendToNonrootScript(nonrootScriptBuf);

                    // Mode 744 lets the owner read, write and execute the script and lets everyone
                    // else read it.
                    String chmodCmd = "chmod 744 " + informixdir.trim() + "/" + nonrootScriptName;
                    NativeAPI.trace(2, "Changing permission of " +  nonrootScriptName);
                    NativeAPI.trace(2, "Running " + chmodCmd);
                    Runtime.getRuntime().exec(chmodCmd);						
                    // For Mac, write the script location to the given file.
                    if(macSysAdminScriptLoc !=null &&  macSysAdminScriptLoc.length() >0  )
                    {
                        NativeAPI.trace(2, "For MacOS writing location of " +  nonrootScriptName + " to " + macSysAdminScriptLoc);
                    	File macScriptLocFile = new File(macSysAdminScriptLoc);
                        writeToFile(macScriptLocFile, informixdir.trim() + "/" + nonrootScriptName);
					}
                }
            }
            catch (Exception e)
            {
                // Any exception in the private branch is logged and turned into -1 for htExit;
                // install does not rethrow it to the installer.
                retValue = -1;
                nativeApi.logError(retValue,"ERROR: Generation of non-root script failed.",e);
            }
        }
        NativeAPI.htExit(2,retValue);
    }
    
    /**
     * Messages go to standard output, not through NativeAPI tracing.
     */
    private void logMessage( String message )
    {
  		System.out.println("NonRootScriptGeneration Message: ");
  		System.out.println(message);
    }
    
    /**
     * Returns the Class toString, i.e. "class " followed by the fully qualified class name.
     */
    public String getInstallStatusMessage()
    {
        return getClass().toString();
    }

    /**
     * Nothing is undone here; the generated script and any sysctl changes it makes remain after
     * uninstall.
     */
    public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
    {
    }
    
    public String getUninstallStatusMessage()
    {
        return getClass().toString();
    }
    
    /**
     * Matches os.name exactly, except that Windows is matched by prefix. For example, "SunOS" maps
     * to Solaris, and any unlisted name maps to UNKNOWN.
     */
    private String getOSName()
    {
        String os = System.getProperty("os.name");
        String retval="";
        
        if (os.equals("AIX"))
        {
            retval=AIX;
        }
        else if (os.equals("HP-UX"))
        {
            retval=HPUX;
        }
        else if (os.equals("Linux"))
        {
            retval=Linux;
        }
        else if (os.equals("Mac OS X"))
        {
            retval=Darwin;
        }
        else if (os.equals("SunOS"))
        {
            retval=Solaris;
        }
        else if (os.startsWith("Windows"))
        {
           retval=Windows;
        }
        else
        {
            retval = UNKNOWN;
        }
        return  retval;
    }
	
    /**
     * Returns PARISC when os.arch contains either spelling, otherwise an empty string that equals
     * no constant.
     */
    private String getOSArchitect()
    {
        String arch= System.getProperty("os.arch");
        String retval="";
        if ( (arch.contains("PA_RISC")) || (arch.contains("PA-RISC")) )
        {
            retval= PARISC;
        }
        return  retval;
    }
    
    /**
     * Example: AIX with prodMediaType "F..." gives "/usr/opt/ibm/gsk8_64". HP-UX on PA-RISC uses
     * gsk7 instead of gsk8. Windows and unknown systems get an empty string, which install treats
     * as nothing to check.
     */
    private String getGSKitPath()
    {
        String retval="";
        String os=getOSName();
        boolean is64=prodMediaType.trim().startsWith(mediaSuffix64);
        String suffix="";
        
        if (is64)
        {
            suffix="_64";
        }
        
        
        if (os.equals(AIX))
        {
            retval="/usr/opt/ibm/gsk8"+suffix;
        }
        else if (os.equals(Linux))
        {
            retval="/usr/local/ibm/gsk8"+suffix;
        }
        else if (os.equals(Solaris))
        {
            retval="/opt/ibm/gsk8"+suffix;
        }
        else if (os.equals(HPUX))
        {
            if (getOSArchitect().equals(PARISC))
            {
                retval="/opt/ibm/gsk7"+suffix;
            }
            else
            {
                retval="/opt/ibm/gsk8"+suffix;
            }
        }
        else if (os.equals(Darwin))
        {
             retval="MacOS_X_gskit";
        }
        
        return  retval;
    }

    /**
     * Embeds productVersion, so it is meaningful only after install has set that field; other
     * systems get an empty string.
     */
    private String getJRELinkPath()
    {
        String os =getOSName();
        String retval="";
        
        if (os.equals(HPUX))
        {
             retval="/usr/lib/informix/IDS."+productVersion+"-JRE1.6";
        }
        
return  retval;
    }
    
    /**
     * The fragment creates /usr/lib/informix if missing, removes an existing symlink of the same
     * name (the -h test), then links the JRE under the install directory. Its inner lines are
     * joined with eol, and writeToNonrootScriptBuf adds the final one.
     */
    private String  getJRELinkCmd()
    {
        String os =getOSName();
        String retval="";
        
        if (os.equals(HPUX))
        {
            retval = "if [ ! -d /usr/lib/informix ] ; then"+eol+
                     "mkdir -p /usr/lib/informix"+eol+
                     "fi"+eol+
                     "if [ -h /usr/lib/informix/IDS."+productVersion+"-JRE1.6 ] ; then"+eol+
                     "rm /usr/lib/informix/IDS."+productVersion+"-JRE1.6"+eol+
                     "fi"+eol+
                     "ln -s " + informixdir + "/extend/krakatoa/jre /usr/lib/informix/IDS."+productVersion+"-JRE1.6";;
        }
        
return  retval;
}
    /**
     * Returns false for null or zero length; callers trim first, so whitespace-only values also
     * count as empty.
     */
    private boolean nonEmpty(String str)
    {
        return (str!=null && str.length()>0)?true:false;
    }
    
    /**
     * Empty on Windows, so there the install command is an empty line.
     */
    private String getGSKitInstallCmd()
    {
			String os =getOSName();
        	String retval="";
            
            if (!os.equals(Windows))
            {
                 retval = informixdir+"/gskit/installgskit";
            }
			return retval;
 
    }
    
    private void appendToFile(String fileName, String str)
    {
        appendToFile(new File(fileName),str);
    }

    /**
     * FileWriter opens in append mode, so an existing script from an earlier run gets the new
     * commands added to its end. IOException is logged with code 0 and not rethrown, so install
     * goes on to chmod.
     */
    private void appendToFile(File file, String str)
    {
        NativeAPI.htEnter(1,"NonRootScriptGeneration:appendToFile");
        try
        {
            if (!file.exists())
            {
                 file.createNewFile();
            }
	        //Create BufferedWriter object for file
            Writer out = new BufferedWriter(new FileWriter(file,true));                    
            out.write(str);
            out.close();
            NativeAPI.trace(5,"Writing to file: "+file.getName()+" data:"+str);
        }
        catch (IOException eIO)
        {
            nativeApi.logError(0,"Unable to write to file: "+file.getName(),eIO);
        }
        
        NativeAPI.htExit(1,0);
    }
    
    
    /**
     * Unlike appendToFile, this FileWriter truncates, replacing any earlier content with str.
     */
    private void writeToFile(File file, String str)
    {
        NativeAPI.htEnter(1,"NonRootScriptGeneration:appendToFile");
        try
        {
            if (!file.exists())
            {
                 file.createNewFile();
            }
	        //Create BufferedWriter object for file
            Writer out = new BufferedWriter(new FileWriter(file));                    
            out.write(str);
            out.close();
            NativeAPI.trace(5,"Writing to file: "+file.getName()+" data:"+str);
        }
        catch (IOException eIO)
        {
            nativeApi.logError(0,"Unable to write to file: "+file.getName(),eIO);
        }
        
        NativeAPI.htExit(1,0);
    }
    
    /**
     * The path is the trimmed install directory plus "/" plus the trimmed script name; chmod in
     * install builds the same path.
     */
    private void appendToNonrootScript(String str)
    {
        appendToFile(informixdir.trim() + "/" + nonrootScriptName.trim(),str);
    }

    /**
     * Only existence is tested, so a plain file at a directory path also counts as present.
     */
    private boolean isFileExists(String strFileName)
    {
        File file = new File(strFileName);
        return file.exists();
    }
    
    /**
     * Only 32-bit Mac media produce a command; prodMediaType must already be set by install.
     */
    private String getODBCRegCmd()
    {
        String os =getOSName();
        String retval="";
        
        boolean is64 = prodMediaType.trim().startsWith(mediaSuffix64);
        
        if (!is64 && os.equals(Darwin))
        {
                 retval = informixdir+"/etc/installodbc -f " + informixdir+"/lib/cli/iclit09b.bundle";
        }
        return retval;
    }
   
    /**
     * Only lines starting with "kern" are kept. Each is split at its first '=', so
     * "kern.sysv.shmmax=4194304" stores key "kern.sysv.shmmax" and value "4194304", untrimmed. A
     * repeated key overwrites the earlier one. Returns false when the file is missing or reading
     * fails; install ignores the result.
     */
    private boolean readProperties( String fileName , Properties table )
    {
        try
        {
            NativeAPI.trace( 5, "About to read " + fileName ) ;
            if( !( new File( fileName ) ).exists() )
            {
                logMessage( "Failed to open " + fileName ) ;
                NativeAPI.trace( 5, "Failed to open " + fileName );
                return false ;
            }
            BufferedReader in;
            in = new BufferedReader( new FileReader( fileName ) );
            NativeAPI.trace( 5, "Opened " + fileName );
            String str ;
            while( ( str = in.readLine() ) != null )
            {
                if( str.startsWith( "kern" ) )
                {
                    
					int iIndexEquals = str.indexOf( '=' ) ;
					table.put( str.substring( 0, iIndexEquals ), str.substring( iIndexEquals + 1 ) ) ;
                }
            }
            in.close() ;
            NativeAPI.trace( 5, "Successfully read " + fileName );
            return true ;
        }
        catch( IOException ioError )
        {
        	nativeApi.logError( -1, "Exception occured while reading file '" + fileName + "'.", ioError ) ;
            return false ;
        }
    }

    /**
     * Runs "sysctl -n <name>", waits for it and parses the first output line as a long. It returns
     * 0 for an empty name, a non-zero exit, an IO error or non-numeric output; errors are logged,
     * never thrown.
     */
    private long readCurrentKernelPropertyValue(String kernelPropertyName)
    {
        long currentValue = 0L;
        NativeAPI.htEnter(1,"NonRootScriptGeneration:readCurrentKernelPropertyValue");
	if ((kernelPropertyName == null) || (kernelPropertyName.length() == 0))
	{
	    NativeAPI.trace(1, "WARNING: NULL or empty Kernel Property Name.");
	}
	else
	{
	    String command = "/usr/sbin/sysctl -n " + kernelPropertyName;
            NativeAPI.trace(2, "Reading Current Kenel Property Value '"+kernelPropertyName+"'.");
	    NativeAPI.trace(5, "Running " + command);
	    
	    try
	    {
		Process p = Runtime.getRuntime().exec(command);
		
		// The exit code is checked before any output is read; a failing sysctl leaves currentValue
		// at 0.
		if (p.waitFor() != 0)
		{
		    NativeAPI.trace(1, "WARNING: sysctl returned an error.");
                }
		else
		{
		    BufferedReader cmdOutputBuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
		    currentValue = Long.parseLong(cmdOutputBuf.readLine());
		    cmdOutputBuf.close();
		}
	    }
	    catch (InterruptedException eInterrupted)
	    {
            nativeApi.logError(-1,"Interruption received.",eInterrupted);
	    }
            catch (IOException eIO)
            {
                nativeApi.logError(-1,"Input/Output error.",eIO);
            }
            catch (NumberFormatException eNumberFormat)
            {
                nativeApi.logError(-1,"Failure to parse a numberic value.",eNumberFormat);
            }
	}
	
	NativeAPI.trace(1, "return value = " + Long.toString(currentValue));
	NativeAPI.htExit(1,0);
	return currentValue;
    }

/**
 * Only buffers the command for the root script; nothing runs now. Example: ("kern.maxproc", 2048)
 * adds "/usr/sbin/sysctl -w kern.maxproc=2048". A null or empty name adds nothing.
 */
private void writeKernelPropertyValueToNonrootBuf(String kernelPropertyName, long kernelPropertyValue)
    {
		if (kernelPropertyName != null && kernelPropertyName.length() > 0)
		{
			String command = "/usr/sbin/sysctl -w " + kernelPropertyName + "=" + Long.toString(kernelPropertyValue);
			NativeAPI.trace(2, "Writing Kernel Property Value.");
			NativeAPI.trace(2, "Running " + command);
            writeToNonrootScriptBuf(command);
		}
    }
    
    /**
     * Every buffered command gets a trailing eol, so fragments end up on separate lines.
     */
    private void writeToNonrootScriptBuf(String str)
    {
        nonrootScriptBuf += str + eol;
    }
    
    /**
     * Merges the current /etc/sysctl.conf with requiredSettingsTable without touching the file. It
     * buffers shell commands that back the file up, rebuild a temp copy line by line and move it
     * into place once a root user runs the script.
     */
    private void updateSysctlConf()
    {       
        String[] sysctlConfFileLines = new String[0];
        int count = 0;
        Vector result = new Vector(requiredSettingsTable.size());
        // Working on a clone lets found keys be removed while requiredSettingsTable stays whole
        // for the comparison loop in install.
        Properties pendingSettings = (Properties)requiredSettingsTable.clone();
        NativeAPI.htEnter(2,"NonRootScriptGeneration:updateSysctlConf");
        try
        {
            if( fileSvc.fileExists(this.SYSCTL_CONF) )
            {
                String confFile = this.SYSCTL_CONF;
                NativeAPI.trace(2, confFile + " exists");
                sysctlConfFileLines = fileSvc.readAsciiFile(this.SYSCTL_CONF);
                if( sysctlConfFileLines != null && sysctlConfFileLines.length > 0 )
                {
                    NativeAPI.trace(2, "Comparing the updating the required parameters.");
                    //Copying over the lines, which match with the values
                    result = new Vector(sysctlConfFileLines.length + requiredSettingsTable.size());
                    for( count=0; count<sysctlConfFileLines.length; count++)
                    {
                        int index = sysctlConfFileLines[count].indexOf('=');
                        // Only non-empty lines that do not start with '#' and contain '=' are
                        // candidates; everything else is copied unchanged at the same index. A
                        // comment with leading spaces is not treated as a comment.
                        if( sysctlConfFileLines[count].length() > 0 && sysctlConfFileLines[count].charAt(0) != '#' && index > -1 )
                        {
                          
                            String name = sysctlConfFileLines[count].substring(0, index).trim();
                            
                            if( requiredSettingsTable.containsKey(name) )
                            {
                                String sysctlConfTemp = sysctlConfFileLines[count].substring(index+1, sysctlConfFileLines[count].length()).trim();
                                String requiredValue = requiredSettingsTable.getProperty(name);
                                try //In case, the value in the /etc/sysctl.conf file is not a numeric.
                                {
                                    // Example: a file line "kern.sysv.shmmax = 1048576" with a
                                    // requirement of 4194304 becomes "kern.sysv.shmmax=4194304",
                                    // while a file value of 8388608 keeps the original line. A
                                    // non-numeric value on either side is logged and the line is
                                    // kept.
                                    if(Long.parseLong(sysctlConfTemp) < Long.parseLong(requiredValue))
                                    {
                                        result.add(count, name + "=" + requiredValue);
                                    }
                                    else
                                    {
                                        result.add(count, sysctlConfFileLines[count]);
                                    }
                                }
                                catch(Exception err)
                                {
                                    nativeApi.logError(-1,"ERROR: Interruption received.",err);
                                    result.add(count, sysctlConfFileLines[count]);
                                }
                                
                                //Removing the keys as the properties found in the file
                                //would not be written out again.
                                pendingSettings.remove(name);
                            }
                            else
                            {
                                result.add(count, sysctlConfFileLines[count]);
                            }
                        }
                        else
                        {
                            result.add(count, sysctlConfFileLines[count]);
                        }
                    }
                }
                
            }
            
            // Keys not found in the file are added after the file lines; after the loop, count
            // equals the number of file lines (0 if the file is absent or empty), so the add calls
            // append in order. Their order follows Properties key enumeration, not Platform.prq
            // order.
            Enumeration strvect = pendingSettings.keys();
            String str = null;
            while( strvect.hasMoreElements() )
            {
                str = strvect.nextElement().toString();
                result.add(count,str+"="+pendingSettings.getProperty(str));
                count++;
            }
            
            //first backup /etc/sysctl.conf in /etc/sysctl.conf_backup
            NativeAPI.trace(2, "Backing up sysctl.conf file.");
            // A zero-length array makes toArray allocate a new String array sized to result.
            sysctlConfFileLines =(String[])result.toArray(sysctlConfFileLines);
            
            if( fileSvc.fileExists(this.SYSCTL_CONF))
            {
                // The backup name is chosen now by checking existing files; the copy itself
                // happens only when the script runs.
                String backupFile = getBackupFileName(SYSCTL_CONF);
                NativeAPI.trace(2, "Backing up " + this.SYSCTL_CONF + " to " + backupFile);
                writeToNonrootScriptBuf("cp -p " + this.SYSCTL_CONF + " " + backupFile);
            }
            
            //second, create a new /etc/sysctl.conf_informix with some content
            String tempFile = getUniqueFileName(this.SYSCTL_CONF);
             
            // The temp name is likewise chosen at generation time, from files that exist when the
            // installer runs.
            NativeAPI.trace(2, "Creating new file" + tempFile);
            writeToNonrootScriptBuf("touch " + tempFile);
            writeToNonrootScriptBuf("chmod 554 " + tempFile);
            
            for( count=0; count<sysctlConfFileLines.length; count++ )
            {
                // Each line becomes a single-quoted echo, and any embedded quote becomes '\'' so
                // the shell rebuilds it. For example, a'b is written as echo 'a'\''b' >> temp.
                writeToNonrootScriptBuf("echo '" + sysctlConfFileLines[count].replace("'", "'\\''") + "' >> " + tempFile);
            }
            
            //third, move new file to location of the sysctl.conf file
            NativeAPI.trace(2,"mv " + tempFile + " " + SYSCTL_CONF + eol + "rm -f " + tempFile);
            // After a successful mv the temp name is gone and rm -f exits quietly; it only removes
            // something if mv failed.
            writeToNonrootScriptBuf("mv " + tempFile + " " + SYSCTL_CONF);
            writeToNonrootScriptBuf("rm -f " + tempFile);
        }
        catch (Exception e)
	    {
            // Commands buffered before the failure stay in nonrootScriptBuf, and install continues
            // with whatever was buffered.
            nativeApi.logError(-1,"ERROR: Update of sysctl configuration file failed.",e);
        }
        NativeAPI.htExit(2,0);
    }
    
    /**
     * Returns the plain "_backup" name if free, else the first free numbered one. Example: with
     * _backup and _backup1 present, the result is /etc/sysctl.conf_backup2.
     */
    private String getBackupFileName(String filename)
    {
        String backupFile = filename + "_backup";

        if( new File(backupFile).exists() )
        {
            for( int i=1; i<Integer.MAX_VALUE; i++ )
            {
                if( !( new File(filename + "_backup" + i).exists() ) )
                {
                    return filename + "_backup" + i;
                }
            }
            
        }
        return backupFile;
    }
    
    /**
     * Same search as getBackupFileName with a different fixed suffix: the plain suffixed name
     * first, then numbered ones from 1.
     */
    private String getUniqueFileName(String filename)
    {
        String uniqueFileName = filename + "_informix";

        if( new File(uniqueFileName).exists() )
        {
            for( int i=1; i<java.lang.Integer.MAX_VALUE; i++ )
            {
                if( !( new File(filename + "_informix" + i).exists() ) )
                {
                    return filename + "_informix" + i;
                }
            }
        }
        return uniqueFileName;
    }
}
