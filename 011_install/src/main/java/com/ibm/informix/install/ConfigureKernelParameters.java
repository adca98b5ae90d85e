/*
 * An installer custom action that raises Linux kernel parameters to the minimums listed in a
 * Platform.prq file in the installer temp directory. install loads those minimums into
 * requiredSettingsTable and then takes one of two paths. If the installer variable
 * IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 is "1", it merges the minimums into /etc/sysctl.conf.
 * Otherwise it reads each live value with sysctl -n, and for any value below its minimum it sets
 * the value with sysctl -w and logs a reminder to edit sysctl.conf. All logging goes through the
 * installer's CustomError service, which install fetches before calling any log helper.
 */
package com.ibm.informix.install;

import com.installshield.wizard.service.file.FileService;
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
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ConfigureKernelParameters extends CustomCodeAction 
{
    protected String description = "Configuring system...";
    /**
     * The %1 and %2 placeholders are filled with String.replaceAll in install: %1 with the
     * parameter name and %2 with the required value.
     */
    protected String changeSysctlMessage = "Set the %1 parameter to %2 or higher in "+
	"the /etc/sysctl.conf file so that Informix Dynamic Server functions after "+
	"rebooting the computer.";
    /**
     * Set by install from the installer variable; true selects the sysctl.conf rewrite, false
     * selects live sysctl -w writes.
     */
    protected boolean updateSystemConfigMode = false;
    /**
     * Keys are parameter names and values are minimums kept as text, both filled by
     * readProperties; updateSysctlConf removes each key it finds in the existing file, so the
     * table shrinks on that path.
     */
    protected Properties requiredSettingsTable = new Properties();
    public static final String SYSCTL_CONF = "/etc/sysctl.conf";
    /**
     * logMessage and logError dereference this, so it must be set before either is called.
     */
    CustomError iadEnvError = null;
    SecurityService secService = null;
    NativeAPI nativeApi = NativeAPI.Get();
    boolean debug = false;
    /**
     * Obtained only on the sysctl.conf path, just before updateSysctlConf, which is its only user.
     */
    protected FileService fileSvc;


    /**
     * Class to configure kernel parameters:  Reads current and required
     * kernel settings.  Writes required kernel settings if the current value
     * is too low.
     */
    public void install( InstallerProxy ip ) throws InstallException {
	/*
	 * 1) set a local variable updateSystemConfigMode with the value of IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1
	 * 2) Read the required kernel parameters from INSTALLER_TEMP_DIR/Platform.prq
	 * 3) If IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 ==1,
	 * 	     backup /etc/sysctl.conf and update it so that each parameter is at least the
	 * 	     required value, then reset IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 to 0
	 * 4) else 
	 *    For every current kernel value that is less than the required value
	 *    a) set the running kernel value with sysctl -w
	 *    b) log a message to the install log that /etc/sysctl.conf should be updated
	 */
        secService = (SecurityService)ip.getService(SecurityService.class);
        // Fetched before the first logMessage call at the Platform.prq read, which needs it.
        iadEnvError = (CustomError)ip.getService(CustomError.class);

        // Debug tracing is on only when DEBUG resolves to exactly "TRUE".
        debug = ip.substitute("$DEBUG$").equals("TRUE") ? true : false;
        String iadTempDir = ip.substitute("$INSTALLER_TEMP_DIR$");
        boolean shouldUpdateSysctl = false;
        // Only the exact string "1" selects file mode; any other value, including an unresolved
        // variable, selects live-setting mode.
        String updateMe = ip.substitute("$IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1$");
        if(updateMe.equals("1"))
            shouldUpdateSysctl = true;
        setUpdateSystemConfigMode(shouldUpdateSysctl);

        if(debug)nativeApi.trace(2,"Update System Config: "+shouldUpdateSysctl);
        String kernelParamFileName = iadTempDir+"//Platform.prq";
        logMessage("Reading required kernel parameters from "+kernelParamFileName);
        if(debug)nativeApi.trace(2,"Kernael Parameter File "+kernelParamFileName);
        // The boolean result is ignored; if the file is missing or unreadable the table stays
        // empty, and no parameter is raised on either path.
        readProperties(kernelParamFileName,requiredSettingsTable);
        if(isUpdateSystemConfigMode())
        {
            this.fileSvc = (FileService)ip.getService(FileService.class);
            if(debug)nativeApi.trace(2,"Executing: updateSysctlConf().");
            updateSysctlConf();
            if(debug)nativeApi.trace(2, "Setting IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 = 0");
            // Reset after the rewrite whether or not it succeeded, because updateSysctlConf
            // catches and logs its own errors.
            ip.setVariable("IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1","0");
        }
        else
        {
            Enumeration propertyKeys = requiredSettingsTable.keys();
            while(propertyKeys.hasMoreElements())
            {
                String propertyName = propertyKeys.nextElement().toString();
                long requiredValue= 0;
                try
                {
                    if(debug)nativeApi.trace(2,"Getting value of :"+propertyName);
                    // A value that fails to parse leaves requiredValue at 0, so that parameter is
                    // only rewritten if its current value reads as negative.
                    requiredValue = Long.parseLong(requiredSettingsTable.getProperty(propertyName) );
                }
                catch(Exception e)
                {

                }
                // Each of the three readCurrentKernelPropertyValue calls here and below starts a
                // separate sysctl process, so the logged value and the compared value come from
                // separate reads.
                logError("Comparing "+ readCurrentKernelPropertyValue(propertyName) +
                " with "+requiredValue);
                if(debug)nativeApi.trace(2,"Comparing "+ readCurrentKernelPropertyValue(propertyName) +
                " with "+requiredValue);
                // Example: current 4096 and required 8192 cause a sysctl -w to 8192 and a
                // reminder. If the read fails it returns 0, so any positive minimum triggers a
                // write.
                if(readCurrentKernelPropertyValue(propertyName) < requiredValue)
                {
                    if(debug)nativeApi.trace(2,"current value too low, set it to required value: "
                    +propertyName+" to "+requiredValue);
                    writeKernelPropertyValue(propertyName,requiredValue);
                    // Example: name kern.x with value 8192 gives "Set the kern.x parameter to 8192
                    // or higher in the /etc/sysctl.conf file ...".
                    String mssg = this.changeSysctlMessage.replaceAll("%1", propertyName);
                    mssg = mssg.replaceAll("%2", ""+requiredValue);
                    logMessage(mssg);
                }
            }
        }
    }

    /**
     * Rebuilds sysctl.conf line by line in its original order, raising matched parameters and
     * appending unmatched ones at the end, then backs up the old file and writes the new one.
     */
    private void updateSysctlConf()
    {
        if(debug)nativeApi.trace(2,"BEGINNING of updateSysctlConf() ");
        int counter = 0;
        String[] sysctlLines = new String[0];
        // Used as is when the file is absent or empty; then counter stays 0 and only the required
        // settings are written.
        Vector sysctlVector = new Vector(requiredSettingsTable.size());
        try
        {
            if(fileSvc.fileExists(SYSCTL_CONF))
            {
                if(debug)nativeApi.trace(2,SYSCTL_CONF+" exists");
                sysctlLines = fileSvc.readAsciiFile(SYSCTL_CONF);
                if(sysctlLines != null && sysctlLines.length >0)
                {
                    if(debug)nativeApi.trace(2,"Comparing the updating the required parameters.");
                    // Compare the properties that exist and update
                    sysctlVector = new Vector(sysctlLines.length + this.requiredSettingsTable.size());
                    // Each iteration adds exactly one entry at index counter, so index i in the
                    // vector always holds the result for line i of the file.
                    for(;counter < sysctlLines.length; ++counter)
                    {
                        int equalIndex = sysctlLines[counter].indexOf('=');
                        // Only a # in the first column marks a comment; comments and lines without
                        // '=' are copied unchanged.
                        if(!sysctlLines[counter].startsWith("#")
                            && equalIndex >-1)
                        {
                            // The key is the text before the first '=', trimmed, and must equal a
                            // table key exactly.
                            String tmpProp = sysctlLines[counter].substring(0,equalIndex).trim();
                            if(this.requiredSettingsTable.containsKey(tmpProp))
                            {
                                String tmpVal = sysctlLines[counter].substring(equalIndex+1,
                                    sysctlLines[counter].length()).trim();
                                String reqValue = this.requiredSettingsTable.getProperty(tmpProp);
                                try
                                {
                                    // Example: "key = 4096" with a minimum of 8192 becomes
                                    // "key=8192", while "key = 16384" is kept verbatim.
                                    if(Long.parseLong(tmpVal) < Long.parseLong(reqValue))
                                    {
		                        sysctlVector.add(counter,tmpProp+"="+reqValue);
                                    }
                                    else
                                    {
		                        sysctlVector.add(counter, sysctlLines[counter]);
                                    }
                                }
                                catch(Exception e)
                                {
                                    if(debug)nativeApi.trace(2,e.getMessage());
                                    logError(e.getMessage());
                                    // A value that does not parse as a long keeps the original
                                    // line and logs the parse error.
                                    sysctlVector.add(counter, sysctlLines[counter]);
                                }
                                
                                // Removing the key means only parameters absent from the file
                                // remain to be appended; a later duplicate line for the same key
                                // is then copied unchanged because containsKey is false.
                                this.requiredSettingsTable.remove(tmpProp);
                            }
                            else
                            {
		                sysctlVector.add(counter, sysctlLines[counter]);
                            }
                        }
                        else
                        {
		            sysctlVector.add(counter, sysctlLines[counter]);
                        }
                    }
                }
            }
            // Write out the remaining properties
            Enumeration propertyKeys = this.requiredSettingsTable.keys();
            String propertyName;
            while(propertyKeys.hasMoreElements())
            {
                propertyName = propertyKeys.nextElement().toString();
                String tmpValue = requiredSettingsTable.getProperty(propertyName);
                // Appended entries continue from index sysctlLines.length, after every original
                // line.
                sysctlVector.add(counter, propertyName+"="+tmpValue);
                ++counter;
            }

            if(debug)nativeApi.trace(2,"Backing up sysctl.conf file.");
            sysctlLines = (String[])sysctlVector.toArray(sysctlLines);
            // Backup current file
            if(fileSvc.fileExists(SYSCTL_CONF))
            {
                String backupFileName = getBackupFileName(SYSCTL_CONF);
                // Copy, delete, then create: between the delete and createAsciiFile the original
                // content exists only in the backup copy.
                fileSvc.copyFile(SYSCTL_CONF, backupFileName, false);
                fileSvc.deleteFile(SYSCTL_CONF);
            }
            if(debug)nativeApi.trace(2,"Creating new file"+ SYSCTL_CONF);
            fileSvc.createAsciiFile(SYSCTL_CONF, sysctlLines);
        }
        catch(Exception fileSvcE)
        {
            // Any failure is logged and the method returns normally, leaving sysctl.conf in
            // whatever state the last completed step left it.
            if(debug)nativeApi.trace(2,fileSvcE.getMessage());
            logError(fileSvcE);
        }

        if(debug)nativeApi.trace(2,"End of updateSysctlConf() ");
    }

    /**
	 * Read sysctl properties from the specified file, and add them to the specified
	 * Properties object.
	 *
	 * @param iadPrqFileName Full pathname to the .prq file
	 * @param propertyName Returned properties
	 * @return True if we successfully read the properties file.  False, otherwise.
     */
    private boolean readProperties(String iadPrqFileName, Properties propertyName)
    {
        boolean readProperties = false;
        try
        {
	    if(debug)nativeApi.trace(2, "About to read "+iadPrqFileName);
            File prqFile = new File(iadPrqFileName);
            if(!prqFile.exists())
            {
                logMessage("Failed to open "+iadPrqFileName);
	    	if(debug)nativeApi.trace(2,"Failed to open "+iadPrqFileName);
                return false;
            }
            BufferedReader iadPrqFile = new BufferedReader(new
                         FileReader(iadPrqFileName));
	    if(debug)nativeApi.trace(2, "Opened "+iadPrqFileName);
            String line;
            while((line = iadPrqFile.readLine()) != null)
            {
                // Only lines beginning with "kern" are kept; every other line is skipped.
                if(!line.startsWith("kern"))
                    continue;
                int equalIndex = line.indexOf('=');
                // Key and value are split at the first '=' and are not trimmed; a later line with
                // the same key replaces the earlier value.
                propertyName.put(line.substring(0,equalIndex), line.substring(equalIndex+1) );
            }
            iadPrqFile.close();
	    if(debug)nativeApi.trace(2, "Successfully read "+iadPrqFileName);
            readProperties = true;
        }
        catch(java.io.IOException e1)
        {
                logError(e1);
                if(debug)nativeApi.trace(2, "Exception occured while reading file "+iadPrqFileName);
                if(debug)nativeApi.trace(2, e1.getMessage());
        }
        return readProperties;
    }
    /**
	 * Reads the supplied kernel paramter and returns its value.
	 * @param kernelProp Kernel parameter.
	 * @return Value of the parameter specified by kernelProp, or 0 if the kernel paramter
	 * could not be read.
    */
    private long readCurrentKernelPropertyValue(String kernelProp)
    {
        long retValue = 0;
	Process proc;
	int exitCode = 0;
	BufferedReader stdInput;
        String line=null;
	
	// An empty or null name returns 0 without running a process.
	if(kernelProp == null || kernelProp.length() ==0)
	    return retValue;
        String kernCmd = "/usr/sbin/sysctl -n "+ kernelProp;
	if(debug)nativeApi.trace(2, "Reading Current Kenel Property Value");
	if(debug)nativeApi.trace(2, "Running "+kernCmd);
		
	try
	{
            // Runtime.exec splits the command on whitespace; -n makes sysctl print only the value.
            proc = Runtime.getRuntime().exec(kernCmd);
            exitCode = proc.waitFor();
	    // A nonzero exit returns 0, so callers cannot tell a failed read from a true value of 0.
	    if(exitCode != 0)
		return retValue;

	    stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	    line=stdInput.readLine();
	    // Only the first output line is parsed; no output gives a null line, whose
	    // NumberFormatException is caught and leaves the result at 0.
	    retValue = Long.parseLong(line);
	    
            stdInput.close();
	}
	catch( InterruptedException e1)
	{
            logError(e1);
	}
        catch(java.io.IOException e2)
        {
            logError(e2);
        }
        catch(java.lang.NumberFormatException e3)
        {
            logError(e3);
        }
        return retValue;
    }
    /**
	 * Writes the specified kernel parameter.
     */
    private void writeKernelPropertyValue(String kernelProp, long newValue)
    {
	Process proc;
	
	if(kernelProp == null || kernelProp.length() ==0)
	    return;
        // Example: name kern.x with value 8192 runs "/usr/sbin/sysctl -w kern.x=8192".
        String kernCmd = "/usr/sbin/sysctl -w "+kernelProp+"="+Long.toString(newValue);
	if(debug)nativeApi.trace(2,"Writing Kernel Property Value.");
	if(debug)nativeApi.trace(2,"Running "+kernCmd); 
	try
	{
            proc = Runtime.getRuntime().exec(kernCmd);
	    int exitCode = proc.waitFor();
	    // The exit code is only logged, so install still logs its sysctl.conf reminder after a
	    // failed write.
	    logMessage("Exit value: " + exitCode);
	}
	catch( InterruptedException e1)
	{
            logError(e1);
	}
        catch(java.io.IOException e2)
        {
            logError(e2);
        }
        catch(java.lang.NumberFormatException e3)
        {
            logError(e3);
        }
    }
    
    /**
	 * Constructs a backup file name for the specified path name.
	 * @param pathName Backup file path name.
	 * @return File path name of the backup file.
     */
    private String getBackupFileName(String pathName)
    {
        // Example: if sysctl.conf_backup and sysctl.conf_backup1 both exist, the loop returns
        // sysctl.conf_backup2; the base name is the first choice.
        String newFileName = pathName+"_backup";
        File oldFile = new File(newFileName);
        if(oldFile.exists())
        {
            for(int counter = 1; counter < Integer.MAX_VALUE; ++counter)
            {
                String tmpName = pathName+"_backup"+counter;
                if(!(new File(tmpName)).exists())
                    return tmpName;
            }
            // Reached only if every numbered name up to Integer.MAX_VALUE - 1 exists.
            return newFileName;
        }
        return newFileName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return  boolean.
     */
    public boolean isUpdateSystemConfigMode()
    {
        return this.updateSystemConfigMode;
    }

    /**
     * @param updateSystemConfigMode boolean to set.
     */
    public void setUpdateSystemConfigMode(boolean updateSystemConfigMode)
    {
        this.updateSystemConfigMode = updateSystemConfigMode;
    }

    /**
     * @return String.
     */
    public String getInstallStatusMessage()
    {
        return "Configuring Kernel Parameters";
    }

    /**
     * @return String.
     */
    public String getUninstallStatusMessage()
    {
        // Returns null, matching the empty uninstall, which changes nothing.
        return null;
    }
    /**
	 * Not used
     */
    public void uninstall (UninstallerProxy arg0) throws InstallException
    {
    }
    /**
	 * Logs the specified message to the install log
     */
    void logError(String mssg)
    {
        // Each call prefixes the class name, appends the text as an error and flushes it at once
        // with log().
        iadEnvError.appendError("ConfigureKernelParameters Error: "+mssg, 200);
        iadEnvError.log();
    }
    /**
	 * Logs the specified message to the install log
     */
    void logError(Exception ex)
    {
        // Builds the text from the exception message plus one stack frame per line.
        String errorStr="";
        StackTraceElement[] stackTraceElements = ex.getStackTrace();
        for(int c=0; c < stackTraceElements.length; ++c)
        {
            errorStr+=stackTraceElements[c].toString()+"\n";
        }
        logError(ex.getMessage()+"\n"+errorStr);
    }
	/**
     * Logs the specified message to the install log
     */
    void logMessage(String mssg)
    {
        // Like logError but appended as a plain message rather than an error, then flushed right
        // away.
        iadEnvError.appendMessage("ConfigureKernelParameters Message: "+mssg);
        iadEnvError.log();
    }
}
