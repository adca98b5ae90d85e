/*
 * Decides whether the chosen install directory already holds a server or client product that
 * conflicts with the current install, and records the findings as installer variables for later
 * screens and rules. evaluateRule clears every status variable, reads the settings, resolves the
 * directory into informixdirABS, and then, by product name, calls server() and/or client(). Both
 * call previousProductInstalled once per product; it gets a status code from the native API (or
 * from a directory check for OAT) and maps it to _UPGRADE, _DISABLED, _DISPLAY_FEATURES and
 * _UPGRADE_ABORT variables. The rule returns true when a prior product or an owner mismatch is
 * found, unless overwrite was requested.
 */
package com.ibm.informix.install.Rules;

import com.ibm.informix.install.NativeAPI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.io.File;
import java.io.IOException;

public class DetectProducts extends CustomCodeRule {
	
	private CustomCodeRuleProxy proxy = ruleProxy;
	private NativeAPI nativeApi = NativeAPI.Get();
	/**
	 * These fields are set at the start of each evaluateRule call, and the private helpers read
	 * them, so the helpers depend on evaluateRule running first.
	 */
	private boolean isWindowsUpgradeEnable = false;
	private boolean windows;
	private boolean debug = false;
	private String informixdirABS = null;


	/**
	 * Splits the chosen feature list on commas and, on the first case-insensitive match with feat,
	 * sets feat_UPGRADE_ABORT to TRUE; the name comes from the prefix passed in, so prefix SDK
	 * sets SDK_UPGRADE_ABORT. An empty list yields one empty entry and matches nothing.
	 */
	private void chkFea(String feat)
	{
		String[] cFeatures = (proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$")).split(",");
		for (String feature : cFeatures)
		{
			if (feature.equalsIgnoreCase(feat))
			{
				proxy.setVariable((feat+"_UPGRADE_ABORT"), "TRUE");
				break;
			}
		}
	}
	/**
	 * Compares the directory owner with "informix". As root, a mismatch is reported when the owner
	 * is informix; as another user, when it is not. The two messages are stored for display either
	 * way.
	 */
	private void checkServerUser() {
		// Starting at true means that if the owner lookup throws, PRIVATE_DEFAULT_MISMATCH is
		// still set to TRUE.
		boolean currentUserIsRoot, mismatch = true;
		
		if(windows){
			return;
		}
		
		currentUserIsRoot = (proxy.substitute("$IS_ROOT$")).equals("TRUE");
		FileService fs = (FileService) ruleProxy.getService(FileService.class);
		try {			
			String user = fs.getFileOwner(informixdirABS);
			
			if(currentUserIsRoot) {
				proxy.setVariable("PRIVATE_DEFAULT_MSG1", "The selected directory contains a private installation");
				proxy.setVariable("PRIVATE_DEFAULT_MSG2", "Only the user " + user + " can upgrade this installation");				
				mismatch = user.equals("informix");
			}
			else {
				proxy.setVariable("PRIVATE_DEFAULT_MSG1", "The selected directory does not contain a private installation");
				proxy.setVariable("PRIVATE_DEFAULT_MSG2", "Only the root/administrative user can upgrade this installation");
				mismatch = !user.equals("informix");
			}
		} catch (ServiceException e1) {			
			e1.printStackTrace();
		}
		if(mismatch)
			proxy.setVariable("PRIVATE_DEFAULT_MISMATCH", "TRUE");
		else
			proxy.setVariable("PRIVATE_DEFAULT_MISMATCH", "FALSE");
	}	
	/**
	 * Returns false for code 3000, for unknown names, and for the equal-version codes unless the
	 * product being installed is the sibling client product (CSDK found while installing CONN, or
	 * the reverse). Codes 3001, -992, -1000 and any other code all fall through to return true.
	 */
	private boolean previousProductInstalled(String pName, String featurePrefix, String product)
	{
		int returnCode;
		String productVersion = proxy.substitute("$" + pName + "_PROD_VER$");
		if (pName.equals("IDS"))
		{
			returnCode = this.nativeApi.iadIsServerUpgradeable(NativeAPI.mem, productVersion, informixdirABS);
			
			// The owner check runs only when the native call reports something other than "no
			// previous installation".
			if(returnCode != 3000)
				checkServerUser();
			
		}

		else if (pName.equals("CSDK"))
		{
			boolean windows_install = false;
			returnCode = this.nativeApi.iadIsCSDKUpgradeable(NativeAPI.mem, productVersion, informixdirABS);
			if((!isWindowsUpgradeEnable )&& windows)
				windows_install=true;
		}
		else if (pName.equals("CONN"))
		{
			boolean windows_install = false;
			// CONN is probed with the CSDK version variable, not a CONN one.
			productVersion = proxy.substitute("$CSDK_PROD_VER$");
			returnCode = this.nativeApi.iadIsConnUpgradeable(NativeAPI.mem, productVersion, informixdirABS);
			if((!isWindowsUpgradeEnable )&& windows)
				windows_install=true;
		}
		else if(pName.equals("OAT")){			
			productVersion = proxy.substitute("$OAT_PROD_VER$");
			// OAT has no native probe; a local directory check yields the same codes.
			returnCode = isOatUpgradeable(productVersion, informixdirABS);
		}
		else 
			return false; // pName is none of the expected engine names.
		
		if(debug)
		System.out.println(pName + " Version: " + productVersion);
		
		// 3000: no previous installation
		if (returnCode == 3000)
		{
			if(debug)
			System.out.println("No Installation of " + pName + " detected.");
			
			return false; // No preinstalled product.
		}
		// If a product with the same version is installed.
		else if ((returnCode == 3002 ) || (returnCode == 3005))
		{
			if(debug){
			System.out.println("Installation with equal version of " + pName + " detected. If they are patched versions, patch levels may be different.");
			System.out.println("Product:Installing " + pName + ":" + product);
			}
			if(pName.equals("CSDK"))
			{
				proxy.setVariable("CONN_DISABLED","TRUE");
				if(product.equals("CONN"))
					return true;
			}
			else if(pName.equals("CONN"))
			{
				proxy.setVariable("CSDK_DISABLED","TRUE");
				
				if(product.equals("CSDK"))
					return true;
				else if (product.equals("Bundle"))
				{
					// The connectivity feature codes are appended to the resolved current list,
					// stored back, and the install type is switched to CUSTOM so the extended list
					// takes effect.
					String features = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$,CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT");
					proxy.setVariable("CHOSEN_INSTALL_FEATURE_LIST",features);
					proxy.setVariable("IDS_INSTALL_TYPE","CUSTOM");

					if(debug) {
						System.out.println("CHOSEN_INSTALL_FEATURE_LIST: " + (proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$")));
					}

				}
			}
			return false;
		}
		// 3001: upgrade is possible
		else if (returnCode == 3001)
		{
			// For IDS this stores ",IDS-UPGRADE"; the leading comma matches the comma-separated
			// form of the feature list.
			proxy.setVariable(pName + "_UPGRADE", ("," + featurePrefix + "-UPGRADE"));
			proxy.setVariable(pName + "_DISPLAY_FEATURES","FALSE");
			if(debug)
			System.out.println(pName + " is eligible for upgrade.");
		}
		// -992: upgrade is not possible
		else if (returnCode == -992)
		{	
			proxy.setVariable(pName + "_UPGRADE", "INVALID");
			proxy.setVariable(pName + "_DISABLED", "TRUE");
			if(debug)
			System.out.println(pName + " is not eligible for upgrade.");
			chkFea(featurePrefix);
		}
		// -1000: memory allocation error
		else if (returnCode == -1000)
		{
			proxy.setVariable(pName + "_UPGRADE", "INVALID");
			proxy.setVariable(pName + "_DISABLED", "TRUE");
			if(debug)
			System.out.println("Memory Allocation Error in API during Server upgrade check.");
			chkFea(featurePrefix);
		}
		// Codes not matched by any branch above also arrive here and count as a detected
		// installation.
		return true; //previous installation detected
	}
	
	/**
	 * Returns 3001 when dir contains an OAT subdirectory and 3000 otherwise; version is not
	 * consulted.
	 */
	private int isOatUpgradeable(String version, String dir){
		boolean isDir = new File(dir + "/OAT").isDirectory();

		if(isDir){
			return 3001;
		}
		else{
			return 3000;
		}
	}
	
	private boolean server(String productType)
	{
		return previousProductInstalled ("IDS", "IDS", productType);
	} 
	
	/**
	 * Enables the DBA_DBA_INSTALL option only when no server installation is detected in the install directory.
	 */
	private void setDBA_DBA_Install () {
		String productVersion;
		
		productVersion = "11.70";
		
		// A fixed version is probed; any result other than 3000 disables the option.
		int serverInstalled = this.nativeApi.iadIsServerUpgradeable(NativeAPI.mem, productVersion, informixdirABS);
		
		if (debug) {
			System.out.println("DetectProducts.setDBA_DBA_Install() serverInstalled = " + serverInstalled);
		}
		
		if (serverInstalled == 3000) {
			if (debug) {
				System.out.println("DetectProducts serverInstalled = false");
			}
			proxy.setVariable("DBA_DBA_INSTALL", "ENABLED");
		}else {
			if (debug) {
				System.out.println("DetectProducts serverInstalled = true");
			}
			proxy.setVariable("DBA_DBA_INSTALL", "DISABLED");
		}
	}
	
	/**
	 * CSDK and CONN are always probed; when one is found the other client product is disabled, and
	 * when both are found both are disabled.
	 */
	private boolean client(String productType)
	{
		boolean csdk_previous = previousProductInstalled ("CSDK", "SDK", productType); // Check whether CSDK is installed.
		boolean conn_previous = previousProductInstalled ("CONN", "CON", productType); // Check whether CONN is installed.
		
		// The OAT result only sets variables and does not affect the return value.
		if(proxy.substitute("$OAT_INSTALL_ENABLED$").equalsIgnoreCase("TRUE"))
			previousProductInstalled ("OAT", "OAT", productType);

		// If Both SDK and CON are installed then disable them.
		if(csdk_previous && conn_previous)
		{
			proxy.setVariable("CSDK_DISABLED","TRUE");
			proxy.setVariable("CONN_DISABLED","TRUE");
		}
		else if (csdk_previous)
			proxy.setVariable("CONN_DISABLED","TRUE");
		else if (conn_previous)
			proxy.setVariable("CSDK_DISABLED","TRUE");
			
		return csdk_previous || conn_previous;
	}
	
	@Override
	public boolean evaluateRule()
	{
		boolean severInst = false; //assuming First Installation of the product
		boolean clientInst = false; //assuming First Installation of the product
		String PRODUCT_NAME;
		String informixdir;

		// Clears every variable the helpers may set, so results from an earlier evaluation do not
		// carry over.
		proxy.setVariable("IDS_DISABLED", "");
		proxy.setVariable("CSDK_DISABLED","");
		proxy.setVariable("CONN_DISABLED","");
		proxy.setVariable("OAT_DISABLED","");
		proxy.setVariable("IDS_UPGRADE", "");
		proxy.setVariable("CSDK_UPGRADE", "");
		proxy.setVariable("CONN_UPGRADE", "");
		proxy.setVariable("OAT_UPGRADE", "");
		proxy.setVariable("IDS_UPGRADE_ABORT","");
		proxy.setVariable("CSDK_UPGRADE_ABORT","");
		proxy.setVariable("CONN_UPGRADE_ABORT","");
		proxy.setVariable("OAT_UPGRADE_ABORT","");
		proxy.setVariable("IDS_DISPLAY_FEATURES","");
		proxy.setVariable("CSDK_DISPLAY_FEATURES","");
		proxy.setVariable("CONN_DISPLAY_FEATURES","");
		proxy.setVariable("OAT_DISPLAY_FEATURES","");
		proxy.setVariable("DBA_DBA_INSTALL","");
		proxy.setVariable("PRIVATE_DEFAULT_MISMATCH","");

		debug = (proxy.substitute("$DEBUG$")).equals("TRUE");
		
		boolean isSilent = (proxy.substitute("$INSTALLER_UI$")).equalsIgnoreCase("silent");
	
		boolean overwrite = (proxy.substitute("$OVERWRITE_PRODUCT$")).equalsIgnoreCase("true");
		
		PRODUCT_NAME = proxy.substitute("$INTERNAL_PRODUCT_NAME$");
		informixdir = proxy.substitute("$USER_INSTALL_DIR$");
		
		// Windows is detected by os.name containing "windows" in any case.
		windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;	
		isWindowsUpgradeEnable = (proxy.substitute("$UPGRADE_ENABLE$")).equals("TRUE");	
		
		if(debug){

			System.out.println("OSname = "+System.getProperty("os.name"));
			System.out.println("OVERWRITE_PRODUCT:"+proxy.substitute("$OVERWRITE_PRODUCT$"));
			System.out.println("INSTALLER_UI:"+proxy.substitute("$INSTALLER_UI$"));
			System.out.println("DetectProducts.evaluateRule() PRODUCT_NAME: " + PRODUCT_NAME + " informixdir=" + informixdir);
			System.out.println("Location::"+NativeAPI.mem);
		}

		try {
			// Canonicalizing gives the native probes and the owner check a resolved path; on
			// IOException the raw path is used instead.
			informixdirABS = new File(informixdir).getCanonicalPath();
		} catch(IOException e) {
			informixdirABS = informixdir;
		}
				
		File informixdirFile = new File(informixdirABS);
		
		if(debug)
			System.out.println("Checking:"+informixdirABS);
		
		// At this point severInst only records whether the directory exists; the product checks
		// below replace it with the real result.
		if (!informixdirFile.exists()){ 
			severInst = false;
		}
		else {
			severInst = true; 
		}

		if((PRODUCT_NAME).equals("IBM Informix Dynamic Server Bundle")){
			String productType = proxy.substitute("$PRODUCT_TYPE$");
			if(severInst) {
				severInst = server("Bundle");			
				// For the bundle, client products are checked only when PRODUCT_TYPE is exactly
				// "Bundle".
				if(productType.equals("Bundle"))
					clientInst  = client(productType);			
			}
		}
		else if(((PRODUCT_NAME).equals("IBM Informix Client SDK"))|| ((PRODUCT_NAME).equals("IBM Informix Connect"))){

			if(severInst){
				if((PRODUCT_NAME).equals("IBM Informix Client SDK")){
					// Only the SDK install sets DBA_DBA_INSTALL; for Connect it stays empty.
					setDBA_DBA_Install();
					severInst = client("CSDK");				
				}
				else
					severInst = client("CONN");		 
			}
		}
		
		// The abort code and messages are only set here; the rule still returns its result below.
		if((severInst || clientInst) && isSilent && !overwrite)
		{
			proxy.setVariable("IFX_ABORT_CODE","PRODUCT_ALREADY_INSTALLED");
			proxy.setVariable("IFX_MSG1", "The install application has detected a conflicting product installed in the specified install location.");
			proxy.setVariable("IFX_MSG2", "Pass -DOVERWRITE_PRODUCT=true on the command line to bypass this check.");			
		}
		
		// An owner mismatch alone makes the rule true, while overwrite forces false in every case.
		return (severInst || clientInst || proxy.substitute("$PRIVATE_DEFAULT_MISMATCH$").equals("TRUE")) && !overwrite;
	}
}
