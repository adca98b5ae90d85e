/*
 * Prepares the default values that the instance-creation panels show, and keeps them in installer
 * variables. install() guards against running twice and calls initInstanceCreation. That method
 * copies onconfig.std into the installer temp directory, loads it through the native layer and
 * clears the CPU and memory validation variables. It then calls getMachineInfo to size those
 * ranges and setUIDefaults to generate the server name, ports, aliases, server number and paths,
 * and finally writes fixed panel defaults and page-size choices that depend on the OS. All state
 * moves through installer variables via iia and through the native handle nativeAPI.mem, so
 * onconfig.std must load before the machine and service queries run.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.IASetDefaults.SetDefault;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/* *****************************************************************************
*
*	Description:  	Sets default values for IE GUI
* 					(and NOSQL just the path)
*
***************************************************************************** */

public class SetUIDefaults extends CustomCodeAction {

	/**
	 * Obtained from NativeAPI.Get(); its mem field is passed as the first argument to every native
	 * call in this class.
	 */
	private NativeAPI 	nativeAPI		= NativeAPI.Get();
	/**
	 * Every read and write of installer variables in this class goes through this helper.
	 */
	private InformixIA 	iia 			= new InformixIA();

	/**
	 * Entry point for the action. Instance creation is switched off whenever errStatus ends
	 * nonzero, whether from an exception or a nonzero status.
	 */
	public void install(InstallerProxy ip) throws InstallException {


		NativeAPI.htEnter(2, "SetUIDefaults:install");
		int errStatus = 0;
		boolean initFailed = false;

		// SET_UI_DEFAULTS is set to 1 only after initInstanceCreation returns without throwing, so
		// a repeat call is skipped. On this skip path errStatus stays 0 and the instance-creation
		// flags are left alone.
		if(iia.isIAVarSetTo("SET_UI_DEFAULTS",1))
		{
			NativeAPI.trace(5, "SetUIDefaults called twice, ignoring.");
		}
		else {
			try {
				errStatus = initInstanceCreation(ip); // Initialize new instance creation panels
			}
			catch (Exception e) {
				// The -1 here also reaches the block below that disables instance creation.
				// Because SET_UI_DEFAULTS stays unset, a later call will try again.
				errStatus = -1;
				nativeAPI.logError(errStatus, "Error Initializing Instance Creation.", e);
				initFailed = true;
			}

			// An exception has already been logged; the defaults are not marked as set
			if (!initFailed) {
				if(errStatus != 0) {
					nativeAPI.logError(errStatus, "Error Initializing Instance Creation.", null);
				}
				iia.setIAVariable("SET_UI_DEFAULTS", 1);
			}
		}

		// Both instance variables are cleared together so the panels neither create nor initialise
		// an instance after any failure in initialisation.
		if(errStatus != 0) {
			iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
			iia.setIAVariable("IDS_INSTANCE_INIT", 0);

			NativeAPI.writelog("Instance Creation has been Disabled.");
		}

		NativeAPI.htExit(2, errStatus);
	}


	/**
	 * Returns the status of the step that stopped it: archive extraction, the config read, or,
	 * once the config has loaded, getMachineInfo. The status of setUIDefaults is not included.
	 */
	public int initInstanceCreation(IAProxy ip) {

		NativeAPI.htEnter(2, "SetUIDefaults:initInstanceCreation()");
		int errStatus	= 0;

		// get variables for GUI

		errStatus = iia.getIAResource("$DOLLAR$BUILD_SOURCE$DOLLAR$$/$etc$/$onconfig.std", "$INSTALLER_TEMP_DIR$$/$onconfig.std", false);
		// Nonzero means onconfig.std could not be copied out of the archive, so no variables are
		// set and that status is returned.
		if(errStatus == 0) {

			// load config variables only
			errStatus = nativeAPI.iadReadConfig(nativeAPI.mem, ip.substitute("$INSTALLER_TEMP_DIR$") + System.getProperty("file.separator") + "onconfig.std");
			// The path is built from the substituted temp directory plus the platform file
			// separator, and it must match the target of the extraction above.
			if(errStatus==0) {
				NativeAPI.writelog("onconfig.std was loaded.");

				// Initialize REGEX for CPU and MEMORY GUI
				iia.setIAVariable("IDS_CPU_TOTAL_AVAIL", 0);
				iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", 0);
				iia.setIAVariable("IDS_CPU_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_CPU_REGEX_FAILMSG", "");
				iia.setIAVariable("IDS_MEM_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", "");
				iia.setIAVariable("IDS_FS_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_FS_REGEX_FAILMSG", "");

				// The placeholders above stay in force if the native queries throw partway. The
				// returned status becomes the status of this method.
				errStatus = getMachineInfo(ip); 		// set total cpu processors and total available/allocable memory
				// Runs even when getMachineInfo reported an error, so ports and names are still
				// generated.
				setUIDefaults(ip); 				// set general default values

				// These fixed values overwrite any earlier settings on every run, unlike the disk
				// size, percent and type values below, which keep values already supplied.
				iia.setIAVariable("IDS_TOTAL_INSTANCE_MEM", 0);
				iia.setIAVariable("IDS_TOTAL_INSTANCE_SIZE", 500);
				iia.setIAVariable("IDS_RTO_RESTART", 60);
				iia.setIAVariable("IDS_TOTAL_BUFFERPOOL", 0);
				iia.setIAVariable("IDS_TOTAL_CPUS", 1);
				iia.setIAVariable("IDS_DISK_PATH_1_AVAIL", 0);

				iia.setIAVariable("IDS_MIRRORING_SEL", 0);
				iia.setIAVariable("IDS_MIRROR_BOOL_1", 0);
				iia.setIAVariable("IDS_MIRROR_BOOL_2", 1);
				iia.setIAVariable("IDS_SBSPACE_BOOL", 0);
				iia.setIAVariable("IDS_SBSPACE_BOOL_0", 0);
				iia.setIAVariable("IDS_SBSPACE_BOOL_1", 1);



				iia.setIAVariable("IDS_CPU_NUM",  1);
				iia.setIAVariable("IDS_PLOG_SIZE", 0);
				iia.setIAVariable("IDS_CPU_PCT", 75);
				iia.setIAVariable("IDS_MEM_SIZE", 128);
				iia.setIAVariable("IDS_MEM_PCT", 75);
				iia.setIAVariable("IDS_NUM_USERS", 20);
				iia.setIAVariable("IDS_NUM_DSUSERS", 5);
				iia.setIAVariable("IDS_USAGE_BOOLEAN_1", 1);
				iia.setIAVariable("IDS_USAGE_BOOLEAN_2", 0);
				iia.setIAVariable("IDS_DRDA_BOOLEAN_1", 1);
				iia.setIAVariable("IDS_DRDA_BOOLEAN_2", 0);
				iia.setIAVariable("IDS_TXN_SUPPORT", "Yes");
				iia.setIAVariable("IDS_SERVER_TYPE", "OLTP");
				iia.setIAVariable("IDS_TXN_YES", 1);
				iia.setIAVariable("IDS_TXN_NO", 0);
				iia.setIAVariable("IDS_USAGE_OLTP_SEL", 1);
				iia.setIAVariable("IDS_USAGE_DSS_SEL", 0);

				// Only set the default disk size and percent values if
				// they aren't already set.
				if (!iia.isIAVariableSet("$IDS_TOTAL_DISK_PCT$")) {
					iia.setIAVariable("IDS_TOTAL_DISK_PCT", 50);
				}
				if (!iia.isIAVariableSet("$IDS_TOTAL_DISK_SIZE$")) {
					iia.setIAVariable("IDS_TOTAL_DISK_SIZE", 300);
				}
				// Default the choice for Total Disk Space type.
				if (!iia.isIAVariableSet("$IDS_DISK_SIZE_TYPE$")) {
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", 1);
				}

				// Repeat for the other instance creation fields.
				iia.setIAVariable("IDS_DBSPACE_NAME_0", "rootdbs");
				iia.setIAVariable("IDS_DBSPACE_SIZE_0", 50);
				// These values stay as $...$ references rather than being substituted now.
				// NOSQL_STORAGE_PATH in setUIDefaults is substituted before it is stored.
				iia.setIAVariable("IDS_DBSPACE_PATH_0", "$IDS_INSTANCE_PATH$$/$rootdbs");
				iia.setIAVariable("USER_MAGIC_FOLDER_2", "$IDS_INSTANCE_PATH$");
				iia.setIAVariable("USER_MAGIC_FOLDER_3", "$IDS_INSTANCE_PATH$");
				iia.setIAVariable("USER_MAGIC_FOLDER_6", "$ONBAR_PSM_BACKUP_DEV$");
				iia.setIAVariable("USER_MAGIC_FOLDER_7", "$ONTAPE_BACKUP_DEV$");

				// Windows and AIX default to a 4K page size and all other systems to 2K. The three
				// groups must agree: the string flags per byte size, the per-dbspace size in KB (4
				// or 2), and the 0/1 selectors.
				String curOS = System.getProperty("os.name").toLowerCase();
				if( curOS.contains("windows") || curOS.contains("aix"))
				{

						iia.setIAVariable("IDS_DATA_PGSIZE_2048", "false");
						iia.setIAVariable("IDS_DATA_PGSIZE_4096", "true");
						iia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
						iia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");

						iia.setIAVariable("IDS_DBSPACE_PGSIZE_0", 4);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_1", 4);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_2", 4);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_3", 4);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_4", 4);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_5", 4);

						iia.setIAVariable("IDS_PGSIZE_2K", 0);
						iia.setIAVariable("IDS_PGSIZE_4K", 1);
						iia.setIAVariable("IDS_PGSIZE_8K", 0);
						iia.setIAVariable("IDS_PGSIZE_16K", 0);
						iia.setIAVariable("IDS_PGSIZE_MIN4K", 1);
				}
				else
				{
						iia.setIAVariable("IDS_DATA_PGSIZE_2048", "true");
						iia.setIAVariable("IDS_DATA_PGSIZE_4096", "false");
						iia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
						iia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");

						iia.setIAVariable("IDS_DBSPACE_PGSIZE_0", 2);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_1", 2);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_2", 2);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_3", 2);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_4", 2);
						iia.setIAVariable("IDS_DBSPACE_PGSIZE_5", 2);

						iia.setIAVariable("IDS_PGSIZE_2K", 1);
						iia.setIAVariable("IDS_PGSIZE_4K", 0);
						iia.setIAVariable("IDS_PGSIZE_8K", 0);
						iia.setIAVariable("IDS_PGSIZE_16K", 0);
						iia.setIAVariable("IDS_PGSIZE_MIN4K", 0);
				}
			} else
				NativeAPI.writelog("FAILED to load onconfig.std.");

		} else
		{
			NativeAPI.writelog("Error extracting onconfig.std from the installer archive.");
		}

		NativeAPI.htExit(2, errStatus);
		return errStatus;
	}

	/**
	 * Sets the total CPU count and total memory, with a validation pattern and failure message for
	 * each. Only the status from setting disk and memory units can make the result nonzero, and
	 * that is the only case that logs an error.
	 */
	public int getMachineInfo(IAProxy ip) {

		int nApiRet = 0;
		int nRet = 0; // return value
		long nSize = 0;
		int 	nMem  = 0;
		int 	nCPU  = 0;
		String 	pattern = null;
		String 	failMsg = null;
		Exception e = null;

		NativeAPI.htEnter(2, "SetUIDefaults:getMachineInfo()");

		try {

			// The CPU range runs from 1 to the count reported here, for example 1 to 8 on an
			// eight-processor machine.
			nCPU   = nativeAPI.iadGetTotalCPU(nativeAPI.mem);	// returns # cpus
			iia.setIAVariable("IDS_CPU_TOTAL_AVAIL", nCPU);
			pattern = GenerateRegEx.getRegEx(1, nCPU);
			failMsg = new String("CPU Allocation must be in the range from 1 to " +nCPU+ " processors.");
			iia.setIAVariable("IDS_CPU_REGEX_PATTERN", pattern );
			iia.setIAVariable("IDS_CPU_REGEX_FAILMSG",failMsg);


			// set disk memory units to MB
			nRet = nativeAPI.iadSetDiskMemUnits(nativeAPI.mem, "MB");

			// A non-negative result is normalised to 0. A negative one is kept, the memory
			// variables are skipped and the error is logged below. MB units must be set first so
			// the total below is in MB, as the message states.
			if(nRet >= 0) {
				nRet = 0;

				nSize  = nativeAPI.iadGetTotalMemory(nativeAPI.mem);	// memory in MB
				// The narrowed int feeds the pattern generator, while the full long goes into the
				// message and IDS_MEM_TOTAL_AVAIL. For example, 16384 gives the range 64 to 16384.
				nMem   = (int)nSize;
				pattern = GenerateRegEx.getRegEx(64, nMem);
				failMsg =  new String("Memory allocation must be in the range from 64 to " +nSize+" MB.");
				iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", nSize);
				iia.setIAVariable("IDS_MEM_REGEX_PATTERN", pattern );
				iia.setIAVariable("IDS_MEM_REGEX_FAILMSG",failMsg);
			}

		} catch (Exception ee) { e = ee; }

		if(nRet != 0)
			nativeAPI.logError(nRet, "Error Obtaining machine information", e);

		NativeAPI.htExit(2, nRet);
		return nRet;
	}


	/**
	 * Fills in server, port, alias, server-number and path variables, generating a value only
	 * where the variable is empty. The previous value of each goes into a matching IAD_PREV_
	 * variable.
	 */
	public void setUIDefaults (IAProxy ip) {

		int nVal = 0;
		int nPort = 0;
		boolean windows = false;

		if( System.getProperty("os.name").toLowerCase().indexOf("windows") != -1)
			windows = true;

		boolean fTpcH = false;
		// fTpcH and platIsX64 are combined below with skipSockTest to decide whether the socket
		// check is disabled.
		if (ip.substitute("$IFMX_PLAT_CHAR$").equalsIgnoreCase("T"))
			fTpcH = true;
		boolean platIsX64 = false;
		if (ip.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$").equalsIgnoreCase("AMD64"))
			platIsX64 = true;
		boolean skipSockTest = false;
		if (ip.substitute("$NO_SOCKET_CHECK$").equalsIgnoreCase("TRUE"))
			skipSockTest = true;
		String serverName;
		String installString = new String(nativeAPI.iadGetInstallString(0));
		// Starts equal to installString, so the Windows shortening below can only apply when a
		// generated name is longer than the install string.
		String informixServer = installString;
		String drdaSvc = "";
		String drdaSvcVal = "";

		NativeAPI.htEnter(2, "SetUIDefaults:setUIDefaults");

		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");

		// Disable the socket check on x64 "T" platforms or when requested
		if (fTpcH && platIsX64 || skipSockTest) {
			NativeAPI.trace(2, "Disabling socket check");
			nativeAPI.iadServicesCheatSockets(nativeAPI.mem);
		}

		// Generate INFORMIXSERVER if it is
		// not already set from commandline
		if (ip.substitute("$IDS_INFORMIXSERVER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_INFORMIXSERVER");
			// If generation returns an empty string, the error is logged, IDS_INFORMIXSERVER stays
			// unset and serverName becomes empty.
			informixServer =
			        nativeAPI.iadServicesGenerateName(nativeAPI.mem, installString);
			if (informixServer.equals("")) {
				nativeAPI.logError(-1,
				        "A problem occured while generating INFORMIXSERVER " +
				        installString, null);
			} else {
				NativeAPI.writelog("Successfully generated service for " +
				        informixServer);
				iia.setIAVariable("IDS_INFORMIXSERVER", informixServer);
			}
			serverName = new String(informixServer);
		} else {
			serverName = ip.substitute("$IDS_INFORMIXSERVER$");
		}

		String tagStripped = serverName;
		// Check for tag and strip
		int strtIdx = serverName.indexOf("ol_");
		// A prefix is stripped only when "ol_" or "on_" starts the name. For example, "ol_demo"
		// gives "demo" and a DRDA base of "dr_demo", while "myol_x" keeps its full name.
		if (strtIdx != 0)
			strtIdx = serverName.indexOf("on_");
		if ( strtIdx == 0 ) {
			tagStripped = serverName.substring(3);
			NativeAPI.trace(2, "INFORMIXSERVER has a tag: " + serverName + "; untagged = " + tagStripped);
		}
		// drdaSvc comes from the name as it is now, before any correction from the TCP service
		// below.
		drdaSvc = "dr_" + tagStripped;

		// Set the default tcp port number here.
		if (ip.substitute("$IDS_TCP_PORTNUMBER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_TCP_PORTNUMBER");
			// 9088 is passed as the base value. A result of 0 or less, or an empty service name,
			// leaves both port variables unset.
			nPort = nativeAPI.iadServicesGeneratePort(nativeAPI.mem, 9088);
			String tcpSvc =
			        nativeAPI.iadServicesGenerateName(nativeAPI.mem, serverName);
			if (nPort <= 0 || tcpSvc.equals("")) {
				nativeAPI.logError(-1,
				        "A problem occurred while generating service or port for the TCP/IP listener.",
				        null);
			} else {
				// Windows permits the length of the service name
				// to be no longer than 18 characters.  Adjust
				// the length of the svc name if this is a 
				// Windows machine.
				if (windows && tcpSvc.length() > 18 && informixServer.length() > installString.length()) {
					// Keeps only the part of informixServer after the install string. For example,
					// a server named as the install string plus "_7" becomes "ol_7".
					tcpSvc = "ol" + (informixServer).substring(installString.length());
					NativeAPI.trace(2, "Modified sqli_service length for Windows: " + tcpSvc);
				}

				NativeAPI.writelog("Successfully generated port " +
				        Integer.toString(nPort) + " for sqli service " +
				        tcpSvc);
			// If the service name differs from the server name, the server name is replaced with
			// it. The replacement then flows into the TCP alias and IAD_PREV_SERVERNAME.
			if (!tcpSvc.equals(serverName)) {
				NativeAPI.trace(2, "SetUIDefaults: new tcp service does not match INFORMIXSERVER value -- correcting");
				serverName = tcpSvc;
				iia.setIAVariable("IDS_INFORMIXSERVER", serverName);
			}

			iia.setIAVariable("IDS_TCP_PORTNUMBER",
			        Integer.toString(nPort));
			iia.setIAVariable("IAD_PREV_TCP_PORTNUMBER",
			        Integer.toString(nPort));
			}
		} else {
			// A non-numeric value throws NumberFormatException, which propagates out to the catch
			// in install, where it disables instance creation.
			nPort = Integer.parseInt(ip.substitute("$IDS_TCP_PORTNUMBER$"));
			iia.setIAVariable("IAD_PREV_TCP_PORTNUMBER",
			        nPort);
		}

		// Default IDS_TCP_ALIAS to the server name
		if (ip.substitute("$IDS_TCP_ALIAS$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_TCP_ALIAS");
			iia.setIAVariable("IDS_TCP_ALIAS", serverName);
			iia.setIAVariable("IAD_PREV_TCP_ALIAS", serverName);
		}

		if (ip.substitute("$IDS_DRDA_PORTNUMBER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_DRDA_PORTNUMBER");
			// nPort is reused, so the DRDA log message below reports whichever port this branch
			// produced or parsed.
			nPort = nativeAPI.iadServicesGeneratePort(nativeAPI.mem, 9089);

			if (nPort <= 0) {
				nativeAPI.logError(-1,
				        "A problem occurred while generating port for the DRDA listener.",
				        null);
			} else {
				NativeAPI.writelog("Successfully generated port " +
				        Integer.toString(nPort));
				iia.setIAVariable("IDS_DRDA_PORTNUMBER",
				        Integer.toString(nPort));
				iia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER",
				        Integer.toString(nPort));
			}
		} else {
			nPort = Integer.parseInt(ip.substitute("$IDS_DRDA_PORTNUMBER$"));
			iia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER",
			        Integer.toString(nPort));
		}

		if (ip.substitute("$IDS_DRDA_ALIAS$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_DRDA_ALIAS");
			String drdaSvcWindows;
			// The generated name is the base for the alias. Only the Windows-shortened copy is
			// stored, and drdaSvc itself keeps its full length.
			drdaSvc =
			        nativeAPI.iadServicesGenerateName(nativeAPI.mem, drdaSvc);
			drdaSvcWindows = drdaSvc;

			if (drdaSvc.equals("")) {
				nativeAPI.logError(-1,
				        "A problem occurred while generating service for the DRDA listener.",
				        null);
			} else {
				// Windows permits the length of the service name
				// to be no longer than 18 characters.  Adjust
				// the length of the svc name if this is a 
				// Windows machine.
				if (windows && drdaSvcWindows.length() > 18 && informixServer.length() > installString.length()) {
					// Shortened in the same way as the TCP service, with a "dr" prefix plus the
					// part of informixServer after the install string.
					drdaSvcWindows = "dr" + (informixServer).substring(installString.length());
					NativeAPI.trace(2, "Modified drda_service length for Windows: " + drdaSvcWindows); 
				}

				NativeAPI.writelog("Successfully generated port " +
				        Integer.toString(nPort) + " for DRDA service " +
				        drdaSvcWindows);
				iia.setIAVariable("IDS_DRDA_ALIAS",
				        drdaSvcWindows);
				iia.setIAVariable("IDS_DRDA_ALIAS_VALUE", drdaSvcWindows);
				NativeAPI.trace(2, "SetUIDefaults.java fixed IDS_DRDA_ALIAS_VALUE:" + ip.substitute("$IDS_DRDA_ALIAS_VALUE$") );
				iia.setIAVariable("IAD_PREV_DRDA_ALIAS",
				        drdaSvcWindows);
			}
		} else {
			drdaSvc = ip.substitute("$IDS_DRDA_ALIAS$");
			iia.setIAVariable("IAD_PREV_DRDA_ALIAS",
			        drdaSvc);
		}

		// Generate the server number if user has not yet specified one.
		if (ip.substitute("$IDS_SERVER_NUMBER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_SERVER_NUMBER");
			// Any negative result is treated as failure, while 0 is accepted as a valid server
			// number.
			nVal = nativeAPI.iadCreateServerNum(nativeAPI.mem);

			if (nVal < 0) {
				nativeAPI.logError(-1,
				        "A problem occurred while generating server number.",
				        null);
			} else {
				NativeAPI.writelog("Successfully generated server number " +
				        Integer.toString(nVal));
				iia.setIAVariable("IDS_SERVER_NUMBER",
				        Integer.toString(nVal));
				iia.setIAVariable("IAD_PREV_SERVER_NUMBER",
				        Integer.toString(nVal));
			}
		} else {
			NativeAPI.trace(2, "IDS_SERVER_NUMBER has already a value = " + ip.substitute("$IDS_SERVER_NUMBER$"));
			iia.setIAVariable("IAD_PREV_SERVER_NUMBER",
			        ip.substitute("$IDS_SERVER_NUMBER$"));
		}

		// Captured before provideDefault runs, so the check below reflects only a value that was
		// already set rather than the default.
		boolean instancePathSupplied = iia.isIAVariableSet("$IDS_INSTANCE_PATH$");
		SetDefault.provideDefault(ip, "IDS_INSTANCE_PATH",
		        "$USER_INSTALL_DIR$$/$$IDS_INFORMIXSERVER$$/$dbspaces");
		NativeAPI.trace(2, "SetUIDefaults: IDS_INSTANCE_PATH to:" + ip.substitute("$IDS_INSTANCE_PATH$"));

		SetDefault.provideDefault(ip, "NOSQL_STORAGE_PATH",
				ip.substitute("$USER_INSTALL_DIR$$/$storage")
		    	);
		NativeAPI.trace(2, "nosql: SetUIDefaults: NOSQL_STORAGE_PATH:" + 
				  ip.substitute("$NOSQL_STORAGE_PATH$"));

		// When no path was supplied, the dbspaces default above is replaced with the storage
		// directory, the same path NOSQL_STORAGE_PATH defaults to.
		if (!instancePathSupplied)
			iia.setIAVariable("IDS_INSTANCE_PATH", ip.substitute("$USER_INSTALL_DIR$$/$storage") );
		NativeAPI.trace(2, "nosql: SetUIDefaults: IDS_INSTANCE_PATH:" + ip.substitute("$IDS_INSTANCE_PATH$"));

		// A first choice of 0 selects the second option so that one of the pair stays selected.
		if (ip.substitute("$IDS_INIT_SERVER_BOOLEAN_1$").equals("0"))
			iia.setIAVariable("IDS_INIT_SERVER_BOOLEAN_2", "1");

		SetDefault.setArrayDefault(ip, "IDS_INIT_SERVER", 2, 1);

		iia.setIAVariable("IAD_PREV_SERVERNAME", serverName);

		// Always reports 0, even when one of the generation steps above logged an error.
		iia.setIAVariable("IAD_API_RETVAL", "0");
		NativeAPI.htExit(2, 0);
		return;
	}

	/**
	 * Nothing is undone on uninstall, since this action only sets installer variables.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/**
	 * Both status messages return the same text.
	 */
	public String getInstallStatusMessage() {
		return ("Setting defaults...");
	}

	public String getUninstallStatusMessage() {
		return ("Setting defaults...");
	}
}
