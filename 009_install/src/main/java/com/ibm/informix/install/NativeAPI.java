/*
 * Bridges the installer to a native library. LoadNativeAPILibrary extracts the platform library
 * from the installer resources and loads it, and InitNativeAPI then calls native Init and keeps
 * the returned handle in the static field mem, which the instance wrappers and native calls take
 * as their first argument. InitNativeAPI needs the library loaded first because it calls native
 * product-name lookups. StartTrace moves logging from standard output to native trace files at a
 * severity read from installer variables. All state is static and shared by every caller, and
 * buildRPMInstaller uses the same logging to build and run an rpmbuild step, reporting the result
 * in RPM_EXITCODE.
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
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.transform.TransformerException;

/**
 * <p>Bridge to the native Install API.</p>
 *
 * <p>This class is used to bridge the Install API and Java.</p>
 *
 * @see NativeAPIConst
 * @see NativeAPIError
 */
public class NativeAPI implements NativeAPIConst, NativeAPIError {

	// Handle to the install API structure.
	public static long mem;

	// current diagnostics (or "debug") level
	// zero = off
	private static int severity = 0;

	/**
	 * Set by FatalError the first time it runs and cleared only by resetFatalError, so later steps
	 * can tell that an earlier step failed fatally.
	 */
	private static boolean fatal_error = false;

	/**
	 * Becomes true only after System.load succeeds, so a failed attempt can be retried while a
	 * successful load is never repeated.
	 */
	private static boolean nAPILibLoaded = false;

	/**
	 * Created once by InitNativeAPI and returned by every later InitNativeAPI and Get call; Get
	 * returns null until InitNativeAPI has created it.
	 */
	private static NativeAPI singleton = null;
	/**
	 * False until StartTrace finishes; until then trace, htEnter, htExit and writelog print to
	 * standard output instead of calling the native trace functions.
	 */
	private static boolean tracing_is_on = false;

	//
	// Trace levels
	//
	public static final int dL1 =  1;
	/**
	 * Trace levels are compared against severity: a message at level n is emitted only when n is
	 * less than or equal to the current severity.
	 */
	public static final int dL2 =  2;
	public static final int dL3 =  3;
	public static final int dL4 =  4;
	public static final int dL5 =  5;
	public static final int dL6 =  6;
	public static final int dL7 =  7;
	public static final int dL8 =  8;
	public static final int dL9 =  9;
	
	public static String aao_user = "";
	public static String aao_group = "";
	public static String dbsso_user = "";
	public static String dbsso_group = "";
	public static String users_group = "";
	public static String dbsa_group = "";
	
	//
	// Action and debug log file paths
 	//
	public static String act_file = null;
	/**
	 * Stays null unless StartTrace finds a debug file or a positive severity; it is passed as is
	 * to setupIATrace.
	 */
	public static String dbg_file = null;
	
	// Proxy captured by InitNativeAPI.
	static IAProxy ipAtInit = null;
	
	/**
	 * Loads the proper Native Install API library for the current platform.
	 */
	public static boolean LoadNativeAPILibrary(IAProxy ip) {
		
		// The result is true only on the early return for an already loaded library or after a
		// full extract and load; every failure path returns false and sets the $NAPI_LOADED$
		// variables instead of throwing.
		boolean 	    returnValue = true;
		String 		    tempIADLibName = null;		
		// System.mapLibraryName gives the platform file name for the base name, for example
		// libnativeAPI.so on Linux or nativeAPI.dll on Windows; the same name is used to look up
		// the resource and to name the extracted copy.
		String 		    libraryName = System.mapLibraryName("nativeAPI");
		URL             nAPILibURL = ip.getResource(libraryName);
		

		// The resource lookup above still runs on a repeat call, but the extraction and load are
		// skipped once a load has succeeded.
		if (nAPILibLoaded) {			
			return returnValue;
		}
																  
	        System.out.println("Native API Library is '" + libraryName + "'."); 
	        
		if (nAPILibURL == null)  {
			System.out.println("Error: Native API was not found."); 
		} else {
			System.out.println("Native API Library found in the resource archive at '" + nAPILibURL + "'."); 
		} 	
		
		try {
			// System.load needs a path in the file system, so the library is first copied out of
			// the installer resources into a temporary file.
			tempIADLibName = FileUtils.createTempFile(nAPILibURL, System.mapLibraryName("nativeAPI"));
			System.out.println("Native API library will be stored as '" + tempIADLibName + "'."); 		
		} catch (Exception e) {
			// Without the extracted library the Install API cannot be used.
			System.out.println("Caught exception: " + e.getMessage());
			// The $NAPI_LOADED$ and message variables give installer panels or rules the reason
			// for the failure; the same three variables are set on each failure path below.
			ip.setVariable("$NAPI_LOADED$", 	  "FALSE"); 
               	ip.setVariable("$NAPI_LOADED_MSG1$", "Error extracting nativeAPI:" + libraryName); 
	        	ip.setVariable("$NAPI_LOADED_MSG2$", "Message: " + e.getMessage()); 
			return false;
		}
		
		try {
			FileService fs = (FileService) ip.getService(FileService.class);
			// The execute bit is set before loading; a ServiceException from this step is handled
			// like a load failure.
			fs.setFileExecutable(tempIADLibName);
				
			System.load(tempIADLibName);
			// TEMP_IAD_LIB records where the extracted library was written so other installer
			// steps can find the file.
			ip.setVariable ("TEMP_IAD_LIB", tempIADLibName);
		} catch ( ServiceException se ) {
			System.out.println("Error loading nativeAPI:" + tempIADLibName); 
			System.out.println("Message: " + se.getMessage()); 
               	ip.setVariable("$NAPI_LOADED$", 	  "FALSE"); 
            	ip.setVariable("$NAPI_LOADED_MSG1$",  "Error loading nativeAPI:" + tempIADLibName); 
		    	ip.setVariable("$NAPI_LOADED_MSG2$",  "Message: " + se.getMessage()); 
			return false;			
		} catch ( SecurityException se ) {
			ip.setVariable ("$NAPI_LOADED$", 	 "FALSE"); 
              		ip.setVariable ("$NAPI_LOADED_MSG1$",   "Error loading nativeAPI:" + tempIADLibName); 
	        	ip.setVariable ("$NAPI_LOADED_MSG2$",   "Message: " + se.getMessage()); 
			return false;		
		} catch ( UnsatisfiedLinkError le ) {
			ip.setVariable ("$NAPI_LOADED$", 	 "FALSE"); 
              		ip.setVariable ("$NAPI_LOADED_MSG1$",   "Error loading nativeAPI:" + tempIADLibName); 
	        	ip.setVariable ("$NAPI_LOADED_MSG2$",   "Message: " + le.getMessage()); 
			return false;
		}
			
		// The flag is set only here, after the load and the variable update have both succeeded.
		nAPILibLoaded = true;
				
		return returnValue;
	}
	
	/**
	 * Creates the Install API's structure variable that will be used to exchange variables between the
	 * Install API and Java/the Installer
	 *
	 * @throws InstallException If the Install API can not be initialized.
	 * @return NativeAPI This returns the NativeAPI Singleton.
	 *
	 * @see LoadNativeAPILibrary (ip)
	 */	
	static public NativeAPI InitNativeAPI(IAProxy initIpAtInit) throws InstallException {
		
		// mode is passed to native Init and selects the later setup: 0 for an InstallerProxy, 1
		// for an UninstallerProxy.
		int     mode;	
		int type=0;
 
		// mode 0 = install, 1 = uninstall
		if (initIpAtInit instanceof InstallerProxy) {
			mode = 0;	
		} else if (initIpAtInit instanceof UninstallerProxy) { 
                	mode = 1;	
		} else {
			// A proxy of any other type returns null before ipAtInit is stored, so nothing is
			// initialised.
			writelog("Error: Invalid mode.");
			return null;
		}		
		
		// The proxy is stored before the product check, so Get can read $DEBUG$ from it even if
		// this call returns null for an unknown product.
		ipAtInit=initIpAtInit;
				
		String fullName = ipAtInit.substitute("$INTERNAL_PRODUCT_NAME$");
		String VerString = "";
		int global_PMask = 0;
		
		trace (dL5, "Product Name = " + fullName);
		trace (dL5, "Product Version = " + VerString);	
		
		// Map the product name to the product type passed to the native layer.
	        if (fullName.equals(iadGetProductFullName(2))){
			// Each branch compares the installer's product name with the native full name for a
			// type code and picks the version variable; only the bundle code 8 reads
			// $PRODUCT_VERSION_NUMBER$, the others read $IDS_PROD_VER$.
			type=2;
			VerString=ipAtInit.substitute("$IDS_PROD_VER$");
		}else if (fullName.equals(iadGetProductFullName(1))){			
			type=2;
			VerString=ipAtInit.substitute("$IDS_PROD_VER$");
		} else if (fullName.equals(iadGetProductFullName(3))){			
			type=3;
			VerString=ipAtInit.substitute("$IDS_PROD_VER$");
		} else if (fullName.equals(iadGetProductFullName(4))){
			type=4;
			VerString = ipAtInit.substitute("$IDS_PROD_VER$");
		//If we are installing the bundle product	
		} else if (fullName.equals(iadGetProductFullName(8))) {
			type=8;
			VerString = ipAtInit.substitute("$PRODUCT_VERSION_NUMBER$");
		} else {
			// A product name matching none of the native names returns null and creates no
			// singleton.
			writelog("Programming Error: Unknown Product:"+fullName);
			return null;
		}
			

		
		// If the Native API has already been initialized, then there is no need to call
		// Init again.
		if (singleton != null) {
	     		// A repeat call still re-runs the proxy and product checks above, but it only sets
	     		// IAD_INIT_SUCCESS again and returns the existing instance without calling native
	     		// Init a second time.
	     		ipAtInit.setVariable ("IAD_INIT_SUCCESS", 1); 
	     		trace (dL5, "InitNativeAPI has been called more than once.");
	     		return singleton;
		}  
		// The instance is created before native Init runs; the handle itself is kept in the static
		// field mem, not in the instance.
		singleton = new NativeAPI();
		
				
		// Native Init receives the mode, the product type code and the product name and version,
		// and returns a handle to the native structure.
		long handle = Init(mode, type, fullName, VerString);
		
		// A zero handle means the native side could not initialise, and the installer is stopped
		// with a FatalInstallException.
		if (handle == 0) 
			throw new FatalInstallException("Native Install API initialization failed.");
		// Every instance wrapper such as subInstallerRegister passes this shared handle, so they
		// need a successful InitNativeAPI first.
		mem = handle;
	    	writelog( "Native Install API successfully initialized.");
		
	        
		trace (dL2,"Entering the fourth section in NativeAPI.InitNativeAPI()");

		// Read before the try block; the value PRIVATE switches the native layer into private
		// install mode below.
		String installType = ipAtInit.substitute("$UNIX_INSTALLTYPE_SELECT$");

		try {
		
		// Only install mode sets up the instance structure and sets disk and memory units to MB;
		// uninstall mode just logs.
		if (mode == 0) {
			singleton.iadInitInstanceStruct(mem);
			singleton.iadSetDiskMemUnits( mem, "MB");
		        writelog(  "Install API successfully initialized.");
		} else if (mode == 1) { 
			writelog(  "Install API successfully initialized - uninstall mode.");
		} else {
			writelog(  "Install API initialized - Invalid mode.");
		}

		if (installType.equals("PRIVATE")) {
			singleton.iadSetInstallModePrivate(NativeAPI.mem);
		}
		
		// Reached only when the calls above raise no exception; otherwise the error is logged,
		// IAD_INIT_SUCCESS is not set here, and the singleton is still returned.
		ipAtInit.setVariable("IAD_INIT_SUCCESS", 1); 
		
		} catch ( Exception e) {
		      writelog( "Error initializing Install API");
		}
		
		return singleton;
	}
	
	/**
	 * Returns the shared instance created by InitNativeAPI, or null before that; when null it
	 * traces a warning, adding the caller's stack trace when $DEBUG$ is TRUE.
	 */
	static public NativeAPI Get(){
	
		if (singleton == null){
			// Debugging may or may not be on at this point.
			boolean debug_is_on = false;
			String dbonvar;
		
			// Without a stored proxy the debug variable cannot be read, so the short warning
			// without a stack trace is used.
			if (ipAtInit != null) {
				dbonvar = ipAtInit.substitute("$DEBUG$");
				if (dbonvar.equals("TRUE")) 
					debug_is_on = true;
			}
				
				
			// A new Exception is created only to capture the current call stack as text; nothing
			// is thrown.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			(new Exception()).printStackTrace(pw);
			String s = sw.toString();
			if (debug_is_on) {
			 trace( dL5, "WARNING: NativeAPI invoked before Initialization: " + s);
			} else {
			 trace( dL5, "WARNING: NativeAPI invoked before Initialization");
			}
		}
		return singleton;
	}

	// Determines the trace level and the action/debug log files from the installer
	// variables and hands them to the native trace setup.
	static public void StartTrace(IAProxy ip){
 		boolean debug_is_on = false;
 		boolean ddfspec = false;

 		// Severity starts at 0. Example: $DEBUG$ TRUE with an empty $DEBUG_LEVEL$ gives 5,
 		// $DEBUG_LEVEL$ 3 overrides that to 3, and a debug file with severity still 0 raises it to
 		// 5.
 		String dbonvar = ip.substitute("$DEBUG$");
 		if (dbonvar.equals("TRUE")) {
 			debug_is_on = true;
 		}


 		String ddfvar = ip.substitute("$DEBUG_FILE$"); 
 		String dlvar = ip.substitute("$DEBUG_LEVEL$"); 
 		String lffvar = ip.substitute("$LOG_FILE$"); 
 		String insloginf = ip.substitute("$lax.nl.env.INSTALL_LOG$");

 		if (debug_is_on){
 		severity = 5;
 			}

 		if (dlvar != null){
 			if (dlvar.length() != 0){
 				// A non-numeric $DEBUG_LEVEL$ makes Integer.parseInt throw NumberFormatException
 				// out of this method, and tracing is then not switched on.
 				severity = java.lang.Integer.parseInt(dlvar);
 			}
 		}

 		// A named debug file is used as given; otherwise a positive severity makes the debug log
 		// iad_dbg.log in $TEMP_DIR$, and with severity 0 dbg_file keeps its earlier value.
 		if ((ddfvar != null)&&(ddfvar.length() != 0)){
 			dbg_file = ddfvar; 
 			ddfspec = true;
 			if (severity == 0){
 				severity = 5;
 			}
 		// Turn on tracing if log level from cmd line is positive
 		}else if (severity > 0){
 			// Set the debug log to iad_dbg.log if one is not specified already.
 			dbg_file =  (ip.substitute("$TEMP_DIR$$/$iad_dbg.log"));
 		}

 		// if log_file was specified, set "act_file" to user-specified value
 		if ((lffvar != null)&&(lffvar.length() != 0))
 		{
 			// The action log comes from $LOG_FILE$ first, then from the INSTALL_LOG environment
 			// value passed through the launcher, and only then defaults to iad_act.log in
 			// $TEMP_DIR$.
 			act_file = lffvar;
 		} else if ((insloginf != null)&&(insloginf.length() != 0)){
 			act_file = insloginf;
 		}else { // use temporary file name for log file
 			act_file = ip.substitute("$TEMP_DIR$$/$iad_act.log");

		}

 		System.out.println("Install Log File set to "+act_file + ".");
 		System.out.println("Install Debug File set to "+dbg_file + ".");

 		// The native trace setup must run before tracing_is_on is set, because from then on every
 		// log call goes to the native heavytrace functions.
 		setupIATrace(act_file, dbg_file, severity);

 		tracing_is_on = true;
	}
	
	/**
	 * True for any non-zero severity, including a negative level from $DEBUG_LEVEL$;
	 * buildRPMInstaller uses it to keep its temporary files.
	 */
	static public boolean isDebugOn() {
		if (severity == 0) {
			return false;
		} else {
			return true;
		}
	}
	 	
	/**
	 * Before StartTrace every message is printed unfiltered; after it, messages above the current
	 * severity are dropped and the rest go to native heavytrace.
	 */
	static public void trace(int to_severity,String message){
		
		if (tracing_is_on){
			if(to_severity <= severity)
				heavytrace(dL2, message);
		} else {
			System.out.println(message);
		}
	}
	/**
	 * Uses the same severity filter as trace, but calls native htenter; before tracing starts it
	 * prints only the function name.
	 */
	static public void htEnter(int to_severity, String funcname){
		
		if (tracing_is_on){
			if(to_severity <= severity){			 
				htenter(to_severity, funcname);
				
			}
		} else {
			System.out.println("Entering function " + funcname);
		}
	}
	
	/**
	 * Mirrors htEnter for function exit; the return value reaches the native log only after
	 * tracing starts, and the fallback prints a fixed line.
	 */
	static public void htExit(int to_severity,int returnValue){
		
		if (tracing_is_on){
			if(to_severity <= severity){
				htexit(to_severity, returnValue);
			}
		} else {
			System.out.println("Function Returns.");
		}
	}
		
	
	/**
	 * Writes at level dL1, so once tracing is on the message passes the filter at any severity of
	 * 1 or more.
	 */
	static public void writelog(String msg) {
		
		if (tracing_is_on){
			heavytrace(dL1, msg);
		} else {
			System.out.println(msg);
		}
		
	}
	//=========================================================================================
	// Returns true if the fatal error flag is set, false if not.
	//=========================================================================================	

    public static boolean inFatalError() {
    	// Reports the flag set by FatalError; it stays true until resetFatalError is called.
    	return fatal_error;
    }
	
    public static void resetFatalError() {
    	// Clears the flag so the next FatalError call sets the fatal-error variables again.
    	fatal_error = false;
    }
    
	/**
	 * Sets the fatal error flag to true, allowing other Java functions in the Installer to 
	 * determine if there was a fatal error on a prior invocation, and then write an error to the
	 * action log and abort. A fatal error should only be considered when there is absolutely 
	 * no possible graceful exit scenario. 
	 * @param error          The error code associated with the fatal error.
	 * @param msg            The individual error message, written to the action and error logs.
	 * @param java_exception Any Java exception that has been caught and resulted in the fatal error.
	 */	
	public static void FatalError(int error, String msg, Exception java_exception ) {
		
		// The session is fetched before logging because its silent flag decides below whether the
		// installation is aborted right away.
		InformixIA cca = new InformixIA ();
		IfmxInstall prod = IfmxInstall.getInstallSession();
		// The error is logged on every call, and IAD_API_RETVAL is set through LogError, even when
		// a fatal error was already recorded.
		LogError (error, msg, java_exception);
		
		// Only the first fatal error sets the IFX_FATAL_ERROR variables, so later calls do not
		// overwrite the first message and code until the flag is reset.
		if (!fatal_error) {
			fatal_error = true;
			cca.setIAVariable ("IFX_FATAL_ERROR_LABEL", msg);
			if (java_exception != null) {
				cca.setIAVariable ("IFX_FATAL_ERROR_DESC"   , java_exception.toString());				
			} else {
			     // With no exception the description is set to an empty string, so a description
			     // from an earlier run is not shown.
			     cca.setIAVariable ("IFX_FATAL_ERROR_DESC"   , "");								
			}
			cca.setIAVariable ("IFX_FATAL_ERROR"        , error);			
		}
		
		// An uninstall only logs. An install logs that it will abort, but calls
		// abortIAInstallation directly only when the session runs silently.
		if (cca.isInstall()) {
			writelog( "Installation will abort.");
			if (prod.isSilent) {
				cca.abortIAInstallation (error);
			}
		}
		
	}
	
	/**
	 * Instance form of FatalError that also fails the current sub-installer with -1 after the
	 * static handling.
	 */
	public void fatalError(int error, String msg, Exception java_exception ) {
	
		InformixIA cca = new InformixIA ();
                 FatalError (error, msg, java_exception);

		cca.failCurrentSubInstaller (-1);

	} 
	
	
	
	/**
	 * This method sets required variables and writes error messages to the Install Action Log
	 * @param error           The error code associated with the event being logged.
	 * @param msg             The individual error message, written to the action and error logs.
	 * @param java_exception  Any Java exception that has been caught and/or is resuling in exception.
	 */	
	public static void LogError(int error, String msg, Exception java_exception) {

		// Each message goes both to the trace and action logs through writelog and to the
		// installer's error log through logError.
		InformixIA cca = new InformixIA ();
		
		writelog (msg);
		cca.logError(msg);
						
		// With an exception, its message, its toString text and its formatted stack trace are also
		// written; a null exception message gives the plain text "An exception occurred.".
		if (java_exception != null) {
	 		String emsg = "";
			if (java_exception.getMessage() == null) {
				emsg = "An exception occurred.";		
			} else {
				emsg = "An exception occurred with message: '" + java_exception.getMessage() + "'.";
			}
			writelog (emsg);			
			writelog (java_exception.toString());
			writelog ("Call Stack:\n" + stackTraceToString(java_exception.getStackTrace()));
			cca.logError (emsg);
		}		
		
		// The error code is passed back to the installer in IAD_API_RETVAL, whatever the code is.
		cca.setIAVariable ("IAD_API_RETVAL", error);

	}	
	
	/**
	 * Used by buildRPMInstaller for each failure: logs like LogError, then fails the current
	 * sub-installer with -1, while the calling code carries on.
	 */
	public void logError(int error, String msg, Exception java_exception) {

		InformixIA cca = new InformixIA ();
		LogError (error, msg, java_exception);
		cca.failCurrentSubInstaller (-1);

	}


	/**
	 * This method writes error messages to the Install Action Log
	 * @param msg             The individual error message, written to the action and error logs.
	 * @param java_exception  Any Java exception that has been caught and/or is resuling in exception.
	 */	
	
	public static void logJavaException(String msg, Exception java_exception) {

		// Logs like LogError but sets no installer variables and needs a non-null exception, since
		// getMessage is called with no null check.
		writelog (msg);
		 		
 		String emsg = "";
		if (java_exception.getMessage() == null) {
			emsg = "An exception occurred.";		
		} else {
			emsg = "An exception occurred with message: '" + java_exception.getMessage() + "'.";
		}
		writelog (emsg);			
		writelog (java_exception.toString());
		writelog ("Call Stack:\n" + stackTraceToString(java_exception.getStackTrace()));			

	}	

	
	//=========================================================================================
	
    static public String stackTraceToString (StackTraceElement[] stackTrace) {
        
      		// Each frame becomes a tab, its toString text and a newline; for example two frames A
      		// and B give "\tA\n\tB\n", and an empty array gives an empty string.
      		String sc = "";
       		for (int subscr = 0; subscr < stackTrace.length; subscr++) {       	
       			StackTraceElement ste = stackTrace[subscr];
       			sc += "\t" + ste.toString() + "\n";
       		}
        	        	            	        
        	return sc;        	
	}
	
	
	//=========================================================================================
	//
	// buildRPMInstaller
	//
	// Function used to build the RPM packages, both 'classic' RPM package as well as Bundle.
	//
	//=========================================================================================
	public boolean buildRPMInstaller (IAProxy ip) {
		
		// Stays -1 unless the build script runs to completion, so an exception before exitValue
		// also skips the cleanup at the end.
		int		    EXIT_CODE = -1;
        NativeAPI   nativeAPI = NativeAPI.Get();
        InformixIA  cca       = new InformixIA();
        InformixCustomCodeAction icca = new InformixCustomCodeAction();
		Runtime     rt        = java.lang.Runtime.getRuntime();
		FileService fs    	  = (FileService) ip.getService(FileService.class); 
        String      masterDocFile;
        String      transformerFile;
        String      specFile;
		String      fileSpecFile;
		String 		postInstallFile;

		// The master document and the stylesheet are read from the installer temp dir; the file
		// list and post-install script are written into the install directory.
		masterDocFile = ip.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
		transformerFile = ip.substitute("$INSTALLER_TEMP_DIR$$/$ids_chgownergroup.xsl");
        // The private spec resource is the default; RPM install type switches to the plain spec
        // below.
        specFile = "com/ibm/informix/xsl/iif.spec.private";
        fileSpecFile = ip.substitute("$USER_INSTALL_DIR$$/$iifrpmfilespec");
		postInstallFile = ip.substitute("$USER_INSTALL_DIR$$/$rpm_postinstall.sh");
		
		// The $/$ suffix makes this path end with a separator, which is why script and output
		// names are joined to it directly.
		String runDirectoryPath   =  ip.substitute("$USER_INSTALL_DIR$$/$");
		String selectedFeatureList = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		// Commas become spaces, for example IDS,SDK becomes IDS SDK, and this form is passed to
		// the transform and searched for IDS later.
		selectedFeatureList = selectedFeatureList.replace(',', ' ');
		htEnter (dL2, "BuildRPMFiles:install");
		writelog ("Creation of RPM Installer has started.");                      
        
        //=========================================================================================        
        // Create the directory structure
        //=========================================================================================
        try {
        	// These are the standard rpmbuild top-level directories; later steps write into SPECS
        	// and SOURCES, and rpmbuild writes into RPMS.
        	fs.createDirectory(runDirectoryPath + "/BUILD");
           	fs.createDirectory(runDirectoryPath + "/SOURCES");
           	fs.createDirectory(runDirectoryPath + "/SRPMS");
        	fs.createDirectory(runDirectoryPath + "/SPECS");
           	fs.createDirectory(runDirectoryPath + "/RPMS");               	                  		    			    			    			    			    	
		} catch ( ServiceException se) {
			// A failure is logged and the sub-installer failed, but the method carries on with the
			// following steps.
			nativeAPI.logError(1, "Error creating directories for RPM distribution", se);    	    	
		}    			           	
		
		//=========================================================================================
		// Create the 'spec' file
		//=========================================================================================

  		if (ip.substitute("$UNIX_INSTALLTYPE_SELECT$").equals("RPM")) {        		
	  		// The RPM install type uses the plain spec resource instead of the private one.
	  		specFile = "com/ibm/informix/xsl/iif.spec";
  		}
  		
  		// trace the RPM_PACKAGE_ variables		
  		cca.traceIAVariable(dL2, "RPM_PACKAGE_BASE_NAME");
  		// These variables are traced because the spec lines are expanded from installer variables
  		// when the file is copied.
  		cca.traceIAVariable(dL2, "RPM_PACKAGE_VERSION");
  		cca.traceIAVariable(dL2, "RPM_PACKAGE_RELEASE");
  		
  		// The spec resource is first extracted to a temporary file and then copied line by line
  		// into SPECS/iif.spec.
  		URL url = ip.getResource(specFile);
        String sTempRPMTargetsFile;
    	try {
    		sTempRPMTargetsFile = FileUtils.createTempFile(url , "iif.spec"); 			

    		// The iif.spec is provided as a resource; it is extracted to a temp file and
    		// copied to SPECS with installer variables substituted.
    		String sInput;
    		String sOutputLine;
    		BufferedReader in = new BufferedReader(new FileReader(sTempRPMTargetsFile));
    		BufferedWriter out = new BufferedWriter(new FileWriter(runDirectoryPath+"/SPECS/iif.spec"));
    		while ((sInput = in.readLine()) != null) {   
    			// Each line has its installer variables replaced through substitute before it is
    			// written and echoed to standard output.
    			sOutputLine = ip.substitute(sInput);    			
    			System.out.println(sOutputLine);
    			out.write(sOutputLine + "\n");
    		}
    		in.close();
    		out.close();
    	}  	
    	catch (IOException e) {
    		nativeAPI.logError (1, "Error creating RPM spec file.", e);
    	}
              		
		//=========================================================================================
		// Generate the list of files for this package from the master document, filtered by
		// the selected features.
		//=========================================================================================				

		String ITEM_IDS = "RPMTARGETS";  
		// Passed to the transform together with the item list and the selected features, in both
		// transform calls below.
		String ITEM_KEY = "IBM Informix Bundle Project";  
		
		try {
			// Writes the RPM target file list to fileSpecFile, limited to the selected features;
			// this list is appended to the spec file later.
			icca.transform(ip , transformerFile, masterDocFile, fileSpecFile, ITEM_IDS, selectedFeatureList, ITEM_KEY );
		} catch  ( TransformerException e ) {
			nativeAPI.logError (1, "Problem getting RPM target list", e);			
		} catch ( InstallException e2) {
			nativeAPI.logError (1, "Problem getting RPM target list", e2);			
		}

    	//=========================================================================================
		// Generate the post_install file: the actions are transformed into a temp file,
		// which is then copied into the post install file.
		//=========================================================================================
		
		String postInstallActions = "BRAND MAKELINKS OWNGROUP POSTINSTALL DERPERMS";
		// The fixed name is kept only if creating a temporary file fails; otherwise the transform
		// writes into the new temporary file.
		String ARGVALUE = "tempPostInstall.txt";
		try {
			ARGVALUE = FileUtils.createTempFile();		// PostInstallActions
		} catch (IOException e) {
			nativeAPI.logError (1, "Problem generating temp post install file.", e);						
		}
		
		BufferedReader pi_in;
		BufferedWriter pi_out;
		pi_in = null;
		pi_out = null;
	
		try{        			
			//=========================================================================================
			// Create and populate the 'post_install' file.
			//=========================================================================================				
			pi_out = new BufferedWriter(new FileWriter(postInstallFile));
				  	
			// The post-install actions are transformed into the temporary file, which is then
			// copied line by line into rpm_postinstall.sh.
			icca.transform(ip , transformerFile, masterDocFile, ARGVALUE, postInstallActions, selectedFeatureList, ITEM_KEY );

			pi_in = new BufferedReader(new FileReader(ARGVALUE));
			String pi_sLine;
				    			
			while ((pi_sLine = pi_in.readLine()) != null) 
			{   
				pi_out.write(pi_sLine);
				// Lines are written with the platform line separator, whereas the spec file uses
				// plain newlines.
				pi_out.write(System.lineSeparator());
			}
		} catch ( TransformerException e) {
			nativeAPI.logError (1, "Problem generating RPM post-install file with actions.", e);
		} catch ( InstallException inste) {
			nativeAPI.logError (1, "Error creating the RPM post-install file with actions.", inste);
		} catch ( IOException e2) {
			nativeAPI.logError (1, "Error creating the RPM post-install file with actions.", e2);
		} finally {
			// Each close sits in its own try, so a stream left null by an earlier failure cannot
			// stop the other stream from being closed.
			try { pi_in.close(); } catch(Exception e) {}
			try { pi_out.close(); } catch(Exception e) {}
		}
		
		//=========================================================================================	
		// Append the list of files to the spec file, but filter out the extraneous ones. 
		//=========================================================================================	

		trace (dL5, "Adding file list to RPM spec.");
		BufferedReader reader = null;
		BufferedWriter writer = null;
		 
	    try {
	    	reader = new BufferedReader(new FileReader(fileSpecFile));
			// Opened in append mode, so the file list follows the spec text written by the earlier
			// copy step.
			writer = new BufferedWriter(new FileWriter(ip.substitute("$USER_INSTALL_DIR$$/$SPECS$/$iif.spec"), true));

	        // This is a substring check on the space-separated list, so any feature name
	        // containing IDS adds the JRE entry.
	        if (selectedFeatureList.contains("IDS")) {
	        	writer.write("\t%{_prefix}/extend/krakatoa/jre/*\n"); 
	        }
	        	
			String sLine;
			while ((sLine = reader.readLine()) != null) {
				// 
				// Skip gskit entries; the gskit packages are handled by the build script.
				//
				if (sLine.contains("gskit")) continue;					
		        writer.write(sLine + "\n");
			} 
				
		} catch ( IOException e3) {
			nativeAPI.logError (1, "Error creating the RPM spec file.", e3);
		} finally {
			try { reader.close(); } catch(Exception e) {}
			try { writer.close(); } catch(Exception e) {}
		} 			


		//=========================================================================================
		// Create the RPM file.
		//=========================================================================================

		File dirActual = new File(runDirectoryPath);
		// The script and its captured output live in the install directory and are deleted at the
		// end only on success without debug.
		String scriptfile  = runDirectoryPath + "make_rpm.sh";
		String outputfile  = runDirectoryPath + "make_rpm.out";

		try {

			//=========================================================================================
			// Create the script that will make the RPM files: tar the sources, run rpmbuild
			// and, if requested, unpack the gskit packages into RPMS.
			//=========================================================================================

			BufferedWriter out = new BufferedWriter(new FileWriter(scriptfile));
				
			// True when $USE_ISI$ is anything other than no or the encryption library is GSKIT;
			// only then does the script get its gskit unpacking step.
			boolean EXCLUDE_GSKIT = true;

			//-----------------------------------------------------
			// Determine whether the gskit step is added to this
			// run. ISI can have encryption in it too.
			//-----------------------------------------------------
			if (  (!ip.substitute("$USE_ISI$").equals("no"))
			    ||(ip.substitute("$ENCRYPTION_LIBRARY$").equals("GSKIT"))) {
					EXCLUDE_GSKIT = true;
			} else {
					EXCLUDE_GSKIT = false;
			}
	    		
			// create script to build RPM files
			out.write("echo About to run tar:\n");
			// The archive of the install directory leaves out uninstall and SOURCES, so the
			// archive being written into SOURCES is not packed into itself.
			out.write("tar cjf SOURCES/iif-1170.bz2 --exclude='uninstall' --exclude='SOURCES' .\n");
				
			// After each step the script exits with that step's status, so a failing tar or
			// rpmbuild becomes the script's exit code.
			out.write("rc=$?; if [ \"$rc\" -ne \"0\" ]; then exit $rc ; fi\n");		
				
			// run the rpmbuild utility
			out.write("echo About to run rpmbuild:\n");
			// _topdir points rpmbuild at the directory tree created above, and __spec_install_pre
			// is set to /bin/true to replace the default install preamble.
			out.write("/usr/bin/rpmbuild -bb SPECS/iif.spec --define=\"_topdir " + runDirectoryPath +"\"" + 
					" --define=\"__spec_install_pre /bin/true\"\n");
 
			out.write("rc=$?; if [ \"$rc\" -ne \"0\" ]; then exit $rc ; fi\n");

			if (EXCLUDE_GSKIT) {
				out.write("if [ -d gskit ]; then\n");
				out.write("  echo Processing GSKIT directory.\n");
				out.write("  cd RPMS\n");
				// When a gskit directory exists, each tar file listed in it is unpacked into RPMS,
				// and the loop exits on the first tar failure.
				out.write("  for i in `ls -1 ../gskit/*.tar`\n  do\n    tar xvf ../gskit/${i}\n    rc=$?\n    if [ \"$rc\" -ne \"0\" ]\n    then\n      exit $rc\n    fi\n    done\n");
				out.write("  cd ..\n");
				out.write("else \n  echo There is no GSKIT directory.\nfi\n");
			}
	
			out.write("exit 0\n");
			out.close();
	            
			// set the execute bit for the make_rpm script
			String execString = "chmod u+x " + scriptfile;
			// The script is made executable first; it is still started below through /bin/sh,
			// which does not need the bit.
			Process p = rt.exec(execString);
			p.waitFor();

	  		// The -x option makes the shell echo each command, so make_rpm.out shows which step
	  		// failed.
	  		String cmd[] = {"/bin/sh", "-x", scriptfile};
			File outputLogFile = new File (outputfile);
			java.lang.ProcessBuilder pb = new java.lang.ProcessBuilder(cmd);            	
			pb.directory(dirActual);
			// Standard output and standard error of the script both go to make_rpm.out in the
			// install directory.
			pb.redirectOutput(outputLogFile);
			pb.redirectErrorStream(true);

			p = pb.start();
			p.waitFor();
				
			// A non-zero exit is logged and fails the sub-installer; in every completed run the
			// code is stored in RPM_EXITCODE for the installer.
			EXIT_CODE = p.exitValue(); 
			if (EXIT_CODE != 0){
				nativeAPI.logError (EXIT_CODE, "Error creating the RPM Installer.", null);
			}

			cca.setIAVariable("RPM_EXITCODE", Integer.toString(EXIT_CODE));
	            	
		} catch (java.lang.Exception e) {
	 		nativeAPI.logError (1, "An Error ocurred running 'rpmbuild", e);
			// Any exception while writing or running the script reports RPM_EXITCODE as 1, while
			// EXIT_CODE keeps the value it had.
			cca.setIAVariable("RPM_EXITCODE", "1");
		}         	       
		//=========================================================================================
		// Clean up. Remove the temporary files that are only needed during the 
		// execution of this function. Skipped when debugging is on or the build failed.
		//=========================================================================================
				
		if ( (! isDebugOn()) && (EXIT_CODE == 0) ) {
			String[] removableFiles = {scriptfile, outputfile, postInstallFile, fileSpecFile}; 
			for (int loopc=0;loopc<removableFiles.length;loopc++) {
				File f = new File(removableFiles[loopc]);
				if (f.exists()) {
					f.delete();
				}
			}              
		}
			
        if (EXIT_CODE == 0) writelog ("Creation of RPM Installer Succeeded.");
        
		htExit (dL2, EXIT_CODE);
		// The result is always true; success or failure is reported through RPM_EXITCODE and the
		// logged errors.
		return true;
	}

	//=========================================================================================
	// Native API Functions
	//=========================================================================================

	private static native long    Init(int op, int type, String name, String ver);
	/**
	 * Called once by StartTrace with the action log, the debug log and the severity computed
	 * there.
	 */
	private static native int     setupIATrace (String logf, String dbgf, int severity);
	public  native int 	iadSetInstallType (long iad_queue, int type);	
    	public static native String getRegistryName();
    	public static native String getHomeDirectoryName();
    	public static native void    heavytrace (int to_severity,String message);
	public static native void    htenter (int to_severity,String funcname);
	public static native int    htexit (int to_severity,int returnValue);
	public static native String iadGetErrorText();
    public static native int iadGetErrorCode();
	public  native int 	iadSetEnvironment	(long iad_queue, String var, String value);	
	public  native int	iadWriteEnv		(long iad_queue);	
	/**
	 * These static lookups take a product type code, and InitNativeAPI uses iadGetProductFullName
	 * to map the installer's product name to a code.
	 */
	public static native String 	iadGetProductName	(int type);	
	public static native String 	iadGetProductFullName	(int type);	
	public static native String 	iadGetProductShortName	(int type);	
	public static native String 	iadGetProductNickname	(int type);	
	public static native String 	iadGetInstallString	(int type);

	// Sub-installer registration and status
	public 	 native int	iadSubInstallerRegister (long iad_queue, int sub_installer);    
	/**
	 * Wrappers like this pass the static handle mem, so InitNativeAPI must have succeeded before
	 * they are called.
	 */
	public 	int subInstallerRegister(int sub_installer) {
	    return ( iadSubInstallerRegister (mem, sub_installer));
	}

	public 	 native int	iadSubInstallerSetStatus (long iad_queue,int sub_installer,int status);    
	/**
	 * Same pattern: the sub-installer status is passed to the native layer with the shared handle.
	 */
	public 	int subInstallerSetStatus(int sub_installer, int status) {
	    return ( iadSubInstallerSetStatus (mem, sub_installer, status ));
	}

	public 	 native int	iadSubInstallerGetStatus (long iad_queue, int sub_installer);    
	/**
	 * Returns the native result for the given sub-installer, read through the shared handle.
	 */
	public 	int subInstallerGetStatus(int sub_installer) {
	    return ( iadSubInstallerGetStatus (mem, sub_installer ));
	}

	//
	// Connections
	//

	public  native int	iadAddConnection (long iad_queue,
					String OeDir, int  InstanceNumber, String InstanceName,
					int MajorVer, String HomeDir, String InstallString);  
	public  native int	iadCheckforInstance (long iad_queue,
					String OeDir, int Major);     
	/**
	 * Like most native calls here, it takes the handle from Init as iad_queue, which callers pass
	 * as NativeAPI.mem.
	 */
	public  native int	iadCreateServerNum (long iad_queue);  
	public  native int	iadWriteConnection (long iad_queue);  
	public  native int	iadReadConnections (long iad_queue, String filename);
	public  native String	iadMapProtocol 	  (byte prot);  

	//
	// Services
	// 
	public  native int 	iadServicesTestPort 	  (long iad_queue, int port, String service);
	public  native int 	iadServicesTestName 	  (long iad_queue, String port, String service);  
	public  native String   iadServicesGenerateName   (long iad_queue, String root); 
	public  native int 	iadServicesGeneratePort   (long iad_queue, int port); 
	public  native int 	iadServicesRemoveService  (long iad_queue, int port, String service_name, String filename );
	public  native int 	iadServicesAddService     (long iad_queue, String service_name, int port, String service_type, String filename ); 
	public  native int 	iadSetInstallModeNoSQL 			 (long iad_queue);
	public  native int 	iadUnSetInstallModeNoSQL             (long iad_queue);
	/**
	 * Called by InitNativeAPI when $UNIX_INSTALLTYPE_SELECT$ is PRIVATE.
	 */
	public  native int 	iadSetInstallModePrivate 	  (long iad_queue);
	public  native int 		iadServicesCheatSockets 	  (long iad_queue);

	//
	// ONCONFIG management
	//

	public  native int 	iadSetConfig 	 (long iad_queue,String Key, String Value, String filename);
	public  native int 	iadAddConfig 	 (long iad_queue,String Key, String Value, String filename);
	public  native int 	iadWriteConfig 	 (long iad_queue);
	public  native int 	iadReadConfig 	 (long iad_queue,String dbdir);

	public  native int 	iadInitInstance   (long iad_queue, int server_number);
	public  native int 	iadStartInstance  (long iad_queue, int server_number);
	public  native int 	iadRemoveInstance (long iad_queue, String servername);
	public  native int iadRemoveInstallationInstances (long iad_queue, String installdir); 
	public  native int 	iadStopInstance   (long iad_queue); 
	public  native int 	iadChangeMode     (long iad_queue, int server_number, int mode);
	public  native int 	iadGetInstanceStatus (long iad_queue); 
	public  native int 	deployInstallation (long iad_queue); 
	
	//
	// Spaces
	//
	public  native int 		iadCreateDBSpace 		(long iad_queue, String dspName, String chunkPath,
                                                      String filename, String type, String pages_free,
                                                      String pages_total, String pagesize_in_kb, String StartPage,
                                                      String extraParam, int recommendedChunkSize);
	
	public  native int 		iadCreateSBSpace 		(long iad_queue, String dspName, String chunkPath,
                                                      String filename, String Tablespace, String pages_free,
                                                      String pages_total, String pagesize_in_kb, String StartPage,
                                                      int recommendedChunkSize, String dbCacheSize);
	public  native int 			iadCreateBLOBSpace (long iad_queue, String blobspace_name, String chunk_path,  String filename, int default_pagesize_in_kb,String Tablespace,
                                             String dbCacheSize, String pages_free);                                   
	public  native int 		iadCreateSpace 			(long iad_queue, int spaceType, String spaceName, String chunkPath,
                                                         String pageOffsetStr, String sizeInPagesStr);
	public  native int 			iadCreateMirrorSpace 			(long iad_queue, String spaceName,  String chunkName, String offset, String pages); 											
	public  native int 		iadDeploySpaces 		(long iad_queue);
	
	//
	// Logs and file systems
	//
	public  native int 		iadCreateLog 			(long iad_queue, int spaceNum, String spaceName, int logSize, String sbFile);
	public  native int 			iadSetFileSysInfo 			(long iad_queue, String mountPoint, long freespace);
	public  native int 			iadGetFileSysInfo	    (long iad_queue, String mountPoint);
	public  native long 		iadGetFileSysFreespace	    (long iad_queue, String mountPoint);
	public  native long 		iadGetFileSysRequiredspace	(long iad_queue, String mountPoint);
	public  native int 			iadCheckInstancePath	    (long iad_queue, String instancePath);
	public  native int 		iadDeployLogs 			(long iad_queue);
	
	//
	// Installation, users and groups
	//
	public  native int 		iadSetInstallDir 		(long iad_queue, String oninitDoc);
	public  native int 		iadValidateUser 		(long iad_queue); 
	public  native int 		iadSetInstallationProperty (long iad_queue, int Type, int value);
	public  native int 		iadGetUserProperty 		(long iad_queue, int userType,int osValue);
	public  native int 		iadGetInstallationProperty 	(long iad_queue, int Type); 
	public  native String 	iadGetDoaminControler 		(long iad_queue); 
	public  native String 	iadGetDoaminName 			(long iad_queue); 
	public  native int 		iadSetHomePath 			(long iad_queue, String HomePath);
	public  native int 		iadSetPasswd			(long iad_queue, int userType, String Passwd);
	public  native String 	iadGetAccountName 		(long iad_queue);
	public  native int 	iadGetUserName 				(long iad_queue, int userType);
	public  native int 	iadGetGroupName 			(long iad_queue, int groupType);
	public  native int 		iadChangeGroupRequired 		(long iad_queue,int groupType, String groupname);
	public  native int 	iadAddUserGroupRequired 	(long iad_queue,int userType, String username, String groupname, String instanceName);
	public  native int 		iadDeployIfmxCredentials 	(long iad_queue);
	
	//
	// System resources, recommendations and upgrades
	//
	public  native int 		iadGetTotalCPU 		(long iad_queue);
	public  native long 		iadGetTotalMemory 	(long iad_queue);
	public  native long 		iadGetPageSize 		(long iad_queue);
	/**
	 * InitNativeAPI sets the units to MB in install mode right after iadInitInstanceStruct.
	 */
	public  native int iadSetDiskMemUnits (long iad_queue,String units);
	public  native int 			iadSetAutoConfig 	(long iad_queue, int Value, String path); 
	public  native int 		iadCalculateRecommendation (long iad_queue); 
	public  native int 		iadLoadRecommendation (long iad_queue); 			
	public  native long 		iadGetRecommendation (long iad_queue, int get_boolean); 
	public  native String 	iadGetRecommendationString (long iad_queue, int get_string); 
	public  native int 		iadLoadDefaultConfig 	(long iad_queue); 
	public  native int 		iadUpdateRecommendation 	(long iad_queue, int key, String Value);
	/**
	 * Called by InitNativeAPI in install mode only, before the unit and private-mode calls.
	 */
	public  native int 		iadInitInstanceStruct 	(long iad_queue);
	public  native String 	iadGetVersionFromCRFile (long iad_queue, String path, String Product);
	public  native int 		iadCompareVers (String version1, String version2);
	public  native int 		iadIsSqlhostFileReq     (long iad_queue);
	public  native int   iadIsServerUpgradeable      (long iad_queue,String v1, String v2);  
	public  native int   iadIsCSDKUpgradeable        (long iad_queue,String v1, String v2);
	public  native int   iadIsConnUpgradeable        (long iad_queue,String v1, String v2);
	public  native int 	iadBackupSecKey (long iad_queue,       String dbdir);
	public  native int 	iadRestoreSecKey (long iad_queue,      String dbdir);
	public  native int 	iadUpgradeUninstallProd (long iad_queue,      int Type,     String product,     String share_dir);
	public  native int 	UpgradeShortcuts (long iad_queue,         String GroupName, String Command);
	public  native int 	iadUpdateInstanceKeys (long iad_queue,    String ServerName,String UpgradeVer);
	public  native int 	iadGetUniqueInstallTag (long iad_queue);
	public  native int 	iadDeployWindowsService(long iad_queue);
	public  native int 	iadWinServiceDelete (long iad_queue,        String servicename);
	public  native int 	iadRemoveShortcutGroup	(long iad_queue,String folder);
	public  native int 	iadStopInstallationInstances (long iad_queue,      String iad_installationPath);

}
