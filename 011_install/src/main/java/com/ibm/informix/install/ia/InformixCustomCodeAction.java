/*
 * Shared base for installer custom-code actions: the install and uninstall hooks do nothing, and
 * subclasses call its helpers instead. getProductName turns one of five fixed product IDs into a
 * full name through NativeAPI. isProductInstalled looks for a product in the current install
 * directory in three steps: the product registry, then marker files under etc, then Windows
 * registry Install_Dir values. transform compiles an XSLT sheet and passes installer variables and
 * NativeAPI user and group fields to it as parameters. runInformixScript copies a script after an
 * environment header into a temp file, makes that file runnable, then runs it.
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
 * Because the class implements NativeAPIConst and NativeAPIError, subclasses can use the constants
 * of both interfaces without qualifying them.
 */
public class InformixCustomCodeAction extends CustomCodeAction implements
		NativeAPIConst, NativeAPIError {

	/**
	 * getProductName compares these IDs case-sensitively, but isProductInstalled compares registry
	 * IDs against its argument ignoring case.
	 */
	protected static final String bundleID = "3d3980ae-1ef8-11b2-87b6-ca63d9e8e264";
	protected static final String serverID = "af0fd1c8-1ef6-11b2-be80-d6f234898ca2";
	protected static final String csdkID = "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c";
	protected static final String connID = "c52dfc27-1efa-11b2-bf07-d4574dd7c84f";
	protected static final String iwaID = "e0a62bf4-1efe-11b2-b75e-869781d206bc";


	/**
	 * These paths stay unresolved until they pass through IAProxy.substitute, which replaces each
	 * $...$ token.
	 */
	protected static final String bundleUninstallProperties = "$USER_INSTALL_DIR$"
			+ "$/$uninstall$/$uninstall_ids$/$installvariables.properties";

	protected static final String serverUninstallProperties = "$USER_INSTALL_DIR$"
			+ "$/$uninstall$/$uninstall_server$/$installvariables.properties";

	protected static final String csdkUninstallProperties = "$USER_INSTALL_DIR$"
			+ "$/$uninstall$/$uninstall_clientsdk$/$installvariables.properties";

	protected static final String connUninstallProperties = "$USER_INSTALL_DIR$"
			+ "$/$uninstall$/$uninstall_connect$/$installvariables.properties";

	// Feature list for installation
	protected static final String GLS_DEFAULT_FEATURES = "GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
	/**
	 * Same feature set as IDS_DEFAULT_ORD_FEATURES without that list's group entries (IDS,
	 * IDS-EXT, IDS-CIS, IDS-LOAD, IDS-BAR, IDS-ADM) and in a different order.
	 */
	protected static final String IDS_DEFAULT_FEATURES = 
		"IDS-SVR," +	 "IDS-BAR-CHK," + "IDS-ADM-ADT," + "IDS-EXT-OPT," +
			"IDS-EXT-CNV," + "IDS-ADM-IMPEXP," +	 "IDS-LOAD-DBL," + "IDS-DEMO," +
			"IDS-ER," +	 	"IDS-LOAD-HPL," + "IDS-EXT-JAVA," + "IDS-ADM-MON," +
			"IDS-BAR-ONBAR," +	 	"IDS-LOAD-ONL," + "IDS-ADM-PERF," + "IDS-BAR-TSM," +
			"IDS-EXT-XML,"  + "IDS-JSON" ;
	
	
	/**
	 * Grouped form: each group name is followed by its sub-features, e.g.
	 * "IDS-BAR,IDS-BAR-CHK,IDS-BAR-ONBAR,IDS-BAR-TSM".
	 */
	protected static final String IDS_DEFAULT_ORD_FEATURES = 
		"IDS,IDS-SVR," + "IDS-EXT,IDS-EXT-JAVA," + "IDS-EXT-OPT," +
			"IDS-EXT-CNV," + "IDS-EXT-XML," + "IDS-DEMO," + "IDS-ER," +
			"IDS-CIS," + "IDS-LOAD," + "IDS-LOAD-ONL," + "IDS-LOAD-DBL," + 
			"IDS-LOAD-HPL," + "IDS-BAR," + "IDS-BAR-CHK," + "IDS-BAR-ONBAR," + 
			"IDS-BAR-TSM," + "IDS-ADM," + "IDS-ADM-PERF," + "IDS-ADM-MON," + 
			"IDS-ADM-ADT," + "IDS-ADM-IMPEXP," + "IDS-JSON";
	protected static final String CSDK_DEFAULT_FEATURES = "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,"
			+ "SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,"
			+ "SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,"
			+ "SDK-ODBC-DEMO,DBA-DBA";
	protected static final String JDBC_DEFAULT_FEATURES = "JDBC";
	protected static final String CONN_DEFAULT_FEATURES = "CON,CON-CPP,CON-NET,"
			+ "CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT";

	/**
	 * Equal to IDS_DEFAULT_FEATURES + "," + GLS_DEFAULT_FEATURES written out in full, so a change
	 * to either list must be repeated here.
	 */
	protected static final String serverDefaultFea = "IDS-SVR,IDS-BAR-CHK,IDS-ADM-ADT,IDS-EXT-OPT,IDS-EXT-CNV,"
			+ "IDS-ADM-IMPEXP,IDS-LOAD-DBL,IDS-DEMO,IDS-ER,IDS-LOAD-HPL,IDS-EXT-JAVA,"
			+ "IDS-ADM-MON,IDS-BAR-ONBAR,IDS-LOAD-ONL,IDS-ADM-PERF,IDS-BAR-TSM,"
			+ "IDS-EXT-XML,IDS-JSON,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
	/**
	 * Equal to CSDK_DEFAULT_FEATURES followed by the GLS list; keep the two in step.
	 */
	protected static final String csdkDefaultFea = "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,"
			+ "SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,"
			+ "GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
	/**
	 * Equal to CONN_DEFAULT_FEATURES followed by the GLS list; keep the two in step.
	 */
	protected static final String connDefaultFea = "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,"
			+ "GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
	
	
	protected static final int iwaGrowthMaxMemMB = 49152;	// 48GB
	protected static final int iwaGrowthMaxCPU = 16;
	protected static final int iwaGrowthMaxNodes = 5;
	
	
	/**
	 * While a message stays empty, its status getter returns the class name instead.
	 */
	String InstallMessage = "";
	String UninstallMessage = "";

	/**
	 * Uninstall hook; does nothing.
	 * 
	 * @param up
	 *            A handle to an instance of an UninstallerProxy.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
		return;
	}

	/**
	 * Used only by transform, to trace installer variables when NativeAPI debugging is on.
	 */
	private InformixIA iia;

	/**
	 * Initializes the custom code instance.
	 */
	public InformixCustomCodeAction() {
		super();
		// Each action instance gets its own helper, created before any hook or helper can run.
		iia = new InformixIA();
	}

	/**
	 * Install hook; does nothing.
	 * 
	 * @param ip
	 *            A handle to an instance of an InstallerProxy.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		return;
	}


	/*
	 * 
	 * Return the full product name given a product ID 
	 * 
	 */
	public String getProductName(String id) {
		
		// A null id throws NullPointerException here, because equals is called on the argument.
		if (id.equals(bundleID)) {
			return NativeAPI.iadGetProductFullName(1);
		} else if (id.equals(serverID)) {
			return NativeAPI.iadGetProductFullName(2);
		} else if (id.equals(connID)) {
			return NativeAPI.iadGetProductFullName(4);
		} else if (id.equals(csdkID)) {
			return NativeAPI.iadGetProductFullName(3);
		} else if (id.equals(iwaID)) {
			return NativeAPI.iadGetProductFullName(8);
		}
		
		// Any ID other than the five constants, including a differently cased one, yields null, so
		// callers must check for it.
		return null;
	}
	
	/*
	 * 
	 * SharedLibExt: return the shared library extension 
	 * for the operating system passed in
	 * 
	 */
	public String SharedLibExt(String osname)
	{
		String ext = "";
		
		// Windows
		if (osname.toLowerCase().indexOf("windows") != -1 ) {
			
			ext = "dll";
			
		// Mac OS X
		} else if (osname.toLowerCase().indexOf("mac") != -1 ) {
			ext = "dylib";
			
		// Everything else (include STD Unixes)
		} else {
			
			ext = "so";
	
		}
		
		return(ext);
	}
	
	
	/*
	 * 
	 * Return true if the ProductID passed in is installed in the same
	 * directory as the current installation
	 * 
	 */
	public boolean isProductInstalled(IAProxy iaproxy, String ProdID) {

		boolean retstatus = false;
		
		// Debug output is on only when DEBUG substitutes to exactly "TRUE"; "true" leaves it off.
		boolean debug = (iaproxy.substitute("$DEBUG$").equals("TRUE"));
		
	
		// Are we running on Windows?
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf(
		"windows") != -1;
		
		
		// Compared by plain string equality with each product's location, so a trailing separator
		// or a difference in case stops a match.
		String instdir = iaproxy.substitute("$USER_INSTALL_DIR$");
		
		
		// Create Product Registry Service and get
		// a list of products
		ProductRegistryService regServ = (ProductRegistryService) iaproxy
				.getService(ProductRegistryService.class);
		Product[] prods = regServ.getProducts(null);
		
		if (debug) System.out.println("Searching for products installed here (" + ProdID + "):");
		
		for (int i=0; i < prods.length; i++) {
			
			// Products in other directories are skipped even when their ID matches.
			if (prods[i].getLocation().equals(instdir)) {
				
				if (debug) System.out.println("\t" 
						+ prods[i].getName()
						+ "("
						+ prods[i].getUniqueID()
						+ ")");
				
				
				// The first matching registry entry ends the search; the file and registry checks
				// below run only when the product registry has no match.
				if (prods[i].getUniqueID().equalsIgnoreCase(ProdID)) {
					
					if (debug) System.out.println("\t\tfound");
					
					// Same product is already installed
					// no need to look any further, just leave
					return(true);
				}
			}
		}

		
		
		String ConfigFile = null;
		String regkey = null;

		
		// Check for config file for servers and client sdk 
		if (ProdID.equals(serverID)) {
			regkey = "SOFTWARE\\Informix\\DBMS";
			ConfigFile = iaproxy.substitute("$USER_INSTALL_DIR$$/$etc$/$IIF-cr");
			if (!(new File(ConfigFile)).exists()) {
				ConfigFile = iaproxy.substitute("$USER_INSTALL_DIR$$/$etc$/$IDS2000-cr");
				if (!(new File(ConfigFile)).exists()) {
					ConfigFile = iaproxy.substitute("$USER_INSTALL_DIR$$/$etc$/$IDS-cr");
				}
			}
		}

		
		// The bundle and IWA IDs set no marker file and no registry key, so for them only the
		// product-registry check above can return true.
		if (ProdID.equals(connID)) {
			regkey = "SOFTWARE\\Informix\\Informix-Connect";
			ConfigFile = iaproxy.substitute("$USER_INSTALL_DIR$$/$etc$/$Connect-cr");
		}

		if (ProdID.equals(csdkID)) {
			regkey = "SOFTWARE\\Informix\\Informix-ClientSDK";
			ConfigFile = iaproxy.substitute("$USER_INSTALL_DIR$$/$etc$/$ClientSDK-cr");
		}
		
		if (ConfigFile != null) {
			if ((new File(ConfigFile)).exists()) {
				return(true);
			}
		}

		// Only the server, Connect and Client SDK keys are checked, and only on Windows; a
		// ServiceException at any step is swallowed and treated as not found.
		if (isWindows && regkey != null) {
			
			File instdir_file = new File(iaproxy.substitute("$USER_INSTALL_DIR$"));

			Win32RegistryService rs = (Win32RegistryService) iaproxy.getService(Win32RegistryService.class);
			String[] childkeys = null;
			try {
				if (debug) System.out.println("Checking registery");
				// Each subkey under the product key is checked for a value pointing at this
				// directory.
				childkeys = rs.getSubkeyNames(4, regkey);
			} catch (ServiceException e) {
			}
			if (childkeys != null) {
				for (int i = 0; i < childkeys.length; i++) {
					String[] values = null;
					if (debug) System.out.println("Checking :" + childkeys[i]);
					try {
						values = rs.getKeyValueNames(4, regkey + "\\" + childkeys[i]);
					} catch (ServiceException e) {
					}
					if (values != null) {
						for (int j = 0; j < values.length; j++) {
							if (debug) System.out.println("Checking :" + values[j]);
							// Any value whose name contains Install_Dir is checked, compared as
							// File objects rather than raw strings.
							if (values[j].contains("Install_Dir")) {
								try {
									String s = rs
											.getStringValue(
													4,
													regkey + "\\" + childkeys[i], values[j], true);
									if (instdir_file.equals(new File(s))) {
										return (true);
									}
								} catch (ServiceException e) {
								}
							}
						}
					}
				}
			}
		}

		// Reached only when no check matched, giving false.
		return (retstatus);
	}
	
	/*
	 * 
	 * reverseMap: reads the filename passed in(parmFile) and 
	 * returns a treeMap that is sorted in descending order
	 * 
	 */
	public static Map<String, String> reverseMap(IAProxy iaproxy, String parmFile)  throws IOException {
		
		
		// Keys are kept in the order set by ReverseCompare.
		Map<String, String> map = new TreeMap<String, String>(new ReverseCompare());

		String inputLine;

		BufferedReader in = new BufferedReader(new FileReader(parmFile));

		inputLine= "";
		while ((inputLine = in.readLine()) != null) {
			// Each line is both key and value, so repeated lines collapse into one entry; an empty
			// file gives an empty map.
			map.put(inputLine, inputLine);
		}
		in.close();
	
		return ( (Map<String, String>) map );
	}
	
	/*
	 * 
	 * transform: applies the xFormSheet stylesheet to inputFile
	 * and writes the result to outFile
	 * 
	 */
	public void transform(IAProxy iaproxy, String xFormSheet, String inputFile, String outFile, String actionList, String component, String product)  throws TransformerException {

		// Setup the input and output
		NativeAPI api = NativeAPI.Get();
		
		StreamSource stylesource = new StreamSource(xFormSheet);
		StreamSource source = new StreamSource(inputFile);
		StreamResult result = new StreamResult(outFile);
		
		
		// Paired with htExit at the end of the method, which is reached only when no exception is
		// thrown.
		NativeAPI.htEnter(2, "InformixCustomCodeAction:transform");
		
		// Generate the transformer.
		TransformerFactory factory = TransformerFactory.newInstance();
		// The stylesheet is compiled before parameters are set; a sheet that fails to parse throws
		// here, before any output file is written.
		Templates templates = factory.newTemplates(stylesource);

		if (api.isDebugOn()) {
			iia.traceIAVariable(3, "LONG_EDITION");
			iia.traceIAVariable(3, "XFORM_PLATFORM");
			iia.traceIAVariable(3, "UNIX_INSTALLTYPE_SELECT$");
			NativeAPI.trace(3, "action_list : " + actionList);
			NativeAPI.trace(3, "features    : " + component);
			NativeAPI.trace(3, "product     : " + product);
			// The trace shows the stylesheet's form of the list: "IDS,IDS-SVR" becomes "IDS
			// IDS-SVR", while the features line above shows it raw.
			NativeAPI.trace(3, "component   : " + component.replace(',', ' '));
			NativeAPI.trace(3, "aao_user    : " + NativeAPI.aao_user);
			NativeAPI.trace(3, "aao_grp     : " + NativeAPI.aao_group);
			NativeAPI.trace(3, "dbso_user   : " + NativeAPI.dbsso_user);
			NativeAPI.trace(3, "dbso_grp    : " + NativeAPI.dbsso_group);
			NativeAPI.trace(3, "vendor      : " + NativeAPI.iadGetInstallString(1));
		}
		
		Transformer transformer = templates.newTransformer();
		// Set even when LONG_EDITION substitutes to an empty string.
		transformer.setParameter("edition", iaproxy.substitute("$LONG_EDITION$"));
		
		
		// When XFORM_PLATFORM is empty, platform is not set, so the stylesheet's own default for
		// that parameter applies.
		if (!iaproxy.substitute("$XFORM_PLATFORM$").equals("")) {
			transformer.setParameter("platform", iaproxy.substitute("$XFORM_PLATFORM$"));
		}

		transformer.setParameter("product", product);
		// Commas become spaces, matching the trace above; a null component throws
		// NullPointerException.
		transformer.setParameter("component", component.replace(',', ' '));
		transformer.setParameter("aao_user", NativeAPI.aao_user);
		transformer.setParameter("aao_grp", NativeAPI.aao_group);
		transformer.setParameter("dbso_user", NativeAPI.dbsso_user);
		transformer.setParameter("dbso_grp", NativeAPI.dbsso_group);
		transformer.setParameter("vendor", NativeAPI.iadGetInstallString(1));
		transformer.setParameter("action_list", actionList);
		transformer.setParameter("unix_user_installtype_select", iaproxy.substitute("$UNIX_INSTALLTYPE_SELECT$"));
		
		// Reads inputFile and writes the result to outFile; failures surface as
		// TransformerException.
		transformer.transform(source, result);

		NativeAPI.htExit(2, 0);

	}
	
	
	public String getInstallStatusMessage(){
		if(InstallMessage.equals("")){
			// getClass gives the runtime class, so a subclass reports its own name, e.g. "class
			// com.ibm.informix.install.ia.InformixCustomCodeAction".
			return this.getClass().toString();
		}
		return InstallMessage;
	}

	public String getUninstallStatusMessage(){
		if(UninstallMessage.equals("")){
			return this.getClass().toString();
		}
		return UninstallMessage;
	}
	
	
	/**
	 * The script runs in a wrapper that first sets DB_LOCALE, CLIENT_LOCALE and INFORMIXDIR and
	 * changes into the install directory; errors while copying the script propagate as
	 * IOException.
	 */
	protected void runInformixScript(IAProxy iaproxy, String infScript) 
	throws IOException {
		String[] runCmd;

		boolean debug = (iaproxy.substitute("$DEBUG$").equals("TRUE"));
		
		// Are we running on Windows?
		boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf(
		"windows") != -1;

		Runtime r = Runtime.getRuntime();
		String tmpf = FileUtils.createTempFile();
		BufferedReader in = new BufferedReader(new FileReader(infScript));
		String line;
		PrintWriter out = new PrintWriter(tmpf);
		// On Unix the header is shell syntax, and the wrapper is made executable with chmod 755
		// before it is run.
		if (!isWindows) {
			out.println("DB_LOCALE=en_us.819");
			out.println("CLIENT_LOCALE=en_us.819");
			out.println("unset GL_USEGLU");
			out.println(iaproxy.substitute(
					"INFORMIXDIR=$USER_INSTALL_DIR$"));
			out.println("export INFORMIXDIR DB_LOCALE CLIENT_LOCALE");
			out.println("cd $INFORMIXDIR");
			runCmd = new String[] { "chmod", "755", tmpf };
		} else {
			out.println("set DB_LOCALE=en_us.819");
			out.println("set CLIENT_LOCALE=en_us.819");
			out.println(iaproxy.substitute(
					"set INFORMIXDIR=$USER_INSTALL_DIR$"));
			// Prints the drive prefix, e.g. "C:" from "C:\IBM\Informix", as its own command; cd in
			// cmd does not change drive, so without this line the cd below could leave the script
			// on the wrong drive.
			out.println(iaproxy.substitute("$USER_INSTALL_DIR$").substring(0, 2));
			out.println("cd %INFORMIXDIR%");
			// cmd runs only files with a batch extension, so the temp file is renamed; tmpf then
			// follows the new name for the run and the debug echo.
			runCmd = new String[] { "cmd", "/c", "move", tmpf, tmpf.concat(".bat") };
			tmpf = tmpf.concat(".bat");
		}

		// The caller's script lines are appended unchanged after the header.
		while ((line = in.readLine()) != null) {
			if (debug) System.out.println("Run:" + line);
			out.println(line);
		}
		// Closing flushes the wrapper to disk before the chmod or move command and the run see it.
		out.close();

		// Runs chmod or move; the waitFor in each branch makes the wrapper ready before it is
		// started.
		Process p = r.exec(runCmd);
		if (isWindows) {
			try {
				p.waitFor();
				// Stdout is read to its end before stderr, and both are echoed with a two-space
				// indent.
				p = r.exec(new String[] { "cmd", "/c", tmpf });
				BufferedReader stdInput = new BufferedReader(new InputStreamReader(
						p.getInputStream()));
				BufferedReader stdError = new BufferedReader(new InputStreamReader(
						p.getErrorStream()));
				// read the output from the command
				String s = null;
				while ((s = stdInput.readLine()) != null) {
					System.out.println("  " + s);
				}

				// read any errors from the attempted command
				while ((s = stdError.readLine()) != null) {
					System.err.println("  " + s);
				}
				p.waitFor();
			} catch (InterruptedException e) {
				// Interruptions and I/O errors are printed, not rethrown, so the caller cannot
				// tell whether the script succeeded.
				System.err.println(e.toString());
			} catch (IOException e) {
				System.err.println(e.toString());
			}
		} else {
			try {
				p.waitFor();
				// one stream, read to its end before the wait, so a script that writes much does not block
				p = new ProcessBuilder(tmpf).redirectErrorStream(true).start();
				BufferedReader stdOutput = new BufferedReader(new InputStreamReader(
						p.getInputStream()));
				String s = null;
				while ((s = stdOutput.readLine()) != null) {
					// Without debug the output is still read, only not printed.
					if (debug) System.out.println("stdout:" + s);
				}
				p.waitFor();
			} catch (InterruptedException e) {
				System.err.println(e.toString());
			}
		}
		// In debug mode the final wrapper, header included, is printed line by line, then whatever
		// the last process streams still return.
		if (debug) {
			in = new BufferedReader(new FileReader(tmpf));
			while ((line = in.readLine()) != null) {
				System.out.println("Echo:" + line);
			}

			in = new BufferedReader(new InputStreamReader(p.getInputStream()));

			while ((line = in.readLine()) != null) {
				System.out.println("stdout:" + line);
			}
			in = new BufferedReader(new InputStreamReader(p.getErrorStream()));

			while ((line = in.readLine()) != null) {
				System.out.println("stderr:" + line);
			}
			System.out.println("--EndRun--");
		}
	}
}
