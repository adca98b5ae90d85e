/*
 * Decides whether this machine meets the installation prerequisites listed in Platform.prq, a file
 * in the installer temp directory, by reading it one line at a time in evaluateRule. Lines
 * starting with "@" compare OS properties against space-separated allowed values;
 * systemMeetsPropertyCheck gathers those properties once through uname or getconf and caches them.
 * Lines starting with "%" run AIX or HP-UX package-listing commands and search their output. Other
 * lines name library files, which are looked for on disk, in library-path directories and in the
 * Linux ldconfig cache. Failure text builds up in PREREQ_MSG, and the rule returns true when a
 * check fails or the prq file is absent.
 */
package com.ibm.informix.install;

import com.installshield.util.StringUtils;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

public class CheckRequiredLibsRule extends CustomCodeRule {
	/**
	 * Count of prq lines read in the current evaluation, starting at 1; systemMeetsPropertyCheck
	 * quotes it to locate a line with no value after '='.
	 */
	private int lineno;
	/**
	 * The value most recently detected by a property check or a command-output scan; failure text
	 * quotes it as "(... detected)", so it must be set before that text is built.
	 */
	private String lastCommandOutput; 
	/**
	 * Filled on the first property check with os.name, os.arch and os.version; a cached key takes
	 * precedence over the JVM system property of the same name.
	 */
	private Properties systemProperties;
	
	/**
	 * Appended when any exception aborts the prq scan.
	 */
	public String binaryExecFailureMessage = "Some operating system prerequisites " +
			"could not be verified, therefore the installation cannot proceed. See " +
			"the installation log for details.";
	
	/**
	 * Built when the object is constructed, from the $PRODUCT_NAME$ substitution; it heads the
	 * failure text whenever an "@" or "%" check fails.
	 */
	public String operatingSystemVersionMessage = "The current operating system does not "+
			"meet the minimum requirements for installing "
			+ ruleProxy.substitute("$PRODUCT_NAME$");
	
	/**
	 * Appended last to PREREQ_MSG on every failing evaluation.
	 */
	public String operatingSystemVersionMessage2= "The installation cannot succeed until " +
			"the minimum requirements are met. For more information about the prerequisites, " +
			"see your Installation Guide or check with your System Administrator.";
	
	/**
	 * Logged on success followed by the value of allFound, so the log line ends in "true".
	 */
	public String allPrerequisitesOKMessage= "All shared library variables " +
			"and OS prerequisites present: ";
	
    /**
     * Evaluates this custom code rule.
     */
    public boolean evaluateRule()
    {
        String osName;
        String libPathVar;
		// allFound covers library lines; osRequirementsMet covers "@" and "%" checks and
		// exceptions; the rule passes only when both stay true.
		boolean allFound = true;
		boolean osRequirementsMet = true;
		// Stays null until the first missing library, then grows as a comma-separated list of file
		// names.
		String notInstalledLibs = null;
		String failedVersionCheck = "";

		ruleProxy.substitute("$IFMX_PLAT_CHAR$").equalsIgnoreCase("T");

		ruleProxy.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$").equalsIgnoreCase("AMD64");	
		
    	String tempDir = ruleProxy.substitute("$INSTALLER_TEMP_DIR$");
        String prqPath = tempDir + "//Platform.prq";
		// With no prerequisites file nothing can be checked, so a message is recorded and the
		// method returns true before any check runs.
		if (! new File(tempDir+"//Platform.prq").exists()){
			logError("Unable to determine prerequisites");
			ruleProxy.setVariable("PREREQ_MSG", "Unable to determine prerequisites");
			return true;
		}
		
        osName = System.getProperty ("os.name"); //$NON-NLS-1$
        logPrimaryMessage("The current OS is " + osName);
        // Chooses the environment variable whose directories are searched for libraries, by
        // case-insensitive substring match on os.name: for example "HP-UX" lowercases to "hp-ux"
        // and selects SHLIB_PATH, and any name not matched falls through to LD_LIBRARY_PATH.
        if (osName.toLowerCase().indexOf ("aix") != -1)
        {
			libPathVar = "LIBPATH";
        }
        else if (osName.toLowerCase().indexOf ("hp-ux") != -1)
        {
			libPathVar = "SHLIB_PATH";
        }
        else if (osName.toLowerCase().indexOf("mac os x")!= -1)
		{
			libPathVar = "DYLD_LIBRARY_PATH";
		}
		else if (osName.toLowerCase().indexOf ("windows") != -1)
        {
			libPathVar = "SystemRoot";
        }
        else
        {
			libPathVar = "LD_LIBRARY_PATH";
        }

			NativeAPI.trace(2, 
        		"lax.nl.env.PROCESSOR_ARCHITEW6432 : " + ruleProxy.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$"));
		        
		// Any exception in this block ends the scan, including I/O errors and a substring failure
		// on an "@" or "%" line that has no '='. Text accumulated before the exception is kept.
		try{
			String line;
			lineno = 0;
			File ldconfigFile;
			File prqFile;
			FileReader prqFileReader;
			BufferedReader prqReader;
			// cacheContent stays null except on Linux with /sbin/ldconfig present; osLibPath stays
			// null until an os.libpath line is seen.
			String[] cacheContent = null;
			String[] libPath;
			String[] osLibPath = null;
			
			ldconfigFile = new File("/sbin/ldconfig");
			prqFile = new File(prqPath);
			prqFileReader = new FileReader(prqFile);
			prqReader = new BufferedReader(prqFileReader);
			// May be null when the variable's value cannot be split; appendFileToPath treats null
			// as "not found".
			libPath = acquireLibPath(libPathVar);
			// This match on "Linux" is case-sensitive, unlike the library-variable selection
			// above.
			if (ldconfigFile.exists() && (osName.indexOf("Linux") != -1)){
				cacheContent = acquireCacheContent();
			}
			
			// Iterate through prq file, checking os versions and library availability
			while ((line = prqReader.readLine()) != null)
			{	
				
				lineno += 1;
				if (line.startsWith("@"))
				{
				
					// Splits at the first '='. For example "@os.arch=x86_64 i686" gives key
					// "os.arch" and value "x86_64 i686".
					String key = line.substring(1, line.indexOf ('='));
					String value = line.substring(line.indexOf ('=')+1);
				
					// Compare os properties against prq
					if (!systemMeetsPropertyCheck(key, value))
					{
						if (key.equals("os.arch"))
						{
							// Space-separated alternatives are joined for display, e.g. "x86_64
							// i686" becomes "x86_64 or i686".
							failedVersionCheck += "CPU: " + value.replaceAll(" ", " or ");
						}
						else if (key.equals("os.name"))
						{
							failedVersionCheck += "Operating system: " + value.replaceAll(" ", " or ");
						}
						else if (key.equals("os.version"))
						{
							if (System.getProperty ("os.name").indexOf ("Linux") != -1)
							{
									// On Linux the cached os.version is the uname -r release, so
									// it is labelled as the kernel.
									failedVersionCheck += "Kernel: " + value.replaceAll(" ", " or ");
							}
							else
							{
								failedVersionCheck += "Operating system version: " + value.replaceAll(" ", " or ");
							}
						}
						else if (key.equals("os.libpath"))
						{
							// This check fails whenever neither the cache nor the JVM holds
							// os.libpath, so the value is taken as the name of an environment
							// variable whose directories become osLibPath. The continue adds no
							// failure text. Only library lines after this one see these
							// directories.
							osLibPath = acquireLibPath(value);
							continue;
						}
						else
						{
							failedVersionCheck += key + ": " + value.replaceAll(" ", " or ");
						}
						// Completes the entry, e.g. "CPU: x86_64 or i686 required (ppc64
						// detected)".
						failedVersionCheck += " required (" + lastCommandOutput + " detected)\n";
						osRequirementsMet = false;
					}
				}
				else if (line.startsWith("%")){
					// AIX and HP-UX fileset and patch level checks
					String patchCmd = null;
					String filter = null;

					String key = line.substring(1, line.indexOf('='));
					String value = line.substring(line.indexOf('=')+1);

					// Each known key selects a listing command and an optional line filter; an
					// unknown key leaves patchCmd null and the line is ignored.
					if (key.equals("aix.oslevel")){
						patchCmd = "oslevel -r";
					}
					else if (key.equals("aix.csetpp")){
						patchCmd = "lslpp -l";
						filter = "xlC.rte";
					}
					else if (key.equals("hp.pibundle")) {
						patchCmd = "/usr/sbin/swlist -l bundle";
						filter = "BUNDLE11i";
					}

					if (patchCmd != null) {

						Runtime Rt;
						Process Proc;
						BufferedReader pBuffer;
						boolean found = false;
						String[] patchesToCheck = StringUtils.parseDelimitedString(value, " ");
						String bufLine;
						
						Rt =  Runtime.getRuntime();
						// The command's standard output is read directly; the loop stops at the
						// first match or when the output ends.
						Proc = Rt.exec(patchCmd);
						pBuffer = new BufferedReader(new InputStreamReader(Proc.getInputStream()));

						while(!found && ((bufLine = pBuffer.readLine()) != null) ){

							// Stop at the first match or when the command output is exhausted
						
							// Skip line if it doesn't match
							if ((filter != null) && (((filter.indexOf('*') > -1) && (! bufLine.matches(filter))) || 
								bufLine.indexOf(filter) == -1))
							{
								continue;
							}

							
							for (int i = 0; !found && i < patchesToCheck.length; i++)
							{
								
								if (valueIsVersionID(patchesToCheck[i]) && (!valueIsVersionID(bufLine)))
								{
									bufLine = extractVersionID(bufLine);
								}
								
								// After a miss this holds the last line or token tried, which is
								// what the failure text reports.
								lastCommandOutput = bufLine;
								// An alternative containing '*' must match the whole line as a
								// regex; otherwise a substring hit or checkVersion (actual at or
								// above required) is enough.
								if (patchesToCheck[i].indexOf("*") > -1)
								{
									if (bufLine.matches(patchesToCheck[i]))
									{
										found = true;
									}
								}
								else
								{
									if (bufLine.indexOf(patchesToCheck[i]) > -1) 
									{
										found = true;
									}
									else if (checkVersion(patchesToCheck[i], bufLine))
									{
										found = true;
									}		
								}
							}
						}
						
						pBuffer.close();
						// The process is destroyed once scanning stops, so output after the first
						// match is never read.
						Proc.destroy();
						
						if (key.equals("aix.oslevel"))
						{
						    if (!found)
							{
								failedVersionCheck += "OS Version, Patch: " + value;
								osRequirementsMet = false;
							}
							logPrimaryMessage("OS Version, Patch level is " + lastCommandOutput);
						}
						else if (key.equals("aix.csetpp"))
						{
							if (!found)
							{
								failedVersionCheck += "C Set ++ Runtime: " + value;
								osRequirementsMet = false;
							}
							logPrimaryMessage("C Set++ Runtime version is " + lastCommandOutput);
						}
						else if (key.equals("hp.pibundle") && !found)
						{
							failedVersionCheck += "HP-UX bundle: " + value;
						}
						
						if (!found)
						{
							failedVersionCheck += " required (" + lastCommandOutput + " detected)\n";
							osRequirementsMet = false;
						}

					}
				}
				// check if they exist in the file system, their LD_LIBRARY_PATH, or in the ld.so.cache
				else if (line.trim().length() > 0 
					&& !line.startsWith("@") 
					&& !line.startsWith("%")
					&& !line.startsWith("#") 
					&& !line.startsWith("kern") 
					&& !line.startsWith("net.inet")){  
					if (!(new File(line).exists())){
						// On Windows the directory search is skipped, and cacheContent is null
						// there, so a library line counts as missing unless its full path exists.
						// Elsewhere the library-path directories and then osLibPath are searched
						// by file name.
						if (System.getProperty("os.name").indexOf("Windows") != -1
								|| (!appendFileToPath(libPath, libFileName(line)) 
								&& !appendFileToPath(osLibPath, libFileName(line))))
						{
							if ((cacheContent == null) ||
								!fileInCache(cacheContent, libFileName(line), ruleProxy.substitute("$IFMX_PLAT_CHAR$"))){
								if (notInstalledLibs == null){
									// Missing libraries are listed by file name only, e.g.
									// "/usr/lib/libaio.so.1" is reported as "libaio.so.1".
									notInstalledLibs = libFileName(line);
								}
								else {
									notInstalledLibs += ", " + libFileName(line);
								}
								allFound = false;
							}
						}
					}
				}
			}

			if (!osRequirementsMet)
			{
				// The header goes in front of the accumulated entries only when an "@" or "%"
				// check failed; the library sentence below is appended after it.
				failedVersionCheck = operatingSystemVersionMessage + "\n\n" + "Missing Operating System Requirements:\n\n" + failedVersionCheck;
				logError(failedVersionCheck.replaceAll("\n", "\n"));
			}
			
			if (notInstalledLibs != null) 
			{
			    failedVersionCheck += "One or more prerequisite system libraries are not installed on your computer.  " +
			    		"Install " + notInstalledLibs + " and then restart the IBM Informix installation program.";
			    logError("Missing shared library files: " + notInstalledLibs);
			}
			
		}
		catch (Exception e){
			logError(e);
		    logStackTrace(e);
			failedVersionCheck += binaryExecFailureMessage + "\n";
			osRequirementsMet = false;
		}
		
		// PREREQ_MSG is set only on failure, so a passing run leaves any earlier value in place.
		if (allFound & osRequirementsMet)
		{
			logPrimaryMessage("" + allPrerequisitesOKMessage + allFound);
		}
		else
		{
			failedVersionCheck += "\n\n" + operatingSystemVersionMessage2;	

			ruleProxy.setVariable("PREREQ_MSG", failedVersionCheck);		
		}
		
		// Returns true when any library or OS requirement failed.
		return !(allFound & osRequirementsMet);
    }

    /**
     * Returns true when any space-separated allowed value passes checkVersion against the detected
     * value. On the first call it runs uname and getconf to fill systemProperties; if that fails
     * partway, it logs the error and every key that was not cached falls back to the JVM property.
     */
    private boolean systemMeetsPropertyCheck(String key, String value)
    {
    	String[] allowedValues;
    	String toCheck;

    	if (systemProperties == null)
    	{
    		systemProperties = new Properties();
    		Runtime Rt = Runtime.getRuntime();
    	  	Process Proc;
    		BufferedReader pBuffer;
    	    	
    		try 
    		{
	                FileService fileService = (FileService) ruleProxy.getService(FileService.class);

	                String unameDir;
	                // uname is looked for in /bin, then /usr/sbin, then /usr/bin; if none exists,
	                // the exception skips all caching.
	                if (fileService.fileExists("/bin/uname")) 
	                {
	            		unameDir = "/bin/";
	                }
	                else if (fileService.fileExists("/usr/sbin/uname")) 
	                {
	                	unameDir = "/usr/sbin/";
	                }
	                else if (fileService.fileExists("/usr/bin/uname")) 
	                {
	                	unameDir = "/usr/bin/";
	                }
	                else 
	                {
	                	throw new FileNotFoundException("cannot find uname in /bin or /usr/sbin");
	                }
	                
	    			// The uname -s output replaces the JVM os.name for "@os.name" checks.
	    			Proc = Rt.exec(unameDir + "uname -s");
	    			pBuffer = new BufferedReader(new InputStreamReader(Proc.getInputStream()));
	    			toCheck = pBuffer.readLine();
	    			systemProperties.put("os.name", toCheck);
	    			pBuffer.close();
    	    	
	    			if (System.getProperty("os.name").equalsIgnoreCase("HP-UX")) {
	    				
	    				int cpuChipType;
					String chipString = null;
					String bitString = null;
						Proc = Rt.exec("getconf CPU_CHIP_TYPE");
						pBuffer = new BufferedReader(new InputStreamReader(Proc
								.getInputStream()));
						cpuChipType = Integer.parseInt(pBuffer.readLine());
						
						// Maps the getconf chip code as written: 0x214 to 0x2ff gives
						// "PA_RISC2.0", 0x300 and above gives "IA64", and anything lower gives
						// "UNKNOWN".
						if ((cpuChipType >= 0x214 && cpuChipType <= 0x2ff)) {
							chipString = "PA_RISC2.0";
						} else if (cpuChipType >= 0x300) {
					chipString = "IA64";
						} else {
						chipString = "UNKNOWN";
						}
						pBuffer.close();
							
						Proc = Rt.exec("getconf HW_CPU_SUPP_BITS");
						pBuffer = new BufferedReader(new InputStreamReader(Proc
								.getInputStream()));
						bitString = pBuffer.readLine();
						
						// A "W" suffix marks 64-bit support, e.g. "IA64" with bits "32/64" becomes
						// "IA64W".
						if (bitString.equals("64") || bitString.equals("32/64")) {
							toCheck = chipString + "W";
						} else {
							toCheck = chipString;
						}
						
	    			} else {
	    				Proc = Rt.exec(unameDir + "uname -p");
	    				// waitFor blocks until uname -p ends; an exit status of 1 switches to
	    				// uname -m for the architecture.
	    				if (Proc.waitFor() == 1){
	                    	Proc = Rt.exec(unameDir + "uname -m");
	    	    		}
                        
	    				pBuffer = new BufferedReader(new InputStreamReader(Proc.getInputStream()));
	    				toCheck = pBuffer.readLine();
	    			}
	    			
	    			systemProperties.put("os.arch", toCheck);    	    	
	    			pBuffer.close();
   			
	    			// On Mac OS X os.version is not cached, so the JVM value is compared.
	    			if (!System.getProperty("os.name").equalsIgnoreCase("Mac OS X"))
	    			{
	    				Proc = Rt.exec(unameDir + "uname -r");
	    				pBuffer = new BufferedReader(new InputStreamReader(Proc.getInputStream()));
	    				toCheck = pBuffer.readLine();
                    
	    				// A release with no dot is prefixed with the uname -v output, e.g. release
	    				// "3" and version "5" give "5.3".
	    				if (toCheck.indexOf('.') == -1)
	    				{
		    				Proc = Rt.exec(unameDir + "uname -v");
		    				pBuffer = new BufferedReader(new InputStreamReader(Proc.getInputStream()));
		    				toCheck = pBuffer.readLine() + "." + toCheck;
	    				}
					
	    				systemProperties.put("os.version", toCheck);
	    				pBuffer.close();
	    				}
    			}
    		catch(Exception e)
	    		{
	    			logError(e.getMessage());
	    		}
    	}

    	allowedValues = StringUtils.parseDelimitedString(value, " ");
	    	
    	// A cached value wins; otherwise the JVM property is used, and null from both fails the
    	// check.
    	toCheck = systemProperties.getProperty(key, System.getProperty(key));
	    	
    	lastCommandOutput = toCheck;

    	if (toCheck == null)
    	{
    		return false;
    	}

    	if (allowedValues == null) 
    	{
    		logError("Platform.prq:" + lineno + ": " + "Missing right-side value");
    		return false;
    	}
	    else 
	    {
	    	for (int i = 0; i < allowedValues.length; i++) 
	    	{
	    		if (checkVersion(allowedValues[i], toCheck))
	    		{
	    			return true;
	    		}
	    	}
	    }
    	
    	return false;
    }

    static boolean valueIsVersionID(String str)
    {
    	boolean delim = true;
    	int letterCount = 0;
    	
		for (int i = 0; i < str.length(); i++)
		{
			if (Character.isDigit(str.charAt(i)))
			{
				delim = false;
				letterCount = 0;
			}
			else if (Character.isLetter(str.charAt(i)))
			{
				delim = false;
				letterCount++;
			}
			else if ('.' == str.charAt(i) || '-' == str.charAt(i))
			{
				delim = true;
				letterCount = 0;
			}
			else
			{
				return false;
			}

			if (letterCount > 1)
			{
				return false;
			}
		}
		
		return !delim;
    }
    
    /**
     * Returns the first whitespace-separated token that is version-like, or the whole string when
     * none is.
     */
    static String extractVersionID(String str)
    {
		String[] tokens = str.split("\\s+");
		
		for (int i = 0; i < tokens.length; i++)
		{
			if (valueIsVersionID(tokens[i]))
			{
				return tokens[i];
			}
		}
		
		return str;
    }
    
    // Grab file name from path
    public String libFileName(String path){
    	String[] filename = null;
    	String fileSep = System.getProperty("file.separator");
    	
    	if (System.getProperty("os.name").indexOf("Windows") != -1){
    		fileSep = "\\\\";
    	}
    	
    	filename = path.split(fileSep);
    	return filename[filename.length-1];
    }
    
    // Split a library path environment variable into its directories
    public String[] acquireLibPath(String libPathVar){
    	String libPathVal = ruleProxy.substitute("$lax.nl.env." + libPathVar + "$");	
    	String[] libPath = null;
    	try{
    		libPath = libPathVal.split(System.getProperty("path.separator"));
    	}
    	catch(Exception e){
    		logWarning(libPathVar + " WAS NOT FOUND");
    	}
    	return libPath;
    }
    // Look for the file in each of the given library directories
    public boolean appendFileToPath(String[] libPathHome, String filename){

    	boolean fileFound = false;
    	File lib = null;
    	String separatorChar = System.getProperty("file.separator");
    	String search = null;

    	if (libPathHome != null){
			for(String adir : libPathHome){
					search = adir.concat(separatorChar).concat(filename);
				try{	
					lib = new File(search);
					if (lib.exists()){
					    logPrimaryMessage(search + " WAS FOUND IN PATH");
						fileFound = true;
						break;
					}    
				}
				catch(Exception e){
					logWarning(e.getMessage());
					fileFound = false;
				}
				// Logged only for directories where the file was not found, because a hit breaks
				// out of the loop first.
				logPrimaryMessage("...Searching for " + search);  
			}
		} else {
			fileFound = false;
		}
		return fileFound;
    }

	/**
	 * Runs "ldconfig -p" and keeps the text two characters after each '>', e.g. "libc.so.6 (libc6)
	 * => /lib/libc.so.6" yields "/lib/libc.so.6". An exception leaves whatever was collected, so
	 * the result is an array and never null.
	 */
	public String[] acquireCacheContent(){
		String contentEntry;
		String ldConfigPath = "/sbin/ldconfig";
		Vector cacheList = new Vector();
		try{
			Runtime rt =  Runtime.getRuntime();
			Process childPr;
			InputStream prOutput;
			InputStreamReader prStreamReader;
			BufferedReader prBuffer;
			int cmdExitValue;
			String line;
				childPr = rt.exec(ldConfigPath + " -p");
				prOutput = childPr.getInputStream();
				prStreamReader = new InputStreamReader(prOutput);
				prBuffer = new BufferedReader(prStreamReader);
				cmdExitValue = 0;
				line = null;
				while ((line = prBuffer.readLine()) != null){
					contentEntry = line.substring(line.indexOf('>') + 2);
					cacheList.add(contentEntry);
				}
				// The exit status is awaited only after all output is read, and is logged but not
				// otherwise used.
				cmdExitValue = childPr.waitFor();
				logPrimaryMessage("ldconfig -p exit value: " + cmdExitValue);
				prOutput.close();
		} catch (Exception e) {
			logWarning("While acquiring cache content... " + e.getMessage());
		}
		cacheList.trimToSize();
		String[] cacheContent = new String[cacheList.size()];
		cacheList.toArray(cacheContent);

		return cacheContent;

        }
    /**
     * For each cache entry whose file name matches and exists, runs "file -L" and checks the first
     * output line for "ELF 64-bit" when the platform char starts with "F", otherwise "ELF 32-bit".
     * A wrong-width match with exit status 0 moves on to the next entry. Error output, no output,
     * a non-zero exit or an exception ends the search with false.
     */
    public boolean fileInCache(String[] cacheContent, String fileName, String ifmxPlatChar){
		
	boolean fileFound = false;
		Runtime rt;
		Process childPr;
		BufferedReader prBufStdOut;
		BufferedReader prBufStdErr;
		String error;
		int cmdExitValue;
		String line;

	for (int i = 0; i < cacheContent.length; i++){
			File fileCheck = new File(cacheContent[i]);
			if (libFileName(cacheContent[i]).equals(fileName) && 
				fileCheck.exists()){
					try {
						rt =  Runtime.getRuntime();
						childPr = rt.exec("/usr/bin/file -L " + cacheContent[i]);
						prBufStdErr = new BufferedReader(new InputStreamReader(childPr.getErrorStream()));
						prBufStdOut = new BufferedReader(new InputStreamReader(childPr.getInputStream()));
						line = null;
						if ((error = prBufStdErr.readLine()) != null){
        	                        		logWarning("file -L ERROR: " + error);
        	                        		break;
						}
						if ((line = prBufStdOut.readLine()) != null){
							logPrimaryMessage("BUFFER content: " + line);	
							if ((ifmxPlatChar.startsWith("F") && 
								(line.indexOf("ELF 64-bit")) != -1)){
								logPrimaryMessage("64 bit file search");
								fileFound = true;
								break;
							}
							else if ((!(ifmxPlatChar.startsWith("F")) && 
								(line.indexOf("ELF 32-bit")) != -1)){
								logPrimaryMessage("32 bit file search");
								fileFound = true;
								break;
							}
						}
						else {
							logPrimaryMessage("No message in buffer!!!");
							fileFound = false;
							break;
						}
						cmdExitValue = childPr.waitFor();
						logPrimaryMessage("file -L exitValue: " + cmdExitValue);
	                    if (cmdExitValue != 0 ){
							fileFound = false;
							break;
						}
				    } catch (Exception e) {
						fileFound = false;
						logWarning("While determining if file was found in cache... " + e.getMessage());
						break;
				 }
			}
		}
	
		return fileFound;
	}
		
	// Print functions ---------------------------------------

	private void logError(String message){
		// Errors go to standard error; warnings and messages go through NativeAPI.trace at level
		// 2.
		System.err.println("Prerequisite check ERROR: \n" + message);
	}
	private void logError(Exception e){
		logError(e.getMessage());
	}
	private void logWarning(String message)
	{
		NativeAPI.trace(2, "Prerequisite check WARNING: \n" + message);
		
		return;
	}
	
	private void logPrimaryMessage(String message)
	{
		NativeAPI.trace(2, "Prerequisite check Message: \n" + message);
		
		return;
	}
	
	/**
	 * Sends one stack frame per line through logError.
	 */
	private void logStackTrace(Exception e) {
		StackTraceElement[] exStackTrace;
		StringBuffer s = new StringBuffer();
		exStackTrace = e.getStackTrace();
		for (int i = 0; i < exStackTrace.length; i++) {
		    s.append(exStackTrace[i].toString());
		    s.append("\n");
		}
		logError(s.toString()); 
	  }

	public String getAllPrerequisitesOKMessage() {
		return allPrerequisitesOKMessage;
	}


	public void setAllPrerequisitesOKMessage(String allPrerequisitesOKMessage) {
		this.allPrerequisitesOKMessage = allPrerequisitesOKMessage;
	}


	public String getBinaryExecFailureMessage() {
		return binaryExecFailureMessage;
	}


	public void setBinaryExecFailureMessage(String binaryExecFailureMessage) {
		this.binaryExecFailureMessage = binaryExecFailureMessage;
	}


	public String getOperatingSystemVersionMessage() {
		return operatingSystemVersionMessage;
	}


	public void setOperatingSystemVersionMessage(
			String operatingSystemVersionMessage) {
		this.operatingSystemVersionMessage = operatingSystemVersionMessage;
	}


	public String getOperatingSystemVersionMessage2() {
		return operatingSystemVersionMessage2;
	}


	public void setOperatingSystemVersionMessage2(
			String operatingSystemVersionMessage2) {
		this.operatingSystemVersionMessage2 = operatingSystemVersionMessage2;
	}

	/**
	 * True when actual equals required ignoring case, or is greater in version order. A dotless,
	 * dashless actual is tested only as a prefix, e.g. required "5" and actual "53" give true.
	 * Otherwise the two are split on '.' and '-' and compared piece by piece, numerically where
	 * both pieces parse and by string otherwise; the first difference decides, e.g. "2.6.18"
	 * against "2.6.32" gives true.
	 */
	private boolean checkVersion(String requiredVersion, String actualVersion)
	{
		if (requiredVersion.equalsIgnoreCase(actualVersion))
		{
			return true;
		}
		
		if (actualVersion.indexOf('.') == -1 && 
				actualVersion.indexOf('-') == -1)
		{
			return actualVersion.startsWith(requiredVersion);
		}

		String[] requiredString = requiredVersion.toLowerCase().split("[.\\-]");
		String[] actualString = actualVersion.toLowerCase().split("[.\\-]");
		
		for (int i = 0; i < Math.min(requiredString.length, actualString.length); i++)
		{
			try
			{
				if (Integer.parseInt(requiredString[i]) < 
						Integer.parseInt(actualString[i]))
				{
					return true;
				}
				
				if (Integer.parseInt(requiredString[i]) > 
						Integer.parseInt(actualString[i]))
				{
					return false;
				}
			}
			catch (NumberFormatException e)
			{
				if (requiredString[i].toLowerCase().compareTo(actualString[i].toLowerCase()) < 0)
				{
					return true;
				}
				if (requiredString[i].compareTo(actualString[i]) > 0)
				{
					return false;
				}
			}
		}

		// When all shared pieces are equal, the longer actual string wins, e.g. required "5.3" and
		// actual "5.3.0" give true.
		if (requiredVersion.length() < actualVersion.length())
		{
			return true;
		}
		
		return false;
	}
	
  /**
   * Splits PATH on ';' and rewrites each %NAME% as $lax.nl.env.NAME$ so the proxy can expand it.
   * It then compares each canonical entry in order with the canonical SYSTEM_64 and SYSTEM_32
   * directories. Returns true only when the SYSTEM_32 directory comes first; a SYSTEM_64 hit, no
   * hit, or an IOException gives false.
   */
  boolean checkSysPath(CustomCodeRuleProxy proxy) {
  boolean debug = proxy.substitute("$DEBUG$").equals("TRUE");
  boolean containsSYSTEM64 = false;
  String[] pathArray = proxy.substitute("$lax.nl.env.PATH$").split(";");
  String sys32Dir = null;
  String sys64Dir = null;
  String pathElement = null;
  String pathElementCan = null;
  try {
          sys32Dir = (new File(proxy.substitute("$SYSTEM_32$"))).getCanonicalPath();
          sys64Dir = (new File(proxy.substitute("$SYSTEM_64$"))).getCanonicalPath();   
          if (debug) {
                NativeAPI.trace(2, "PATH : " + pathArray);
                NativeAPI.trace(2, "SYS32 : " + sys32Dir);
                NativeAPI.trace(2, "SYS64 : " + sys64Dir);
          }
          for (int x = 0; x < pathArray.length; x++) {
                 pathElement = pathArray[x];
                 // Each pass replaces one pair of '%', e.g. "%SystemRoot%\system32" becomes
                 // "$lax.nl.env.SystemRoot$\system32"; a lone '%' is replaced once, which ends the
                 // loop.
                 while (pathElement.contains("%")) {
                         pathElement = pathElement.replaceFirst("%", "\\$lax.nl.env.")
                              .replaceFirst("%", "\\$");
                 }
                 if (debug) {
                          NativeAPI.trace(2, "path element : " + proxy.substitute(pathElement));
                 }
                 pathElementCan = (new File(proxy.substitute(pathElement))
                              .getCanonicalPath());
                          if (debug) {
                                    NativeAPI.trace(2, "Resolved : " + pathElementCan);
                          }
                 if (pathElementCan.equalsIgnoreCase(sys64Dir)) {
                                   break;
                 }
                 if (pathElementCan.equalsIgnoreCase(sys32Dir)) {
                                    containsSYSTEM64 = true;
                       break;
                 }
          }
      }
      catch (IOException ex1) {
          if (debug) {
                      ex1.printStackTrace();
                }
      }
      return containsSYSTEM64;
  }
}
