/*
 * Raises kernel parameters to the minimums listed in Platform.prq in the installer temp directory.
 * install loads the lines that start with kern into requiredSettingsTable and then takes one of
 * two paths, chosen by IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1. One path rewrites /etc/sysctl.conf so
 * each required key is at least its required value. The other reads live values with
 * /usr/sbin/sysctl -n and raises low ones with sysctl -w. Messages and errors go through the
 * installer's CustomError service, which install fetches before any logging method runs.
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

	NativeAPI nativeApi = NativeAPI.Get();
	protected String description = "Configuring system...";

	/**
	 * install fills %1 with the parameter name and %2 with the value it wrote.
	 */
	protected String changeSysctlMessage =				"Set the %1 parameter to %2 or higher in the " + SYSCTL_CONF + " file so that Informix Dynamic Server " +
			"functions after rebooting the computer.";


	public static final String SYSCTL_CONF = "/etc/sysctl.conf";

	/**
	 * Set only on the sysctl.conf path of install, just before updateSysctlConf, which depends on
	 * it.
	 */
	protected FileService fileSvc;

	protected boolean updateSystemConfigMode =false;

	/**
	 * Maps parameter names to raw value strings from Platform.prq. updateSysctlConf removes each
	 * key it finds in the file, so afterwards only the appended keys remain.
	 */
	protected Properties requiredSettingsTable = new Properties();

	SecurityService secService;

	/**
	 * Stays null until install fetches it, so logError and logMessage work only after that.
	 */
	CustomError iadEnvError;

	boolean debug= false;
		
	public ConfigureKernelParameters()
	{
		iadEnvError = null;
		secService = null;

	}

	public void install(InstallerProxy ip) throws InstallException
	{
		secService = (SecurityService) ip.getService(SecurityService.class);
		
		iadEnvError = (CustomError)ip.getService(CustomError.class);

		debug = ip.substitute("$DEBUG$").equals("TRUE");
		
		String tempDir = ip.substitute("$INSTALLER_TEMP_DIR$");

		// Only the exact string 1 selects the file-rewrite path; any other value takes the live
		// sysctl path.
		boolean doUpdate = ip.substitute("$IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1$").equals("1");
 
		setUpdateSystemConfigMode(doUpdate);
		
		if(debug) NativeAPI.trace(2, "Update System Config: " + doUpdate);
 
		String kernelPropertiesFile =  tempDir + "//" +"Platform.prq";

		logMessage("Reading required kernel parameters from " + kernelPropertiesFile);
		if(debug) NativeAPI.trace(2, "Kernael Parameter File " + kernelPropertiesFile);

			//Read required value of KPs from file
		readProperties(kernelPropertiesFile, requiredSettingsTable);
	
		// readProperties' result is ignored. If the file is missing, the table is empty: the live
		// branch then does nothing, while the file branch still backs up an existing sysctl.conf
		// and writes it back with the same lines.
		if(isUpdateSystemConfigMode())
		{
		    	fileSvc = (FileService)ip.getService( FileService.class );
		    	if(debug) NativeAPI.trace(2, "Executing: updateSysctlConf().");
			updateSysctlConf();	
			if(debug) NativeAPI.trace(2, "Setting IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1 = 0");
			// Resetting the variable makes any later run of this action read 0 and take the live
			// sysctl branch.
			ip.setVariable("IAD_KERNEL_PARAM_CONFIG_BOOLEAN_1", "0");
		}
		else
		{
		    	Enumeration enumeration = requiredSettingsTable.keys();
		    	while(enumeration.hasMoreElements())
		    	{
					// If the required value does not parse, propVal stays 0, so only a negative
					// live value would trigger a write.
					long  propVal=0;
		    			String propertyKey = enumeration.nextElement().toString();		    			    		
						try
						{
							if(debug) NativeAPI.trace(2, "Getting value of :" + propertyKey);
							propVal = Long.parseLong(requiredSettingsTable.getProperty(propertyKey));
						}
		    			catch(Exception e){}

						logError("Comparing " + readCurrentKernelPropertyValue(propertyKey) + " with " + propVal );
						if(debug) NativeAPI.trace(2, "Comparing " + readCurrentKernelPropertyValue(propertyKey) + " with " + propVal );
		    			// Each call starts a new sysctl process. A failed read returns 0, which
		    			// makes any positive requirement look too low and leads to a write.
		    			if(readCurrentKernelPropertyValue(propertyKey) < propVal)
		    			{
							if(debug) NativeAPI.trace(2, "current value too low, set it to required value: " + propertyKey + " to " + propVal );
		    				// For example, a requirement of 65536 with a live value of 32000 runs
		    				// /usr/sbin/sysctl -w name=65536.
		    				writeKernelPropertyValue(propertyKey, propVal);
	    					logMessage(changeSysctlMessage.replaceAll("%1",propertyKey ).replaceAll("%2","" + propVal));

		    			}
		    	}
		}

	}

	/**
	 * Builds the new sysctl.conf in memory, then backs up and replaces the file. Lines are copied
	 * in order, except that a non-comment key=value line for a required key gets the required
	 * value when its own number is lower. For example, a file with kern.a=1000 and a table needing
	 * kern.a=4096 and kern.b=250 ends with kern.a=4096 in place and kern.b=250 appended.
	 */
	private void updateSysctlConf()
	{
		if(debug) NativeAPI.trace(2, "BEGINNING of updateSysctlConf() ");

			// this vector contains the parameters after they have been set in sysctl.conf
			//	whether they are from the required kernel parameters, or the old parameters
		Vector newSysconfFormat;
		int vectorIndex = 0;
		int i = 0;
		String[] sysctlConfLines = new String[0];

		// Used as is when the file is missing or empty, so only the required keys get written.
		newSysconfFormat = new Vector(requiredSettingsTable.size());

		try
		{

				/* Check to make sure that there is a /etc/sysctl.conf file */
			if(fileSvc.fileExists(SYSCTL_CONF))
				{
				if(debug) NativeAPI.trace(2, "/etc/sysctl.conf exists");
	 			sysctlConfLines = fileSvc.readAsciiFile(SYSCTL_CONF);
	
				if(sysctlConfLines != null && sysctlConfLines.length > 0)
				{
				
						/* Then, compare and update the required parametes */
					if(debug) NativeAPI.trace(2, "Comparing the updating the required parameters.");
					newSysconfFormat = new Vector(sysctlConfLines.length + requiredSettingsTable.size());
					for(i = 0; i < sysctlConfLines.length; i++)
					{
							/* Check if it is a comment or has no assignment */
						int ePos = sysctlConfLines[i].indexOf('='); 
						// ePos is tested first, so charAt(0) never runs on an empty line. A '#'
						// counts as a comment only in the first column, so an indented comment
						// containing '=' is treated as a setting.
						if(ePos > -1 && sysctlConfLines[i].charAt(0) != '#')
						{
							String kpKey = sysctlConfLines[i].substring(0,ePos).trim();
							if(requiredSettingsTable.containsKey(kpKey))
							{
								String oldSetting = sysctlConfLines[i].substring(
									ePos+1, sysctlConfLines[i].length()).trim();
								String newSetting =requiredSettingsTable.getProperty(kpKey);
									
									/* Compare the two values */
								try{
									// A value that is not a single integer, such as 250 32000 100
									// 128, throws here, and the existing line is kept as it is.
									if(Long.parseLong(oldSetting) < Long.parseLong(newSetting))
									{
										newSysconfFormat.add(vectorIndex,kpKey + "=" + newSetting);	
									}
									else
									{
										/* Old Setting is fine, so copy over */
										newSysconfFormat.add(vectorIndex, sysctlConfLines[i]);
									}
								}
								catch(Exception ee)
								{
									if(debug) NativeAPI.trace(2, ee.getMessage());
									
									logError(ee.getMessage());
										/* Copy over the old setting - cannot determine which is higher */
									newSysconfFormat.add(vectorIndex, sysctlConfLines[i]);
								}											
								// The key is removed whether or not it was raised, so it is not
								// appended again; a second line with the same key is then copied
								// unchanged.
								requiredSettingsTable.remove(kpKey);
							}						
							else
							{
									/* Not required kernel parameter entry, so copy */
								newSysconfFormat.add(vectorIndex, sysctlConfLines[i]);
							}	
						}
						else
						{
								/* Not a kernel parameter entry, so copy */
							newSysconfFormat.add(vectorIndex, sysctlConfLines[i]);
						}
						// vectorIndex always equals the vector's size, so each add(index, ...)
						// appends.
						vectorIndex++;
					}
				}
			}
						/* Add the new required kernel parameters to the end */
			Enumeration enumeration = requiredSettingsTable.keys();
			String kernParam = null;
    			while(enumeration.hasMoreElements())
    			{
    				kernParam = enumeration.nextElement().toString();
    				newSysconfFormat.add(vectorIndex,kernParam + "="
    					+ requiredSettingsTable.getProperty(kernParam));
    				vectorIndex++;
    			}

				/* Save current settings to backup file */
			if(debug) NativeAPI.trace(2, "Backing up sysctl.conf file.");
			
			// The vector holds at least one entry per original line, so the array passed in is
			// either filled exactly or replaced by a larger one, and no null slot is left.
			String[] updatedSysctlConf = (String [])newSysconfFormat.toArray(sysctlConfLines);
	
			if(fileSvc.fileExists(SYSCTL_CONF))
			{
				// The original is copied to a fresh backup name before deletion, so earlier
				// backups are never overwritten.
				String bakupName = getBackupFileName(SYSCTL_CONF);
				fileSvc.copyFile(SYSCTL_CONF, bakupName, false);
				fileSvc.deleteFile(SYSCTL_CONF);
			}
	
			if(debug) NativeAPI.trace(2, "Creating new file" +  SYSCTL_CONF);
			fileSvc.createAsciiFile(SYSCTL_CONF, updatedSysctlConf);

		}
		catch(Exception e)
		{

				// The error is logged and not rethrown, so install still goes on to reset the
				// variable.
				if(debug) NativeAPI.trace(2, e.getMessage());				
			logError(e);
		}	
		if(debug) NativeAPI.trace(2, "End of updateSysctlConf() ");
	}

	/*
	 * Reads properties from a file
	 */
	private boolean readProperties(String fileName, Properties props)
	{
		BufferedReader reader;

		try
		{

			if(debug)NativeAPI.trace(2, "About to read " + fileName);

			File file = new File(fileName);
			if(!file.exists())
			{
				logMessage("Failed to open " + fileName);

				if(debug)NativeAPI.trace(2, "Failed to open " + fileName);

				return false;
			}
			reader = new BufferedReader(new FileReader(fileName));

			if(debug)NativeAPI.trace(2, "Opened " + fileName);

			String line;

			while((line = reader.readLine()) != null)
			{
				if(line.startsWith("kern"))
				{
					int idx = line.indexOf('=');

					props.put(line.substring(0, idx), line.substring(idx + 1));
				}
			}

			reader.close();
			if(debug)NativeAPI.trace(2, "Successfully read " + fileName);
			return true;
		}
		catch(IOException exc)
		{
				logError(exc);

			if(debug)NativeAPI.trace(2, "Exception occured while reading file " + fileName );
			if(debug)NativeAPI.trace(2, exc.getMessage());
			return false;
		}
	}

	/**
	 * This is needed for the next two functions
	 */
	static final String BIN_SYSCTL = "/usr/sbin/sysctl";

	/**
	 * Runs sysctl -n on the name and parses the first output line as a long. Returns 0 for an
	 * empty name, a non-zero exit code, no output, or any read or parse failure.
	 */
	private long readCurrentKernelPropertyValue(String propertyName)
	{

		long val = 0;

		if(propertyName == null || propertyName.length() == 0)
			return val;

		String   cmdLine = new String(BIN_SYSCTL + " -n " + propertyName);

		if(debug)NativeAPI.trace(2, "Reading Current Kenel Property Value");
		if(debug)NativeAPI.trace(2, "Running " + cmdLine);

		try
		{
			Process cmd = Runtime.getRuntime().exec(cmdLine);
			int exitCode = cmd.waitFor();

			if(exitCode != 0)
				return 0;
			BufferedReader response = new BufferedReader(new InputStreamReader(cmd.getInputStream()));

			val = Long.parseLong(response.readLine());
			response.close();
		}
		catch(InterruptedException exc)
		{
			logError(exc);
		}
		catch(IOException exc)
		{
			logError(exc);
		}
		catch(NumberFormatException exc)
		{
			logError(exc);
		}
		return val;
	}
	/**
	 * Runs sysctl -w name=value and only logs the exit code, so a failed write does not stop
	 * install.
	 */
	private void writeKernelPropertyValue(String propertyName, long val)
	{

		if(propertyName == null || propertyName.length() <= 0)
			return;

		String cmdLine = new String(BIN_SYSCTL + " -w " + propertyName +
				"=" + Long.toString(val));

		if(debug)NativeAPI.trace(2, "Writing Kernel Property Value.");
		if(debug)NativeAPI.trace(2, "Running " + cmdLine);

		try
		{
			Process cmd = Runtime.getRuntime().exec(cmdLine);

			int exitCode = cmd.waitFor();
			logMessage("Exit value: " + exitCode);
		}
		catch(InterruptedException exc)
		{
			logError(exc);
		}
		catch(IOException exc)
		{
			logError(exc);
		}
		catch(NumberFormatException exc)
		{
			logError(exc);
		}
	}



	/**
	 * Returns the first "_backup" or numbered "_backupN" name for the given
	 * path that does not exist yet.
	 */
	private String getBackupFileName(String in)
	{		
		String out = in + "_backup";

		if(new File(out).exists())
		{
			// Tries _backup1, _backup2 and so on in turn; with _backup and _backup1 present it
			// returns _backup2.
			for(int i = 1; i < Integer.MAX_VALUE; i++)
			{
				if(!new File(in + "_backup" + i).exists())
				{
					return in + "_backup" + i;
				}
			}

		}

		return out;
	}

	public String getDescription()
	{
		return description;
	}
	
	public void setDescription( String description )
	{
		
		this.description = description;
	}
	
	
	
	/**
	 * Set from the installer variable in install; decides between the sysctl.conf rewrite and the
	 * live sysctl path.
	 */
	public boolean isUpdateSystemConfigMode() {
		return updateSystemConfigMode;
	}
	public void setUpdateSystemConfigMode(boolean updateSystemConfigMode) {
		this.updateSystemConfigMode = updateSystemConfigMode;
	}

	public String getInstallStatusMessage()
	{		
		return "Configuring Kernel Parameters";
	}

	public String getUninstallStatusMessage()
	{		
		return null;
	}
	
		
	/**
	 * Does nothing, so raised kernel values and sysctl.conf edits stay in place after uninstall.
	 */
	public void uninstall(UninstallerProxy up)throws InstallException
	{
	}

	/**
	 *  Log an error to the installer logs
	 * @param errorMessage
	 */
	void logError(String errorMessage)
	{
		iadEnvError.appendError("ConfigureKernelParameters Error: " + errorMessage, 200);
		iadEnvError.log();
	}
	
	/**
	 * Joins the stack frames into one newline-separated string after the message, then logs it
	 * through the String overload.
	 */
	void logError(Exception exc)
	{
		String stackTrace = "";
		StackTraceElement[] trace = exc.getStackTrace();
	
		for(int i = 0; i < trace.length; i++)
		{
			stackTrace = stackTrace + trace[i].toString() + "\n";	
		}
		logError(exc.getMessage() + "\n" + stackTrace); //$NON-NLS-1$
	}
	
	void logMessage(String message)
	{
		// Each message is written to the log right away instead of being collected.
		iadEnvError.appendMessage("ConfigureKernelParameters Message: " + message);
		iadEnvError.log();
	}
}
