/*
 * Loads a native install library out of the installer's resources, opens one native session whose
 * handle is kept in the static field mem, and routes trace and error logging either to standard
 * output or to native trace files. LoadNativeAPILibrary must succeed first, because InitNativeAPI
 * already calls a native product-name lookup and every trace helper ends in a native method.
 * StartTrace then sets the shared severity and switches the helpers from printing to native
 * tracing. InitNativeAPI creates the single instance that Get hands out. buildRPMInstaller writes
 * spec, file-list and script files and runs rpmbuild through a generated shell script; the
 * remaining members are native declarations that mostly take the session handle.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.ibm.informix.install.ia.InformixIA;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.TransformerException;

/**
 * InitNativeAPI creates at most one instance and returns it again on later calls. Almost all state
 * is static, so every caller shares one native handle, one trace threshold and one fatal-error
 * latch.
 */
public class NativeAPI implements NativeAPIConst, NativeAPIError {
	/**
	 * Session handle returned by the native Init, stored only when it is nonzero. It stays 0 until
	 * InitNativeAPI succeeds, and the instance wrappers such as subInstallerRegister pass it as
	 * their first argument.
	 */
	public static long mem;
	/**
	 * StartTrace sets this threshold, and trace, htEnter and htExit forward a message only when
	 * its level is less than or equal to it. A value of 0 makes isDebugOn return false.
	 */
	private static int severity=0;     // severity level for internal tracer.
	/**
	 * Latched by the first FatalError so that the fatal-error installer variables describe the
	 * first failure and not later ones; only resetFatalError clears it.
	 */
	private static boolean fatal_error=false;
	/**
	 * Set only after extraction, marking executable and System.load have all succeeded, so a
	 * failed attempt leaves it false and a retry extracts the library again.
	 */
	private static boolean nAPILibLoaded=false;
	private static NativeAPI singleton=null;
	/**
	 * Stays false until StartTrace has called setupIATrace. While it is false, every logging
	 * helper prints to standard output instead of calling a native trace function.
	 */
	private static boolean tracing_is_on=false;

	// Trace levels for Debug file
	public final static int dL1 = 1;	// Errors
	public final static int dL2 = 2;	// Internal progress messages (many)
	public final static int dL3 = 3;	// Step Level detail
	public final static int dL4 = 4;	// Routine level detail
	public final static int dL5 = 5;	// Detailed data level detail
	public final static int dL6 = 6;	// Very Detailed data level detail
	public final static int dL7 = 7;	// heavy trace level detail
	public final static int dL8 = 8;	// Very heavy trace level detail
	public final static int dL9 = 9;	// key developer tracing.

	// User Names and Group Names.
	public static String aao_user   = "";
	public static String aao_group  = "";
	public static String dbsso_user = "";
	public static String dbsso_group = "";
	public static String users_group = "";
	public static String dbsa_group = "";

	// Log file locations.
	public static String act_file = null; 
	/**
	 * Both paths are filled by StartTrace. dbg_file stays null when no debug file is given and
	 * severity is still 0, and it is then printed and passed to setupIATrace as null.
	 */
	public static String dbg_file = null;

	/**
	 * Resolves the platform library name, copies the resource to a temporary file, makes that file
	 * executable and loads it with System.load. A failure does not throw. Instead it sets
	 * $NAPI_LOADED$ to FALSE, fills the two message variables and returns false. A success records
	 * the temporary path in TEMP_IAD_LIB.
	 */
	public static boolean LoadNativeAPILibrary(IAProxy ia) {
		// mapLibraryName adds the platform prefix and suffix, for example libnativeAPI.so on Linux
		// or nativeAPI.dll on Windows, and the same name is used to look up the resource and to
		// name the temporary file.
		String libname=System.mapLibraryName("nativeAPI");
		URL lib=ia.getResource(libname);

		// After one successful load this returns true without extracting or loading again.
		if(nAPILibLoaded) return true;

		System.out.println("Native API Library is '"+libname+"'.");
		if (lib==null) {
			System.out.println("Error: Native API was not found.");
		}
		else
			System.out.println("Native API Library found in the resource archive at '"+lib+"'." );

		String tempLib=null;
		try {
			// The path returned here is the one marked executable and loaded below, so the library
			// is always loaded from this temporary copy and never from the resource archive.
			tempLib=FileUtils.createTempFile(lib,System.mapLibraryName("nativeAPI"));
			System.out.println("Native API library will be stored as '"+tempLib+"'.");
		} catch(Exception e) {
			System.out.println("Caught exception: " + e.getMessage());
			ia.setVariable("$NAPI_LOADED$","FALSE");
			ia.setVariable("$NAPI_LOADED_MSG1$","Error extracting nativeAPI:"+libname);
			ia.setVariable("$NAPI_LOADED_MSG2$","Message: "+e.getMessage());
			return false;
		}
		try {
			//Just in case not already readable and executable
			FileService fs=(FileService)ia.getService(FileService.class);
			fs.setFileExecutable(tempLib);

			// System.load binds the native methods declared at the end of the class. An
			// UnsatisfiedLinkError here, for example from a library built for another
			// architecture, is caught below and reported through the same variables as the other
			// failures.
			System.load(tempLib);
			ia.setVariable("TEMP_IAD_LIB", tempLib);
		} catch(ServiceException se) {
			System.out.println("Error loading nativeAPI:"+tempLib);
			System.out.println("Message: "+se.getMessage());
			ia.setVariable("$NAPI_LOADED$","FALSE");
			ia.setVariable("$NAPI_LOADED_MSG1$","Error loading nativeAPI:"+tempLib);
			ia.setVariable("$NAPI_LOADED_MSG2$","Message: "+se.getMessage());
			return false;
		} catch(SecurityException se) {
			ia.setVariable("$NAPI_LOADED$","FALSE");
			ia.setVariable("$NAPI_LOADED_MSG1$","Error loading nativeAPI:"+tempLib);
			ia.setVariable("$NAPI_LOADED_MSG2$","Message: "+se.getMessage());
			return false;
		} catch(UnsatisfiedLinkError e) {
			ia.setVariable("$NAPI_LOADED$","FALSE");
			ia.setVariable("$NAPI_LOADED_MSG1$","Error loading nativeAPI:"+tempLib);
			ia.setVariable("$NAPI_LOADED_MSG2$","Message: "+e.getMessage());
			return false;
		}
		// Reached only when no exception was thrown above.
		nAPILibLoaded=true;
		return true;
	}

	/**
	 * Works out the mode from the proxy type and the product code by comparing
	 * $INTERNAL_PRODUCT_NAME$ with native product names. It returns null for an unknown mode or
	 * product, and the existing instance on repeated calls. A first call creates the instance and
	 * calls the native Init, throwing FatalInstallException when that returns 0. It then sets up
	 * install-mode details and sets IAD_INIT_SUCCESS to 1. It needs the native library to be
	 * loaded already, because iadGetProductFullName is native.
	 */
	public static NativeAPI InitNativeAPI(IAProxy ia) throws InstallException {
		int product = 0;
		String prod_short_name;
		String prod_version = "";
		int mode;

		// mode: 0 = install, 1 = uninstall
		if (ia instanceof InstallerProxy)
			mode = 0;
		else if (ia instanceof UninstallerProxy)
			mode = 1;
		else {
			writelog("Error: Invalid mode.");
			return null;
		}

		prod_short_name = ia.substitute("$INTERNAL_PRODUCT_NAME$");
		trace(5, "Product Name = " + prod_short_name);
		trace(5, "Product Version = " + prod_version);

		// Example: a name equal to iadGetProductFullName(3) gives product 3 with its version read
		// from $IDS_PROD_VER$. The names for codes 1 and 2 both give product 2, and only code 8
		// reads $PRODUCT_VERSION_NUMBER$.
		if (prod_short_name.equals(iadGetProductFullName(2))) {
			product = 2;
			prod_version = ia.substitute("$IDS_PROD_VER$");
		} else if (prod_short_name.equals(iadGetProductFullName(1))) {
			product = 2;
			prod_version = ia.substitute("$IDS_PROD_VER$");
		} else if (prod_short_name.equals(iadGetProductFullName(3))) {
			product = 3;
			prod_version = ia.substitute("$IDS_PROD_VER$");
		} else if (prod_short_name.equals(iadGetProductFullName(4))) {
			product = 4;
			prod_version = ia.substitute("$IDS_PROD_VER$");
		} else if (prod_short_name.equals(iadGetProductFullName(8))) {
			product = 8;
			prod_version = ia.substitute("$PRODUCT_VERSION_NUMBER$");
		} else {
			writelog("Programming Error: Unknown Product:" + prod_short_name);
			return null;
		}

		// The product check runs before this test, so a repeated call with an unknown product
		// still returns null. A repeated call with a known product skips Init and only sets
		// IAD_INIT_SUCCESS again.
		if (singleton != null) {
			ia.setVariable("IAD_INIT_SUCCESS", 1);
			trace(5, "InitNativeAPI has been called more than once.");
			return singleton;
		}

		singleton = new NativeAPI();

		// Init receives mode 0 for install or 1 for uninstall, the product code, the name and the
		// version, and returns the handle used by all later native calls.
		long r = Init(mode, product, prod_short_name, prod_version);
		
		if(r == 0){
			throw new FatalInstallException("Native Install API initialization failed.");
		}
		else {
			// The handle is kept statically so that the instance wrappers further down can pass it
			// without the caller holding it.
			mem = r;
			writelog("Native Install API successfully initialized.");
		}

		trace(2, "Entering the fourth section in NativeAPI.InitNativeAPI()");

		String install_type = ia.substitute("$UNIX_INSTALLTYPE_SELECT$");

		// Exceptions from the native setup calls below are only written to the log. In that case
		// this call does not set IAD_INIT_SUCCESS, but the instance is still returned.
		try {
			if (mode == 0) {
				singleton.iadInitInstanceStruct(r);
				singleton.iadSetDiskMemUnits(r, "MB");
				writelog("Install API successfully initialized.");
			} else if (mode == 1)
				writelog("Install API successfully initialized - uninstall mode.");
			else
				writelog("Install API initialized - Invalid mode.");
			
			// A PRIVATE install type switches the native session into private mode in both install
			// and uninstall mode.
			if (install_type.equals("PRIVATE")) {
				singleton.iadSetInstallModePrivate(r);
			}

			ia.setVariable("IAD_INIT_SUCCESS", 1);
		} catch(Exception e) {
			writelog("Error initializing Install API");
		}

		return singleton;
	}

	/**
	 * Before InitNativeAPI has created the instance, this prints a warning and returns null, so
	 * callers get null rather than an exception.
	 */
	public static NativeAPI Get() {
		if (singleton == null) {
			System.out.println("WARNING: NativeAPI invoked before Initialization.");
		}
		return singleton;
	}

	/**
	 * Severity comes first: DEBUG set to TRUE gives 5, and a non-empty DEBUG_LEVEL replaces it. A
	 * given DEBUG_FILE is used, raising a severity of 0 to 5; otherwise a positive severity sends
	 * the debug file under $TEMP_DIR$. The activity log comes from LOG_FILE, then INSTALL_LOG,
	 * then $TEMP_DIR$. Example: DEBUG TRUE with DEBUG_LEVEL "0" and no DEBUG_FILE leaves severity
	 * 0 and dbg_file null.
	 */
	public static void StartTrace(IAProxy ia) {
		boolean debug_on;
		String  debug_file;		// Detailed Debug information (default TEMP_DIR + iad_dbg.log)
		String  log_file;		// Summary log information (default TEMP_DIR + iad_act.log)
		String  debug_level;
		String install_log_env;

		/* 
		 * Initialize the logging for both
		 * the installer path (product installation)
		 * and uninstaller path (product uninstallation).
		 * Default file locations are based on TEMP_DIR.
		 */

		debug_on    = ia.substitute("$DEBUG$").equals("TRUE");
		debug_file  = ia.substitute("$DEBUG_FILE$");
		debug_level = ia.substitute("$DEBUG_LEVEL$");
		log_file    = ia.substitute("$LOG_FILE$");
		// This value is read from the INSTALL_LOG environment setting as the installer exposes it,
		// and it is only used when $LOG_FILE$ is empty.
		install_log_env = ia.substitute("$lax.nl.env.INSTALL_LOG$");

		if (debug_on) {
			severity=dL5;
		}

		// If user gives us a debug level
		if (debug_level != null && debug_level.length() != 0) {
			// The given level overrides any earlier setting
			severity = Integer.parseInt(debug_level);	
		} 

		// Check if a debug file was given to us
		if (debug_file != null && debug_file.length() != 0) {
			dbg_file = debug_file;

			// Use a default level if none was set
			if (severity == 0) severity = dL5;
		}
		// Otherwise if the user asked for some tracing put it in a default file
		else if (severity > 0)  {
			// The file is named iad_dbg.log and placed under $TEMP_DIR$. This branch is only taken
			// when no explicit debug file was given and some tracing level was requested.
			dbg_file = ia.substitute("$TEMP_DIR$" + "$/$iad_dbg.log");
		}

		// Set up the logging for Administrative activities
		if (log_file != null && log_file.length() != 0) {
			act_file = log_file;
		} 
		else {
			// Fallback order: $LOG_FILE$, then the INSTALL_LOG setting, then iad_act.log under
			// $TEMP_DIR$, so act_file is never left null.
			if (install_log_env != null && install_log_env.length() != 0) {
				act_file = install_log_env;
			}
			else {
				act_file = ia.substitute("$TEMP_DIR$" + "$/$iad_act.log");
			}
		}

		System.out.println("Install Log File set to " + act_file + ".");
		System.out.println("Install Debug File set to " + dbg_file + ".");

		// The flag is set only after the native trace setup call, so from here on trace, writelog,
		// htEnter and htExit use the native tracer instead of standard output.
		setupIATrace(act_file, dbg_file, severity);
		tracing_is_on=true;
	}

	/**
	 * Any nonzero severity counts as on, including a negative DEBUG_LEVEL. buildRPMInstaller uses
	 * this to decide whether to keep its temporary files.
	 */
	public boolean isDebugOn() {
		if (severity==0) return false;
		else return true;
	}

	/**
	 * With tracing on, a message whose level is above severity is dropped, and an accepted one
	 * goes to heavytrace at dL2 whatever its own level. Example: with severity 5, trace(5, ...) is
	 * written and trace(6, ...) is not. Before StartTrace, every message is printed whatever its
	 * level.
	 */
	public static void trace(int level, String message) {
		if (tracing_is_on) {
			if (level <= severity) heavytrace(dL2, message);
		}
		else System.out.println(message);
	}

	/**
	 * Before tracing starts, the level is ignored and the entry is always printed with an
	 * "Entering function" prefix.
	 */
	public static void htEnter(int level, String msg) {
		if (tracing_is_on) {
			if (level <= severity) htenter(level, msg);
		}
		else System.out.println("Entering function " + msg);
	}

	/**
	 * Before tracing starts, only a fixed line is printed, and retval is not shown.
	 */
	public static void htExit(int level, int retval) {
		if (tracing_is_on) {
			if (level <= severity) htexit(level, retval);
		}
		else System.out.println("Function Returns.");
	}
	
	/***
	 * Writelog: Write something to the trace files at level 1,
	 *           or to standard output before tracing is set up.
	 */
	public static void writelog(String msg) {
		// Writes at dL1 with no level check on the Java side, so errors reach the native tracer
		// even at low severity.
		if (tracing_is_on)
			heavytrace(dL1, msg);
		else System.out.println(msg);
	}

	public static boolean inFatalError() {
		return fatal_error;
	}
	
	public static void resetFatalError() {
		fatal_error=false;
	}

	/**
	 * LogError runs on every call. The IFX_FATAL_ERROR variables are set only when no fatal error
	 * is latched yet, so the first message and code are kept. In install mode an abort message is
	 * logged, and only a silent session is aborted here, with exit_code.
	 */
	public static void FatalError(int exit_code, String msg, Exception e) {
		InformixIA ifxia = new InformixIA();
		IfmxInstall ia=IfmxInstall.getInstallSession();
		LogError(exit_code, msg, e);
		if(!fatal_error) {
			fatal_error=true;
			ifxia.setIAVariable("IFX_FATAL_ERROR_LABEL", msg);
			// With no exception, the description variable is set to an empty string, so an earlier
			// value is replaced.
			if(e!=null) ifxia.setIAVariable("IFX_FATAL_ERROR_DESC", e.toString());
			else ifxia.setIAVariable("IFX_FATAL_ERROR_DESC", "");
			ifxia.setIAVariable("IFX_FATAL_ERROR", exit_code);
		}
		if(ifxia.isInstall()) {
			writelog("Installation will abort.");
			if(ia.isSilent) ifxia.abortIAInstallation(exit_code);
		}
	}
	
	/**
	 * Does the same as FatalError, and also marks the current sub-installer as failed with -1.
	 */
	public void fatalError(int exit_code, String msg, Exception e) {
		InformixIA ifxia = new InformixIA();
		FatalError(exit_code, msg, e);
		ifxia.failCurrentSubInstaller(-1);
	}
	
	/**
	 * The message goes both to the trace output and to the installer's error log. With an
	 * exception, a summary, the exception text and its stack are also traced, but only the summary
	 * is sent to the installer's error log. Example: an exception whose getMessage is null gives
	 * "An exception occurred.". IAD_API_RETVAL is always set to exit_code.
	 */
	public static void LogError(int exit_code, String msg, Exception e) {
		InformixIA ifxia = new InformixIA();
		String message=msg;
		writelog(msg);
		ifxia.logError(msg);
		if (e!=null) {
			if(e.getMessage()==null) message= "An exception occurred.";
			else message= "An exception occurred with message: '"+e.getMessage()+"'.";
			writelog(message);
			writelog(e.toString());
			writelog("Call Stack:\n" + NativeAPI.stackTraceToString(e.getStackTrace()));

			ifxia.logError(message);
		}
		ifxia.setIAVariable("IAD_API_RETVAL", exit_code);
	}
	
	/**
	 * buildRPMInstaller calls this after each failed step, so every failure marks the current
	 * sub-installer as failed while the build carries on.
	 */
	public void logError(int exit_code, String msg, Exception e) {
		InformixIA ifxia = new InformixIA();
		LogError(exit_code, msg, e);
		ifxia.failCurrentSubInstaller(-1);
	}
	
	/**
	 * Writes to the trace output only and does not touch installer variables. e must not be null,
	 * because its message is read with no null check.
	 */
	public static void logJavaException(String msg, Exception e) {
		String message=msg;
		writelog(msg);
		if(e.getMessage()==null) message= "An exception occurred.";
		else message= "An exception occurred with message: '"+e.getMessage()+"'.";
		writelog(message);
		writelog(e.toString());
		writelog("Call Stack:\n" + NativeAPI.stackTraceToString(e.getStackTrace()));
	}
	
	/**
	 * Each frame becomes a tab, the frame's text and a newline, and an empty array gives an empty
	 * string.
	 */
	public static String stackTraceToString(StackTraceElement[] stack) {
		String string="";
		for (int i=0;i<stack.length;i++) {
			StackTraceElement elem=stack[i];
			string+="\t"+elem.toString()+"\n";
		}
		return string;
	}
	
    /**
     * This method will be responsible for creating an RPM install package for 
     * the chosen installation features.
     * 
     * @param ia
     * 
     * @return boolean
     */
	public boolean buildRPMInstaller(IAProxy ia){

		//employ some initialization
		NativeAPI thisNAPI = NativeAPI.Get();
		// The steps run in a fixed order: create the build directories, copy and substitute the
		// spec, transform the target list, build the post-install script, append the file list,
		// then generate and run the build script. A failed step is logged through logError and the
		// next step still runs. The method returns true in every path, and the build outcome is
		// reported through RPM_EXITCODE.
		InformixIA ifxIA = new InformixIA();
		InformixCustomCodeAction cca = new InformixCustomCodeAction();
		Runtime rt = Runtime.getRuntime();
		FileService fileService = (FileService) ia.getService(FileService.class);
		// The same stylesheet and master document feed both transform calls below. Only the output
		// file and the action keyword change between them.
		String outputResultsFilename = ia.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
		String installerFulllFlavorTreeFilename = ia.substitute("$INSTALLER_TEMP_DIR$$/$ids_chgownergroup.xsl");
		String locationOfSpecfile = "com/ibm/informix/xsl/iif.spec.private";
		// The RPMTARGETS transform writes the file list here. It is appended to the spec and
		// deleted after a successful build when debug is off.
		String specTargetFile =  ia.substitute("$USER_INSTALL_DIR$$/$iifrpmfilespec");
		String targetFileFileName = ia.substitute("$USER_INSTALL_DIR$$/$rpm_postinstall.sh");
		// This path ends in a separator, which is why makeShellFileName and commandOutputFileName
		// below add their names with no separator.
		String targetInstallDir = ia.substitute("$USER_INSTALL_DIR$$/$");
		// Example: "IDS,CSDK" becomes "IDS CSDK". The result is passed to each transform and
		// searched for "IDS" when the file list is written.
		String chosenFeatureList = ia.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',',' ');

		htEnter(2, "BuildRPMFiles:install");
		writelog("Creation of RPM Installer has started.");

        try {
        		// These are the rpmbuild top-directory subfolders, and the build script makes the
        		// install directory the _topdir.
        		fileService.createDirectory(targetInstallDir + "/BUILD");
                fileService.createDirectory(targetInstallDir + "/SOURCES");
                fileService.createDirectory(targetInstallDir + "/SRPMS");
                fileService.createDirectory(targetInstallDir + "/SPECS");
                fileService.createDirectory(targetInstallDir + "/RPMS");
        }catch(ServiceException se) {
        		thisNAPI.logError(1,"Error creating directories for RPM distribution",se);
        }

        // Determine whether public or private rpm building.
        String install_type = ia.substitute("$UNIX_INSTALLTYPE_SELECT$");
        // An install type of RPM selects the public spec resource, and every other type keeps the
        // private one set above.
        if (install_type.equals("RPM")) {
        		locationOfSpecfile = "com/ibm/informix/xsl/iif.spec"; 
        }

        //DEBUG trace output for directory names.
        ifxIA.traceIAVariable(2, "RPM_PACKAGE_BASE_NAME");
        ifxIA.traceIAVariable(2, "RPM_PACKAGE_VERSION");
        ifxIA.traceIAVariable(2, "RPM_PACKAGE_RELEASE");

		//load the spec file onto the filesystem for editing 
		URL resource = ia.getResource(locationOfSpecfile);
		// Every spec line is run through installer substitution so that $...$ variables get their
		// values, echoed to standard output, and written to SPECS/iif.spec, which the file list is
		// appended to later.
		try {
			String tempSpecFile = FileUtils.createTempFile(resource, "iif.spec");
			BufferedReader specIn=new BufferedReader(new FileReader(tempSpecFile));
			BufferedWriter specOut=new BufferedWriter(new FileWriter(targetInstallDir + "/SPECS/iif.spec"));
			String inputString;
			while ((inputString = specIn.readLine()) != null) {
				inputString = ia.substitute(inputString);
				System.out.println(inputString);
				specOut.write(inputString + "\n");
			}
			specIn.close();
			specOut.close();
		}catch(IOException ie) {
			thisNAPI.logError(1,"Error creating RPM spec file.",ie);
		}

		//Generate the RPM target list; it is used below for the spec file list.
		try{
			cca.transform(ia, installerFulllFlavorTreeFilename, outputResultsFilename, specTargetFile,"RPMTARGETS",chosenFeatureList,"IBM Informix Bundle Project");
		} catch (TransformerException e) {
			thisNAPI.logError(1,"Problem getting RPM target list", e);
		}

		// This relative name is used only if no temporary file can be created, and it is then
		// resolved against the JVM's working directory.
		String scratchXSLTFile = "tempPostInstall.txt";
		try {
			scratchXSLTFile = FileUtils.createTempFile();
		}catch(IOException e) {
			thisNAPI.logError(1,"Problem generating temp post install file.", e);
		}
	
        // All action keywords are passed together as one parameter to the transform.
        String rpmAction = "BRAND MAKELINKS OWNGROUP POSTINSTALL DERPERMS" ;
	
        //generate the script post_install script file to go in user_install_dir
        //process the XML 
		BufferedReader postBuildBufferedReader = null;
        BufferedWriter postBuildBufferedWriter = null;
        try {
	        	// The script file is opened before the transform, so it exists even when the
	        	// transform or the copy fails.
	        	postBuildBufferedWriter = new BufferedWriter(new FileWriter(targetFileFileName));
	        	//generate the post-install actions from the master doc into a scratch file
	        	cca.transform(ia, installerFulllFlavorTreeFilename, outputResultsFilename, scratchXSLTFile,rpmAction,chosenFeatureList,"IBM Informix Bundle Project");
	        	//Add the activities to the *.sh
	        	postBuildBufferedReader = new BufferedReader(new FileReader(scratchXSLTFile));
	        	String postBuildFileStrings;
	        while ((postBuildFileStrings = postBuildBufferedReader.readLine()) != null)
	        {
	                postBuildBufferedWriter.write(postBuildFileStrings);
	                postBuildBufferedWriter.write(System.lineSeparator());
	        }
	        postBuildBufferedReader.close();
	        
        }catch (TransformerException e) {
        		thisNAPI.logError(1,"Problem generating RPM post-install file with actions.", e);          
        } catch (IOException e) {
        		thisNAPI.logError(1,"Error creating the RPM post-install file with actions.", e);
        }finally{
        		// The reader may be null or already closed, and either case is absorbed by the
        		// empty catch blocks.
        		try {postBuildBufferedReader.close();}catch (Exception e2){}
            try {postBuildBufferedWriter.close();}catch (Exception e2){}
        }


        //append the file list to the spec file as the last thing in the path.
        trace(5,"Adding file list to RPM spec.");
		BufferedReader fileListBufferedReader = null;
        BufferedWriter fileListBufferedWriter = null;
        try {
	        	fileListBufferedReader = new BufferedReader(new FileReader(specTargetFile));
	        	// The second argument opens the file in append mode, so the list follows the
	        	// substituted spec text. This path is the same SPECS/iif.spec written earlier.
	        	fileListBufferedWriter = new BufferedWriter(new FileWriter(ia.substitute("$USER_INSTALL_DIR$$/$SPECS$/$iif.spec"), true));

	        	//This sets the rpm to include krakatoa jre if IDS is installed in the bundle
	        	if(chosenFeatureList.contains("IDS")){
	        		// This line is written before any line of the target list.
	        		fileListBufferedWriter.write("\t" + "%{_prefix}/extend/krakatoa/jre/*" + "\n");
	        	}

	        	String fileListString;
	        	while ((fileListString = fileListBufferedReader.readLine()) != null)
		        {
		        	// Target lines that mention gskit are left out of the spec, and the build
		        	// script handles a gskit directory on its own.
		        	if(! fileListString.contains("gskit"))
		        	{
		                fileListBufferedWriter.write(fileListString + "\n");
		            }
		        }
        }catch (IOException e) {
            thisNAPI.logError(1,"Error creating the RPM spec file.", e);
        }finally {
        		try {fileListBufferedReader.close();}catch (Exception e2){}
            try {fileListBufferedWriter.close();}catch (Exception e2){}
        }

		// run the shell to compile the rpm package
        int returnValue = -1;
        File installDir = new File(targetInstallDir);
        String makeShellFileName = targetInstallDir + "make_rpm.sh";
        String commandOutputFileName = targetInstallDir + "make_rpm.out";

        /*
         * Build the temp shell script to compress, create the RPM and distribute the GSKIT.
         */
        try {

            BufferedWriter scriptCreatWriter=new BufferedWriter(new FileWriter(makeShellFileName));
            // The script stops at the first failing step with that step's exit code. The tar step
            // leaves out SOURCES so that the archive is not packed into itself. The rpmbuild step
            // sets _topdir to the install directory and overrides the install preamble macro with
            // /bin/true.
            scriptCreatWriter.write("echo About to run tar:\n");
            scriptCreatWriter.write("tar cjf SOURCES/iif-1170.bz2 " +
            		"--exclude='uninstall' " +
            		"--exclude='SOURCES' .\n");
            scriptCreatWriter.write("rc=$?; if [ \"$rc\" -ne \"0\" ]; then exit $rc ; fi\n");
            scriptCreatWriter.write("echo About to run rpmbuild:\n");
            scriptCreatWriter.write("/usr/bin/rpmbuild -bb SPECS/iif.spec " +
            		"--define=\"" +"_topdir " +targetInstallDir + "\" " +
            		"--define=\"" +"__spec_install_pre /bin/true\"\n");
            scriptCreatWriter.write("rc=$?; if [ \"$rc\" -ne \"0\" ]; then exit $rc ; fi\n");
            // Each $i from ls already starts with ../gskit/. For example, a.tar is opened as
            // ../gskit/../gskit/a.tar, which resolves to the same file when run from RPMS, and it
            // is unpacked there.
            scriptCreatWriter.write("if [ -d gskit ]; then\n");
            scriptCreatWriter.write("  echo Processing GSKIT directory.\n");
            scriptCreatWriter.write("  cd RPMS\n");
            scriptCreatWriter.write("  for i in `ls -1 ../gskit/*.tar`\n" +
            		"  do\n" +
            		"    tar xvf ../gskit/${i}\n" +
                    "    rc=$?\n" +
            		"    if [ \"$rc\" -ne \"0\" ]\n" +
            		"    then\n" +
                    "      exit $rc\n" +
            		"    fi\n" +
                    "    done\n");
            scriptCreatWriter.write("  cd ..\n");
            scriptCreatWriter.write("else \n" +
                    "  echo There is no GSKIT directory.\n" +
            		"fi\n");
            scriptCreatWriter.write("exit 0\n");
            scriptCreatWriter.close();

            // Do a chmod to create executable shell script.
            Process commProc=rt.exec("chmod u+x " + makeShellFileName);
            // Wait for the process to end.
            commProc.waitFor();

            // Running with -x echoes each command, and the merged stdout and stderr go to
            // make_rpm.out. The working directory is the install directory, so the relative
            // SOURCES, SPECS, RPMS and gskit paths resolve there.
            String[] shellStatement = { "/bin/sh", "-x", makeShellFileName };
            File outputBuf = new File(commandOutputFileName);
            ProcessBuilder pb = new ProcessBuilder(shellStatement);
            pb.directory(installDir);
            pb.redirectOutput(outputBuf);
            pb.redirectErrorStream(true);
            Process commandProcess = pb.start();
            commandProcess.waitFor();
            // The script's exit code is that of the first failing step. For example, if rpmbuild
            // fails with 1, logError records 1 in IAD_API_RETVAL and RPM_EXITCODE becomes "1".
            returnValue = commandProcess.exitValue();
            if (returnValue != 0){
               	thisNAPI.logError(returnValue,"Error creating the RPM Installer.",null);
            }
            ifxIA.setIAVariable("RPM_EXITCODE",Integer.toString(returnValue));
        } catch (Exception e1) {
        		// Any exception while writing or running the script, including an interrupted
        		// wait, is reported as exit code "1".
        		thisNAPI.logError(1,"An Error ocurred running 'rpmbuild",e1);
        		ifxIA.setIAVariable("RPM_EXITCODE","1");
        }

        // Clean up the temporary files created.
        if ( !this.isDebugOn() && returnValue == 0) {
        		String[] filesToDeleteList = { makeShellFileName, commandOutputFileName, targetFileFileName, specTargetFile };
        		for (int i = 0 ; i < filesToDeleteList.length; i++) {
        			File file = new File(filesToDeleteList[i]);
        			if (file.exists()){
        				file.delete();
        			}
        		}
        }
        
        if (returnValue == 0) {
        		writelog("Creation of RPM Installer Succeeded." );
        }
        
        htExit(2, returnValue);
		
		// This is true even when rpmbuild failed, so callers have to read RPM_EXITCODE to learn
		// the result.
		return true;
	}

	// Native library functions
	private static native long Init(int mode, int prod,String prod_short_name, String prod_version);
	/**
	 * Only StartTrace calls this, with the resolved log paths and severity.
	 */
	private static native int setupIATrace(String log_file, String debug_file, int debug_level);
    public native int iadSetInstallType(long mem, int type);
	/**
	 * The trace helpers call these only once StartTrace has run, and only when the level passes
	 * the severity check. The one exception is writelog, which calls heavytrace with no level
	 * check.
	 */
	public static native void heavytrace(int level, String msg);
	public static native void htenter(int level, String msg);
	public static native int htexit(int level, int retval);
	public static native String iadGetErrorText();
	public static native int iadGetErrorCode();
    public native int iadSetEnvironment(long mem, String envname, String envvalue);
    public native int iadWriteEnv(long mem);
	public static native String iadGetProductName(int prodNum);
	/**
	 * InitNativeAPI compares its product name with the results for codes 1, 2, 3, 4 and 8.
	 */
	public static native String iadGetProductFullName(int prodNum);
	public static native String iadGetProductShortName(int prodNum);
	public static native String iadGetProductNickname(int prodNum);
	public static native String iadGetInstallString(int prodNum);

    public native int iadSubInstallerRegister(long mem, int subInst);
	/**
	 * These wrappers pass the static handle, which is 0 until InitNativeAPI gets a nonzero value
	 * from Init.
	 */
	public int subInstallerRegister(int subInst) {
		return iadSubInstallerRegister(mem, subInst);
	}

    public native int iadSubInstallerSetStatus(long mem, int subInst, int status);
	public int subInstallerSetStatus(int subInst, int status) {
		return iadSubInstallerSetStatus(mem, subInst, status);
	}

    public native int iadSubInstallerGetStatus(long mem, int subInst);
	public int subInstallerGetStatus(int subInst) {
		return iadSubInstallerGetStatus(mem, subInst);
	}

    public native int iadAddConnection(long mem, String alias, int conn_type, String proto, int port, String hostname, String options);
    public native int iadCheckforInstance(long mem, String filename, int producttype);
    public native int iadCreateServerNum(long mem);
    public native int iadWriteConnection(long mem);
    public native int iadReadConnections(long mem, String sqlhostspath);
	public native String iadMapProtocol(byte pr_num);
    public native int iadServicesTestPort(long mem, int port, String alias_name);
    public native int iadServicesTestName(long mem, String name, String portnum);
    public native String iadServicesGenerateName(long mem, String service);
    public native int iadServicesGeneratePort(long mem, int port);
    public native int iadServicesRemoveService(long mem, int product, String servicename, String portnum);
    public native int iadServicesAddService(long mem, String service, int product, String servicename, String portnum);
    public native int iadSetInstallModeNoSQL(long mem);
    public native int iadUnSetInstallModeNoSQL(long mem);
    public native int iadSetInstallModePrivate(long mem); 
    public native int iadServicesCheatSockets(long mem);
    public native int iadSetConfig(long mem, String file, String var, String val);
    public native int iadAddConfig(long mem, String file, String var, String val);
    public native int iadWriteConfig(long mem);
    public native int iadReadConfig(long mem, String file);
    public native int iadInitInstance(long mem, int instance_number);
    public native int iadStartInstance(long mem, int instance_number);
    public native int iadRemoveInstance(long mem, String instance_name);
    public native int iadRemoveInstallationInstances(long mem, String iode_path);
    public native int iadStopInstance(long mem);
    public native int iadChangeMode(long mem, int fastmode, int maxwaittime);
    public native int iadGetInstanceStatus(long mem);
    public native int deployInstallation(long mem);
    public native int iadCreateDBSpace(long mem, String chkname, String type, String chunkpath, String size, String offset, String device, String pagesize, String mirror, String mirroroffset, int dbspace_number);
    public native int iadCreateSBSpace(long mem, String pathnames, String extendable, String maxextend, String sbspacename, String logmode, String averagecols, String createlogs, String createdbs, int instance_number, String createstmts);
    public native int iadCreateBLOBSpace(long mem, String pathnames, String chknam, String weight, String mirroring, int instance_number, String createlogs, String createdbs);
    public native int iadCreateSpace(long mem, int spaceType, String path, String spaceName, String page_size, String createdbs);
    public native int iadCreateMirrorSpace(long mem, String croot, String moff, String mpath);
    public native int iadDeploySpaces(long mem);
    public native int iadCreateLog(long mem, int logType, String size, int no_logs, String create_logs);
    public native int iadSetFileSysInfo(long mem, String filesystem, long required_diskspace);
    public native int iadGetFileSysInfo(long mem, String filesystem); 
    public native long iadGetFileSysFreespace(long mem, String filesystem);
    public native long iadGetFileSysRequiredspace(long mem, String filesystem);
    public native int iadCheckInstancePath(long mem, String dir_path);
    public native int iadDeployLogs(long mem);
    public native int iadSetInstallDir(long mem, String install_dir);
    public native int iadValidateUser(long mem);
    public native int iadSetInstallationProperty(long mem, int propertyId, int occuranceNumber);
    public native int iadGetUserProperty(long mem, int propertyId, int occurance);
    public native int iadGetInstallationProperty(long mem, int propertyId);
    public native String iadGetDoaminControler(long mem);
    public native String iadGetDoaminName(long mem);
    public native int iadSetHomePath(long mem, String pathname);
    public native int iadSetPasswd(long mem, int product, String pwd);
    public native String iadGetAccountName(long mem);
    public native int iadGetUserName(long mem, int index);
    public native int iadGetGroupName(long mem, int index);
    public native int iadChangeGroupRequired(long mem, int product, String group_name);
    public native int iadAddUserGroupRequired(long mem, int product, String user_name, String pwd, String group_name);
    public native int iadDeployIfmxCredentials(long mem);
    public native int iadGetTotalCPU(long mem);
    public native long iadGetTotalMemory(long mem);
    public native long iadGetPageSize(long mem);
    public native int iadSetDiskMemUnits(long mem, String units);
    public native int iadSetAutoConfig(long mem, int memory, String cpu);
    public native int iadCalculateRecommendation(long mem);
    public native int iadLoadRecommendation(long mem);
    public native long iadGetRecommendation(long mem, int index);
    public native String iadGetRecommendationString(long mem, int index);
    public native int iadLoadDefaultConfig(long mem);
    public native int iadUpdateRecommendation(long mem, int index, String dir);
    public native int iadInitInstanceStruct(long mem);
    public native String iadGetVersionFromCRFile(long mem, String productName, String item);
    public native int iadCompareVers(String oldVer, String newVer);
    public native int iadIsSqlhostFileReq(long mem);
    public native int iadIsServerUpgradeable(long mem, String oldVer, String newVer);
    public native int iadIsCSDKUpgradeable(long mem, String oldVer, String newVer);
    public native int iadIsConnUpgradeable(long mem, String oldVer, String newVer);

    public native int iadBackupSecKey(long mem, String ret);
    public native int iadRestoreSecKey(long mem, String backup);

    public native int iadUpgradeUninstallProd(long mem, int prod, String version, String path);
    public native int UpgradeShortcuts(long mem, String IODE_PATH, String cli_title);

    public native int iadUpdateInstanceKeys(long mem, String IODE_PATH, String path);
    public native int iadGetUniqueInstallTag(long mem);
    public native int iadDeployWindowsService(long mem);

    public native int iadWinServiceDelete(long mem, String name);
    public native int iadRemoveShortcutGroup(long mem, String name);
    public native int iadStopInstallationInstances(long mem, String path);

}
