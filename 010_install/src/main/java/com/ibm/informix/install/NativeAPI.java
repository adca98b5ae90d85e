/*
 * Wraps a native installer library loaded through JNI and adds logging, error-reporting and
 * package-building helpers around it for an installer built on the InstallAnywhere API.
 * LoadNativeAPILibrary extracts the library from the installer resources and loads it.
 * InitNativeAPI then creates the single instance and calls the native Init, whose returned handle
 * is kept in the static mem and passed to every native call. StartTrace chooses the log files and
 * debug level and turns native tracing on; before that, trace, writelog and the enter/exit helpers
 * print to standard output. The error helpers log messages and exceptions, publish installer
 * variables and can fail or abort the install, and buildRPMInstaller writes and runs an rpmbuild
 * script under the install directory.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.ibm.informix.install.ia.InformixIA;
import com.installshield.util.FileUtils;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomError;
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
 * All state is static, so every instance reads the same handle, severity and flags; the intended
 * instance is the one made by InitNativeAPI and returned by Get.
 */
public class  NativeAPI implements NativeAPIConst, NativeAPIError
{

    /**
     * Handle returned by the native Init and set only after a nonzero result; the instance
     * wrappers such as subInstallerRegister pass it as the first argument.
     */
    public static long mem;

    /**
     * Debug threshold set by StartTrace: a message is emitted only when its level is at or below
     * this value, and 0 means debugging is off, which isDebugOn reports.
     */
    private static int severity = 0;

    /**
     * Set by the first FatalError call and cleared only by resetFatalError, so the fatal-error
     * variables keep the first failure's details.
     */
    private static boolean fatal_error = false;

    /**
     * Guards LoadNativeAPILibrary so that repeated calls return at once.
     */
    private static boolean nAPILibLoaded = false;

    /*
     * This hold the singleton instance of this class.
     */
    private static NativeAPI singleton = null;
    
    /**
     * Until StartTrace sets this, trace, htEnter, htExit and writelog print to standard output and
     * apply no level filter.
     */
    private static boolean tracing_is_on = false;

    /* These are the Severity Levels for the logging facility. */
    public static final int dL1 = 1;

    /**
     * Levels are compared with <= against severity; for example, with severity 5 a trace at dL3 is
     * written and one at dL7 is dropped.
     */
    public static final int dL2 = 2;

    public static final int dL3 = 3;

    public static final int dL4 = 4;

    public static final int dL5 = 5;

    public static final int dL6 = 6;

    public static final int dL7 = 7;

    public static final int dL8 = 8;

    public static final int dL9 = 9;
    
    /* User and Group values */
    public static String aao_user="";
    public static String aao_group="";
    public static String dbsso_user="";
    public static String dbsso_group="";
    public static String users_group="";
    public static String dbsa_group="";
    
    /**
     * Activity log path and debug log path chosen by StartTrace; dbg_file stays null when no debug
     * file is given and severity is 0.
     */
    public static String act_file = null;
    public static String dbg_file = null;
    
    /**
     * Finds the platform-specific library file name in the installer resources, copies it to a
     * temporary file, marks it executable and loads it with System.load. The temporary path is
     * stored in TEMP_IAD_LIB. Failures are printed and not rethrown, and the method returns true
     * on every path.
     */
    public static boolean LoadNativeAPILibrary( IAProxy proxy )
    {
        // mapLibraryName adds the platform prefix and suffix, for example libnativeAPI.so on Linux
        // or nativeAPI.dll on Windows.
        String lLibPath = System.mapLibraryName("nativeAPI");
        URL temp_tmpLibURL = proxy.getResource(lLibPath);

        // The resource lookup above runs even when this early return is taken.
        if ( nAPILibLoaded )
            return true;    //Native A.I. Lib was previously loaded.
        
        System.out.println("Native API Library is '"+lLibPath +"'.");
        if ( temp_tmpLibURL == null )
        {
            System.out.println("Error: Native API was not found.");
        }
        else
        {            
            System.out.println("Native API Library found in the resource archive at '"+ temp_tmpLibURL +"'.");
        }

        try{
            // The inner and outer catch blocks separate a failure while making or loading the file
            // from a failure while extracting it; both only print.
            String  tempIADPath = FileUtils.createTempFile( temp_tmpLibURL,
                    System.mapLibraryName("nativeAPI"));
            System.out.println("Native API library will be stored as '"+ tempIADPath +"'.");
            
            try {
                ((FileService) proxy.getService(FileService.class)).setFileExecutable(tempIADPath);
                // Native methods declared in this class can only be called after this load
                // succeeds.
                System.load(tempIADPath);
                proxy.setVariable( "TEMP_IAD_LIB" , tempIADPath );
            } catch(Exception ex)
            {
                System.out.println("Error loading nativeAPI:"+tempIADPath );
                System.out.println("Message: "+ex.getMessage() );
            }
            
        }catch(Exception ex )
        {
            System.out.println("Caught exception: "+ex.getMessage() );
        }
       
        // Set after the attempt whatever its outcome, so a later call returns true without trying
        // again.
        nAPILibLoaded = true;
        return true;
    }


    /**
     * Works out installer or uninstaller mode from the proxy type and matches the product name
     * against the native full names to pick a product id and version. It then creates the
     * singleton and calls the native Init. Returns null for an unknown mode or product, throws
     * FatalInstallException when Init returns 0, and on a repeat call returns the existing
     * singleton after setting IAD_INIT_SUCCESS.
     */
    public static NativeAPI InitNativeAPI(IAProxy proxy) throws InstallException
    {
        /* 
         * Figure out if we are in installer mode or uninstaller mode? 
         * The variable lMode will have one of the following values:
         * 0 - installer
         * 1 - uninstaller
         */
        int lMode;

        // Any proxy that is neither an installer nor an uninstaller proxy ends the method with
        // null, and no singleton is made.
        if (proxy instanceof InstallerProxy)
            lMode = 0;
        else
        {
            if (proxy instanceof UninstallerProxy)
            {
                lMode = 1;
            } else
            {
                writelog("Error: Invalid mode.");
                return null;
            }
        }
        
        /*
         * In order to initialize the Native API, we have to found out some
         * information about the product first.
         */
        
        //Product name should have been previously computed. It is accessible 
        //via the internal variable: $INTERNAL_PRODUCT_NAME$ now we have to 
        //map it to an ID we can use. 
        int lProductId = 0;
        int lProductVer = 0;

        // The library must already be loaded, because the name matching below calls the native
        // iadGetProductFullName.
        String lProductName = proxy.substitute( "$INTERNAL_PRODUCT_NAME$");
        String lProductVersion = "";
        
        trace(dL5, "Product Name = "+ lProductName );
        trace(dL5, "Product Version = "+ lProductVersion );
         
        
        
        // The first two branches both assign id 2; names matching full names 3, 4 and 8 keep their
        // own ids. Only id 8 reads its version from PRODUCT_VERSION_NUMBER instead of
        // IDS_PROD_VER.
        if (lProductName.equals (iadGetProductFullName(2)) ) 
        {
            lProductId = 2;            
            lProductVersion = proxy.substitute("$IDS_PROD_VER$");;
        }
        else if (lProductName.equals (iadGetProductFullName(1)) )
        {
            lProductId = 2;            
            lProductVersion = proxy.substitute("$IDS_PROD_VER$");;
        }
        else if (lProductName.equals (iadGetProductFullName(3)) )
        {
            lProductId = 3;            
            lProductVersion = proxy.substitute("$IDS_PROD_VER$");;
        } 
        else if (lProductName.equals (iadGetProductFullName(4)) )
        {
            lProductId = 4;
            lProductVersion = proxy.substitute("$IDS_PROD_VER$");;
        }        
        else if (lProductName.equals (iadGetProductFullName(8)) )
        {
            lProductId = 8;
            lProductVersion = proxy.substitute("$PRODUCT_VERSION_NUMBER$");            
        }
        else
        {
            writelog("Programming Error: Unknown Product:"+lProductName );
            return null;
        }
        

        // The product lookup above runs on every call, so even a repeat call returns null when the
        // product name is unknown.
        if (NativeAPI.singleton == null)
            NativeAPI.singleton = new NativeAPI();
        else
        {
            // A repeat call reports success again without calling Init a second time.
            proxy.setVariable("IAD_INIT_SUCCESS", 1);
            trace(dL5, "InitNativeAPI has been called more than once.");
            return NativeAPI.singleton;
        }

        long rc = 0;

        // Init is static but is called through the instance; its nonzero return becomes the shared
        // handle.
        rc = NativeAPI.singleton.Init(lMode, lProductId, lProductName, lProductVersion);

        // The singleton is already assigned when this exception is thrown.
        if (rc == 0)
        {
            throw new FatalInstallException("Native Install API initialization failed.");
        }

        mem = rc;
        
        writelog("Native Install API successfully initialized.");
        
        trace(2, "Entering the fourth section in NativeAPI.InitNativeAPI()");
        
        // Read here so that private mode can be set on the native side below.
        String lInstallType  = proxy.substitute("$UNIX_INSTALLTYPE_SELECT$"); 
        int lReturnCode = 0;
        
        try {
            //Initialize the instance struct
            if ( lMode == 0 )
            {
                // Only installer mode sets up the instance structure and the MB disk and memory
                // units; uninstall mode only logs.
                lReturnCode = NativeAPI.singleton.iadInitInstanceStruct(mem);
                NativeAPI.singleton.iadSetDiskMemUnits(mem, "MB");                
                writelog("Install API successfully initialized.");
            }
            else if ( lMode == 1 )                
                writelog("Install API successfully initialized - uninstall mode.");
            else
                writelog("Install API initialized - Invalid mode.");
            
            // Exceptions from the native calls in this block are logged and not rethrown, and the
            // singleton is still returned, but IAD_INIT_SUCCESS is then not set.
            if ( lInstallType.equals("PRIVATE"))
                NativeAPI.singleton.iadSetInstallModePrivate( mem ); 
            
            //Signal that the Install API started properly. 
            proxy.setVariable("IAD_INIT_SUCCESS", 1);
            
        }catch (Exception ex)
        {
            writelog("Error initializing Install API");
        }

        return NativeAPI.singleton;
    }

    /**
     * Returns null, after a printed warning, when InitNativeAPI has not created the singleton yet.
     */
    public static NativeAPI Get()
    {
        if ( singleton == null )
            System.out.println("WARNING: NativeAPI invoked before Initialization.");
            
        return singleton;
    }

    /**
     * Builds the tracing configuration from installer variables and passes it to the native
     * setupIATrace; after this, all logging helpers route through the native trace functions.
     */
    public static void StartTrace(IAProxy proxy)
    {
        InformixIA lIA = new InformixIA();
        
        // DEBUG counts only when it equals exactly TRUE; any other value leaves severity
        // unchanged.
        boolean tBoolDbg = (proxy.substitute("$DEBUG$").equals("TRUE"));
        String tDbgFile  = proxy.substitute("$DEBUG_FILE$");
        String tDbgLevel = proxy.substitute("$DEBUG_LEVEL$");
        String tActFile  = proxy.substitute("$LOG_FILE$");
        String tActEnv   = proxy.substitute("$lax.nl.env.INSTALL_LOG$");
        
        if ( tBoolDbg == true )
        {
            // Order of precedence: DEBUG=TRUE gives dL5, a nonempty DEBUG_LEVEL then overrides it,
            // and a debug file with severity still 0 raises it to dL5.
            severity = dL5;
        }
                
        if ( tDbgLevel != null && tDbgLevel.length() != 0 )
        {
            // parseInt throws NumberFormatException for a non-numeric DEBUG_LEVEL, and that
            // exception leaves this method before tracing is turned on.
            severity = Integer.parseInt(tDbgLevel);            
        }

        // Example: DEBUG=TRUE with empty DEBUG_LEVEL and DEBUG_FILE gives severity 5 and a debug
        // file named iad_dbg.log in TEMP_DIR, taken from the else branch.
        if ( tDbgFile != null && tDbgFile.length() != 0 )
        {
            dbg_file = tDbgFile;
            
            boolean tDebuggingOn = true;
            
            if ( severity == 0 )
                severity = dL5;
            
        }
        else
        {
            // With no debug file and severity 0, dbg_file stays as it was, which is null on a
            // first call, and the printout below shows null.
            if ( severity > 0 )
                dbg_file = proxy.substitute("$TEMP_DIR$$/$iad_dbg.log");
        }
        
        // Activity log precedence: LOG_FILE, then the INSTALL_LOG environment value as seen by the
        // launcher, then iad_act.log in TEMP_DIR.
        if ( tActFile != null && tActFile.length() != 0 )
        {
            act_file = tActFile;
        }
        else
        {
            if ( tActEnv != null && tActEnv.length() != 0 )
            {
                act_file = tActEnv;
            }
            else
                act_file = proxy.substitute("$TEMP_DIR$$/$iad_act.log");
        }        
                
        System.out.println( "Install Log File set to "+ act_file +"." );     
        System.out.println( "Install Debug File set to "+ dbg_file +"." );
            
        // Configures native tracing before the flag is raised, so no message reaches heavytrace
        // before the files are set up.
        setupIATrace(act_file, dbg_file, severity);
        tracing_is_on= true;
    
    }

    /**
     * True when StartTrace left a nonzero severity; buildRPMInstaller uses it to keep its
     * temporary files for inspection.
     */
    public boolean isDebugOn()
    {
        if ( severity == 0 )
            return false;
        else
            return true;
    }
    
    
    /**
     * Writes through heavytrace with message type 2 when tracing is on and the level passes;
     * before StartTrace it prints every message regardless of level.
     */
    public static void trace( int level, String e)
    {
        if ( tracing_is_on )
        {
            if ( level <= severity )
                heavytrace(2, e);        
        }
        else 
            System.out.println( e );
    }

    /**
     * Passes the level on to the native htenter, unlike trace, which always passes type 2.
     */
    public static void htEnter( int level, String e)
    {
        if ( tracing_is_on )
        {
            if ( level <= severity )
            {
                htenter( level, e );
            }        
        }
        else 
            System.out.println( "Entering function " + e );

    }

    /**
     * Before StartTrace the return value e is not printed; only a fixed line appears.
     */
    public static void htExit(int level, int e)
    {
        if ( tracing_is_on )
        {
            if ( level <= severity )
                htexit(level, e);        
        }
        else 
            System.out.println( "Function Returns." );  
    }

    /**
     * Unfiltered log line: heavytrace with type 1 once tracing is on, standard output before that.
     */
    public static void writelog(String e)
    {
        if ( tracing_is_on )
          heavytrace(1, e);        
        else 
          System.out.println( e );  
    }

    public static boolean inFatalError()
    {
        return fatal_error;
    }

    public static void resetFatalError()
    {
        fatal_error = false;
    }

    /**
     * Always logs through LogError; only the first call after a reset records
     * IFX_FATAL_ERROR_LABEL, IFX_FATAL_ERROR_DESC and IFX_FATAL_ERROR. In install mode it logs
     * that the install will abort and aborts with ret_code only in a silent session.
     */
    public static void FatalError(int ret_code, String msg, Exception e)
    {
        InformixIA lIA = new InformixIA();
        // Fetched before the branch but read only in install mode, to check isSilent.
        IfmxInstall ids10 = IfmxInstall.getInstallSession();
        
        LogError( ret_code, msg, e );
        
        // Later fatal errors are still logged, but they do not overwrite the variables set by the
        // first one.
        if (!fatal_error)
        {
            fatal_error = true;                
            lIA.setIAVariable("IFX_FATAL_ERROR_LABEL", msg);
            if (e != null)
            {
                lIA.setIAVariable("IFX_FATAL_ERROR_DESC", e.toString());
            }
            else
            {
                lIA.setIAVariable("IFX_FATAL_ERROR_DESC", "");
            }
            lIA.setIAVariable("IFX_FATAL_ERROR", ret_code);
        }
        
        // In uninstall mode nothing is aborted here; the caller keeps control.
        if ( lIA.isInstall() )
        {
            writelog("Installation will abort.");
            if ( ids10.isSilent )
                lIA.abortIAInstallation(ret_code);
        }
    }
    
    /**
     * Instance form that also marks the current sub-installer as failed with -1 after FatalError's
     * own handling.
     */
    public void fatalError(int ret_code, String msg, Exception e)
    {
        InformixIA lIA = new InformixIA();
        
        FatalError( ret_code, msg, e );
        
        lIA.failCurrentSubInstaller( -1 );
    }
   
    /**
     * Writes the message to the trace log and the installer error log, then the exception text,
     * its toString and its stack frames when e is non-null. Ends by storing ret_code in
     * IAD_API_RETVAL.
     */
    public static void LogError(int ret_code, String msg, Exception e)
    {
        InformixIA lia = new InformixIA ();
        
        writelog(msg);
        // Only the message and the short exception text go to the installer error log; the full
        // stack trace goes only through writelog.
        lia.logError (msg);
        
        String e_text = "";
        
        if (e != null) {
            // Exceptions without a message get a generic sentence, so the installer log never
            // shows the text null.
            if (e.getMessage() == null ) {
                e_text = "An exception occurred.";
            }
            else {
          
            e_text = "An exception occurred with message: '"+e.getMessage()+"'.";
            }
              
            writelog (e_text);
            writelog(e.toString());
            writelog ("Call Stack:\n"+ stackTraceToString (e.getStackTrace()));
            lia.logError (e_text);
        }
        // Set even when e is null, so callers can read the code after any LogError call.
        lia.setIAVariable("IAD_API_RETVAL", ret_code);
    }   

    /**
     * Instance form used by buildRPMInstaller; every call also fails the current sub-installer
     * with -1, even for errors that processing continues past.
     */
    public void logError(int ret_code, String msg, Exception e)
    {
        InformixIA lIA = new InformixIA();
        
        LogError( ret_code, msg, e );
        
        lIA.failCurrentSubInstaller( -1 );
    }
    
    /**
     * Writes only to the trace log: unlike LogError it does not touch the installer error log or
     * IAD_API_RETVAL. e must be non-null, because its message is read without a check.
     */
    public static void logJavaException(String msg, Exception e) {
        
        InformixIA ia = new InformixIA ();
        
        String e_text = "";
        
        writelog(msg);
        
        if (e.getMessage() == null ) {
            e_text = "An exception occurred.";
        }
        else {
            e_text = "An exception occurred with message: '"+e.getMessage()+"'.";
        }
        
        writelog (e_text);
        writelog(e.toString());
        writelog ("Call Stack:\n"+ stackTraceToString (e.getStackTrace()));        
    }    
    
    /**
     * Formats one frame per line, each starting with a tab and ending with a newline; an empty
     * array gives an empty string.
     */
    public static String stackTraceToString (StackTraceElement [] stack) {
        
        String trace = "";
        StackTraceElement se = null;
        
        for (int i = 0; i < stack.length; i++) {
            se = stack[i];
            trace += "\t"+se.toString()+"\n";
        }
        
        return trace;        
    }

    /**
     * This builds an RPM Installer based on the installation options the user
     * has chosen.
     * 
     * @param proxy
     * @return Always true.
     */
    public boolean buildRPMInstaller( IAProxy proxy )
    {
        // Error reporting goes through the singleton, so InitNativeAPI must have run first;
        // otherwise nAPI is null and the first logError call throws.
        NativeAPI             nAPI = NativeAPI.Get();
        InformixIA             ia = new InformixIA();
        InformixCustomCodeAction zCCA;
        zCCA = new InformixCustomCodeAction();
        
        // Used only for the chmod call; the build script itself is started with ProcessBuilder.
        java.lang.Runtime          rtime = Runtime.getRuntime();
        FileService                 fserv = (FileService) proxy.getService(FileService.class);
        CustomError                zError = (CustomError)proxy.getService(CustomError.class);
      
        // The XSL stylesheet and the master XML document are expected in the installer temp
        // directory; both XSL transforms below read them.
        String lMasterDoc              = proxy.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
        String lRPMStylesheet          = proxy.substitute("$INSTALLER_TEMP_DIR$$/$ids_chgownergroup.xsl");        
        String lRPMSpecResourcePath    = "com/ibm/informix/xsl/iif.spec.private";
        // The file list, the post-install script and the make_rpm files are all written into the
        // install directory, which is also the rpmbuild top directory.
        String lRPMFileSpec            = proxy.substitute("$USER_INSTALL_DIR$$/$iifrpmfilespec");
        String lPostInstallScriptName  = proxy.substitute("$USER_INSTALL_DIR$$/$rpm_postinstall.sh");
        // This path ends with a separator, so names are appended to it directly further down.
        String lRPMDirectory           = proxy.substitute("$USER_INSTALL_DIR$$/$");
        // Commas become spaces so the feature list can be passed as one space-separated argument,
        // for example IDS,SDK becomes IDS SDK.
        String lInstallFeatures        = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',',' ');
        
        int rc;
       
        /*
         * Declaration needed to create the RPM spec file      
         */
        String line;
        // Despite its name, this holds the local path of the temporary copy of the spec template.
        String temp_tmpSpecURL = ""; 
        BufferedReader spec_fin = null;
        BufferedWriter spec_fout = null; 
        
        htEnter( 2, "BuildRPMFiles:install" );
        /* If the RPM Directory does not exist then we need to create it. */
        writelog("Creation of RPM Installer has started.");
        // Builds the standard rpmbuild tree of BUILD, SOURCES, SRPMS, SPECS and RPMS. A failure is
        // logged and the method carries on, so later steps may fail in turn.
        try {
            fserv.createDirectory(lRPMDirectory+"/BUILD");
            fserv.createDirectory(lRPMDirectory+"/SOURCES");
            fserv.createDirectory(lRPMDirectory+"/SRPMS");
            fserv.createDirectory(lRPMDirectory+"/SPECS");
            fserv.createDirectory(lRPMDirectory+"/RPMS");
        } catch (ServiceException ex) {
            nAPI.logError(1, "Error creating directories for RPM distribution", ex );
        }        
       
        // The private spec template is the default; only an install type of exactly RPM switches
        // to the other template.
        if (proxy.substitute("$UNIX_INSTALLTYPE_SELECT$").equals("RPM") )
            lRPMSpecResourcePath = "com/ibm/informix/xsl/iif.spec";
        
        ia.traceIAVariable( 2 , "RPM_PACKAGE_BASE_NAME"  );
        ia.traceIAVariable( 2 , "RPM_PACKAGE_VERSION"    );
        ia.traceIAVariable( 2 , "RPM_PACKAGE_RELEASE"    );
        
        // getResource returns null when the template is missing, and the copy below then fails
        // with an exception that the IOException catch may not cover.
        URL temp_tmpSpecFile = proxy.getResource(lRPMSpecResourcePath);
        
        try {
            
            temp_tmpSpecURL = FileUtils.createTempFile( temp_tmpSpecFile,
                    "iif.spec" );
                       
            spec_fin = new BufferedReader ( new FileReader (temp_tmpSpecURL));
            spec_fout = new BufferedWriter ( new FileWriter (lRPMDirectory+"/SPECS/iif.spec") );
            
            // Each template line is passed through the proxy substitution, so installer variables
            // such as the package name, version and release are filled in before the line is
            // written.
            while((line = spec_fin.readLine()) != null ) { 
                
                // Substituted lines are also echoed to standard output, giving a copy of the
                // generated spec in the console.
                String l1 = proxy.substitute(line);
                
                System.out.println(l1);
                spec_fout.write(l1+"\n");
            }
            spec_fin.close(); 
            spec_fout.close();
        } catch (IOException e) {
            nAPI.logError(1, "Error creating RPM spec file.",e);
        }
        
        /*
         * All the directories and the spec file have been created. Now we
         * create the installer RPM package. But to do it we also need
         * a list of Directory files to be installed. So we invoke a XSL
         * transformation to generate a fragment of that list based on the
         * feature that will be installed.
         */         
        try {            
            // First transform: stylesheet section RPMTARGETS writes the list of installed files
            // for the chosen features to lRPMFileSpec, which is appended to the spec below.
            zCCA.transform(proxy,lRPMStylesheet,lMasterDoc, lRPMFileSpec,"RPMTARGETS",lInstallFeatures,"IBM Informix Bundle Project");
        } catch (TransformerException ex) {
            nAPI.logError(1,"Problem getting RPM target list", ex );
        }

        /*
         * All the directories and the spec file have been created. Now we
         * create all the post installation steps needed.
         */
        try
        {
            // Second transform: the MAKELINKS, DIRPERMS and POSTINSTALL sections are written to
            // rpm_postinstall.sh for the same features.
            zCCA.transform( proxy, lRPMStylesheet, lMasterDoc, lPostInstallScriptName,"MAKELINKS DIRPERMS POSTINSTALL",lInstallFeatures,"IBM Informix Bundle Project");
            
        } catch (TransformerException ex) {
            nAPI.logError(1,"Problem generating RPM post-install actions.", ex );
        }
        
        /*
         * All directories, spec files and post install files are ready by this
         * time. Now we need to add the list of files to install into the spec
         * file created.
         */
        trace(dL5, "Adding file list to RPM spec.");
        try {
            // Reads the file list made by the first transform; when that transform failed, this
            // open throws and the spec is left without a file list.
            spec_fin = new BufferedReader ( new FileReader (lRPMFileSpec));
            // Opens the same spec file as before, but in append mode (second argument true), so
            // the file list follows the substituted template.
            spec_fout = new BufferedWriter(new FileWriter(proxy.substitute("$USER_INSTALL_DIR$$/$SPECS$/$iif.spec"),true));
            
            // A substring test on the space-separated list, so any feature name containing IDS
            // adds the bundled JRE path.
            if ( lInstallFeatures.contains("IDS") ) 
                spec_fout.write("\t%{_prefix}/extend/krakatoa/jre/*\n");
                        
            // Every line of the generated list is copied except those containing gskit, because
            // that directory is handled separately by the build script.
            while((line = spec_fin.readLine()) != null ) {                
                // Skip any lines that mention gskit.
                if ( line.contains("gskit" ) ) continue;                
                spec_fout.write(line+"\n");
            }
            spec_fin.close();
            spec_fout.close();
        } catch (IOException e) {
            nAPI.logError(1,"Error creating the RPM spec file.",e);
        }
        
          /*
           * RPM related temporary files that might be created are:
           * 
           * make_rpm.sh - The script that makes the RPM Package 
           * make_rpm.out - The output of the script above.
           * rpm_postinstall.sh - The post installation steps needed for the 
           *                      package created.
           * iifrpmfilespec - The list of files added to the RPM spec file.
           */
        
          
          rc = -1; // Error 
          // rc starts at -1, so if an exception stops the script before exitValue is read, the
          // cleanup and the success message below are both skipped.
          File wrk_dir =  new File(lRPMDirectory);
          // Both file names are appended straight to lRPMDirectory, which already ends with a
          // separator.
          String mk_rpm_file = lRPMDirectory + "make_rpm.sh";
          String mk_rpm_log = lRPMDirectory + "make_rpm.out";
          
          try {
                      
              spec_fout = new BufferedWriter (new FileWriter(mk_rpm_file));
              
              // Create the rpm package
              spec_fout.write("echo About to run tar:\n");
              // The tarball is built from the working directory, which is set to lRPMDirectory,
              // excluding uninstall and SOURCES so the archive does not include itself; each step
              // in the script exits with the failing command's code.
              spec_fout.write("tar cjf SOURCES/iif-1170.bz2 --exclude='uninstall' --exclude='SOURCES' .\n");
              spec_fout.write("rc=$?; if [ \"$rc\" -ne \"0\" ]; then exit $rc ; fi\n");
              spec_fout.write("echo About to run rpmbuild:\n");
              // _topdir makes rpmbuild use the tree created above, and the __spec_install_pre
              // define replaces the pre-install step of the spec with /bin/true.
              spec_fout.write("/usr/bin/rpmbuild -bb SPECS/iif.spec --define=\"_topdir "+ lRPMDirectory+"\" --define=\"__spec_install_pre /bin/true\"\n");
              spec_fout.write("rc=$?; if [ \"$rc\" -ne \"0\" ]; then exit $rc ; fi\n");
              
              // Re-package GSKIT for RPM distribution if the gskit directory exists
              spec_fout.write("if [ -d gskit ]; then\n");
              // Extracts each tar archive in the gskit directory into RPMS, so those packages sit
              // beside the built RPMs; when the directory is missing, this step is skipped.
              spec_fout.write("  echo Processing GSKIT directory.\n");
              spec_fout.write("  cd RPMS\n");
              // A nonzero tar exit code inside the loop ends the whole script with that code.
              spec_fout.write("  for i in `ls -1 ../gskit/*.tar`\n  do\n    tar xvf ../gskit/${i}\n    rc=$?\n    if [ \"$rc\" -ne \"0\" ]\n    then\n      exit $rc\n    fi\n    done\n");
              spec_fout.write("  cd ..\n");
              spec_fout.write("else \n  echo There is no GSKIT directory.\nfi\n");
              
              // Return 0 for success.
              spec_fout.write("exit 0\n");
              spec_fout.close();
         
              // Need to set up the file for execution               
              rtime.exec("chmod u+x " + mk_rpm_file).waitFor();
              
              // The -x flag traces each command, and that trace goes into make_rpm.out along with
              // the commands' output.
              String i_cmd = "/bin/sh";
              String shell_cmd[] = { i_cmd, "-x" , mk_rpm_file };
              File rpm_log = new File( mk_rpm_log );             
              
              // Runs in lRPMDirectory, so the relative paths SOURCES, SPECS, RPMS and gskit in the
              // script resolve there.
              ProcessBuilder rmb = new ProcessBuilder( shell_cmd );
              rmb.directory( wrk_dir );
              rmb.redirectOutput(rpm_log);
              // Merging stderr into stdout sends all output to make_rpm.out, so the process cannot
              // block on an unread pipe.
              rmb.redirectErrorStream(true);          
              
              // waitFor blocks the installer until the build finishes; exitValue is read only
              // after that.
              Process rpmcmd = rmb.start();                     
              rpmcmd.waitFor();
              // The script's exit code decides success: 0 only when tar, rpmbuild and every gskit
              // extraction succeeded.
              rc = rpmcmd.exitValue();            
              
              if ( rc != 0 )
                  nAPI.logError(rc, "Error creating the RPM Installer.", null );
              
              // RPM_EXITCODE holds the script code as text, or 1 when an exception was caught.
              ia.setIAVariable("RPM_EXITCODE", Integer.toString(rc));
              
          } catch (Exception e) {
              // Logged with code 1 whatever the cause; rc keeps its previous value here.
              nAPI.logError(1, "An Error ocurred running 'rpmbuild",e);              
              ia.setIAVariable("RPM_EXITCODE", "1");
          }
          
          // Temporary files are kept when debugging is on or the build failed, so the script, its
          // output and the generated lists can be inspected.
          if ( !isDebugOn() && rc==0 )
          {        
              // The spec file and the RPMS output are not on this list, so they are always kept.
              String files2delete[] = { mk_rpm_file,
                                        mk_rpm_log,       
                                        lPostInstallScriptName,
                                        lRPMFileSpec        };
              
              File temp_file;
              
              for ( int i=0; i< files2delete.length; i++)
              {
                  temp_file = new File(files2delete[i]);
                  if ( temp_file.exists() == true)
                      temp_file.delete();
              }
          }
                    
        // A failed build has already been logged by logError, so only success is reported here.
        if ( rc == 0 )
        {
                writelog("Creation of RPM Installer Succeeded.");        
        }   
        htExit(2, rc);
        // The outcome is reported only through the log, RPM_EXITCODE and htExit, not through the
        // return value.
        return true;      
    }

   
   /**
    * Starts the native side for the mode, product id, name and version; InitNativeAPI treats a
    * result of 0 as failure and otherwise stores the result in mem.
    */
   private native static long Init(int mode, int prodId, String prodName, String prodVer);
   
   /**
    * Called by StartTrace with the activity log, the debug log and the severity level.
    */
   private native static int setupIATrace (String logFile, String dbgLogFile, int dbgLevel);
   public native int iadSetInstallType (long mem, int type);

   /**
    * writelog passes message type 1, and trace passes 2.
    */
   public static native void heavytrace(int msgType, String str);
   public static native void htenter (int level, String name);
   /**
    * htExit calls this only when tracing is on and the level passes the severity check.
    */
   public static native int htexit (int level, int retVal);
   public static native String iadGetErrorText ();
   public static native int iadGetErrorCode ();
   public native int iadSetEnvironment(long mem, String vfile, String vdir);
              
   public native int iadWriteEnv(long mem);
             
   public static native String iadGetProductName (int prodId);
   /**
    * InitNativeAPI compares the installer product name with these results for ids 1, 2, 3, 4 and
    * 8.
    */
   public static native String iadGetProductFullName (int prodId);
   public static native String iadGetProductShortName (int prodId);
   public static native String iadGetProductNickname (int prodId);
   public static native String iadGetInstallString (int prodId);
   
   public native int iadSubInstallerRegister (long mem, int errorHandle);
   /**
    * These wrappers read mem through this, but mem is static, so every instance passes the one
    * handle set by InitNativeAPI.
    */
   public int subInstallerRegister(int errorHandle ){ return this.iadSubInstallerRegister(this.mem, errorHandle); }

   public native int iadSubInstallerSetStatus (long mem, int status, int errorHandle);
   /**
    * Like subInstallerRegister, this needs a successful InitNativeAPI, or it passes a handle of 0.
    */
   public int subInstallerSetStatus(int status, int errorHandle ){ return this.iadSubInstallerSetStatus(this.mem, status, errorHandle); }

   public native int iadSubInstallerGetStatus (long mem, int errorHandle);
   public int subInstallerGetStatus(int errorHandle){ return this.iadSubInstallerGetStatus(this.mem, errorHandle); }

   public native int iadAddConnection (long mem, String connName, int connType, String host, int port, String prod, String errnoFile);              
   public native int iadCheckforInstance (long mem, String instanceName, int errorHandle);
              
   public native int iadCreateServerNum (long mem); 
   
   public native int iadWriteConnection (long mem);
   
   public native int iadReadConnections (long mem, String connFile);
              
   public native String iadMapProtocol (byte protNum);
             
   public native int iadServicesTestPort (long mem, int portNum, String file);
             
   public native int iadServicesTestName (long mem, String serviceName, String file);
             
   public native String iadServicesGenerateName (long mem, String hostname);
              
   public native int iadServicesGeneratePort (long mem, int portNum);
              
   public native int iadServicesRemoveService (long mem, int ost_no, String sql_file, String svcName);
              
   public native int iadServicesAddService (long mem, String HOST, int ost_no, String svcName, String sql_file);
              
   public native int iadSetInstallModeNoSQL (long mem);
   public native int iadUnSetInstallModeNoSQL (long mem);
   /**
    * Called by InitNativeAPI when UNIX_INSTALLTYPE_SELECT equals PRIVATE.
    */
   public native int iadSetInstallModePrivate (long mem);
              
   public native int iadServicesCheatSockets(long mem);
   
   public native int iadSetConfig (long mem, String iniFile, String key, String value);
              
   public native int iadAddConfig (long mem, String fileName, String key, String value);
   
   public native int iadWriteConfig (long mem);
             
   public native int iadReadConfig (long mem, String configFile);
              
   public native int iadInitInstance ( long mem, int flg);
              
   public native int iadStartInstance (long mem, int sbspace_flg);
             
   public native int iadRemoveInstance (long mem, String group_name);
             
   public native int iadRemoveInstallationInstances (long mem, String install_path);
             
   public native int iadStopInstance (long mem);         

   public native int iadChangeMode (long mem, int str, int mode);
              
   public native int iadGetInstanceStatus (long mem);
             
   public native int deployInstallation(long mem);
   
   public native int iadCreateDBSpace (long mem, String dbspaceName, String relPath, String size, 
           String offset, String start_num, String exDbsps, String owner, 
           String group, String pageSize, int mirror);
              
   public native int iadCreateSBSpace (long mem, String sbspaceName, String size, 
           String relPath, String offset, String start_num, String exDbsps, String 
                                        owner, String group, int mirror, String 
                                        pageSize);   
              
   public native int iadCreateBLOBSpace (long mem, String blobspaceName, String relPath, String size, 
           String offSet, int mirror, String owner, String group);
   public native int iadCreateSpace (long mem, int type, String path, String size, 
           String offset, String name);   
   public native int iadCreateMirrorSpace (long mem, String offSet, String name, 
           String path);
              
   public native int iadDeploySpaces (long mem); 
   
   public native int iadCreateLog (long mem, int mode, String dir, int size, String 
           file);
                            
   /**
    * The methods from here on take the handle as their first argument, the same as the other
    * instance methods.
    */
   public native int iadSetFileSysInfo (long mem, String path, long disk_size);
   
   public native int iadGetFileSysInfo (long mem, String path);
             
   public native long iadGetFileSysFreespace (long mem, String path);
   
   public native long iadGetFileSysRequiredspace (long mem, String path);
             
   public native int iadCheckInstancePath (long mem, String fsName);
             
   public native int iadDeployLogs(long mem);
                          
   public native int iadSetInstallDir(long mem, String path);
              
   public native int iadValidateUser(long mem);
   
   public native int iadSetInstallationProperty(long mem, int prop, int value);
   
   public native int iadGetUserProperty(long mem, int groupId, int prop);
   
   public native int iadGetInstallationProperty(long mem, int prop);
             
   public native String iadGetDoaminControler(long mem);
    
   public native String iadGetDoaminName(long mem);
             
   public native int iadSetHomePath(long mem, String str);

   public native int iadSetPasswd( long mem, int username, String passwd);
              
   public native String iadGetAccountName(long mem); 
              
   public native int iadGetUserName (long mem, int groupId);
              
   public native int iadGetGroupName (long mem, int groupId);
              
   public native int iadChangeGroupRequired (long mem, int whichGroup, String toGroup);
              
   public native int iadAddUserGroupRequired (long mem, int whichGroup, String toUser, String toGroup, String toDir);
              
   public native int iadDeployIfmxCredentials (long mem);
   
   public native int iadGetTotalCPU(long mem);
   
   public native long iadGetTotalMemory(long mem);
   
   public native long iadGetPageSize(long mem);
             
   /**
    * InitNativeAPI sets MB here in installer mode, right after iadInitInstanceStruct.
    */
   public native int iadSetDiskMemUnits (long mem, String str);
   
   public native int iadSetAutoConfig (long mem, int mode, String fileName);
   
   public native int iadCalculateRecommendation(long mem);
   
   public native int iadLoadRecommendation(long mem);
    
   public native long iadGetRecommendation(long mem, int param);
   
   public native String iadGetRecommendationString(long mem, int param);
   
   public native int iadLoadDefaultConfig (long mem);
   
   public native int iadUpdateRecommendation(long mem, int onconfig_no, String line);   
    
      
   /**
    * Called by InitNativeAPI only in installer mode, before the disk units are set.
    */
   public native int iadInitInstanceStruct(long mem);
   
   
   /* methods related to upgrade */          
   public native String iadGetVersionFromCRFile(long mem, String cr, String prod);
   
   /**
    * Takes no handle, unlike most of the upgrade methods around it.
    */
   public native int iadCompareVers( String ver1, String ver2);
   
   public native int iadIsSqlhostFileReq(long mem);
   
   public native int iadIsServerUpgradeable(long mem, String instName, String version);
   
   public native int iadIsCSDKUpgradeable(long mem, String instName, String version);
   
   public native int iadIsConnUpgradeable(long mem, String instName, String version);
   
   public native int iadBackupSecKey( long mem, String backupPath );
   
   public native int iadRestoreSecKey( long mem, String backupPath );
   
   public native int iadUpgradeUninstallProd(long mem, int product, String s_sqlhosts, String s_path);
   
   public native int UpgradeShortcuts(long mem, String group_1_name, String group_1_prefix);
   
   public native int iadUpdateInstanceKeys(long mem, String instName, String db_locale);     
   
   public native int iadGetUniqueInstallTag( long mem );
   
   public native int iadDeployWindowsService ( long mem ); 
   
   /**
    * Deletes the Windows service registered for an installation.
    * 
    * @param	installName	Name of the installation
    */
   public native int iadWinServiceDelete(long mem, String installName);
   
   
   /**
    * Removes the shortcut group from the shortcut and start menu.
    * 
    * @param  shortcut  Name of the shortcut group to be removed.
    */
   public native int iadRemoveShortcutGroup(long mem, String shortcut);
   
   /** 
    * Stops all instances of the given product belonging to the installation.
    *     
    * @param mem   Current memory location stored by nativeAPI.
    * @param prod  Product type of intance(s) being stopped.
    */         
   public native int iadStopInstallationInstances(long mem, String prod);

}
