/*
 * Decides whether the installer must stop because operating-system prerequisites are missing.
 * evaluateRule reads Platform.prq from the installer temp directory line by line. Lines starting
 * with "@" compare a system property with the allowed values. Lines starting with "%" run a
 * platform command and scan its output. Other lines, apart from comments and kernel settings, name
 * library files to locate. Failures build up in one message, which is stored in PREREQ_MSG, and
 * the rule returns true so the install can be blocked. Detected system values are cached once per
 * instance, and lastCommandOutput carries the latest detected value into each "required (...
 * detected)" note.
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
	 * Line number within Platform.prq, reset at the start of each evaluation; used only to locate
	 * errors in the log.
	 */
	private int lineno;
	/**
	 * Value most recently detected on this system, written by systemMeetsPropertyCheck and by the
	 * command-output scan and read when a failure note is appended.
	 */
	private String lastCommandOutput;
	/**
	 * Values taken from uname/getconf, built on the first property check and reused for every
	 * later "@" line of the same rule instance.
	 */
	private Properties systemProperties;
	/*
	 * All of these can be customized with action code that sets the values of
	 * these properties during the install.
	 */
	public String binaryExecFailureMessage = "Some operating system prerequisites could not be verified, therefore the "
		+ "installation cannot proceed. See the installation log for details.";

	/**
	 * Built once, when the rule object is constructed, so the product name is substituted at that
	 * moment and not at evaluation time.
	 */
	public String operatingSystemVersionMessage = "The current operating system does not meet the minimum "
		+ "requirements for installing " + ruleProxy.substitute("$PRODUCT_NAME$");

	/**
	 * Appended after the collected failures whenever any check fails, and then stored in
	 * PREREQ_MSG.
	 */
	public String operatingSystemVersionMessage2 = "The installation cannot succeed until the minimum "
		+ "requirements are met. For more information about the "
		+ "prerequisites, see your Installation Guide or check with "
		+ "your System Administrator.";

	/**
	 * Logged with the boolean libVarFound appended, so a full pass logs this text followed by
	 * "true".
	 */
	public String allPrerequisitesOKMessage = "All shared library variables and OS prerequisites present: ";


	
	/***************************************************************************
	* Method:			evaluateRule()
	*
	* @return	true if the prerequisites are not met
	***************************************************************************/	
	public boolean evaluateRule(){
	
		// Both flags start true and each failing check clears one; the rule's result is true when
		// either one is false.
		boolean libVarFound, requirementsFound;
		libVarFound = requirementsFound = true;
		String libVar, logMsg, libIssue;
		libVar = logMsg = libIssue = null;
		// Every failure note is appended here, so the final message lists all problems in file
		// order.
		String alertMsg = "";
		
		File prereqFile;
		String platformPrq; //prereq file
		String tmpDir = ruleProxy.substitute("$INSTALLER_TEMP_DIR$");
		// The prerequisite file is expected in the installer temp directory; without it nothing
		// can be checked, so the rule fails at once.
		platformPrq = tmpDir + "//Platform.prq" ;
		
		
		File test = new File(platformPrq);
		if (!test.exists()) {
			String err = "Unable to determine prerequisites";
			logError( err );
			ruleProxy.setVariable("PREREQ_MSG", err );
			// Returning true here blocks the install, as for any other unmet prerequisite.
			return true;
		}
		
		String os = System.getProperty("os.name");

		logPrimaryMessage("The current OS is " + os);
		
		// Chooses the environment variable that lists library directories, matched
		// case-insensitively on the JVM's os.name; for example "Linux" matches no branch and falls
		// through to LD_LIBRARY_PATH.
		if( os.toLowerCase().indexOf("aix") != -1 ){
			libVar = "LIBPATH";
		}
		else if( os.toLowerCase().indexOf("hp-ux") != -1){
			libVar = "SHLIB_PATH";
		}
		else if( os.toLowerCase().indexOf("mac os x") != -1){
			libVar = "DYLD_LIBRARY_PATH";
			
			}
		else if( os.toLowerCase().indexOf("windows") != -1){
			// On Windows the variable only feeds the trace output, because library files are later
			// searched by full path alone.
			libVar = "SystemRoot";
			NativeAPI.trace(7, ruleProxy.substitute(libVar
					+ ":$lax.nl.env." + libVar + "$") );
			NativeAPI.trace(7, ruleProxy.substitute("windir:$lax.nl.env." + "windir" + "$") );
			

		}
		else{
			libVar = "LD_LIBRARY_PATH";
		}
			
		NativeAPI.trace(7,"libPathVar = "+libVar);
			
		NativeAPI.trace(2, "lax.nl.env.PROCESSOR_ARCHITEW6432 : "
				+ ruleProxy.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$"));
		NativeAPI.trace(2, "lax.nl.env.SYSTEM : "
				+ ruleProxy.substitute("$SYSTEM$") + ":"
				+ ruleProxy.substitute("$SYSTEM_32$") + ":"
				+ ruleProxy.substitute("$SYSTEM_64$"));

		try {
			// Open the file
			lineno = 0;
			// The ldconfig cache is only consulted when this file exists and the OS name contains
			// "Linux" (case-sensitive).
			File ldconfig = new File ("/sbin/ldconfig"); 
			prereqFile = new File(platformPrq);
			FileReader fileReader = new FileReader(prereqFile);
			BufferedReader reader = new BufferedReader(fileReader);
			String line = null;
			String[] cacheContent = null;
			String[] oslibpath = null;
			
			boolean is64bitWin = false;
			// Set only when the two substituted values joined together equal "T" ignoring case; it
			// makes "SysWow32" in file lines read as "System32".
			if(ruleProxy.substitute("$IFMX_PLAT_CHAR$$lax.nl.env.PROCESSOR_ARCHITEW6432$")
					.equalsIgnoreCase("T"))
				is64bitWin = true;
			
			// May be null if the variable could not be split; appendFileToPath then treats it as
			// finding nothing.
			String[] libVarArray = acquireLibPath(libVar);
			
			
			if( ldconfig.exists() && os.indexOf("Linux") != -1 )
				cacheContent = acquireCacheContent();
			
	
			NativeAPI.trace(7, "libVarArray = "
					+ libVarArray);
			
			while ((line = reader.readLine()) != null) 
			{
			lineno++;
			if(line.startsWith("@"))
				{
					// Key is the text between "@" and the first "="; for example "@os.arch=x86_64
					// amd64" gives key "os.arch" and value "x86_64 amd64". A line with no "="
					// makes substring throw, and the outer catch then records a general failure.
					String key = line.substring(1, line.indexOf('='));
					String val = line.substring(line.indexOf('=')+1);
					NativeAPI.trace(7,"testing "+key + ":" + val);

					if(!systemMeetsPropertyCheck(key, val))
					{
						// Space-separated alternatives read as "x86_64 or amd64" in the message.
						if(key.equals("os.arch"))
							alertMsg+="CPU: " +   val.replaceAll(" ", " or ");
						else if(key.equals("os.name"))
							alertMsg+="Operating system: " +   val.replaceAll(" ", " or ");
						else if(key.equals("os.version")) {
							if(System.getProperty("os.name").indexOf("Linux") != -1)
								alertMsg+="Kernel: " +   val.replaceAll(" ", " or "); 
							else
								alertMsg+="Operating system version: " +   val.replaceAll(" ", " or ");
						}
						else if (key.equals("os.libpath")) {
							// A failing os.libpath line is not a missing requirement: its value
							// names a variable whose directories are searched later for library
							// files. It therefore takes effect only for library lines that come
							// after it in the file.
							oslibpath = acquireLibPath(val);
							continue;
						}
						else
							alertMsg+=key+": " +   val.replaceAll(" ", " or ");

						// lastCommandOutput here holds the value systemMeetsPropertyCheck just
						// looked up.
						alertMsg+=" required (" + lastCommandOutput + " detected)\n";
						requirementsFound=false;

					}
				}
				else if(line.startsWith("%"))
				{
					// executable
					
					String key = line.substring(1, line.indexOf('='));
					// When set, only output lines containing this text are compared against the
					// accepted values.
					String filter = null;
					String cmd = null;
					String val = line.substring(line.indexOf('=')+1);

					NativeAPI.trace(7,"testing "+key + ":" + val);

					//some value replacements are needed
					if(key.equals("aix.oslevel")) cmd = "oslevel -r"; 
					else if(key.equals("aix.csetpp")) {
						cmd = "lslpp -l";
						filter = "xlC.rte";
					}
					else if(key.equals("hp.pibundle")) {
						cmd = "/usr/sbin/swlist -l bundle";
						filter = "BUNDLE11i";
					}
					
					if(cmd != null) {
						// split values on space
						String[] acceptableValues = StringUtils.parseDelimitedString(val, " ");
						
						// Output is read line by line until a line satisfies one of the accepted
						// values or the output ends.
						Process p = Runtime.getRuntime().exec(cmd);

						BufferedReader outputData = new BufferedReader(new InputStreamReader(p.getInputStream()));
						boolean satisfied=false;
						String inputLine = "";
						while (!satisfied && (inputLine = outputData.readLine()) != null)
						{
							// possibly filter
							if(filter != null )
							{
								// a filter containing * must also match as a regular expression
								if(filter.indexOf('*') > -1 && !inputLine.matches(filter)
										|| inputLine.indexOf(filter) == -1) continue;
							}
							
							for(int i=0; !satisfied && i<acceptableValues.length; i++)
							{
								if(valueIsVersionID(acceptableValues[i])) {
									if(!valueIsVersionID(inputLine)) { 
										inputLine = extractVersionID(inputLine);
									}
								}

								// save this so we can log the correct version that was detected on this system
								lastCommandOutput = inputLine;

								// test for match
								if(acceptableValues[i].indexOf('*') > -1) { // then try a different matching method
									// A value containing "*" is used as a regular expression that
									// must match the whole line, and no containment or version
									// test is tried for it.
									satisfied = inputLine.matches(acceptableValues[i]);
									continue;
								}
								else {
									// A plain substring hit is enough; otherwise the line is
									// accepted if it is a higher version than the value, as judged
									// by checkVersion.
									satisfied = inputLine.indexOf(acceptableValues[i]) > -1; 
									if(satisfied) break;
								}
								
								// cheap version check
								satisfied = checkVersion(acceptableValues[i], inputLine);
							}
							
							
	
						}

						outputData.close();

					// the process is not needed anymore
					p.destroy();

					
					if(key.equals("aix.oslevel")) {
						if(!satisfied) {
							alertMsg+="OS Version, Patch: " + val;
							requirementsFound = false;
						}
						// The detected value is logged whether or not the check passed.
						logPrimaryMessage("OS Version, Patch level is " + lastCommandOutput);
					}
					else if(key.equals("aix.csetpp")) {
						if(!satisfied) {
							alertMsg+="C Set ++ Runtime: " + val;
							requirementsFound = false;
						}
						logPrimaryMessage("C Set++ Runtime version is " + lastCommandOutput);
					}
					else if(key.equals("hp.pibundle")) {
						if(!satisfied) {
							alertMsg+="HP-UX bundle: " + val;
							requirementsFound = false;
						}
						logPrimaryMessage("HP-UX bundle is " + lastCommandOutput);
					}
					

					// Applies to every command key, so each failing command gets its requirement
					// text followed by the detected value.
					if(!satisfied)
						alertMsg+=" required (" + lastCommandOutput + " detected)\n";
					
					}
				}
				else if(line.trim().length() > 0 
						&& !line.startsWith("@") // ignore other key value tests (they start with @)
						&& !line.startsWith("%") // ignore executable/cmd line validation (they start with %)
						&& !line.startsWith("#") // ignore commented lines (they start with #)
						&& !line.startsWith("kern") // ignore kernel parm checks, which generally start with kern for ihs requirements  
						&& !line.startsWith("net.inet") // ignore network kernel parm check
				) 
				
				{
					
					// A remaining line is a file path that counts as found if it exists as given,
					// by name in a library directory, or in the ldconfig cache.
					boolean resolved = false; 

					if(System.getProperty("os.name").indexOf("Windows") != -1) {
						
						if(is64bitWin)
							line = line.replace("SysWow32", "System32");
						// The literal "SystemRoot" in a path is replaced by the value of the
						// windir environment variable.
						line = line.replace("SystemRoot",
								ruleProxy.substitute("$lax.nl.env."
										+ "windir" + "$"));
						NativeAPI.trace(7, "testing windows file:" + line);
					}
					
					prereqFile = new File(line);
					NativeAPI.trace(7, "testing "+line);

					if (prereqFile.exists() )
					{
						resolved = true;
						NativeAPI.trace(7, "File exists");

					}
					else {
						if( System.getProperty("os.name").indexOf("Windows") == -1) {
							// Searches by bare file name, first in the platform library variable
							// and then in any directories collected from an os.libpath line.
							if( appendFileToPath(libVarArray,libFileName(line)) ||
								appendFileToPath(oslibpath,libFileName(line))) {
								resolved = true;
							NativeAPI.trace(7, "oslibpath");

							}
						}
						
						// Only on Linux with /sbin/ldconfig is cacheContent non-null, and the
						// cached copy must also match the platform bitness.
						if(!resolved && cacheContent != null) { // else, let's try ldconfig!
							
							if(fileInCache(cacheContent, libFileName(line), 
									ruleProxy.substitute("$IFMX_PLAT_CHAR$"))) {
								resolved = true;
							NativeAPI.trace(7, "Rule");

							}
						}
						
					}
					
					if(!resolved) {
						
						
						// file isn't resolved
						NativeAPI.trace(7, "missing file");
						
						
						// Missing names are joined with ", " for the final message, for example
						// "libaio.so.1, libncurses.so.5".
						if ( libIssue == null)
							libIssue = libFileName(line);
						else
							libIssue += (", " + libFileName(line));

						libVarFound = false;
					}
				}

        }//while there are more lines

        reader.close();

			// if libs or requirements not found, then log ERROR
			if(!requirementsFound)  {
				// The heading comes first, then the failure notes gathered so far; alertMsg is
				// replaced so that later library warnings follow this block.
				String heading = operatingSystemVersionMessage;
				logMsg = heading + "\n\n";
				logMsg +=  "Missing Operating System Requirements:\n" + "\n";
				logMsg += alertMsg;
				alertMsg = logMsg;
				logError(logMsg.replaceAll("\n","\n"));
			}
			// Missing libraries are reported after the OS requirements and, on their own, only
			// clear libVarFound.
			if (libIssue != null) {
				String warning = "One or more prerequisite system libraries are not installed on your computer.  " + "Install " + libIssue + " and then restart the " + "IBM Informix" + " installation program.";
				alertMsg += warning;
				logError("Missing shared library files: " + libIssue);
			}

		}
		catch (Exception e) {

			// Any exception, whether from a malformed line, a command that cannot run or a read
			// error, counts as an unmet requirement and adds the generic failure text.
			logError(e);
			logStackTrace(e);
			requirementsFound = false;
			alertMsg += binaryExecFailureMessage;

		}

		logMsg = alertMsg;
		
		if (libVarFound & requirementsFound) {
			logPrimaryMessage(this.allPrerequisitesOKMessage + libVarFound);
		}

		// DO NOT QUIT INFX_INSTALL, Just stop it from executing
		if (!(libVarFound & requirementsFound)) {
			// PREREQ_MSG is written only on failure, with the second message text appended after
			// the details.
			String now_quit = "\n\n" + operatingSystemVersionMessage2;
			logMsg +=now_quit;
			ruleProxy.setVariable("PREREQ_MSG", logMsg);
		}

		return !(libVarFound & requirementsFound);
	
	}

    /**
     * Returns true when the system's value for key satisfies any space-separated value in val, as
     * judged by checkVersion. Keys not collected here fall back to JVM system properties, which
     * covers every key on Windows and os.version on Mac OS X.
     */
    private boolean systemMeetsPropertyCheck(String key, String val) {

        String[] acceptableValues;

        // check values specified in prereq against system settings
        if(systemProperties == null) {
            systemProperties = new Properties();
            Runtime rt = Runtime.getRuntime();

            if( System.getProperty("os.name").indexOf("Windows") == -1) {
                try {
        			String utilDir;
        			FileService fs = (FileService) ruleProxy.getService(FileService.class);
        			// uname is looked for in three directories in turn; if none has it, the
        			// exception is logged and the properties stay empty, so lookups use JVM
        			// values.
        			if(fs.fileExists("/bin/uname"))
        				utilDir = "/bin/";
        			else if(fs.fileExists("/usr/sbin/uname"))
            			utilDir = "/usr/sbin/";
            		else if(fs.fileExists("/usr/bin/uname"))
            			utilDir = "/usr/bin/";
            		else
            			throw new FileNotFoundException("cannot find uname in /bin or /usr/sbin");
        			
                    // Only the first line of each command's output is used.
                    Process p = rt.exec(utilDir + "uname -s");
                    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String name = r.readLine();
                    systemProperties.put("os.name", name);
                    r.close();

                    String arch = null;
                    BufferedReader r2 = null;
                    // check if the system is hpux.  if it is, use getconf to determine 
                    // if the platform is PA_RISC 2.0 or IA64.  
                    if ( System.getProperty("os.name").equalsIgnoreCase("HP-UX") ){
                    	
                    	Process p2 = null;
                    	String primaryArch = null;
                    	int CPU_CHIP_TYPE=-1;

                    	// check CPU chip type
                    	p2 = rt.exec( "getconf CPU_CHIP_TYPE" );
                    	r2 = new BufferedReader(new InputStreamReader(p2.getInputStream()));
                    	
                    	CPU_CHIP_TYPE = Integer.parseInt(r2.readLine());
                    	
                    	// Maps the chip-type number by range: 532 to 767 gives PA_RISC2.0, 768 and
                    	// above gives IA64, and anything else gives UNKNOWN.
                    	if ( CPU_CHIP_TYPE >= 532 &&  CPU_CHIP_TYPE <= 767) { 
                   			primaryArch = "PA_RISC2.0";
                    	}
                    	else if ( CPU_CHIP_TYPE >= 768 ) { 
                   			primaryArch = "IA64";
                    	}
                    	else 
                    		primaryArch = "UNKNOWN";
                    		
                    	r2.close();

                    	// now check for W version:HW_CPU_SUPP_BITS
                    	p2 = rt.exec( "getconf HW_CPU_SUPP_BITS" );
                    	r2 = new BufferedReader(new InputStreamReader(p2.getInputStream()));
                    	String HW_CPU_SUPP_BITS = r2.readLine();

                    	// Hardware that supports 64 bits gets a "W" suffix, for example "IA64W".
                    	if ( HW_CPU_SUPP_BITS.equals("64") || HW_CPU_SUPP_BITS.equals("32/64") ) {
                    		arch = primaryArch + "W";
                    	}
                    	else 
                    		arch = primaryArch;

                    	     	
                    }

                    else {

                    	p = rt.exec(utilDir + "uname -p");
                    	// An exit code of 1 from "uname -p" switches to "uname -m" for the
                    	// architecture.
                    	if(p.waitFor() == 1)
                    		p = rt.exec(utilDir + "uname -m");
                    	r2 = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    	arch = r2.readLine();
                    }

                    
                    systemProperties.put("os.arch", arch);
                    r2.close();

                    if(!System.getProperty("os.name").equalsIgnoreCase("Mac OS X")) {
	                    p = rt.exec(utilDir + "uname -r");
	                    BufferedReader r3 = new BufferedReader(new InputStreamReader(p.getInputStream()));
	                    
	                    // a release without a dot is prefixed with the version from uname -v
	                    String kernel = r3.readLine();
	                    // A release without a dot is joined to the version, for example release
	                    // "1" with version "7" gives "7.1".
	                    if(kernel.indexOf('.') == -1) {
	                    	p = rt.exec(utilDir+ "uname -v");
	                    	r3 = new BufferedReader(new InputStreamReader(p.getInputStream()));
	                    	kernel = r3.readLine() + "." + kernel;
	                    }
	                    systemProperties.put("os.version", kernel);
	                    r3.close();                    
                   }
                }
                catch (Exception e) {
                    logError(e.getMessage());
                }
            }
        }

        // A null result is reported with the current line number and fails the check.
        acceptableValues = StringUtils.parseDelimitedString(val, " ");
        String inputLine = systemProperties.getProperty(key, System.getProperty(key) );
		
		 // save this so we can log the correct version that was detected on this system
		lastCommandOutput = inputLine;
		
		if (acceptableValues == null) {
			logError("Platform.prq" + ":" + lineno + ": " +
				"Missing right-side value");
			return false;
		}
		// No detected value means the check fails.
		if (inputLine == null) {
			return false;
		}
		for (int i = 0; i < acceptableValues.length; i++) {
			// test for match.
			if( checkVersion(acceptableValues[i], inputLine)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for text made of digits, letters, "." and "-", with no two letters in a row, not
	 * empty and not ending in a separator. For example "2.6.18a" and "1a2b" pass, while "5.3-ML"
	 * (two letters) and "9.0." (trailing dot) fail.
	 */
	static boolean valueIsVersionID(String inputVersion) {
		boolean allowSeparator = false, f = true;
		int cnt_ch=0;
		for(int i=0; i < inputVersion.length(); i++) {
			if(Character.isDigit(inputVersion.charAt(i))) {
				allowSeparator = true;
				cnt_ch = 0; 
			}
			else if(Character.isLetter(inputVersion.charAt(i))) {
				allowSeparator = true;
				cnt_ch++;
			}
			else if('.' == inputVersion.charAt(i) || '-' == inputVersion.charAt(i)) {
				allowSeparator = false;
				cnt_ch = 0;
			}
			else return false;  // nope, found an invalid character
			
			if(cnt_ch > 1) return false; // too many letters on a word.  this isn't a version id
		}
		
		if(allowSeparator) // must not be empty or end with a separator
			f = false;
		
		
		return !f;
	}
	
	static String extractVersionID(String inputVersion) {
		// Returns the first whitespace-separated word that passes valueIsVersionID, or the whole
		// input when no word does.
		String[] values = inputVersion.split("\\s+");

		for(int i=0; i < values.length; i++) {
			if(valueIsVersionID(values[i])) return values[i];
		}
		
		// default to input in case there's trouble here
		return inputVersion;
	}


	/**
	 * Returns the last path component, for example "/usr/lib/libc.so.6" gives "libc.so.6". On
	 * Windows the backslash is escaped because split takes a regular expression.
	 */
	public String libFileName(String pathToFile){
		String tokens[] = null;
		String pathSeparator = null;
		
		pathSeparator = System.getProperty("file.separator");
		if( System.getProperty("os.name").indexOf("Windows") != -1 )
		{
			//double backslash for string split regex
			pathSeparator = "\\\\";
		}
		
		
		tokens = pathToFile.split(pathSeparator);
		
		return tokens[tokens.length-1];
	}

	public String[] acquireLibPath(String libVar){
		/* libVar may be LD_LIBRARY_PATH or SHLIB_PATH or LIBPATH or 
		 * DYLD_LIBRARY_PATH */
		
		String val = ruleProxy.substitute("$lax.nl.env."+ libVar + "$");
		String[] libVarArray = null;
		try
			{
			// Splits the substituted variable on the platform path separator; if that throws, a
			// warning is logged and null is returned.
			libVarArray = val.split(System.getProperty("path.separator"));
			}
		catch (Exception e)
			{
			logWarning(libVar + " WAS NOT FOUND");
			}
		return libVarArray;
	}
	
	/**
	 * Joins each directory with the file name and stops at the first one that exists; returns
	 * false for a null or empty directory list.
	 */
	public boolean appendFileToPath (String[] path, String libPathFile)
	{
		String pathSeparator = null;
		
		// System.getProperty("file.separator") is what to use when building a file name
		// or getting one from a string
		pathSeparator = System.getProperty("file.separator");

		
		File libFileFound = null;
		String libFileLocation = null;
		boolean isPresent = false;

		// Tokenize the path in LIBVar and get path name
		if(path != null)
		{

			for(String item: path)
			{
				libFileLocation = item.concat(pathSeparator).concat(libPathFile);
				NativeAPI.trace(7, "testing file" + libFileLocation);

				try
				{
					libFileFound = new File (libFileLocation);
					if(libFileFound.exists())
					{
						isPresent = true;
						logPrimaryMessage(libFileLocation + " WAS FOUND IN PATH");
						break;
					}
				}
				catch (Exception e)
				{
					logWarning(e.getMessage());
					isPresent = false;
				}
				logPrimaryMessage("...Searching for " + libFileLocation);
			}
		}
		else
		{
			isPresent = false;
		}
		
		return isPresent;
	}		
	
	/**
	 * Collects the resolved path from each "ldconfig -p" line, the text two characters past ">".
	 * For example "libc.so.6 (libc6,x86-64) => /lib64/libc.so.6" gives "/lib64/libc.so.6". On
	 * failure the lines read so far are returned, never null.
	 */
	public String[] acquireCacheContent()
	{
		
		Vector<String> ldfile = new Vector<String>();
		String commandLine = "/sbin/ldconfig -p";
		try
		{
			Runtime rt = Runtime.getRuntime();
			Process p_gr;
			p_gr = rt.exec(commandLine);
			
			InputStream is=p_gr.getInputStream();
			InputStreamReader isr=new InputStreamReader(is);
			BufferedReader br=new BufferedReader(isr);
			String temp = null;
			String lvalue;
			
			while((lvalue=br.readLine())!=null)
			{
				temp=lvalue.substring(lvalue.indexOf('>')+2);
				ldfile.add(temp);
			}
			
			int exitValue = p_gr.waitFor();
			logPrimaryMessage("ldconfig -p exit value: " + exitValue);
			is.close();
		}
		catch(Exception e)
		{
			logWarning("While acquiring cache content... " + e.getMessage()); 
		}
		
		ldfile.trimToSize();
		String[] cacheContent = new String[ldfile.size()];
		ldfile.toArray(cacheContent);
		return cacheContent;
	}
	
	/**
	 * Scans cached paths whose last component equals libFileName and that exist, and asks "file
	 * -L" about each one. A platform code starting with "F" needs "ELF 64-bit" and any other code
	 * needs "ELF 32-bit". Any error output, empty output or exception gives false at once.
	 */
	public boolean fileInCache(String[] cache, String libFileName, String platformChr) 
	{
		// platformChr starting with F selects 64-bit libraries, otherwise 32-bit
		File ldf = null;
		int exitValue = -1;
		
		for(int i=0; i<cache.length; i++)
		{	
			ldf = new File(cache[i]);
			
			if((libFileName(cache[i])).equals(libFileName) && ldf.exists())
			{				
				try		
				{
					Runtime rt = Runtime.getRuntime();
					Process p_gr = rt.exec("/usr/bin/file -L " + cache[i]);
					BufferedReader error = new BufferedReader(new InputStreamReader(p_gr.getErrorStream()));										
					BufferedReader br = new BufferedReader(new InputStreamReader(p_gr.getInputStream()));
					String lvalue;

					if ((lvalue = error.readLine()) != null)
					{	
						logWarning("file -L ERROR: " + lvalue);
						return false;
					};

					if ((lvalue=br.readLine()) == null)
					{
						logPrimaryMessage("No message in buffer!!!");
						return false;
					};
					
					logPrimaryMessage("BUFFER content: " + lvalue);

					if((platformChr.startsWith("F")) && (lvalue.indexOf("ELF 64-bit") != -1))
					{
						logPrimaryMessage("64 bit file search");
						return true;

					}
					
					else if((!platformChr.startsWith("F")) && (lvalue.indexOf("ELF 32-bit") != -1))
					{
						logPrimaryMessage("32 bit file search");
						return true;
					}
					
					// A wrong-bitness match with exit code 0 moves on to the next cache entry, so
					// a 32-bit copy listed before a 64-bit one does not hide it.
					exitValue = p_gr.waitFor();
					logPrimaryMessage("file -L exitValue: " + exitValue);
					if (exitValue != 0)
					{
						return false;						
					}
					
				}
				catch(Exception e)
				{
					logWarning("While determining if file was found in cache... " + e.getMessage()); 
					return false;
				}
			}
		}
		return false;
	}
	
	private void logError(String string) {
		
		// Errors go to standard error, while warnings and messages go through NativeAPI.trace at
		// level 2.
		System.err.println("Prerequisite check ERROR: \n" + string);
	}

	private void logError(Exception e) {
		logError( e.getMessage());
	}

	private void logWarning(String string) {
		NativeAPI.trace(2, "Prerequisite check WARNING: \n" + string);
		      		
	}

	private void logPrimaryMessage(String string) {
		NativeAPI.trace(2, "Prerequisite check Message: \n" + string);
		
	}

	private void logStackTrace(Exception e) {

		StringBuffer stackTrace = new StringBuffer();
		StackTraceElement[] traces = e.getStackTrace();

		// One frame per line, sent as a single error entry.
		for (int i = 0; i < traces.length; i++) {
			stackTrace.append(traces[i].toString());
			stackTrace.append("\n");
		}
		
		logError(stackTrace.toString());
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
	 * Returns true when testval meets minimum minval. Equal strings pass, and a testval with no
	 * "." or "-" only needs to start with minval, so "7" accepts "71". Otherwise segments split on
	 * "." and "-" are compared in order, numerically where both parse and as text otherwise, and
	 * the first unequal segment decides. For example "2.6.9" against "2.6.18" passes because 9 <
	 * 18.
	 */
	private boolean checkVersion(String minval, String testval) {
		// natural comparison between 2 strings
		
		if(minval.equalsIgnoreCase(testval)) return true;
		
		if(testval.indexOf('.') == -1 && testval.indexOf('-') == -1) {
			// there is no way to interpret these are versions
			return testval.startsWith(minval) ;
		}
		
		String[] minvalues = minval.toLowerCase().split("[.\\-]");
		String[] testvalues = testval.toLowerCase().split("[.\\-]");
		
		for(int j=0; j < Math.min(minvalues.length, testvalues.length); j++) {
			try  {
				if(Integer.parseInt(minvalues[j]) < Integer.parseInt(testvalues[j])) return true;
				if(!(Integer.parseInt(minvalues[j]) <= Integer.parseInt(testvalues[j]))) return false;
			} catch(NumberFormatException ne) { 
				if(minvalues[j].toLowerCase().compareTo(testvalues[j].toLowerCase()) < 0) return true;  // compares A..Za..z
				else if(minvalues[j].compareTo(testvalues[j]) > 0) return false;
				// otherwise they match
				
			}
		}
		
		// When all shared segments are equal, the longer testval passes, so "5.3" accepts "5.3.0".
		if(minval.length() < testval.length()) return true; // if we're at this point and the min isn't long enough,
				// and better have already validated the values
		
		return false;
	}
	
	/**
	 * Returns true only when the Windows PATH reaches the 32-bit system directory before the
	 * 64-bit one. Paths are compared in canonical form, ignoring case. An IOException ends the
	 * scan and returns false.
	 */
	boolean checkSysPath( CustomCodeRuleProxy ruleProxy)
	{
		
		boolean localDebug = ruleProxy.substitute("$DEBUG$").equals("TRUE");
		String[] pathList = ruleProxy.substitute("$lax.nl.env.PATH$").split(";");
		boolean found32bitPath = false;
		String test;
		try
		{
			File file = new File(ruleProxy.substitute("$SYSTEM_32$"));
			String sys32Path = file.getCanonicalPath();
			file = new File(ruleProxy.substitute("$SYSTEM_64$"));
			String sys64Path=file.getCanonicalPath();
			
			if(localDebug) NativeAPI.trace(2, "PATH : " + pathList);
			if(localDebug) NativeAPI.trace(2, "SYS32 : " + sys32Path);
			if(localDebug) NativeAPI.trace(2, "SYS64 : " + sys64Path);	

			
			for(String path: pathList)
			{
				// Each %VAR% pair becomes $lax.nl.env.VAR$ so that the proxy substitutes the
				// environment value; for example "%SystemRoot%\system32" becomes
				// "$lax.nl.env.SystemRoot$\system32".
				while(path.contains("%"))
				{
				/* turn %VAR% into $lax.nl.env.VAR$ so the rule proxy can
				 * substitute the environment variable.
				 */
					path = path.replaceFirst("%", "\\$lax.nl.env.").replaceFirst("%", "\\$");
				}
				
				if(localDebug) NativeAPI.trace(2, "path element : " + ruleProxy.substitute(path));
				file = new File(ruleProxy.substitute(path));
				test=file.getCanonicalPath();
				if(localDebug) NativeAPI.trace(2, "Resolved : " + test);
				// The first system directory found decides the result, so finding the 64-bit one
				// first stops the scan and returns false.
				if(test.equalsIgnoreCase(sys64Path))
				{
						break;
				}
				else if(test.equalsIgnoreCase(sys32Path))
				{
					found32bitPath=true;
					break;
				}
			}
		}
			catch(IOException e)
			{
				
				if(localDebug) e.printStackTrace();
			}
		return found32bitPath;
	}
	
}
