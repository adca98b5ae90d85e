/*
 * Creates and deploys a database server instance when the IDS_INSTANCE_CREATE installer variable
 * is "1". install calls createInformixInstance, which first sets ROOTPATH and calls
 * defineDataSpaces to register five spaces plus the physical and logical logs. It then sets
 * environment variables, loads recommended configuration and sets individual parameters, changes
 * ownership of the instance path, and finally calls deployInstallation. Every native call shares
 * the NativeAPI.mem handle, so the spaces and settings built up in it before deployInstallation
 * are what gets deployed. On a nonzero result, install resets installer variables and throws
 * FatalInstallException.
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
     * Native handle from NativeAPI.Get, used for every native call in this class.
     */
    NativeAPI api = NativeAPI.Get();
    /**
     * Used by install to test and reset installer variables.
     */
    InformixIA iia = new InformixIA();
    
    /* ------------------------------------------------------------------------
     * createInformixInstance
	 * sub-routine of install()
	 * This routine performs the IDS server specific configuration during install.
	 * It uses the Native API, which manages the dbspaces, configuration
	 * parameters and environment that are used during the deployment of the
	 * installation into an instance.
     * ------------------------------------------------------------------------ 
     */
    public int createInformixInstance(InstallerProxy ip)
	{

    	// Variables
    	String serverName = ip.substitute("$IDS_INFORMIXSERVER$");
    	// An empty value means LICENSE_SERVER is not set at all.
    	String licenseServer = ip.substitute("$IDS_LICENSESERVER$");
    	String informixdir =  ip.substitute("$USER_INSTALL_DIR$");
    	String rootPath = ip.substitute("$IDS_INSTANCE_PATH$");
    	String sysMemSize = ip.substitute("$NOSQL_SYSTEM_SIZE_STRING$");
    	// Despite its name this is the sqlhosts file path, with $/$ expanding to the file
    	// separator; for server "ol_a" it ends in etc/sqlhosts.ol_a under the install directory,
    	// and it becomes INFORMIXSQLHOSTS.
    	String informixserver = informixdir + ip.substitute("$/$etc$/$sqlhosts.") +  serverName;
    	String onconfig = "onconfig." + serverName;
    	String tapeBackupDev = ip.substitute("$ONTAPE_BACKUP_DEV$");
    			
    	String OSType = System.getProperty("os.name");
    	// Windows is detected by the substring "Windows" in os.name; every other value takes the
    	// UNIX branches.
    	boolean isWindows = (OSType.indexOf("Windows") != -1);
        boolean advanced = false;
    	boolean taperadio = false;
    	// advanced ("1") adds BAR_BSALIB_PATH below; taperadio ("1") uses ONTAPE_BACKUP_DEV as the
    	// tape device, otherwise the platform null device is used.
    	advanced = ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_2$").equals("1");
    	taperadio = ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_3$").equals("1");
	    int rc = 0;
	    String errStr = null;

	    NativeAPI.htEnter(2, "iadCreateServer:createInformixInstance");


		NativeAPI.trace(2, "USER_INSTALL_DIR = " + ip.substitute("$USER_INSTALL_DIR$"));
		NativeAPI.trace(2, "IDS_INFORMIXSERVER = " + ip.substitute("$IDS_INFORMIXSERVER$"));
		NativeAPI.trace(2, "IDS_INSTANCE_PATH = " + ip.substitute("$IDS_INSTANCE_PATH$"));
		NativeAPI.trace(2, "SELECT_BACKUP_TYPE_BOOLEAN_2 = " + ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_2$"));
		NativeAPI.trace(2, "SELECT_BACKUP_TYPE_BOOLEAN_3 = " + ip.substitute("$SELECT_BACKUP_TYPE_BOOLEAN_3$"));
		NativeAPI.trace(2, "ONBAR_PSM_BACKUP_DEV = " + ip.substitute("$ONBAR_PSM_BACKUP_DEV$"));
		NativeAPI.trace(2, "ONTAPE_BACKUP_DEV = " + ip.substitute("$ONTAPE_BACKUP_DEV$"));

		// Set ROOTPATH before the dbspaces are defined.
		rc = api.iadSetConfig(NativeAPI.mem, "ROOTPATH", ip.substitute("$IDS_INSTANCE_PATH$$/$rootdbs"), "");
	    // A failure here skips the dbspace and environment steps, and the errStr check further
	    // down then also skips configuration and deployment.
	    if (rc != 0)
	        errStr = "Error: Cannot set the configuration parameter ROOTPATH.";
	    else {
			/* Define the dbspaces determine sizes */
			rc = defineDataSpaces(ip);
			if (rc != 0)
		        errStr = "Error: There was an error defining the spaces for the instance.";
			else {
				/* Set environment */
				if (api.iadSetEnvironment(NativeAPI.mem, "INFORMIXDIR", informixdir) < 0)
					errStr = "Error: Cannot set INFORMIXDIR in the environment.";
				else if (api.iadSetEnvironment(NativeAPI.mem, "INFORMIXSERVER", serverName) < 0)
					errStr = "Error: Cannot set INFORMIXSERVER in the environment.";
				else if (api.iadSetEnvironment(NativeAPI.mem, "ONCONFIG", onconfig) < 0)
					errStr = "Error: Cannot set ONCONFIG in the environment.";
				else if (api.iadSetEnvironment(NativeAPI.mem, "INFORMIXSQLHOSTS", informixserver) < 0)
					errStr = "Error: Cannot set INFORMIXSQLHOSTS in the environment.";
				else if (api.iadSetEnvironment(NativeAPI.mem, "GL_USEGLU", "1") < 0)
					errStr = "Error: Cannot set GL_USEGLU in the environment.";
				else if (isWindows) {
					// The PATH values are literal strings that still contain %INFORMIXDIR%/%PATH%
					// or ${...} references; nothing is expanded here.
					if (api.iadSetEnvironment(NativeAPI.mem, "PATH", "%INFORMIXDIR%\\bin;%PATH%") < 0)
						errStr = "Error: Cannot set PATH in the environment.";
				} else {
					/* UNIX setup */
					if (api.iadSetEnvironment(NativeAPI.mem, "PATH", "${INFORMIXDIR}/bin:${INFORMIXDIR}/extend/krakatoa/jre/bin:${PATH}") < 0)
						errStr = "Error: Cannot set PATH in the environment.";
				}		
			}
	    }
	/* Configuration File */
	if (errStr == null) {
	    // Recommendations are loaded before any of the individual iadSetConfig calls below; a
	    // nonzero result skips all of them.
	    rc = api.iadLoadRecommendation(NativeAPI.mem);
	    if (rc != 0)
	        errStr = "Error: Cannot load parameter recomendations.";
	    else if (api.iadSetConfig(NativeAPI.mem, "DBSERVERNAME", serverName, "") < 0)
	        errStr = "Error: Cannot set the configuration parameter DBSERVERNAME.";
	    else if (!licenseServer.equals("")) {
	        if (api.iadSetConfig(NativeAPI.mem, "LICENSE_SERVER", licenseServer, "") < 0)
	            errStr = "Error: Cannot set the configuration parameter LICENSE_SERVER.";
	    }
	    
	    /* BAR_BSALIB_PATH */
	    if (errStr == null && advanced) {
	    	String barLibPath;
	    	if (isWindows) {		// IS Windows
	    		// $INFORMIXDIR stays literal because this string is not passed through
	    		// ip.substitute.
	    		barLibPath = "$INFORMIXDIR\\bin\\libbsapsm." + SharedLibExt(OSType);
	    	}
	    	else // IS UNIX
	    		barLibPath = "$INFORMIXDIR/lib/libbsapsm." + SharedLibExt(OSType);
	    	if (api.iadSetConfig(NativeAPI.mem, "BAR_BSALIB_PATH", barLibPath, "") < 0)
	    		errStr = "Error: Cannot set the configuration parameter BAR_BSALIB_PATH.";
	    }
	    
		// tapedev is chosen even when an earlier step failed, but it is only written if errStr is
		// still null; the same value goes to both TAPEDEV and LTAPEDEV.
		String tapedev;
	    if (taperadio) {
	    	tapedev = tapeBackupDev;
	    }
	    else {
	    	if (isWindows) {
	    		tapedev = "NUL";
	    	} else {    		
	    		tapedev = "/dev/null";
	    	}
	    }
	    if (errStr == null) {
	    	if (api.iadSetConfig(NativeAPI.mem, "TAPEDEV", tapedev, "") < 0)
	    		errStr = "Error: Cannot set the configuration parameter TAPEDEV.";
	    }
	    if (errStr == null) {
	    	if (api.iadSetConfig(NativeAPI.mem, "LTAPEDEV", tapedev, "") < 0)
	    		errStr = "Error: Cannot set the configuration parameter LTAPEDEV.";
	    }
	    /* Multiprocessor String */
	    if (errStr == null) {
	        if (api.iadSetConfig(NativeAPI.mem, "MULTIPROCESSOR", "1", "") < 0)
	            errStr = "Error: Cannot set the configuration parameter MULTIPROCESSOR.";
	    }
	    /* Buffer Pool String */
	    if (errStr == null) {
	    	// BUFFERPOOL is set twice: first the default entry, then a page-size entry chosen
	    	// below.
	    	if (api.iadSetConfig(NativeAPI.mem, "BUFFERPOOL", "default,memory='auto'", "") < 0)
	    		errStr = "Error: Cannot set the configuration parameter BUFFERPOOL.";
	    }
	    /* Buffer Pool String - 2k or 4k */
	    if (errStr == null) {
	    	long pagesize = api.iadGetPageSize(NativeAPI.mem);
	    	// Only a page size of exactly 2048 selects the 2k pool; any other value, including an
	    	// error return, selects 4k.
	    	if (pagesize == 2048) {
	    		rc = api.iadSetConfig(NativeAPI.mem, "BUFFERPOOL", "size=2k,memory=500MB", "");
	    	}
	    	else
	    		rc = api.iadSetConfig(NativeAPI.mem, "BUFFERPOOL", "size=4k,memory=500MB", "");
	    	if (rc < 0)
	    		errStr = "Error: Cannot set the configuration parameter BUFFERPOOL.";
	    }
	    /* Server size */
	    if (errStr == null) {
	    	// The size string from NOSQL_SYSTEM_SIZE_STRING is passed unchanged.
	    	if (api.iadSetConfig(NativeAPI.mem, "AUTO_TUNE_SERVER_SIZE", sysMemSize, "") < 0)
	    		errStr = "Error: Cannot set the configuration parameter AUTO_TUNE_SERVER_SIZE.";
	    }

	    /* Change Owner of IDS_INSTANCE_PATH to informix:informix */
	    if (errStr == null) {
	    	// Ownership is changed only if the instance path already exists as a directory.
	    	File checkPath = new File(rootPath);
	    	boolean exists = checkPath.isDirectory();
	    	if (exists) {
	    		FileService fs = (FileService) ip.getService(FileService.class);
	    		// A ServiceException here leaves errStr unchanged, so deployment still proceeds.
	    		try {
	    			fs.setFileOwner(rootPath, "informix");
	    			fs.setFileOwnerGroup(rootPath, "informix");
	    		}
	    		catch (ServiceException se) {
	    		}
	    	}
	    }
	
        if (errStr == null) {
            // Deployment runs last because it uses everything the earlier calls stored in
            // NativeAPI.mem.
            if (api.deployInstallation(NativeAPI.mem) < 0)
            	errStr = "Error: There was an error deploying the Instance.";
        }
	}

	// Any errStr forces -1; otherwise rc keeps the value from the last step that assigned it.
	if (errStr != null) {
		NativeAPI.writelog(errStr);
		rc = -1;
	}
    NativeAPI.htExit(2, rc);
    return rc;
	}
	
    /* ------------------------------------------------------------------------
     * defineDataSpaces
	 * sub-routine of install()
	 * This routine defines the dbspaces and logs of an instance.
	 * It processes the dbspace information and stores it through the Native API
	 * so that it can be used later when the instance is deployed.
     * ------------------------------------------------------------------------ 
     */
    public int defineDataSpaces(InstallerProxy ip)
	{

		// The first failing step's message is kept; the later steps are skipped or left out of the
		// error.
		String errStr = null;

		// Variables
		String spaceNameString = "$IDS_DBSPACE_NAME_";
		String spacePathString = "$IDS_DBSPACE_PATH_";
		String spacePgsizeString = "$IDS_DBSPACE_PGSIZE_";
		String spaceSizeString = "$IDS_DBSPACE_SIZE_";
			int rc = 0;

	    // A non-numeric value throws NumberFormatException, which is not caught in this method.
	    int llogNum =  Integer.parseInt(ip.substitute("$IDS_LLOG_NUM$"));
	    int llogSize =  Integer.parseInt(ip.substitute("$IDS_LLOG_SIZE$"));
	    int plogSize =  Integer.parseInt(ip.substitute("$IDS_PLOG_SIZE$"));


		// The arrays have six slots but only indexes 1 to 5 are used, so index 0 stays null or 0.
		final int dbSpaces = 5;
		String spaceNames[] = new String[dbSpaces+1];
		String spacePaths[] = new String[dbSpaces+1];
		int spacePgsizes[] = {0,0,0,0,0,0};
		int spaceOffsets[] = {0,0,0,0,0,0};
		int spaceSizes[] = {0,0,0,0,0,0};
		int spaceTypes[] = {0,0,0,0,0,0};
    
	    NativeAPI.htEnter(2, "iadCreateServer:defineDataSpaces");
    
		// Determine the dbspace information from the UI values
		for(int i=1; i < dbSpaces+1; i++) {
		   
			System.out.println(this.getClass().toString() + ":loop1 [" + i + "]");
			
			String cookedSpace = spacePathString + String.valueOf(i) + "$";
			String cookedSpaceName = spaceNameString + String.valueOf(i) + "$";
			String cookedSpacePgsize = spacePgsizeString + String.valueOf(i) + "$";
			String cookedSpaceSize = spaceSizeString + String.valueOf(i) + "$";
			spaceNames[i] = ip.substitute(cookedSpaceName);
			spacePaths[i] = ip.substitute(cookedSpace);
		    spacePgsizes[i] =  Integer.parseInt(ip.substitute(cookedSpacePgsize));
		    spaceSizes[i] = Integer.parseInt(ip.substitute(cookedSpaceSize));
		    spaceOffsets[i] = 0;  //always zero offsets
		    
			System.out.println(this.getClass().toString() + ":Vars:" + spaceNames[i] + ":" + spacePaths[i] + ":" + spacePgsizes[i] + ":" + spaceSizes[i]);
		    
			/* Defined Dbspaces */
			switch(i) {
			case 4:
					spaceTypes[i] = 102;
				break;
			case 5:
					spaceTypes[i] = 101;
				break;
			// Space 2 holds the logical logs, so it grows to llogNum*llogSize+1 when smaller; e.g.
			// 6 logs of 100 with size 500 becomes 601.
			case 2:
					spaceTypes[i] = 100;
					// adjust size of the dbspace to accommodate the logical logs
					if ((llogNum*llogSize+1) > spaceSizes[i])
						spaceSizes[i] = llogNum*llogSize+1;
				break;
			case 3:
					spaceTypes[i] = 100;
					break;
			// Space 1 holds the physical log, so it grows to plogSize+1 when smaller; e.g.
			// plogSize 1000 with size 500 becomes 1001.
			case 1:
					spaceTypes[i] = 100;
					// adjust size of the dbspace to accommodate the physical log
					if ((plogSize+1) > spaceSizes[i])
						spaceSizes[i] = plogSize+1;
				break;
			}
		}
		// The disk units are set once, before any space is created; the sizes below are passed as
		// plain decimal strings.
		api.iadSetDiskMemUnits(NativeAPI.mem, "MB");

		// Loop and create the dbspaces
		for(int i=1; i < dbSpaces+1; i++) {

			System.out.println(this.getClass().toString() + ":loop2 [" + i + "]");
			
			System.out.println("Creating space" + spaceNames[i] + " in " + spacePaths[i]);

			rc = api.iadCreateSpace(NativeAPI.mem, spaceTypes[i], spaceNames[i], spacePaths[i], Integer.toString((int) spaceSizes[i]), Integer.toString((int) spaceOffsets[i]));
			// The loop stops at the first space that cannot be defined, and the log definitions
			// are then skipped.
			if (rc != 0) {
				errStr = "Error: Cannot define space " + spaceNames[i] + "using " + spacePaths[i] + ".";
				break;
			}
		}

	    /* Define catalogs and logs */
	    if (errStr == null) {
			// Define Physical Logs
			rc = api.iadCreateLog(NativeAPI.mem, 0, spaceNames[1], 1, Integer.toString((int) plogSize));
		    // The physical log is one log of plogSize in space 1, and the logical logs are llogNum
		    // logs of llogSize in space 2; these match the size adjustments made in the first
		    // loop.
		    if (rc != 0)
		        errStr = "Error: Cannot define Physical Log in dbspace " + spaceNames[1] + "of size  " + Integer.toString((int) plogSize) + ".";
		    else {
				// Define Logical Log 
				rc = api.iadCreateLog(NativeAPI.mem, 1, spaceNames[2], llogNum, Integer.toString((int) llogSize));
			    if (rc != 0)
			        errStr = "Error: Cannot define Logical Logs in dbspace " + spaceNames[2] + "of size  " + Integer.toString((int) llogSize) + ".";
		    }
	    }

		if (errStr != null) {
			NativeAPI.writelog(errStr);
			rc = -1;
		}

		NativeAPI.htExit(2, rc);
		return rc;
	}

    /* ------------------------------------------------------------------------
     * Install
     * Purpose:
     *    Create the Database Server Instance
     * ------------------------------------------------------------------------ 
     */
    public void install(InstallerProxy ip)
	    throws InstallException {
		int rc = 0;
		String failMessage = null;
		
		NativeAPI.htEnter(2, "iadCreateServer:install");
		// Any value other than "1" skips instance creation, leaves rc at 0 and returns normally.
		if (iia.isIAVarSetTo("IDS_INSTANCE_CREATE", "1")) {
	    	rc = createInformixInstance(ip);     
	        if(rc != 0)
	        	failMessage = "Fatal Error creating the Database Server Instance. No Database Server Instance was created.\nIf there are no other errors, the product installed correctly, however the creation of the\ndatabase instance failed for some reason.";
		}
		else
			NativeAPI.writelog("INFO: No IDS Instance Will be Created.");
	        
	    // On failure the create and init flags are cleared and the backup-type selection is reset
	    // before htExit, so the trace exit is recorded before the exception is thrown.
	    if(rc != 0)   {
	    	iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
	    	iia.setIAVariable("IDS_INSTANCE_INIT", 0);
	    	SetDefault.resetArrayDefault(ip, "SELECT_BACKUP_TYPE", 3, 1);
	    	NativeAPI.writelog(failMessage);
	    	NativeAPI.htExit(2, rc);
	        throw new FatalInstallException(failMessage);
	    }        
		NativeAPI.htExit(2, rc);
		return;
	}	
	
    public void uninstall(UninstallerProxy up)
	    throws InstallException {
    	// noop
    }

    public String getInstallStatusMessage() {
    		// Both status messages are just the class name.
    		return (this.getClass().toString());
    }

    public String getUninstallStatusMessage() {     
    		return (this.getClass().toString());
    }

}
