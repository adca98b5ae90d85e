/*
 * Runs as an installer custom action that, when the installer variable IDS_INSTANCE_CREATE is "1",
 * configures and deploys a database server instance through native calls. install calls
 * createInformixInstance, which sets ROOTPATH and calls defineDataSpaces to lay out five spaces
 * and the physical and logical logs. It then sets environment variables, loads parameter
 * recommendations, applies further configuration parameters and deploys last. Every native call
 * works on the shared nativeApi.mem handle, and each step runs only if no earlier step recorded an
 * error. A failure is logged and reported as -1, and install then resets the instance flags and
 * throws a fatal exception.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.IASetDefaults.SetDefault;
import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.ibm.informix.install.ia.InformixIA;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class iadCreateServer extends InformixCustomCodeAction {
    /**
     * Native bridge shared by all methods; its mem field is passed to every configuration, space
     * and deploy call, so these calls accumulate settings on one handle.
     */
    NativeAPI nativeApi = NativeAPI.Get();
    /**
     * Used by install to test and reset installer variables.
     */
    InformixIA iia = new InformixIA();
    
    /**
     * Chains the configuration steps through errMsg: the first failing step sets a message and
     * every later block is skipped. On failure it returns -1; otherwise it returns the last stored
     * status, which comes from the bufferpool-size call.
     */
    public int createInformixInstance(InstallerProxy installerProxy) {
    	
    	String errMsg = null;
    	String informixServer = installerProxy.substitute("$IDS_INFORMIXSERVER$");
    	String informixDir    = installerProxy.substitute("$USER_INSTALL_DIR$");
    	String informixDBDir  = installerProxy.substitute("$IDS_INSTANCE_PATH$");
    	String informixSize   = installerProxy.substitute("$NOSQL_SYSTEM_SIZE_STRING$");
    	// Builds a full sqlhosts path, with $/$ substituted as the platform file separator; for
    	// example, a directory of /opt/ifx and a server named ol_a give /opt/ifx/etc/sqlhosts.ol_a
    	// on Unix.
    	String informixSqlHosts = informixDir + installerProxy.substitute("$/$etc$/$sqlhosts.") + informixServer;
    	// Only a file name, not a path; for a server named ol_a it is onconfig.ol_a.
    	String informixOncfg    = "onconfig." + informixServer;
    	String informixBSAPSM   = installerProxy.substitute("$ONBAR_PSM_BACKUP_DEV$");
    	String informixTape     = installerProxy.substitute("$ONTAPE_BACKUP_DEV$");
    	String osName           = System.getProperty("os.name");
    	// Any os.name containing "Windows" selects Windows PATH syntax, library location and null
    	// device below.
    	boolean windows         = osName.indexOf("Windows") != -1;
    	// Backup choices arrive as per-option flags, and an option counts as selected only when
    	// its flag is exactly "1".
    	boolean backupToFileNone = installerProxy.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_2$").equals("1");
    	boolean backupToTape     = installerProxy.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_3$").equals("1");
        String tapeDev           = "";
        String bsaLib            = null;
        FileService          fileSvc = null;
        int status = 0;


        // Paired with htExit at the end, which records the final status for this trace level.
        nativeApi.htEnter( 2, "iadCreateServer:createInformixInstance" );

        nativeApi.trace( 2, "USER_INSTALL_DIR = " + installerProxy.substitute("$USER_INSTALL_DIR$") );
        nativeApi.trace( 2, "IDS_INFORMIXSERVER = " + installerProxy.substitute("$IDS_INFORMIXSERVER$") );
        nativeApi.trace( 2, "IDS_INSTANCE_PATH = " + installerProxy.substitute("$IDS_INSTANCE_PATH$") );
        nativeApi.trace( 2, "SELECT_BACKUP_TYPE_BOOLEAN_2 = " + installerProxy.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_2$")  );
        nativeApi.trace( 2, "SELECT_BACKUP_TYPE_BOOLEAN_3 = " + installerProxy.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_3$")  );
        nativeApi.trace( 2, "ONBAR_PSM_BACKUP_DEV = " + installerProxy.substitute("$ONBAR_PSM_BACKUP_DEV$") );
        nativeApi.trace( 2, "ONTAPE_BACKUP_DEV = " + installerProxy.substitute("$ONTAPE_BACKUP_DEV$") );

        /*
         * Set up all the configuration parameter settings and deploy the server.
         */
    	status = nativeApi.iadSetConfig(nativeApi.mem, "ROOTPATH", installerProxy.substitute("$IDS_INSTANCE_PATH$$/$rootdbs"),"");
    	// Here any nonzero status counts as failure, whereas most later iadSetConfig results fail
    	// only when negative.
    	if (status != 0) errMsg = "Error: Cannot set the configuration parameter ROOTPATH.";
        if (errMsg==null) {
	        // Spaces and logs are defined right after ROOTPATH and before the environment and
	        // recommendations are set.
	        status = defineDataSpaces(installerProxy);
	        if (status != 0) errMsg = "Error: There was an error defining the spaces for the instance.";
        }
        if (errMsg==null) {
	        if (nativeApi.iadSetEnvironment(nativeApi.mem, "INFORMIXDIR", informixDir) < 0) errMsg = "Error: Cannot set INFORMIXDIR in the environment.";
        }
        if (errMsg==null) { 
	        if (nativeApi.iadSetEnvironment(nativeApi.mem, "INFORMIXSERVER", informixServer) < 0) errMsg = "Error: Cannot set INFORMIXSERVER in the environment.";
        }
        if (errMsg==null) {
	        if (nativeApi.iadSetEnvironment(nativeApi.mem, "ONCONFIG", informixOncfg) < 0) errMsg = "Error: Cannot set ONCONFIG in the environment.";
        }
        if (errMsg==null) {
	        if (nativeApi.iadSetEnvironment(nativeApi.mem, "INFORMIXSQLHOSTS", informixSqlHosts) < 0) errMsg = "Error: Cannot set INFORMIXSQLHOSTS in the environment.";
        }
        if (errMsg==null) {
	        if (nativeApi.iadSetEnvironment(nativeApi.mem, "GL_USEGLU", "1" ) < 0) errMsg = "Error: Cannot set GL_USEGLU in the environment.";
        }
        if (errMsg==null) {
	        if (!windows) {
	        	// The Unix PATH keeps ${...} references and prepends the server bin directory and
	        	// the bundled JRE bin ahead of the existing PATH; the Windows branch uses %...%
	        	// syntax.
	        	if (nativeApi.iadSetEnvironment(nativeApi.mem, "PATH", "${INFORMIXDIR}/bin:${INFORMIXDIR}/extend/krakatoa/jre/bin:${PATH}") < 0)
	        			errMsg = "Error: Cannot set PATH in the environment.";
	        } else {
	        	if (nativeApi.iadSetEnvironment(nativeApi.mem, "PATH", "%INFORMIXDIR%\\bin;%PATH%") < 0)
	                errMsg = "Error: Cannot set PATH in the environment.";
	        }
        }
        if (errMsg==null) {
	        status = nativeApi.iadLoadRecommendation(nativeApi.mem);
	        if (status != 0) errMsg = "Error: Cannot load parameter recomendations.";
        }
        if (errMsg==null) {
	        if (nativeApi.iadSetConfig(nativeApi.mem, "DBSERVERNAME", informixServer, "") < 0) errMsg = "Error: Cannot set the configuration parameter DBSERVERNAME.";
        }
        if (errMsg==null) {
            // With backup option 2 selected, the BSA library path keeps a literal $INFORMIXDIR,
            // under bin on Windows and lib elsewhere, with the extension from SharedLibExt.
            if (backupToFileNone) {
                if (windows) {
                    bsaLib = "$INFORMIXDIR\\bin\\libbsapsm." + SharedLibExt(osName);
                } else {
                    bsaLib = "$INFORMIXDIR/lib/libbsapsm." + SharedLibExt(osName);
                }
                if (nativeApi.iadSetConfig(nativeApi.mem, "BAR_BSALIB_PATH", bsaLib, "") < 0)
                	errMsg = "Error: Cannot set the configuration parameter BAR_BSALIB_PATH.";
            }
        }
        // The device chosen here is used for both TAPEDEV and LTAPEDEV.
        if (errMsg==null) {
            /*
             * Set the tape device settings based on user input in the UI wizard. 
             * If tape backup is not selected, use the null device as the backup device.
             */
            if (backupToTape) {
                tapeDev = informixTape;
            } else {
                if (windows) {
                    tapeDev = "NUL";
                } else {
                    tapeDev = "/dev/null";
                }
            }
            if (nativeApi.iadSetConfig(nativeApi.mem, "TAPEDEV", tapeDev, "") < 0) errMsg = "Error: Cannot set the configuration parameter TAPEDEV.";
        }
        if (errMsg==null) {
            if (nativeApi.iadSetConfig(nativeApi.mem, "LTAPEDEV", tapeDev, "") < 0) errMsg = "Error: Cannot set the configuration parameter LTAPEDEV.";
        }
        if (errMsg==null) {
            if (nativeApi.iadSetConfig(nativeApi.mem, "MULTIPROCESSOR", "1", "") < 0) errMsg = "Error: Cannot set the configuration parameter MULTIPROCESSOR.";
        }
        if (errMsg==null) {
            // BUFFERPOOL is set twice: first a default entry with automatic memory, then an entry
            // sized for the page size.
            if (nativeApi.iadSetConfig(nativeApi.mem, "BUFFERPOOL", "default,memory='auto'", "") < 0) errMsg = "Error: Cannot set the configuration parameter BUFFERPOOL.";
        }
        if (errMsg==null) {
        	// Set the size of the bufferpool depending on the page size.
        	if (nativeApi.iadGetPageSize(nativeApi.mem) == 2048L) {
        		status = nativeApi.iadSetConfig(nativeApi.mem, "BUFFERPOOL", "size=2k,memory=500MB", "");
        	} else {
        		status = nativeApi.iadSetConfig(nativeApi.mem, "BUFFERPOOL", "size=4k,memory=500MB", "");
        	}
            if (status < 0) errMsg = "Error: Cannot set the configuration parameter BUFFERPOOL.";
        }
        if (errMsg==null) {
    		// Server size comes from the NOSQL_SYSTEM_SIZE_STRING variable, passed through
    		// unchanged.
    		if (nativeApi.iadSetConfig(nativeApi.mem, "AUTO_TUNE_SERVER_SIZE", informixSize, "") < 0) errMsg = "Error: Cannot set the configuration parameter AUTO_TUNE_SERVER_SIZE.";
        }
        if (errMsg==null) {
            // Ownership is changed only when the instance directory already exists; a
            // ServiceException is ignored and deployment still proceeds.
            if ((new File(informixDBDir)).isDirectory()) { // check to set user and group if its on target system
               fileSvc = (FileService) installerProxy.getService(FileService.class);
               try   { fileSvc.setFileOwner(informixDBDir, "informix");
               	       fileSvc.setFileOwnerGroup(informixDBDir, "informix");
               } catch (ServiceException e) { /* Ignore if can't set */ }
            }
            // Deployment runs last, so it sees every parameter and space set above.
            if (nativeApi.deployInstallation(nativeApi.mem) < 0) errMsg = "Error: There was an error deploying the Instance.";
        }
        // Single exit path: any recorded message is written to the log and the status forced to
        // -1.
        if (errMsg != null) {
        	nativeApi.writelog(errMsg);
        	status = -1;
        }
        nativeApi.htExit( 2, status);
        return status;
    }
    
    
    /**
     * Reads log settings and five space definitions from the IDS_DBSPACE_*_1 to _5 variables,
     * grows the first two spaces to fit the logs, creates the spaces, then the logs. Returns -1 on
     * failure. Non-numeric sizes make Integer.parseInt throw NumberFormatException, which is not
     * caught.
     */
    public int defineDataSpaces(InstallerProxy installerProxy) {
    	
    	String errMsg = null;
    	String idsLogNumStr    = installerProxy.substitute("$IDS_LLOG_NUM$");
    	String idsLogSizeStr   = installerProxy.substitute("$IDS_LLOG_SIZE$");
    	String idsPLOGSizeStr  = installerProxy.substitute("$IDS_PLOG_SIZE$");

    	int    ndbspace = 6;  // size of the dbspace arrays; index 0 is unused.
    	int    i = 0;

    	String[] dbspaceName = null;
    	String[] dbspacePath = null;
    	String[] dbspacePageSize = null;
    	String[] dbspaceSize = null;
    	// Six slots so that spaces can be indexed 1 to 5 directly.
    	int [] dbspacePages = {0,0,0,0,0,0};
    	int [] dbspaceOffset = {0,0,0,0,0,0};
    	int [] dbspaceSizePages = {0,0,0,0,0,0};
    	int status = 0;
    	int [] dbspaceType = {0,0,0,0,0,0};
    	int logLogNo;
    	int logLogSize, physLogSize;
    	
    	logLogNo = Integer.parseInt(idsLogNumStr);
    	logLogSize = Integer.parseInt(idsLogSizeStr);
    	physLogSize = Integer.parseInt(idsPLOGSizeStr);

    	dbspaceName = new String[ndbspace];
    	dbspacePath = new String[ndbspace];
    	dbspacePageSize = new String[ndbspace];
    	dbspaceSize = new String[ndbspace];

    	nativeApi.htEnter( 2, "iadCreateServer:defineDataSpaces" );
    	
    	// ############################################
    	// ## Setup the dbspaces. 
    	// ############################################

    	for(i=1; i < ndbspace; i++){
    		System.out.println(this.getClass().toString() + ":loop1 [" + i + "]");
    		String variable = "$IDS_DBSPACE_PATH_" + i + "$";
    		String variable2 = "$IDS_DBSPACE_NAME_" + i + "$";
    		String variable3 = "$IDS_DBSPACE_PGSIZE_" + i + "$";
    		String variable4 = "$IDS_DBSPACE_SIZE_" + i + "$";

    		dbspaceName[i] = installerProxy.substitute(variable2);
    		dbspacePath[i] = installerProxy.substitute(variable);
    		dbspacePageSize[i] = installerProxy.substitute(variable3);
    		dbspaceSize[i] = installerProxy.substitute(variable4);
    		// Page size and space size must be integer strings, or parsing throws before any space
    		// is created.
    		dbspacePages[i] = Integer.parseInt(dbspacePageSize[i]);
    		dbspaceSizePages[i] = Integer.parseInt(dbspaceSize[i]);
    		dbspaceOffset[i] = 0;

    		System.out.println(this.getClass().toString() + ":Vars:" + dbspaceName[i] + ":" + dbspacePath[i] + ":" + dbspacePages[i] + ":" + dbspaceSizePages[i]);

    		switch(i) {
    		case 1:
    			dbspaceType[i] = 100;
    			// Space 1 holds the physical log, so it is raised to the log size plus one; for
    			// example, a configured 500 with a physical log of 1000 becomes 1001.
    			if (physLogSize+1 > dbspaceSizePages[i]) {
    				dbspaceSizePages[i] = physLogSize+1;  // plus 1 for chunk reservation. 
    			}
    			break;
    		case 2:
    			dbspaceType[i] = 100;
    			// Space 2 holds all logical logs; 6 logs of 100 need 601, so a smaller configured
    			// size is raised to 601.
    			if (logLogNo * logLogSize + 1 > dbspaceSizePages[i]) {
    				dbspaceSizePages[i] = logLogNo * logLogSize + 1;   // plus 1 for chunk information
    			}
    			break;
    		case 3:
    			dbspaceType[i] = 100;		
    			break;
    		case 4:
    			dbspaceType[i] = 102;				
    			break;
    		case 5:
    			dbspaceType[i] = 101;				
    			break;
    		}

    	} /* end loop for configuring dbspaces					 */

    	/* Create the Dbspaces. The last argument to the iadCreateSpace is the offset. */
    	status = nativeApi.iadSetDiskMemUnits(nativeApi.mem, "MB");

    	// Sizes are passed as strings after the disk units were set to MB, with an offset of 0 for
    	// every space.
    	for (i=1; i < ndbspace; i++) {

    		System.out.println(this.getClass().toString() + ":loop2 [" + i + "]");
    		System.out.println("Creating space" + dbspaceName[i] + " in " +  dbspacePath[i]);
    		status = nativeApi.iadCreateSpace(nativeApi.mem, dbspaceType[i], dbspaceName[i], dbspacePath[i], Integer.toString( (dbspaceSizePages[i] )), Integer.toString(dbspaceOffset[i]));

    		// The first failed space stops the loop, so later spaces are not defined and no logs
    		// are created.
    		if (status != 0) {
    			errMsg = "Error: Cannot define space " + dbspaceName[i] + "using " + dbspacePath[i] + ".";
    			break;
    		}
    	}

    	if (errMsg==null) {
	    	// Type 0 creates one physical log in space 1, sized by IDS_PLOG_SIZE, which is why
	    	// space 1 was enlarged above.
	    	status = nativeApi.iadCreateLog(nativeApi.mem, 0, dbspaceName[1], 1, Integer.toString(physLogSize) ); // Physical log
	    	if (status != 0) errMsg = "Error: Cannot define Physical Log in dbspace " + dbspaceName[1] + "of size  " +  Integer.toString(physLogSize) + ".";
    	}
    	if (errMsg==null) {
	    	// Type 1 creates logLogNo logical logs of logLogSize each in space 2, matching the
	    	// enlargement done in the first loop.
	    	status = nativeApi.iadCreateLog(nativeApi.mem, 1, dbspaceName[2], logLogNo, Integer.toString(logLogSize) ); // Logical Logs
	    	if (status != 0) errMsg = "Error: Cannot define Logical Logs in dbspace " + dbspaceName[2] + "of size  " +  Integer.toString(logLogSize) + ".";
		}
		if (errMsg != null) {
			nativeApi.writelog(errMsg);
			status = -1;
		}
    	nativeApi.htExit( 2, status);
    	return status;
    }
    
    
    /**
     * Entry point: creates the instance only when IDS_INSTANCE_CREATE is "1"; otherwise it just
     * logs that no instance will be created.
     */
    @Override
    public void install( InstallerProxy installerProxy ) throws InstallException {
        int    createStatus = 0; // if createStatus != 0 then Create Fails
        String errMsg = null;
        
        nativeApi.htEnter( 2, "iadCreateServer:install" );
        if ( iia.isIAVarSetTo("IDS_INSTANCE_CREATE", "1") ) {
            createStatus = createInformixInstance(installerProxy);
            if ( createStatus != 0 ) {
                errMsg = "Fatal Error creating the Database Server Instance. No Database Server Instance was created.\nIf there are no other errors, the product installed correctly, however the creation of the\ndatabase instance failed for some reason.";
            } 
        } else {
        	nativeApi.writelog("INFO: No IDS Instance Will be Created.");
        }
        
        // On failure, clears IDS_INSTANCE_CREATE and IDS_INSTANCE_INIT and resets the
        // SELECT_BACKUP_TYPE defaults before aborting, so the installer no longer records an
        // instance as requested.
        if ( createStatus != 0 ) {
        	// Reset the instance flags and the backup type selection.
        	iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
        	iia.setIAVariable("IDS_INSTANCE_INIT", 0);
        	SetDefault.resetArrayDefault(installerProxy, "SELECT_BACKUP_TYPE", 3, 1);       
            nativeApi.writelog(errMsg);
            // htExit is called before the throw so the trace entry from the start stays paired.
            nativeApi.htExit( 2, createStatus );
        	throw new FatalInstallException(errMsg);
        }
        nativeApi.htExit( 2, createStatus );
    }
    
    
    /**
     * Uninstall does nothing; no instance is removed here.
     */
    @Override
    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    }

	/**
	 * Both status messages report the class name string.
	 */
	@Override
	public String getInstallStatusMessage() {
		return this.getClass().toString();
	}

	@Override
	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}
}
