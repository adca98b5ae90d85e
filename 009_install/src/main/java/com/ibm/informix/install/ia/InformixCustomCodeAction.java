/*
 * Shared base for Informix InstallAnywhere custom code actions. It holds the product unique IDs,
 * the default feature lists and a set of helpers. isProductInstalled tries three checks in turn:
 * registry entries at the target directory, then a product -cr marker file, then on Windows the
 * Install_Dir values in the Win32 registry. transform feeds IA variables and NativeAPI user and
 * group fields as parameters to an XSLT stylesheet. runInformixScript puts an environment preamble
 * before a file's lines and runs the result as a shell or batch script. The install and uninstall
 * callbacks are empty, and the status messages fall back to the class name until they are set.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Implementing NativeAPIConst and NativeAPIError brings their constants into scope here without
 * qualification.
 */
public class InformixCustomCodeAction extends CustomCodeAction implements NativeAPIConst, NativeAPIError {
	// inheritance implementations
	public void uninstall(UninstallerProxy proxy)	throws InstallException {	}
	/**
	 * Both IA callbacks are no-ops at this level, so an instance used directly changes nothing at
	 * install or uninstall time.
	 */
	public void install(InstallerProxy proxy) 	throws InstallException {	}

	// Product unique IDs
	protected static final String bundleID            = "3d3980ae-1ef8-11b2-87b6-ca63d9e8e264";
	/**
	 * getProductNameForXSLT matches these IDs case-sensitively, and so do the -cr file checks in
	 * isProductInstalled; the product registry lookup compares them ignoring case.
	 */
	protected static final String serverID            = "af0fd1c8-1ef6-11b2-be80-d6f234898ca2";
	protected static final String csdkID              = "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c";
	protected static final String connID              = "c52dfc27-1efa-11b2-bf07-d4574dd7c84f";
	protected static final String iwaID              = "e0a62bf4-1efe-11b2-b75e-869781d206bc";
	/**
	 * These are templates for ia.substitute: $USER_INSTALL_DIR$ expands to the target directory
	 * and $/$ to the platform file separator, giving
	 * <dir>/uninstall/uninstall_ids/installvariables.properties on Unix.
	 */
	protected static final String bundleUninstallProperties ="$USER_INSTALL_DIR$$/$uninstall$/$uninstall_ids$/$installvariables.properties";
	protected static final String serverUninstallProperties= "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_server$/$installvariables.properties";
	protected static final String csdkUninstallProperties	= "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_clientsdk$/$installvariables.properties";
	protected static final String connUninstallProperties	= "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_connect$/$installvariables.properties";

	/**
	 * The entries are separated by commas with no spaces and no trailing comma, so the static
	 * block can join lists with a single ",".
	 */
	protected static final String GLS_DEFAULT_FEATURES =
		"GLS," +
		"GLS-WEURAM," +
		"GLS-EEUR," +
		"GLS-JPN," +
		"GLS-KOR," +
		"GLS-CHN," +
		"GLS-OTH";
	/*
	 * Feature defines
	 */
	protected static final String IDS_DEFAULT_FEATURES =
		"IDS-SVR," +
		"IDS-BAR-CHK," +
		"IDS-ADM-ADT," +
		"IDS-EXT-OPT," +
		"IDS-EXT-CNV," +
		"IDS-ADM-IMPEXP," +
		"IDS-LOAD-DBL," +
		"IDS-DEMO," +
		"IDS-ER," +
		"IDS-LOAD-HPL," +
		"IDS-EXT-JAVA," +
		"IDS-ADM-MON," +
		"IDS-BAR-ONBAR," +
		"IDS-LOAD-ONL," +
		"IDS-ADM-PERF," +
		"IDS-BAR-TSM," +
		"IDS-EXT-XML," +
		"IDS-JSON";

	/**
	 * This list holds every entry of IDS_DEFAULT_FEATURES, plus IDS, IDS-EXT, IDS-CIS, IDS-LOAD,
	 * IDS-BAR and IDS-ADM. Each prefix entry comes before the entries that extend it.
	 */
	protected static final String IDS_DEFAULT_ORD_FEATURES =
		"IDS," +
		"IDS-SVR," +
		"IDS-EXT," +
		"IDS-EXT-JAVA," +
		"IDS-EXT-OPT," +
		"IDS-EXT-CNV," +
		"IDS-EXT-XML," +
		"IDS-DEMO," +
		"IDS-ER," +
		"IDS-CIS," +
		"IDS-LOAD," +
		"IDS-LOAD-ONL," +
		"IDS-LOAD-DBL," +
		"IDS-LOAD-HPL," +
		"IDS-BAR," +
		"IDS-BAR-CHK," +
		"IDS-BAR-ONBAR," +
		"IDS-BAR-TSM," +
		"IDS-ADM," +
		"IDS-ADM-PERF," +
		"IDS-ADM-MON," +
		"IDS-ADM-ADT," +
		"IDS-ADM-IMPEXP," +
		"IDS-JSON";	
	
	protected static final String CSDK_DEFAULT_FEATURES =
		"SDK," +
		"SDK-CPP," +
		"SDK-CPP-DEMO," +
		"SDK-OLE," +
		"SDK-OLE-RT," +
		"SDK-OLE-DEMO," +
		"SDK-ESQL," +
		"SDK-ESQL-DEMO," +
		"SDK-ESQL-ACM," +
		"SDK-NET," +
		"SDK-NET-DEMO," +
		"SDK-LMI," +
		"SDK-ODBC," +
		"SDK-ODBC-DEMO," +
		"DBA-DBA," +
		"SDK-NETCORE";


	/**
	 * This is the only list that the static block below does not join with the GLS features.
	 */
	protected static final String JDBC_DEFAULT_FEATURES =
		"JDBC";

	protected static final String CONN_DEFAULT_FEATURES =
		"CON," +
		"CON-CPP," +
		"CON-NET," +
		"CON-ESQL," +
		"CON-ESQL-ACM," +
		"CON-LMI," +
		"CON-ODBC," +
		"CON-OLE," +
		"CON-OLE-RT," +
		"CON-NETCORE";
	
	// default feature lists per product
	protected static final String serverDefaultFea;
	/**
	 * These blank finals get their values only in the static block, which runs once when the class
	 * initializes.
	 */
	protected static final String csdkDefaultFea;
	protected static final String connDefaultFea;
	static {
		// For example, serverDefaultFea becomes "IDS-SVR,...,IDS-JSON,GLS,GLS-WEURAM,...,GLS-OTH",
		// with one comma joining the two lists.
		serverDefaultFea =IDS_DEFAULT_FEATURES + ","+GLS_DEFAULT_FEATURES;
		csdkDefaultFea   =CSDK_DEFAULT_FEATURES +","+GLS_DEFAULT_FEATURES;
		connDefaultFea   =CONN_DEFAULT_FEATURES +","+GLS_DEFAULT_FEATURES;
	}

	// IWA growth limits
	protected static final int iwaGrowthMaxMemMB = 48 * 1024;
	/**
	 * These are fixed at 16 CPUs and 5 nodes; the memory limit above works out to 48 * 1024 =
	 * 49152 MB.
	 */
	protected static final int iwaGrowthMaxCPU   = 16;
	protected static final int iwaGrowthMaxNodes = 5;




/* 	status messages shown during install/uninstall */
	String	InstallMessage 		= "";
	/**
	 * The empty string means unset: the status getters below return the class name until a caller
	 * assigns a message.
	 */
	String	UninstallMessage	= "";
	/**
	 * Only transform uses this helper, to trace IA variables when debugging is on.
	 */
	private InformixIA iia = new InformixIA ();


	/**
	 * This returns the display name for an exact ID match and null for any other ID. A null
	 * uniqueId throws NullPointerException.
	 */
	public String getProductNameForXSLT( String uniqueId)
	{
		if (uniqueId.equals( bundleID)) 		return "IBM Informix Software Bundle";
		if (uniqueId.equals( serverID)) 		return "IBM Informix Dynamic Server";
		if (uniqueId.equals( connID))			return "IBM Informix Connect";
		if (uniqueId.equals( csdkID))			return "IBM Informix Client-SDK";
		if (uniqueId.equals( iwaID))			return "IBM Informix Warehouse Accelerator";
		return null;
	}
	/**
	 * The match is a case-insensitive substring test, with "windows" tested before "mac". For
	 * example, "Windows 10" gives dll, "Mac OS X" gives dylib, and "Linux" falls through to so.
	 */
	public String SharedLibExt (String sZerogPlatform)
	{
		String	sUniqueSuffix = "";
		String sLibType;

		if (sZerogPlatform.toLowerCase().indexOf("windows")!=-1) {
			sLibType = "dll";
		} else if (sZerogPlatform.toLowerCase().indexOf("mac")!=-1){
			sLibType = "dylib";
		} else {
			sLibType = "so";
		}
		return sLibType;
	}
	/**
	 * Find out if a product is installed in the target directory.
	 * @param ia the installer proxy
	 * @param uniqueId the product unique id
	 * @return true if the product is found in the target directory
	 */
	public boolean isProductInstalled (IAProxy ia, String uniqueId) {
		boolean ismatch 	= false;
		// Debug tracing is on only when the DEBUG variable substitutes to exactly "TRUE".
		boolean debug	= ia.substitute("$DEBUG$").equals("TRUE");
		// The platform comes from the JVM's os.name property, not from an IA variable.
		boolean onWindows = System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1;
		String installDir = ia.substitute("$USER_INSTALL_DIR$");
		ProductRegistryService ps	;
		Product []  productsarray;
		ps = (ProductRegistryService) ia.getService(ProductRegistryService.class);
		// find out what's installed already
		productsarray = ps.getProducts(null);

		if (debug) System.out.println("Searching for products installed here ("+uniqueId+"):");
		for (int i=0; i < productsarray.length; i++ ) {
			// A product counts only if its location string equals the substituted install
			// directory exactly; the unique ID is then compared ignoring case.
			if (productsarray[i].getLocation().equals( installDir)) {
				if (debug) System.out.println( "\t"+productsarray[i].getName()+ "("+productsarray[i].getUniqueID()+ ")");
				if (productsarray[i].getUniqueID().equalsIgnoreCase( uniqueId)) {
					if (debug) System.out.println( "\t\tfound");
					return true;
				}
			}
		}
		/*
		 * Not in the product registry: look for the product's -cr file.
		 * For IDS, IIF-cr is checked first, then IDS2000-cr, then IDS-cr.
		 */
		String installFileName = null;
		// For IDs other than the server, Connect and Client-SDK, regPrefix stays "SOFTWARE\" and
		// installFileName stays null, so only the registry search can succeed for them.
		String regPrefix = "SOFTWARE\\";
		String regName = NativeAPI.getRegistryName();
		if ( uniqueId.equals( serverID)) {
			// For the server this gives SOFTWARE\<regName>\DBMS; Connect and Client-SDK use
			// SOFTWARE\<regName>\<regName>-Connect and SOFTWARE\<regName>\<regName>-ClientSDK.
			regPrefix = regPrefix.concat(regName).concat("\\DBMS");
			installFileName = ia.substitute( "$USER_INSTALL_DIR$$/$etc$/$IIF-cr");
			if (! new File( installFileName).exists()) {
				installFileName = ia.substitute( "$USER_INSTALL_DIR$$/$etc$/$IDS2000-cr");
				if (! new File( installFileName).exists()) {
					// If none of the three files exists, installFileName is left at the IDS-cr
					// path and the existence test below fails.
					installFileName = ia.substitute( "$USER_INSTALL_DIR$$/$etc$/$IDS-cr");
				}
			}
		}

		if ( uniqueId.equals( connID)) {
			regPrefix = "SOFTWARE\\".concat(regName).concat("\\").concat(regName).concat("-Connect");
			installFileName = ia.substitute( "$USER_INSTALL_DIR$$/$etc$/$Connect-cr");
		}
		if ( uniqueId.equals( csdkID)) {
			regPrefix = "SOFTWARE\\".concat(regName).concat("\\").concat(regName).concat("-ClientSDK");
			installFileName = ia.substitute( "$USER_INSTALL_DIR$$/$etc$/$ClientSDK-cr");
		}
		// A marker file that exists settles the answer without the registry; on non-Windows hosts
		// this test is the last one, and failing it means false.
		if ((installFileName != null) && new File( installFileName).exists()) {
			return true;
		}
		/*
		 * Ugly registry stuff
		 */
		if (onWindows && (regPrefix != null)){
			File selectedPath;
			String strValue;
			// Comparing File objects instead of raw strings lets the platform's pathname rules
			// apply, which makes the comparison case-insensitive on Windows.
			selectedPath = new File (ia.substitute("$USER_INSTALL_DIR$"));
			Win32RegistryService ws =(Win32RegistryService) ia.getService( com.installshield.wizard.platform.win32.Win32RegistryService.class);
			String names[] = null;
			String names2[] = null;
			// now for get all reg keys
			try {
				if (debug) System.out.println("Checking registery");
				// A ServiceException here is ignored, which leaves names null, skips the search
				// and returns false.
				names  = ws.getSubkeyNames ( 4, regPrefix );
			} catch (ServiceException e) { }
			// search list of top node

			if (names != null) {
				for (int i = 0; i < names.length ; i++){
					try {
						// Clearing names2 first means a failed lookup for this subkey is skipped
						// instead of reusing the previous subkey's value names.
						names2 = null;
						if (debug) System.out.println("Checking :"+names[i]);
						names2 =ws.getKeyValueNames(4, regPrefix + "\\" + names[i]);
					} catch (ServiceException e) { }
					if (names2 != null) {
						for (int j = 0; j < names2.length ; j++){
							if (debug) System.out.println("Checking :"+names2[j]);
							// Any value name that contains "Install_Dir" is accepted, compared
							// case-sensitively; a failed read of that value is ignored and the
							// scan goes on.
							if ( names2[j].contains("Install_Dir")) {
								try {
									strValue = ws.getStringValue(4, regPrefix + "\\" + names[i], names2[j], true);
									if (selectedPath.equals( new File( strValue))) {
										ismatch = true;
										break;
									}
								} catch (ServiceException e) { }
							}

						}
						// The inner break only leaves the value loop; this check stops the subkey
						// loop too, so the first match decides the result.
						if (ismatch) break;
					}
				}
			}
		}
		return ismatch;
	}

	//----------------------------------------------------------------------------------------------
	//----------------------------------------------------------------------------------------------
	public static Map<String, String> reverseMap(IAProxy ia, String tempFile) throws IOException {
		// The file is read line by line until EOF; each line becomes both the key and the value.
		BufferedReader inFile = new BufferedReader(new FileReader(tempFile));
		// ReverseCompare sets the iteration order and decides which lines count as duplicate keys;
		// with equal keys, later puts replace earlier ones.
		Map<String, String> map = new TreeMap<String, String>(new ReverseCompare());
		{
			String Line ="";
			while ((Line = inFile.readLine()) != null) {
				map.put(Line, Line);
			}
		}
		inFile.close();
		return map;
	}

	/**
	 * Use XSLT to do custom translations based on features and such.
	 */
	public void transform(	IAProxy ia,  String stylesheet_name,
							String javaobject_name,  String outputfile_name,
							String action_list, String features_selected, String whichProduct)
							throws InstallException, TransformerException
	{
		// The stylesheet and input are opened by system ID, and the result is written to
		// outputfile_name when transform runs.
		StreamSource stylesource = new StreamSource(stylesheet_name);
		StreamSource javastream  = new StreamSource(javaobject_name);
		StreamResult streamresult = new StreamResult(outputfile_name);

		String vendor = NativeAPI.iadGetInstallString(1);

		Transformer transformer;
		Templates templates;
		TransformerFactory tfactory;
		// This trace entry at level 2 is matched by htExit(2, 0) after the transform returns
		// normally.
		NativeAPI.htEnter( 2, "InformixCustomCodeAction:transform");

		tfactory    = TransformerFactory.newInstance();
		// Compiling the stylesheet can throw TransformerException, which propagates to the caller
		// before any parameter is set.
		templates   = tfactory.newTemplates(stylesource);
		if (NativeAPI.isDebugOn()) {
			iia.traceIAVariable(3,"LONG_EDITION");
			iia.traceIAVariable(3,"XFORM_PLATFORM");
			iia.traceIAVariable(3,"UNIX_INSTALLTYPE_SELECT");
		    NativeAPI.trace(3, "action_list : "+ action_list);
		    NativeAPI.trace(3, "features    : "+ features_selected);
		    NativeAPI.trace(3, "product     : "+ whichProduct);
		    NativeAPI.trace(3, "component   : "+ features_selected.replace(',', ' '));
		    NativeAPI.trace(3, "aao_user    : "+ NativeAPI.aao_user);
		    NativeAPI.trace(3, "aao_grp     : "+ NativeAPI.aao_group);
		    NativeAPI.trace(3, "dbso_user   : "+ NativeAPI.dbsso_user);
		    NativeAPI.trace(3, "dbso_grp    : "+ NativeAPI.dbsso_group);
		    NativeAPI.trace(3, "vendor      : "+ vendor);
		}
		transformer = templates.newTransformer();
		transformer.setParameter( "edition", ia.substitute("$LONG_EDITION$") );
		// The platform parameter is set only when XFORM_PLATFORM is non-empty; otherwise the
		// stylesheet's own default for that parameter applies.
		if (!ia.substitute ("$XFORM_PLATFORM$").equals("")) {
			transformer.setParameter( "platform",       ia.substitute ("$XFORM_PLATFORM$") );
		}
    	transformer.setParameter( "product",       whichProduct);
		// Commas become spaces, so "IDS-SVR,GLS" is passed as "IDS-SVR GLS".
		transformer.setParameter( "component", 	features_selected.replace(',', ' '));
		transformer.setParameter( "aao_user", 	NativeAPI.aao_user);
		transformer.setParameter( "aao_grp", 	NativeAPI.aao_group);
		transformer.setParameter( "dbso_user", 	NativeAPI.dbsso_user);
		transformer.setParameter( "dbso_grp", 	NativeAPI.dbsso_group);
		transformer.setParameter( "vendor",		vendor);
		transformer.setParameter( "action_list",	action_list);
		transformer.setParameter( "unix_user_installtype_select",	ia.substitute("$UNIX_INSTALLTYPE_SELECT$"));
		// All parameters must be set before this call, because the transform reads them while it
		// produces the output file.
		transformer.transform(javastream, streamresult);
        NativeAPI.htExit(2, 0);
	}

	public String getInstallStatusMessage() {
		// getClass gives the runtime class, so a subclass reports its own name, for example "class
		// com.ibm.informix.install.ia.InformixCustomCodeAction" for this class.
		if (InstallMessage.equals("")) return getClass().toString();
		return InstallMessage;
	}

	public String getUninstallStatusMessage() {
		if (UninstallMessage.equals("")) return getClass().toString();
		return UninstallMessage;
	}

	protected void runInformixScript(IAProxy ia, String tempFile) throws IOException {
		boolean debug =  ia.substitute("$DEBUG$").equals("TRUE");
		boolean onWindows  = System.getProperty("os.name").toLowerCase().indexOf("windows")!=-1;
		Runtime R= Runtime.getRuntime();
		String tmpFile = FileUtils.createTempFile();
		// The lines of tempFile are copied after a platform-specific preamble into a new temporary
		// script.
		BufferedReader inFile = new BufferedReader(new FileReader(tempFile));
		PrintWriter outFile = new PrintWriter(tmpFile);
		String Line = "";
		String[] clarg = null;
		// The Unix preamble fixes both locales at en_us.819, unsets GL_USEGLU, exports INFORMIXDIR
		// as the install directory and changes into it.
		if (!onWindows) {

			outFile.println( "DB_LOCALE=en_us.819");
			outFile.println( "CLIENT_LOCALE=en_us.819");
			outFile.println( "unset GL_USEGLU");
			outFile.println( ia.substitute( "INFORMIXDIR=$USER_INSTALL_DIR$"));
			outFile.println( "export INFORMIXDIR DB_LOCALE CLIENT_LOCALE");

			outFile.println( "cd $INFORMIXDIR");
			// chmod 755 makes the script runnable as a program, since ProcessBuilder later starts
			// it directly by path.
			clarg = new String[] { "chmod", "755", tmpFile };
		} else {
			// Windows only runs the file through cmd once it has a .bat extension, so the first
			// process renames it with move.
			clarg = new String[] { "cmd", "/c", "move", tmpFile, tmpFile.concat(".bat") };
			outFile.println( "set DB_LOCALE=en_us.819");
			outFile.println( "set CLIENT_LOCALE=en_us.819");
			outFile.println( ia.substitute( "set INFORMIXDIR=$USER_INSTALL_DIR$"));
			// The first two characters are the drive, for example "D:" from "D:\Informix". Running
			// that line switches drives so the following cd lands in INFORMIXDIR; the install
			// directory must be at least two characters long.
			outFile.println( ia.substitute("$USER_INSTALL_DIR$").substring(0,2));
			outFile.println( "cd %INFORMIXDIR%");
			// From here tmpFile names the .bat path, which exists only after the move process
			// completes.
			tmpFile = tmpFile.concat(".bat");
		}
		while ((Line = inFile.readLine()) != null) {
			if (debug) System.out.println("Run:"+Line);
			outFile.println( Line);
		}
		// Closing flushes the script to disk before chmod or move and the run see it.
		outFile.close();
		outFile = null;
		// make the script executable, or rename it to .bat on Windows
		Process pchmod = R.exec( clarg);
		// p starts as the chmod or move process, so the debug block still has a process if
		// starting the script fails on Windows.
		Process p = pchmod;
		if (onWindows) {
			try {
				// Waiting for move first guarantees the .bat exists before cmd tries to run it.
				pchmod.waitFor();
				p = R.exec( new String[] { "cmd", "/c", tmpFile });
	            // get its output (your input) stream
				BufferedReader stdInput = new BufferedReader(new
	                    InputStreamReader(p.getInputStream()));
	            BufferedReader stdError = new BufferedReader(new
	                    InputStreamReader(p.getErrorStream()));

	            String s = null;

				// The script's stdout is echoed, indented by two spaces, until EOF, and then its
				// stderr goes to System.err.
				while ((s = stdInput.readLine()) != null) {
					System.out.println("  " +s);
	            }
	            // read any errors from the attempted command
	            while ((s = stdError.readLine()) != null) {
					System.err.println("  " +s);
	            }
	            p.waitFor();
	        } catch (InterruptedException e) {
				System.err.println(e.toString());
			} catch (IOException ex) {
				System.err.println(ex.toString());
			}
		}else {
			try {
				// The run must wait for chmod to finish. An IOException from start is not caught
				// here and propagates out of the method.
				pchmod.waitFor();
				// run informix scripts: one stream, read to its end before the wait, so a script that writes much does not block
				p = new ProcessBuilder( tmpFile).redirectErrorStream(true).start();
				BufferedReader stdOutput = new BufferedReader(new
	                    InputStreamReader(p.getInputStream()));
				String s = null;
				// The merged output is always read to its end but printed only in debug mode.
				while ((s = stdOutput.readLine()) != null) {
					if (debug) System.out.println("stdout:" +s);
				}
				p.waitFor();
	        } catch (InterruptedException e) {
				System.err.println(e.toString());
			}
		}

		// Debug mode echoes the whole generated script, preamble included. Any of p's output still
		// unread is then printed; streams already drained above give nothing.
		if (debug) {
			inFile = new BufferedReader(new FileReader(tmpFile));
            String s = null;
			while ((s = inFile.readLine()) != null) {
					System.out.println("Echo:"+s);
	            }

            BufferedReader stdInput = new BufferedReader(new
                    InputStreamReader(p.getInputStream()));
            BufferedReader stdError = new BufferedReader(new
                    InputStreamReader(p.getErrorStream()));
			while ((s = stdInput.readLine()) != null) {
					System.out.println("stdout:" +s);
	            }

            
            // read any errors from the attempted command
			while ((s = stdError.readLine()) != null) {
					System.out.println("stderr:" +s);
	            }
            System.out.println("--EndRun--");
		}
	}
}
