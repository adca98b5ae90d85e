/*
 * Checks the chosen install directory for earlier Informix products and reports what it finds
 * through installer variables. evaluateRule clears every result variable and resolves the
 * directory into informixdirABS. It then branches on the product being installed into server(),
 * client() and setDBA_DBA_Install(). Those helpers call previousProductInstalled, which asks the
 * native API about each product and turns its return code into *_UPGRADE, *_DISABLED and
 * *_UPGRADE_ABORT variables. The helpers read the windows, informixdirABS and debug fields, so
 * evaluateRule must set them before calling any helper.
 */
package com.ibm.informix.install.Rules;

import com.ibm.informix.install.NativeAPI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.io.File;
import java.io.IOException;

/**
 * Installer rule whose evaluateRule result is true when something conflicting was detected and
 * overwriting was not requested.
 */
public class DetectProducts extends CustomCodeRule {

	/**
	 * Stays null until evaluateRule resolves USER_INSTALL_DIR, and every native check and file
	 * lookup uses it.
	 */
	private String informixdirABS = null;
	/**
	 * Set from the os.name property on each evaluation; checkServerUser does nothing when it is
	 * true.
	 */
	private boolean windows;
	/**
	 * Captures the inherited ruleProxy when the object is initialized; checkServerUser also calls
	 * ruleProxy directly.
	 */
	private CustomCodeRuleProxy proxy = ruleProxy;
	private NativeAPI nativeApi=NativeAPI.Get();
	/**
	 * Read again from $DEBUG$ on each evaluation and used only to switch console tracing on or
	 * off.
	 */
	private boolean debug = false;

	/**
	 * Aborts the upgrade only when the feature was actually chosen, matching case-insensitively;
	 * for example, with list "IDS,SDK" and FeatureName "sdk", it sets "sdk_UPGRADE_ABORT" to TRUE,
	 * because the variable name reuses the argument as given.
	 */
	private void chkFea(String FeatureName) {
		String fea = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		String [] fary = fea.split(",");
		for (int i1 = 0; i1 < fary.length; i1++) {
			if (fary[i1].equalsIgnoreCase(FeatureName)) {
				proxy.setVariable(FeatureName + "_UPGRADE_ABORT" , "TRUE");
				break;						
			}	
		}		
	}

	private void checkServerUser (){
		if (windows)
			return;
		// Starts out true, so if getFileOwner throws, the flag below ends up TRUE.
		boolean mismatch = true;

		boolean isRoot = proxy.substitute("$IS_ROOT$").equals("TRUE");
		FileService fileService = (FileService) ruleProxy.getService(FileService.class);

		try {
			String owner = fileService.getFileOwner(informixdirABS);
			if(isRoot) {
				// Both messages are set before the owner comparison, so they are present whatever
				// the outcome.
				proxy.setVariable("PRIVATE_DEFAULT_MSG1","The selected directory contains a private installation" );
				proxy.setVariable("PRIVATE_DEFAULT_MSG2","Only the user " + owner + " can upgrade this installation");
				// !! Assuming the name of administrative user to be "informix".
				// Needs some work
				mismatch = owner.equals("informix") ? true : false ;
			}
			else {
				// For a non-root user, the result is a mismatch unless the directory is owned by
				// "informix", which is the reverse of the root case.
				proxy.setVariable("PRIVATE_DEFAULT_MSG1","The selected directory does not contain a private installation" );
				proxy.setVariable("PRIVATE_DEFAULT_MSG2","Only the root/administrative user can upgrade this installation");
				mismatch = owner.equals("informix") ? false : true ;
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}			

		// On non-Windows systems this always writes an explicit TRUE or FALSE, which evaluateRule
		// reads in its return expression.
		if (mismatch) {
			proxy.setVariable("PRIVATE_DEFAULT_MISMATCH" , "TRUE");
		} else {
				proxy.setVariable("PRIVATE_DEFAULT_MISMATCH" , "FALSE");				
		}
	}
	
	/**
	 * Returns false for an unknown product, for code 3000, and for an equal version (3002/3005)
	 * unless the other client's installer is running. Every other code returns true, including
	 * codes not listed here. For example, CSDK with code 3001 sets CSDK_UPGRADE to ",SDK-UPGRADE"
	 * and CSDK_DISPLAY_FEATURES to FALSE.
	 */
	private boolean previousProductInstalled(String product, String feature, String currentInstallerType) {
		String var = proxy.substitute("$" + product + "_PROD_VER$");
		int retVal;
		// check for server install
		if(product.equals("IDS")) {
			// The owner check runs only when the native call does not report the product as
			// absent.
			retVal = nativeApi.iadIsServerUpgradeable(NativeAPI.mem, var, informixdirABS);
			// 3000: product not present
			if (retVal != 3000)
					checkServerUser();
		}
		// check for CSDK install
		else if(product.equals("CSDK")){
			retVal = nativeApi.iadIsCSDKUpgradeable(NativeAPI.mem, var, informixdirABS);

		}
		//check for CONN install
		else if(product.equals("CONN")){
			// Connect is checked against the CSDK version string, not a version of its own.
			var = proxy.substitute("$CSDK_PROD_VER$");
			retVal = nativeApi.iadIsConnUpgradeable(NativeAPI.mem,var, informixdirABS);
		}
		else if(product.equals("OAT")){
			var = proxy.substitute("$OAT_PROD_VER$");
			retVal = isOatUpgradeable(var, informixdirABS);
		}
		else {
			return false;
		}


		if(debug){
			System.out.println( product + " Version: " + var);
		}
		if(retVal == 3000) {
			if(debug){
				System.out.println( "No Installation of " + product + " detected.");
			}
			
			return false;
		}
		// With an equal version, finding CSDK disables Connect and finding Connect disables CSDK.
		// The result is true only when the installer running is the other client.
		if(retVal == 3002 || retVal == 3005) {
			if(debug){
				System.out.println( "Installation with equal version of " + product + " detected. If they are patched versions, patch levels may be different.");
				System.out.println("Product:Installing " + product + ":" +currentInstallerType);
			}
			if (product.equals("CSDK")) {
				
				proxy.setVariable("CONN_DISABLED", "TRUE");
				if (currentInstallerType.equals("CONN")) {
					return true;
				}
			}// CONN
			else if(product.equals("CONN")){
					proxy.setVariable("CSDK_DISABLED", "TRUE");
					if (currentInstallerType.equals("CSDK")) {
						return true;
					}
					else if(currentInstallerType.equals("Bundle")){
						//conn selected in Bundle
						String list = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
						// In the bundle, this appends the Connect feature codes to the chosen list
						// and forces a custom install type; entries already in the list are not
						// removed, so codes can appear twice.
						String temp = list + ",CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT";
						proxy.setVariable("CHOSEN_INSTALL_FEATURE_LIST", temp);
						proxy.setVariable("IDS_INSTALL_TYPE" , "CUSTOM");
						if(debug){
							System.out.println("CHOSEN_INSTALL_FEATURE_LIST: " +  proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));
						}
					}
			}
			
			return false;
		}
		else if(retVal == 3001) {
			proxy.setVariable(product + "_UPGRADE" , ","+feature+"-UPGRADE");
			proxy.setVariable(product + "_DISPLAY_FEATURES" , "FALSE");
			if(debug){
				System.out.println(product + " is eligible for upgrade.");
			}
		}
		else if(retVal == -992) {
			// Codes -992 and -1000 are handled the same way: the product is marked invalid and
			// disabled, and the install aborts if its feature was chosen.
			proxy.setVariable(product + "_UPGRADE" , "INVALID");
			proxy.setVariable(product + "_DISABLED" , "TRUE");	
			if(debug){
				System.out.println( product + " is not eligible for upgrade.");
			}
			chkFea(feature);
		}
		else if(retVal == -1000) {
			proxy.setVariable(product + "_UPGRADE" , "INVALID");
			proxy.setVariable(product + "_DISABLED" , "TRUE");	
			if(debug){
				System.out.println( "Memory Allocation Error in API during Server upgrade check." );
			}
				chkFea(feature);						
		}
		
		return true;
	}

	/**
	 * Ignores prodver and only tests for an OAT subdirectory; for location "/opt/ifx" it checks
	 * "/opt/ifx/OAT", returning 3001 if it is a directory and 3000 otherwise.
	 */
	private int isOatUpgradeable(String prodver, String location) {
		File f = new File(location + "/OAT" );
		if (f.isDirectory()) {
			return 3001;
		}
		return 3000;
	}
	
	private boolean server(String currentInstall){
		return previousProductInstalled("IDS" , "IDS" , currentInstall);	
	}
	
	private void setDBA_DBA_Install(){
		String url = proxy.substitute("11.70.$IFMX_PLAT_CHAR$C1");
		// Only code 3000, meaning no server present, enables DBA_DBA_INSTALL; any other code,
		// errors included, disables it.
		int serverStatus = nativeApi.iadIsServerUpgradeable(NativeAPI.mem, url, informixdirABS);
		
        if(debug){
        	System.out.println("DetectProducts.setDBA_DBA_Install() serverInstalled = " + serverStatus);
        }
        
		boolean serverInstalled = (serverStatus != 3000);
		if (!serverInstalled) {
			if(debug){
				System.out.println("DetectProducts serverInstalled = " + false);
			}
			proxy.setVariable("DBA_DBA_INSTALL" , "ENABLED");    
		}else {
			if(debug){
		    	System.out.println("DetectProducts serverInstalled = " + true);
		    }
			proxy.setVariable("DBA_DBA_INSTALL" , "DISABLED");
		}
	}
	
	/**
	 * The OAT check runs only when OAT_INSTALL_ENABLED is TRUE, and its result does not affect the
	 * return value. For example, if CSDK reports true and Connect false, CONN_DISABLED becomes
	 * TRUE and the method returns true.
	 */
	private boolean client(String currentInstall){
		boolean csdk = previousProductInstalled("CSDK" , "SDK" , currentInstall);	
		boolean con = previousProductInstalled("CONN" , "CON" , currentInstall);
		if (proxy.substitute("$OAT_INSTALL_ENABLED$").equalsIgnoreCase("TRUE")) {
			previousProductInstalled("OAT" , "OAT" , currentInstall);
		}  
		//check for csdk and con installation simultaniously
		if (csdk && con) {
			proxy.setVariable("CSDK_DISABLED", "TRUE");
			proxy.setVariable("CONN_DISABLED", "TRUE");
		} else {
			if (csdk) {
				proxy.setVariable("CONN_DISABLED", "TRUE");
			} else if (con) {
				proxy.setVariable("CSDK_DISABLED", "TRUE");
			}
		}
		if (csdk || con) {
			return true;
		}
		return false;
	}
	
	public boolean evaluateRule() {

		// All results are reset first, so flags from an earlier evaluation cannot carry into this
		// one.
		proxy.setVariable("IDS_DISABLED", "");
		proxy.setVariable("CSDK_DISABLED", "");
		proxy.setVariable("CONN_DISABLED", "");
		proxy.setVariable("OAT_DISABLED", "");
		proxy.setVariable("IDS_UPGRADE" , "");
		proxy.setVariable("CSDK_UPGRADE" , "");
		proxy.setVariable("CONN_UPGRADE" , "");
		proxy.setVariable("OAT_UPGRADE" , "");
		proxy.setVariable("IDS_UPGRADE_ABORT" , "");
		proxy.setVariable("CSDK_UPGRADE_ABORT" , "");
		proxy.setVariable("CONN_UPGRADE_ABORT" , "");
		proxy.setVariable("OAT_UPGRADE_ABORT" , "");
		proxy.setVariable("IDS_DISPLAY_FEATURES" , "");
		proxy.setVariable("CSDK_DISPLAY_FEATURES" , "");
		proxy.setVariable("CONN_DISPLAY_FEATURES" , "");
		proxy.setVariable("OAT_DISPLAY_FEATURES" , "");
		proxy.setVariable("DBA_DBA_INSTALL", "");
		proxy.setVariable("INCOMPATABLE_PRODUCT", "");
		proxy.setVariable("PRIVATE_DEFAULT_MISMATCH", "");
		
		debug = proxy.substitute("$DEBUG$").equals("TRUE");
		
		boolean silentInstall = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
		boolean overwriteProduct = proxy.substitute("$OVERWRITE_PRODUCT$").equalsIgnoreCase("true");
		// Starts true, meaning the directory may hold a product. It becomes false if the directory
		// is missing, and otherwise may be replaced by a detection result.
		boolean serverInstalled = true;
		boolean clientInstalled = false;
		boolean wrongPlatformInstalled = false;
		String ProductName = proxy.substitute("$INTERNAL_PRODUCT_NAME$");
		String informixdirUnresolved = proxy.substitute("$USER_INSTALL_DIR$");
		windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		if(debug){
			System.out.println("OSname = " +  System.getProperty("os.name"));
			System.out.println("OVERWRITE_PRODUCT:" +  proxy.substitute("$OVERWRITE_PRODUCT$"));
			System.out.println("INSTALLER_UI:" +  proxy.substitute("$INSTALLER_UI$"));
			System.out.println("DetectProducts.evaluateRule() PRODUCT_NAME: " + ProductName + " informixdir=" + informixdirUnresolved);
			System.out.println("Location::" + NativeAPI.mem);
		}
		
		try {
			// Uses the canonical path when it can be resolved and falls back to the raw value on
			// IOException.
			informixdirABS = new File(informixdirUnresolved).getCanonicalPath();
		} catch (IOException e1) {
			informixdirABS = informixdirUnresolved;
		}

		File f = new File(informixdirABS);
		
		if(debug) {
			System.out.println("Checking:" + informixdirABS);
		}
		
		if (!f.exists()) {
			serverInstalled = false;
		}
		
		// Any product name not handled below leaves serverInstalled equal to whether the directory
		// exists.
		if (ProductName.equals("IBM Informix Software Bundle")) {
			// check if the installation has been invoked in Full mode or not.
			boolean bundleClient = proxy.substitute("$PRODUCT_TYPE$").equals("Bundle");

			// The client check runs only in full bundle mode and only when the directory exists.
			if (serverInstalled) {
				serverInstalled = server("Bundle");
				if (bundleClient)
					clientInstalled = client("Bundle");
			}

			// check if a client API for the other platform is installed (-992)
			String url = proxy.substitute("10000.70.$IFMX_PLAT_CHAR$C1");
			
			// This platform probe runs even when the directory does not exist; code -992 from
			// either client check marks the directory as incompatible.
			if ((nativeApi.iadIsCSDKUpgradeable(NativeAPI.mem, url, informixdirABS) == -992)
					|| (nativeApi.iadIsConnUpgradeable(NativeAPI.mem, url, informixdirABS) == -992)) {
				wrongPlatformInstalled = true;
			}
		}
		else if (ProductName.equals("IBM Informix Client-SDK") || ProductName.equals("IBM Informix Connect")) {
			if (serverInstalled) {
				if (ProductName.equals("IBM Informix Client-SDK")) { 
					setDBA_DBA_Install();
					// For Client-SDK, the client result sets both flags; for Connect it sets only
					// serverInstalled.
					serverInstalled = client("CSDK");
					clientInstalled = serverInstalled;
				} else {
					serverInstalled = client("CONN");
				}
			}
			String url = proxy.substitute("10000.70.$IFMX_PLAT_CHAR$C1");
			
			int serverWrongPlat = nativeApi.iadIsServerUpgradeable(NativeAPI.mem, url, informixdirABS);
			
			if (serverWrongPlat == -992) {
				wrongPlatformInstalled = true;
			}
		}

		// An incompatible platform takes precedence, so the silent-mode conflict message below is
		// skipped in that case.
		if (wrongPlatformInstalled) {
			proxy.setVariable("INCOMPATABLE_PRODUCT", "TRUE");
			proxy.setVariable("IFX_ABORT_CODE", "INCOMPATABLE_PRODUCT_INSTALLED");
			proxy.setVariable("IFX_MSG1", "Detected a incompatable product in Installation directory.");
			// The 64-bit wording is chosen only when the platform character is exactly "F".
			if (proxy.substitute("$IFMX_PLAT_CHAR$").equals("F")) {
				proxy.setVariable("IFX_MSG2", "You may not install a 64-bit product in a directory that contains a 32-bit product.");
			} else {
				proxy.setVariable("IFX_MSG2", "You may not install a 32-bit product in a directory that contains a 64-bit product.");	
			}
		} else if ((serverInstalled || clientInstalled) && silentInstall && !overwriteProduct) {
				proxy.setVariable("IFX_ABORT_CODE", "PRODUCT_ALREADY_INSTALLED");
				proxy.setVariable("IFX_MSG1", "The install application has detected a conflicting product installed in the specified install location.");
				proxy.setVariable("IFX_MSG2", "Pass -DOVERWRITE_PRODUCT=true on the command line to bypass this check.");
		}
		// True when at least one of server, client, wrong platform or owner mismatch was detected
		// and overwriting was not requested; with OVERWRITE_PRODUCT=true it is always false.
		// PRIVATE_DEFAULT_MISMATCH was cleared above, so only checkServerUser in this run can set
		// it to TRUE.
		return !(!serverInstalled && !clientInstalled && !wrongPlatformInstalled && !proxy.substitute("$PRIVATE_DEFAULT_MISMATCH$").equals("TRUE"))  
				&& !overwriteProduct; 
	}
}
