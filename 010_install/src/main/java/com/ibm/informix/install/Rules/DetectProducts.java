/*
 * Decides, as an installer rule, whether the chosen install directory already holds a conflicting
 * or upgradeable product. evaluateRule clears the detection variables, reads the debug, silent and
 * overwrite flags, and canonicalises the directory into informixdirABS. It then dispatches by
 * product name to server and/or client, which both funnel into previousProductInstalled. That
 * method gets a result code from the native API, or from a directory check for OAT, and turns it
 * into installer variables such as *_UPGRADE, *_DISABLED and *_UPGRADE_ABORT. The rule returns
 * true on a detected conflict or an ownership mismatch, unless overwriting was requested.
 */
package com.ibm.informix.install.Rules;

import com.ibm.informix.install.NativeAPI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

import java.io.File;
import java.io.IOException;

public class
DetectProducts extends CustomCodeRule
{
	/**
	 * Set by evaluateRule before any detection method runs; the native checks and the owner lookup
	 * all read it.
	 */
	private String informixdirABS = null;
	/**
	 * Recomputed from os.name on each evaluateRule call; when true, checkServerUser returns at
	 * once.
	 */
	private boolean windows;
	private CustomCodeRuleProxy proxy = CustomCodeRule.ruleProxy;
	private NativeAPI nativeApi =  NativeAPI.Get();
	/**
	 * Refreshed from $DEBUG$ on each evaluateRule call and only gates console tracing.
	 */
	private boolean debug = false;

	/**
	 * Sets <fea>_UPGRADE_ABORT to TRUE when fea matches an entry of the comma-separated chosen
	 * feature list, ignoring case. For example, fea SDK and list "IDS,sdk" set SDK_UPGRADE_ABORT.
	 * Entries are not trimmed, so " SDK" would not match. The variable name is built from the
	 * feature code passed in, not from the product code.
	 */
	private void
	chkFea(String fea)
	{
		int i;
		String features = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		String[] featureList = features.split(",");
		for (i = 0; i < featureList.length; i++)
		{
			if (featureList[i].equalsIgnoreCase(fea))
			{
				String var = fea + "_UPGRADE_ABORT";
				proxy.setVariable(var, "TRUE");
				return;
			}
		}
	}

	/**
	 * Judges by the directory owner whether the current user may upgrade the server found there.
	 * As root, an owner of informix is a mismatch; as non-root, any owner other than informix is a
	 * mismatch. The two message variables are filled in either case. If the owner lookup throws,
	 * mismatch keeps its initial true.
	 */
	private void
	checkServerUser()
	{
		if (windows) return;

		boolean mismatch = true;
		boolean is_root = proxy.substitute("$IS_ROOT$").equals("TRUE");
		FileService fs = (FileService)ruleProxy.getService(FileService.class);

		try
		{
			String owner = fs.getFileOwner(informixdirABS);
			if (is_root)
			{
				proxy.setVariable("PRIVATE_DEFAULT_MSG1", "The selected directory contains a private installation");
				proxy.setVariable("PRIVATE_DEFAULT_MSG2", "Only the user " + owner + " can upgrade this installation");
				if (owner.equals("informix")) mismatch = true;
				else mismatch = false;
			}
			else
			{
				proxy.setVariable("PRIVATE_DEFAULT_MSG1", "The selected directory does not contain a private installation");
				proxy.setVariable("PRIVATE_DEFAULT_MSG2", "Only the root/administrative user can upgrade this installation");
				if (owner.equals("informix")) mismatch = false;
				else mismatch = true;
			}
		}
		catch(ServiceException e)
		{
			e.printStackTrace();
		}

		if (mismatch)
		{
			proxy.setVariable("PRIVATE_DEFAULT_MISMATCH", "TRUE");
		}
		else
		{
			proxy.setVariable("PRIVATE_DEFAULT_MISMATCH", "FALSE");
		}
	}

	/*
	 * Result codes: 3000 no installation found, 3001 upgradeable,
	 * 3002/3005 installation of equal version, -992 not upgradeable,
	 * -1000 memory allocation failure.
	 */
	private boolean
	previousProductInstalled(String product, String fea, String thisProduct)
	{
		// Returns false when nothing is found or the product name is unknown. It also returns
		// false for an equal version, unless the installing product is the sibling client (CONN
		// over CSDK, or CSDK over CONN). Codes 3001, -992, -1000 and any unlisted code return
		// true.
		int ret = 0;
		String version;
		version = proxy.substitute("$" + product + "_PROD_VER$");
		if (product.equals("IDS"))
		{
			ret = nativeApi.iadIsServerUpgradeable(NativeAPI.mem, version, informixdirABS);
			// The ownership check runs only when some server installation exists, so
			// PRIVATE_DEFAULT_MISMATCH stays empty for a fresh directory.
			if (ret != 3000) // an installation was found
				checkServerUser();
		}
		else if (product.equals("CSDK"))
			ret = nativeApi.iadIsCSDKUpgradeable(NativeAPI.mem, version, informixdirABS);
		else if (product.equals("CONN"))
		{
			// Connect is compared against the CSDK version, not a CONN-specific one.
			version = proxy.substitute("$CSDK_PROD_VER$");
			ret = nativeApi.iadIsConnUpgradeable(NativeAPI.mem, version, informixdirABS);
		}
    else if (product.equals("OAT"))
		{
			// The OAT check looks only for an OAT subdirectory under the install path.
			version = proxy.substitute("$OAT_PROD_VER$");
			ret = isOatUpgradeable(version, informixdirABS);
		}
		else return false;

		if (debug)
			System.out.println(product + " Version: " + version);

		if (ret == 3000)
		{
			if (debug) System.out.println("No Installation of "+ product + " detected.");
			return false;
		}

		if (ret == 3002 || ret == 3005)
		{
			if (debug) System.out.println("Installation with equal version of " + product + " detected. If they are patched versions, patch levels may be different.");

			if (debug)
			System.out.println("Product:Installing " + product + ":" + thisProduct);
			// For an equal CSDK or CONN, the sibling product is disabled. The result counts as a
			// conflict only when the installer is for that sibling.
			if (product.equals("CSDK"))
			{
				proxy.setVariable("CONN_DISABLED", "TRUE");
				if (thisProduct.equals("CONN"))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if (product.equals("CONN"))
			{
				proxy.setVariable("CSDK_DISABLED", "TRUE");
				if (thisProduct.equals("CSDK"))
				{
					return true;
				}
				else if(thisProduct.equals("Bundle"))
				{
					// A Bundle meeting an equal Connect appends these Connect feature codes to the
					// chosen list and forces a CUSTOM install type. Codes already in the list are
					// appended again.
					String newFeats = "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT";

					String newList = proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$") + "," + newFeats;

					proxy.setVariable("CHOSEN_INSTALL_FEATURE_LIST", newList);

					proxy.setVariable("IDS_INSTALL_TYPE", "CUSTOM");

					if (debug)
						System.out.println("CHOSEN_INSTALL_FEATURE_LIST: " + proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));

				}
			}
			return false;
		}
		else if (ret == 3001)
		{
			// Example: product CSDK with fea SDK stores ",SDK-UPGRADE" in CSDK_UPGRADE and hides
			// its feature panel via CSDK_DISPLAY_FEATURES.
			proxy.setVariable(product + "_UPGRADE", "," + fea + "-UPGRADE");

			proxy.setVariable(product + "_DISPLAY_FEATURES", "FALSE");

			if (debug)
				System.out.println(product + " is eligible for upgrade.");
		}
		else if (ret == -992)
		{
			proxy.setVariable(product + "_UPGRADE", "INVALID");

			proxy.setVariable(product + "_DISABLED", "TRUE");

			if (debug)
				System.out.println(product + " is not eligible for upgrade.");

			// Besides disabling the product, this flags an upgrade abort if its feature was
			// selected.
			chkFea(fea);
		}
		else if (ret == -1000)
		{
			proxy.setVariable(product + "_UPGRADE", "INVALID");

			proxy.setVariable(product + "_DISABLED", "TRUE");

			if (debug)
				System.out.println("Memory Allocation Error in API during Server upgrade check.");

			chkFea(fea);
		}
		
		return true;
	}

  /**
   * Returns the same codes the native checks use: 3001 when loc/OAT is a directory, otherwise
   * 3000. Any existing OAT directory is therefore treated as upgradeable.
   */
  private int
  isOatUpgradeable(String ver, String loc)
  {
    File f = new File(loc + "/OAT");
    if (f.isDirectory())
    {
      return 3001;
    }
    return 3000;
  }

	private boolean
	server(String thisProduct)
	{
		return previousProductInstalled("IDS", "IDS", thisProduct);
	}

	/**
	 * Enables DBA_DBA_INSTALL only when the native check returns 3000 for informixdirABS. Any
	 * other code, error codes included, disables it.
	 */
	private void
	setDBA_DBA_Install()
	{

			int serverInstalled = nativeApi.iadIsServerUpgradeable(NativeAPI.mem, "11.70",informixdirABS);
			
			if (debug) System.out.println("DetectProducts.setDBA_DBA_Install() serverInstalled = " + serverInstalled);
			
			if ( serverInstalled == 3000)
			{
					if (debug) System.out.println("DetectProducts serverInstalled = false");
					proxy.setVariable("DBA_DBA_INSTALL", "ENABLED");
			}
			else
			{
			    if (debug) System.out.println("DetectProducts serverInstalled = true");
				proxy.setVariable("DBA_DBA_INSTALL", "DISABLED");
			}
			return;
	}

	/**
	 * Checks CSDK, then CONN, then OAT only when OAT_INSTALL_ENABLED is TRUE, discarding the OAT
	 * result. A conflict in either client product disables the other one as well. The method
	 * returns true if either conflicted.
	 */
	private boolean
	client(String thisProduct)
	{
		boolean rv1;
		boolean rv2;
		
		rv1 = previousProductInstalled("CSDK", "SDK", thisProduct);
  	rv2 = previousProductInstalled("CONN", "CON", thisProduct);
  	String tst = proxy.substitute("$OAT_INSTALL_ENABLED$");
  	if (tst.equalsIgnoreCase("TRUE"))
  	{
  		// the result for OAT is ignored
  		previousProductInstalled("OAT", "OAT", thisProduct);
    }

		if (rv1 && rv2)
		{
			proxy.setVariable("CSDK_DISABLED", "TRUE");
			proxy.setVariable("CONN_DISABLED", "TRUE");
		}
		else if (rv1)
		{
			proxy.setVariable("CONN_DISABLED", "TRUE");
		}	
		else if (rv2)
		{
			proxy.setVariable("CSDK_DISABLED", "TRUE");
		}	
		return rv1 || rv2;
	}

	/**
	 * Result is true when ret or retcl reports a conflict, or when PRIVATE_DEFAULT_MISMATCH is
	 * TRUE. It is always false when OVERWRITE_PRODUCT is true.
	 */
	public boolean
	evaluateRule()
	{
		// Reset all detection variables

		proxy.setVariable("IDS_DISABLED", "");
		proxy.setVariable("CSDK_DISABLED", "");
		proxy.setVariable("CONN_DISABLED", "");
		proxy.setVariable("OAT_DISABLED", "");
    proxy.setVariable("IDS_UPGRADE", "");
    proxy.setVariable("CSDK_UPGRADE", "");
    proxy.setVariable("CONN_UPGRADE", "");
    proxy.setVariable("OAT_UPGRADE", "");
    proxy.setVariable("IDS_UPGRADE_ABORT", "");
    proxy.setVariable("CSDK_UPGRADE_ABORT", "");
    proxy.setVariable("CONN_UPGRADE_ABORT", "");
    proxy.setVariable("OAT_UPGRADE_ABORT", "");
    proxy.setVariable("IDS_DISPLAY_FEATURES", "");
    proxy.setVariable("CSDK_DISPLAY_FEATURES", "");
    proxy.setVariable("CONN_DISPLAY_FEATURES", "");
    proxy.setVariable("OAT_DISPLAY_FEATURES", "");
    proxy.setVariable("DBA_DBA_INSTALL", "");
    proxy.setVariable("PRIVATE_DEFAULT_MISMATCH", "");
		
		
		debug = proxy.substitute("$DEBUG$").equals("TRUE");
		boolean silent = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
		boolean overwrite = proxy.substitute("$OVERWRITE_PRODUCT$").equalsIgnoreCase("true");
		boolean ret = true;
		boolean retcl  = false;
		String productName = proxy.substitute("$INTERNAL_PRODUCT_NAME$");
		String informixdir = proxy.substitute("$USER_INSTALL_DIR$");
		File test;
		windows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;

		if (debug)
		{
			System.out.println("OSname = " + System.getProperty("os.name"));

			System.out.println("OVERWRITE_PRODUCT:" + proxy.substitute("$OVERWRITE_PRODUCT$"));
			System.out.println("INSTALLER_UI:" + proxy.substitute("$INSTALLER_UI$"));
			System.out.println("DetectProducts.evaluateRule() PRODUCT_NAME: " + productName + " informixdir=" + informixdir);
			System.out.println("Location::" + NativeAPI.mem);
		}

		try
		{
			//Win32 File objects are case insensitive the API is not.
				informixdirABS = (new File(informixdir)).getCanonicalPath();
		}
		catch(IOException e)
		{
			// If canonicalisation fails, the raw directory string is used unchanged.
			informixdirABS = informixdir;
		}

		test = new File(informixdirABS);
		if (debug) System.out.println("Checking:" + informixdirABS);
		// A missing directory sets ret false and skips every product check. retcl stays false and
		// the mismatch flag stays cleared, so the rule returns false.
		if (!test.exists()) ret = false;

		if(productName.equals("IBM Informix Dynamic Server Bundle"))
		{
		// The server is checked whenever the directory exists, and the client products only when
		// PRODUCT_TYPE is Bundle. retcl keeps the client result separate, so a client conflict
		// counts even when no server is found.
		boolean isbundle =  proxy.substitute("$PRODUCT_TYPE$").equals("Bundle");

		if (ret)
		{
			ret = server("Bundle");
			if (isbundle) retcl = client("Bundle");
		}

			
		}
		else if(productName.equals("IBM Informix Client SDK") || productName.equals("IBM Informix Connect"))
		{
	     if(ret)
	     {
			if (productName.equals("IBM Informix Client SDK")) 
	     	{
				// Client SDK installs also set DBA_DBA_INSTALL from whether a server is present.
				setDBA_DBA_Install();
				retcl=false;
				ret = client("CSDK");
			}
			else
			{
				ret = client("CONN");
			}
	     }
		}

		// Only silent runs without overwrite get the abort code and messages. A mismatch flag
		// alone does not set them.
		if((ret || retcl) && silent && !overwrite)
		{
			proxy.setVariable("IFX_ABORT_CODE", "PRODUCT_ALREADY_INSTALLED");
			proxy.setVariable("IFX_MSG1", "The install application has detected a conflicting product installed in the specified install location.");
			proxy.setVariable("IFX_MSG2", "Pass -DOVERWRITE_PRODUCT=true on the command line to bypass this check.");
		}

		return (ret || retcl || (proxy.substitute("$PRIVATE_DEFAULT_MISMATCH$").equals("TRUE"))) && (!overwrite);
	}
}
