/*
 * Seeds the installer variables that the instance-creation screens start from, once per install.
 * install checks SET_UI_DEFAULTS, calls initInstanceCreation, and switches instance creation and
 * initialization off when that reports an error. initInstanceCreation must first extract
 * onconfig.std from the installer archive and load it through the native API. Only if both succeed
 * does it refill the CPU and memory limits through getMachineInfo, fill server name, ports,
 * aliases and server number through setUIDefaults, and then write fixed sizing, usage and
 * page-size defaults. State is shared only through installer variables and the native layer, which
 * receives NativeAPI.mem on every api call.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.IASetDefaults.SetDefault;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SetUIDefaults extends CustomCodeAction {

	// member variables
	private NativeAPI api = NativeAPI.Get();
	/**
	 * Every installer variable in this class is read or written through ia or through
	 * ip.substitute; native routines go through api.
	 */
	private InformixIA ia = new InformixIA();

    public void install(InstallerProxy ip) throws InstallException
    {
    	int miscErr = 0;
    	// Trace entry is paired with htExit at the end, and that exit is reached on every path,
    	// including the labelled break.
    	NativeAPI.htEnter(2,"SetUIDefaults:install");
    	setDefaults:
    	if (ia.isIAVarSetTo("SET_UI_DEFAULTS",1)) {
    		NativeAPI.trace(5, "SetUIDefaults called twice, ignoring.");
    	} else {
    		try {
    			miscErr = initInstanceCreation(ip);
    		} catch (Exception e) {
    			// A throw is forced to -1 so the block below still disables instance creation;
    			// leaving SET_UI_DEFAULTS unset lets a later call try again.
    			miscErr = -1;
    			api.logError(miscErr, "Error Initializing Instance Creation.", e);
    			// on an exception the defaults are not marked as set
    			break setDefaults;
    		}

    		// A non-zero return that did not throw is logged here, yet the defaults are still
    		// marked as set.
    		if ( miscErr != 0 ) {
    			api.logError(miscErr, "Error Initializing Instance Creation.", null);
    		}

    		ia.setIAVariable("SET_UI_DEFAULTS", 1);
    	}

    	// Any failure, thrown or returned, turns off both creation and initialization of the
    	// instance; the rest of the install still proceeds.
    	if (miscErr != 0) {
    		ia.setIAVariable("IDS_INSTANCE_CREATE", 0);
    		ia.setIAVariable("IDS_INSTANCE_INIT", 0);
    		NativeAPI.writelog("Instance Creation has been Disabled.");
    	}

        NativeAPI.htExit(2, miscErr);
    }

    /**
     * Returns 0 on success or the first failing step's code; after onconfig.std loads, the result
     * is getMachineInfo's code, since setUIDefaults reports its own failures only through the log.
     */
    public int initInstanceCreation(IAProxy ip)
    {
    	int miscErr = 0;
    	NativeAPI.htEnter(2,"SetUIDefaults:initInstanceCreation()");
    	// extract BuildSource/etc/onconfig.std to a temporary directory
    	miscErr = ia.getIAResource("$DOLLAR$BUILD_SOURCE$DOLLAR$$/$etc$/$onconfig.std", "$INSTALLER_TEMP_DIR$$/$onconfig.std", false);
    	// Loading the configuration comes first: when extraction fails, no limits or UI defaults
    	// are written, and install disables instance creation.
    	if (miscErr != 0) {
    		NativeAPI.writelog("Error extracting onconfig.std from the installer archive.");
    	} else {
    		// read onconfig.std
    		miscErr = api.iadReadConfig(NativeAPI.mem, ip.substitute("$INSTALLER_TEMP_DIR$") + System.getProperty("file.separator") + "onconfig.std");
    		if (miscErr != 0) {
    			NativeAPI.writelog("FAILED to load onconfig.std.");
    		} else {
    			NativeAPI.writelog("onconfig.std was loaded.");

    			// reset the machine limits before they are obtained again
    			ia.setIAVariable("IDS_CPU_TOTAL_AVAIL", 0);
    			ia.setIAVariable("IDS_MEM_TOTAL_AVAIL", 0);
    			ia.setIAVariable("IDS_CPU_REGEX_PATTERN", "");
    			ia.setIAVariable("IDS_CPU_REGEX_FAILMSG", "");
    			ia.setIAVariable("IDS_MEM_REGEX_PATTERN", "");
    			ia.setIAVariable("IDS_MEM_REGEX_FAILMSG", "");
    			ia.setIAVariable("IDS_FS_REGEX_PATTERN", "");
    			ia.setIAVariable("IDS_FS_REGEX_FAILMSG", "");

    			miscErr = getMachineInfo(ip);

    			// Initial UI Values
    			setUIDefaults(ip);

    			ia.setIAVariable("IDS_TOTAL_INSTANCE_MEM", 0);
    			ia.setIAVariable("IDS_TOTAL_INSTANCE_SIZE", 500);
    			ia.setIAVariable("IDS_RTO_RESTART", 60);
    			ia.setIAVariable("IDS_TOTAL_BUFFERPOOL", 0);
    			ia.setIAVariable("IDS_TOTAL_CPUS", 1);
    			ia.setIAVariable("IDS_DISK_PATH_1_AVAIL", 0);

    			ia.setIAVariable("IDS_MIRRORING_SEL", 0);
    			ia.setIAVariable("IDS_MIRROR_BOOL_1",0);
    			ia.setIAVariable("IDS_MIRROR_BOOL_2",1);

    			ia.setIAVariable("IDS_SBSPACE_BOOL",0);
    			ia.setIAVariable("IDS_SBSPACE_BOOL_0",0);
    			ia.setIAVariable("IDS_SBSPACE_BOOL_1",1);

    			ia.setIAVariable("IDS_CPU_NUM", 1);
    			ia.setIAVariable("IDS_PLOG_SIZE", 0);
    			ia.setIAVariable("IDS_CPU_PCT", 75);
    			ia.setIAVariable("IDS_MEM_SIZE", 128);
    			ia.setIAVariable("IDS_MEM_PCT", 75);
    			ia.setIAVariable("IDS_NUM_USERS", 20);
    			ia.setIAVariable("IDS_NUM_DSUSERS", 5);

    			ia.setIAVariable("IDS_USAGE_BOOLEAN_1", 1);
    			ia.setIAVariable("IDS_USAGE_BOOLEAN_2", 0);
    			ia.setIAVariable("IDS_DRDA_BOOLEAN_1", 1);
    			ia.setIAVariable("IDS_DRDA_BOOLEAN_2", 0);
    			ia.setIAVariable("IDS_TXN_SUPPORT", "Yes");
    			ia.setIAVariable("IDS_SERVER_TYPE","OLTP");
    			ia.setIAVariable("IDS_TXN_YES",1);
    			ia.setIAVariable("IDS_TXN_NO",0);
    			ia.setIAVariable("IDS_USAGE_OLTP_SEL", 1);
    			ia.setIAVariable("IDS_USAGE_DSS_SEL", 0);

    	        // The disk percentage, size and size type keep any value already present and are
    	        // defaulted only when unset, unlike the unconditional values above.
    	        if (!ia.isIAVariableSet("$IDS_TOTAL_DISK_PCT$")) ia.setIAVariable("IDS_TOTAL_DISK_PCT", 50);
    	        if (!ia.isIAVariableSet("$IDS_TOTAL_DISK_SIZE$")) ia.setIAVariable("IDS_TOTAL_DISK_SIZE", 300);
    	        if (!ia.isIAVariableSet("$IDS_DISK_SIZE_TYPE$")) ia.setIAVariable("IDS_DISK_SIZE_TYPE", 1);

    			ia.setIAVariable("IDS_DBSPACE_NAME_0", "rootdbs");
    			ia.setIAVariable("IDS_DBSPACE_SIZE_0", 50);
    			// The value keeps the $IDS_INSTANCE_PATH$ token instead of a resolved path, so it
    			// follows whatever instance path is current.
    			ia.setIAVariable("IDS_DBSPACE_PATH_0", "$IDS_INSTANCE_PATH$$/$rootdbs");

    			// Default magic folders
    			ia.setIAVariable("USER_MAGIC_FOLDER_2", "$IDS_INSTANCE_PATH$");
    			ia.setIAVariable("USER_MAGIC_FOLDER_3", "$IDS_INSTANCE_PATH$");
    			ia.setIAVariable("USER_MAGIC_FOLDER_6", "$ONBAR_PSM_BACKUP_DEV$");
    			ia.setIAVariable("USER_MAGIC_FOLDER_7", "$ONTAPE_BACKUP_DEV$");

    			String osname = System.getProperty("os.name").toLowerCase();
    			// Windows and AIX default to 4K pages, with the 4K flag, the MIN4K flag and every
    			// dbspace page size of 4; all other systems get 2K pages with page sizes of 2.
    			// Exactly one of the four size flags is 1 in either branch.
    			if ( osname.contains("windows") || osname.contains("aix") ){
    		        ia.setIAVariable("IDS_DATA_PGSIZE_2048", "false");
    		        ia.setIAVariable("IDS_DATA_PGSIZE_4096", "true");
    		        ia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
    		        ia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_0", 4);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_1", 4);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_2", 4);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_3", 4);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_4", 4);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_5", 4);
    		        ia.setIAVariable("IDS_PGSIZE_2K", 0);
    		        ia.setIAVariable("IDS_PGSIZE_4K", 1);
    		        ia.setIAVariable("IDS_PGSIZE_8K", 0);
    		        ia.setIAVariable("IDS_PGSIZE_16K", 0);
    		        ia.setIAVariable("IDS_PGSIZE_MIN4K", 1);
    			} else {
    		        ia.setIAVariable("IDS_DATA_PGSIZE_2048", "true");
    		        ia.setIAVariable("IDS_DATA_PGSIZE_4096", "false");
    		        ia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
    		        ia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_0", 2);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_1", 2);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_2", 2);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_3", 2);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_4", 2);
    		        ia.setIAVariable("IDS_DBSPACE_PGSIZE_5", 2);
    		        ia.setIAVariable("IDS_PGSIZE_2K", 1);
    		        ia.setIAVariable("IDS_PGSIZE_4K", 0);
    		        ia.setIAVariable("IDS_PGSIZE_8K", 0);
    		        ia.setIAVariable("IDS_PGSIZE_16K", 0);
    		        ia.setIAVariable("IDS_PGSIZE_MIN4K", 0);
    			}
    		}
    	}

        NativeAPI.htExit(2, miscErr);
    	return miscErr;
    }

    /* This function obtains the total CPU and memory of the machine.
     * The allowed ranges are then stored as regular expressions and
     * failure messages in installer variables.
     */
    public int getMachineInfo(IAProxy ip) {

    	int tmpErr = 0;
    	String regexp = null;
    	String failmsg = null;
    	long totalMem = 0;
    	Exception ex = null;

        NativeAPI.htEnter(2,"SetUIDefaults:getMachineInfo()");
    	try {
    		// Each limit is published with a regex pattern and a fail message built for the same
    		// range, for example 8 CPUs gives 1 to 8 and the message "from 1 to 8 processors".
    		int totalCPU = api.iadGetTotalCPU(NativeAPI.mem);

    		// Populate CPU limits for the configuration
    		ia.setIAVariable("IDS_CPU_TOTAL_AVAIL", totalCPU);

    		regexp  = GenerateRegEx.getRegEx(1, totalCPU);
    		failmsg = new String("CPU Allocation must be in the range from "
    				+ "1" + " to " + totalCPU + " processors.");

    		ia.setIAVariable("IDS_CPU_REGEX_PATTERN", regexp);
    		ia.setIAVariable("IDS_CPU_REGEX_FAILMSG", failmsg);

    		// Populate MEM limits for the configuration
    		tmpErr = api.iadSetDiskMemUnits(NativeAPI.mem, "MB");

    		if (tmpErr >= 0) {
    			// Non-negative status codes are normalized to 0 so only failures reach the logging
    			// below.
    			tmpErr = 0;
    			totalMem  = api.iadGetTotalMemory(NativeAPI.mem);

    			// The MB total is narrowed to int for the regex range; the lower bound is fixed at
    			// 64 MB.
    			regexp  = GenerateRegEx.getRegEx(64, (int)totalMem);
    			failmsg = new String("Memory allocation must be in the range from "
    					+ "64" + " to " + totalMem + " MB.");

    			ia.setIAVariable("IDS_MEM_TOTAL_AVAIL", totalMem);
    			ia.setIAVariable("IDS_MEM_REGEX_PATTERN", regexp);
    			ia.setIAVariable("IDS_MEM_REGEX_FAILMSG", failmsg);
    		}
    	} catch (Exception e) {
    		// An exception thrown before tmpErr turns negative leaves tmpErr at 0, so it is not
    		// logged and the method returns 0.
    		ex = e;
    	}

    	// handle any errors
    	if (tmpErr != 0) {
    		api.logError(tmpErr,
    				"Error Obtaining machine information",
    				ex);
    	}

        NativeAPI.htExit(2, tmpErr);
    	return tmpErr;

    } // end GetMachineInfo


    /* This function checks the values for IDS_INFORMIXSERVER, the listener ports and aliases
     * and the server number.  If a value is empty, then a generated value is placed
     * as a default. */
    public void setUIDefaults(IAProxy ip) {

    	boolean winOS;
    	boolean platChar;

    	// True only when the PROCESSOR_ARCHITEW6432 environment value, read through the lax.nl.env
    	// substitution, equals AMD64 ignoring case.
    	boolean AMD64;
    	boolean NO_SOCKET_CHECK;

    	// detect OS type
    	winOS    = (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);

    	// check platform character
    	platChar = ip.substitute("$IFMX_PLAT_CHAR$").equalsIgnoreCase("T");

    	// check for AMD64 architecture
    	AMD64    = ip.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$").equalsIgnoreCase("AMD64");

    	NO_SOCKET_CHECK = ip.substitute("$NO_SOCKET_CHECK$").equalsIgnoreCase("TRUE");

    	String hostName  = new String(NativeAPI.iadGetInstallString(0));
    	// instName stays equal to hostName unless a server name is generated below, which makes
    	// the Windows shortening further down apply only to a name generated in this call.
    	String instName = hostName;
    	String attr = "";
    	String val  = "";
    	int    i;

    	NativeAPI.htEnter(2,"SetUIDefaults:setUIDefaults");

    	ia.traceIAVariable(2, "IDS_INSTALL_TYPE");

    	/* Disable the sockets check if requested */
    	if ((platChar && AMD64) || NO_SOCKET_CHECK) {
    		NativeAPI.trace(2, "Disabling socket check");
    		api.iadServicesCheatSockets(NativeAPI.mem);
    	}

    	/* check if value is already set to something other than "" */
    	if (ip.substitute("$IDS_INFORMIXSERVER$").equals("")) {

    		NativeAPI.trace(2,"SetUIDefaults: IDS_INFORMIXSERVER");

    		/* OK, get the service name which is to be used */
    		instName = api.iadServicesGenerateName(NativeAPI.mem, hostName);
    		// A failed generation is logged only; val then becomes the empty string, and the port,
    		// alias and DRDA names below are derived from it.
    		if (instName.equals("")) {
    			// service name could not be generated
    			api.logError(-1, "A problem occured while generating INFORMIXSERVER " + hostName,
    					null);
    		} else {
    			NativeAPI.writelog("Successfully generated service for " + instName);
    			ia.setIAVariable("IDS_INFORMIXSERVER", instName);
    		}

    		val = new String(instName);
    	} else {

    		// Obtain the value for IDS_INFORMIXSERVER, as it already exists
    		val = ip.substitute("$IDS_INFORMIXSERVER$");
    	} // end informixserver init block

    	/* server name without an ol_ or on_ tag */
    	String untaggedServer = val;

    	// A name is untagged only when it starts with ol_ or on_, for example ol_host becomes host
    	// and attr becomes dr_host; a tag in the middle of the name is kept.
    	if ((i = val.indexOf("ol_")) != 0) {
    		i = val.indexOf("on_");
    	}
    	if (i == 0) {

    		untaggedServer = val.substring(3);
    		NativeAPI.trace(2, "INFORMIXSERVER has a tag: " + val + "; untagged = " + untaggedServer);
    	}

    	attr = "dr_" + untaggedServer;

    	/* Check if portnumber has already a value - if not, we generate a new portnumber and sqli_service */
    	if (ip.substitute("$IDS_TCP_PORTNUMBER$").equals("")) {

    		NativeAPI.trace(2,"SetUIDefaults: IDS_TCP_PORTNUMBER");

    		// The TCP port is generated from 9088 and the service name from the server name; both
    		// must succeed, a non-positive port or an empty service, or nothing is stored.
    		i = api.iadServicesGeneratePort(NativeAPI.mem, 9088);
    		String service = api.iadServicesGenerateName(NativeAPI.mem, val);

    		if ( (i<=0) || (service.equals("")) ) {

    			// port or service could not be generated
    			api.logError(-1, "A problem occurred while generating service or port for the TCP/IP listener.",
    					null);
    		} else {

    			// shorten long service names on Windows
    			if (winOS && (service.length() > 18) && (instName.length() > hostName.length())) {
    				service = "ol" + instName.substring(hostName.length());
    				NativeAPI.trace(2,"Modified sqli_service length for Windows: " + service);
    			}

    			NativeAPI.writelog("Successfully generated port " + Integer.toString(i) +
    					" for sqli service " + service);

    		// The server name is replaced by the TCP service name when they differ, so
    		// INFORMIXSERVER and the TCP alias below end up identical.
    		if (!service.equals(val)) {
    			NativeAPI.trace(2,"SetUIDefaults: new tcp service does not match INFORMIXSERVER value -- correcting");
    			val = new String(service);
    			ia.setIAVariable("IDS_INFORMIXSERVER", val);
    		}
    		/* set the port number */

    		ia.setIAVariable("IDS_TCP_PORTNUMBER", Integer.toString(i));
    		/* Also store it as the previous value */
    		ia.setIAVariable("IAD_PREV_TCP_PORTNUMBER", Integer.toString(i));
    		}

    	} else {

    		// portnumber already exists - save for later use
    		i = Integer.parseInt(ip.substitute("$IDS_TCP_PORTNUMBER$"));
    		ia.setIAVariable("IAD_PREV_TCP_PORTNUMBER", i);
    	}

    	/* Default the alias sqli to the informixserver */
    	if (ip.substitute("$IDS_TCP_ALIAS$").equals("")) {

    		NativeAPI.trace(2,"SetUIDefaults: IDS_TCP_ALIAS");

    		// The alias defaults to val after any correction above, and the same value is saved as
    		// the previous alias.
    		ia.setIAVariable("IDS_TCP_ALIAS", val);
    		ia.setIAVariable("IAD_PREV_TCP_ALIAS", val);
    	}


    	/* Check if DRDA portnumber has already a value - if not, we generate a new portnumber and port name*/
    	if (ip.substitute("$IDS_DRDA_PORTNUMBER$").equals("")) {

    		NativeAPI.trace(2,"SetUIDefaults: IDS_DRDA_PORTNUMBER");

    		// The DRDA port is generated from 9089; on failure i keeps the non-positive result,
    		// which the DRDA alias log line below then prints.
    		i = api.iadServicesGeneratePort(NativeAPI.mem, 9089); // might fail
    		if (i <= 0) {

    			api.logError(-1,"A problem occurred while generating port for the DRDA listener.",
    					null);
    		} else {

    			NativeAPI.writelog("Successfully generated port " + Integer.toString(i));
    			/* Set the value of the DRDA port number */
    			ia.setIAVariable("IDS_DRDA_PORTNUMBER", Integer.toString(i));

    			/* Also store it as the previous value */
    			ia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", Integer.toString(i));
    		}
    	} else {

    		// portnumber already exists - save for later use
    		i = Integer.parseInt(ip.substitute("$IDS_DRDA_PORTNUMBER$"));
    		ia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", Integer.toString(i));

    	} // end else - value exists for portnumber

    	if (ip.substitute("$IDS_DRDA_ALIAS$").equals("")) {

    		NativeAPI.trace(2,"SetUIDefaults: IDS_DRDA_ALIAS");

    		// The DRDA service is generated from dr_ plus the untagged server name, and on Windows
    		// is shortened the same way as the TCP service, with a dr prefix.
    		String service = api.iadServicesGenerateName(NativeAPI.mem, attr);
    		if (service.equals("")) {

    			api.logError(-1,"A problem occurred while generating service for the DRDA listener.",
    					null);

    		} else {

    			// shorten long service names on Windows
    			if (winOS && (service.length() > 18) && (instName.length() > hostName.length())) {
    				service = "dr" + instName.substring(hostName.length());
    				NativeAPI.trace(2,"Modified drda_service length for Windows: " + service);
    			}

    			NativeAPI.writelog("Successfully generated port " + Integer.toString(i) +
    					" for DRDA service " + service);
    			ia.setIAVariable("IDS_DRDA_ALIAS", service);
    			ia.setIAVariable("IDS_DRDA_ALIAS_VALUE", service);

    			NativeAPI.trace(2,"SetUIDefaults.java fixed IDS_DRDA_ALIAS_VALUE:" + ip.substitute("$IDS_DRDA_ALIAS_VALUE$"));

    			/* Also store it as the previous value */
    			ia.setIAVariable("IAD_PREV_DRDA_ALIAS", service);
    		}
    	} else {

    		// alias already exists - save for later use
    		attr = ip.substitute("$IDS_DRDA_ALIAS$");
    		ia.setIAVariable("IAD_PREV_DRDA_ALIAS", attr);
    	}

    	if (ip.substitute("$IDS_SERVER_NUMBER$").equals("")) {

    		NativeAPI.trace(2,"SetUIDefaults: IDS_SERVER_NUMBER");

    		i = api.iadCreateServerNum(NativeAPI.mem);
    		// Only negative results count as failures, so a generated server number of 0 is
    		// stored.
    		if (i < 0) {

    			api.logError(-1,"A problem occurred while generating server number.",
    					null);

    		} else {

    			NativeAPI.writelog("Successfully generated server number " + Integer.toString(i));

    			ia.setIAVariable("IDS_SERVER_NUMBER", Integer.toString(i));
    			ia.setIAVariable("IAD_PREV_SERVER_NUMBER", Integer.toString(i));
    		}

    	}else {
    		NativeAPI.trace(2,"IDS_SERVER_NUMBER has already a value = " + ip.substitute("$IDS_SERVER_NUMBER$"));
    		// server number already exists - save for later use
    		ia.setIAVariable("IAD_PREV_SERVER_NUMBER", ip.substitute("$IDS_SERVER_NUMBER$"));
    	}

    	SetDefault.provideDefault(ip, "IDS_INSTANCE_PATH", "$USER_INSTALL_DIR$$/$$IDS_INFORMIXSERVER$$/$dbspaces");
    	NativeAPI.trace( 2,"SetUIDefaults: IDS_INSTANCE_PATH to:" + ip.substitute("$IDS_INSTANCE_PATH$"));

    	// The default path for the NoSQL instance

        SetDefault.provideDefault(ip, "NOSQL_STORAGE_PATH", ip.substitute("$USER_INSTALL_DIR$$/$storage"));

        NativeAPI.trace( 2,"nosql: SetUIDefaults: NOSQL_STORAGE_PATH:" + ip.substitute("$NOSQL_STORAGE_PATH$"));

        ia.setIAVariable("IDS_INSTANCE_PATH", ip.substitute("$USER_INSTALL_DIR$$/$storage"));

        NativeAPI.trace( 2,"nosql: SetUIDefaults: IDS_INSTANCE_PATH:" + ip.substitute("$IDS_INSTANCE_PATH$"));

    	// When the first init-server choice is 0, the second is set to 1 before setArrayDefault
    	// runs on the IDS_INIT_SERVER group.
    	if (ip.substitute("$IDS_INIT_SERVER_BOOLEAN_1$").equals("0")) {
    		ia.setIAVariable("IDS_INIT_SERVER_BOOLEAN_2", "1");
    	}

    	SetDefault.setArrayDefault(ip, "IDS_INIT_SERVER", 2, 1);

    	/* save the server name */
    	ia.setIAVariable("IAD_PREV_SERVERNAME", val);

    	// The API return value and the trace exit are always 0, whatever generation steps failed
    	// above.
    	ia.setIAVariable("IAD_API_RETVAL", "0");

    	NativeAPI.htExit(2, 0);
    	return;
    }

    /**
     * Defaults live only in installer variables, so there is nothing to remove.
     */
    public void uninstall(UninstallerProxy uninstallerproxy) throws InstallException
    {
    	// nothing to uninstall
    }

    public String getInstallStatusMessage()
    {
        return "Setting defaults...";
    }

    public String getUninstallStatusMessage()
    {
        return "Setting defaults...";
    }
}
