/*
 * Handles product files through a shared XSL stylesheet, which the inherited transform applies to
 * a master XML document in a named mode to produce either a shell script or a file list. On
 * install, one product ID gets branding and ownership scripts run, followed by removal of message
 * and locale support files unless one of three other products is installed. On Windows, a second
 * product ID gets a script that clears the read-only attribute. checkInstalledFiles turns the
 * master document into a list of paths and logs any that are missing or not regular files.
 * Uninstall builds target lists for this product and for any companion product still installed,
 * drops the shared entries, and deletes what remains under the install directory.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.installshield.util.FileUtils;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import javax.xml.transform.TransformerException;

/** 
 * This custom code includes the BRANDING logic, the check of installed files
 * and the removal of product files on uninstall.
 */
public class ProcessFiles extends InformixCustomCodeAction {

	/**
	 * Runs two transforms in turn, BRAND then OWNGROUP. Both write the same runcmd.sh, so each
	 * script has to be run before the next transform overwrites it.
	 */
	private void brandIWA(IAProxy ip, String productName) throws InstallException {
		// Debug output is on only when the variable is exactly "TRUE".
		boolean	    DEBUG=ip.substitute("$DEBUG$").equals("TRUE");
		CustomError ce=(CustomError) ip.getService(CustomError.class);
		URL         xsl=ip.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
		// Here the master document is read from the install directory's etc folder, while the
		// other methods read the copy in the installer temp directory.
		String      xml=ip.substitute("$USER_INSTALL_DIR$$/$etc$/$ids_master_doc.xml");
		String      out=ip.substitute("$INSTALLER_TEMP_DIR$$/$runcmd.sh");

		try {
		   //Create a temp file to hold xsl..
		   String tmpRemoteXsl = FileUtils.createTempFile(xsl, "chgownergroup.xsl");
		   if (DEBUG) System.out.println("Running transform for IWA branding" + tmpRemoteXsl);
		   transform(ip,tmpRemoteXsl,xml,out,"BRAND",ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"),productName);
		   runInformixScript(ip, out);

		   transform(ip,tmpRemoteXsl,xml,out,"OWNGROUP",ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"),productName);
		   runInformixScript(ip, out);

		} catch (TransformerException t) {
			t.printStackTrace();
			ce.appendError(this.getClass().toString()+": Problem Transforming master doc." , 98);
			ce.log();
		}catch (IOException io) {
			io.printStackTrace();
			ce.appendError(this.getClass().toString()+": Problem Branding files." , 98);
			ce.log();
		} catch(Exception e) {
			ce.appendError(this.getClass().toString()+": Problem Branding files." , 97);
			ce.log();
		}
	}

    /**
     * Makes no changes; it only reports. Each line of the generated list is a path relative to the
     * install directory. A missing path, or one that exists but is not a regular file, is written
     * to the log, and a single summary error follows at the end.
     */
    public void checkInstalledFiles(IAProxy iap) {

	      NativeAPI  nativeApi   = NativeAPI.Get();
	      String     osname      = System.getProperty("os.name").toLowerCase();
	      URL        xsl         = iap.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
	      String     xml         = iap.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
	      String     out         = iap.substitute("$INSTALLER_TEMP_DIR$$/$installed_file_list.txt");
	      FileReader reader      = null;
	      // A 0/1 flag, so the summary error is logged once however many files fail.
	      int        FOUND_ERROR = 0;
	      String     PRODUCT_ID  = iap.substitute("$PRODUCT_ID$");
	      String     PRODUCT     = getProductName(PRODUCT_ID);

	      NativeAPI.htEnter(2,"ProcessFiles:checkInstalledFiles");

	      // os.name is lowercased, so for example "Mac OS X" matches "mac" and the check is
	      // skipped entirely.
	      if (osname.indexOf("mac") >= 0) {
	        NativeAPI.trace(2, "--GAC-- In MacOS, do not check installed files.");
	        return;
	      }
	
	      NativeAPI.trace(2, "XSL: "+xsl+".");
	      NativeAPI.trace(2, "XML: "+xml+".");
	      NativeAPI.trace(2, "OUT: "+out+".");
	      NativeAPI.trace(2, "productID  : "+PRODUCT_ID+".");
	      NativeAPI.trace(2, "productName: "+PRODUCT+".");

	      try {
	          //Create a temp file to hold xsl..
	          String tmpRemoteXsl = FileUtils.createTempFile(xsl, "chgownergroup.xsl");
	          File   FILETEST     = null;
	          String FILETOCHECK  = null;

	          NativeAPI.trace(2, "Running XML Transform to get the list of Installed Files.");

	          transform(iap,tmpRemoteXsl,xml,out,"FILESNOOVHD",iap.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"),PRODUCT);

	          reader = new FileReader(out);
	          BufferedReader bread = new BufferedReader(reader);

	          // Example: with the install directory /opt/ids and a list line bin/x, the separator
	          // variable expands so the checked path is /opt/ids/bin/x.
	          while ((FILETOCHECK = bread.readLine()) != null) {

		        /* Obtained the FILE name from line                       */
		        /* Create File reference for that FILE                    */
		        /* Prepend $USER_INSTALL_DIR$$/$ to FILETOCHECK variable. */

	        	FILETOCHECK = iap.substitute("$USER_INSTALL_DIR$$/$") + FILETOCHECK;

	        	FILETEST    = new File(FILETOCHECK);

	        	NativeAPI.trace(9,"Checking File '"+FILETOCHECK+"'.");

	        	// An existing directory that has a listed file's name is reported as an error.
	        	if ( FILETEST.exists() ) {

	                /* It is important to notice that if there is a FOLDER   */
	                /* with the same name of a Informix file this will FAIL. */

	                if ( !FILETEST.isFile() ) {
		                NativeAPI.writelog("ERROR: The file '"+FILETOCHECK+"' is NOT a regular file. Please check errors in the Installer and Operating System logs.");
	                	FOUND_ERROR = 1;
	                }
	        	}
	        	else {
	        	    NativeAPI.writelog("ERROR: The file '"+FILETOCHECK+"' is missing. Please check errors in the Installer and Operating System logs.");
	        	    FOUND_ERROR = 1;
	        	}
	          }

	          bread.close(); reader.close();

	      } catch (TransformerException t) {
	    	  nativeApi.logError(-1, "Problem Transforming master doc. Cannot check that all files were installed correctly.", t);
	      } catch (IOException io) {
	    	  nativeApi.logError(-1, "Cannot create temp file. Cannot check that all files were installed correctly.", io);
	      }

	      if (FOUND_ERROR != 0) {
	    	nativeApi.logError(-1, "ERROR: One or more files failed to install.", null);
	      }

	      NativeAPI.htExit(2,0);
    }

	/**
	 * Checks three product IDs in order and stops at the first one installed. The support files
	 * are removed only when none of the three is present.
	 */
	private void removeBrandSupportFiles(IAProxy iap) {

	        boolean msg1bExists = true;
		msg1bExists = isProductInstalled(iap, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2");
		if (!msg1bExists) {
		     msg1bExists = isProductInstalled(iap, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c");
		     if (!msg1bExists) {
			  msg1bExists = isProductInstalled(iap, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f");
		     }
		}

		if (!msg1bExists) {
			// Files come before the directories that hold them, deepest first, because File.delete
			// removes a directory only once it is empty. A failed delete is ignored.
			String[] files ={ "msg$/$en_us$/$0333$/$security.iem",
					  "msg$/$en_us$/$0333$/$rds.iem",
					  "msg$/$en_us$/$0333$/$os.iem",
					  "msg$/$en_us$/$0333",
					  "msg$/$en_us",
					  "msg",
					  "gls$/$lc11$/$en_us$/$0333.lco",
					  "gls$/$lc11$/$en_us",
					  "gls$/$lc11",
					  "gls",
					};

			for (String f : files) {
				// substitute expands both the install directory and each "$/$" inside the entry
				// into the platform separator.
				File theFile = new File(iap.substitute("$USER_INSTALL_DIR$$/$" + f));
				theFile.delete();
			}
		}

	}

	/**
	 * Disables the read-only attribute on the installed files on Windows.
	 */
	private void disableReadOnlyFileAttr(IAProxy ip, String productName) throws InstallException {
	   // Uses the same pattern as brandIWA with a single PREINSTALL transform into
	   // win_chgfileattr.sh. Every failure here is logged with severity 98 and not rethrown.
	   boolean	    DEBUG=ip.substitute("$DEBUG$").equals("TRUE");
	   CustomError  ce=(CustomError) ip.getService(CustomError.class);
	   URL          xsl=ip.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
	   String       xml=ip.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
	   String       out=ip.substitute("$INSTALLER_TEMP_DIR$$/$win_chgfileattr.sh");

	   try {
	       //Create a temp file to hold xsl..
	       String tmpRemoteXsl = FileUtils.createTempFile(xsl, "chgownergroup.xsl");
	       if (DEBUG) System.out.println("Running transform for disabling READONLY file attribute on windows" + tmpRemoteXsl);

	       transform(ip,tmpRemoteXsl,xml,out,"PREINSTALL",ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), productName);
	       runInformixScript(ip, out);

	   } catch (TransformerException t) {
		   t.printStackTrace();
		   ce.appendError(this.getClass().toString()+": Problem Transforming master doc." , 98);
		   ce.log();
	   } catch (IOException io) {
		   io.printStackTrace();
		   ce.appendError(this.getClass().toString()+": Problem disabling READ-ONLY file attribute." , 98);
		   ce.log();
	   } catch (Exception e) {
		   ce.appendError(this.getClass().toString()+": Problem disabling READ-ONLY file attribute." , 98);
		   ce.log();
	   }
 	}

	/**
	 * Decides which product-specific steps to run from PRODUCT_ID. Branding is only for one ID,
	 * and the read-only step is only for another ID on Windows.
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException {
	    boolean	     DEBUG=ip.substitute("$DEBUG$").equals("TRUE");
	    boolean          isWindows=false;
            String           osname=System.getProperty("os.name").toLowerCase();
	    String 		 productId = ip.substitute("$PRODUCT_ID$");
	    String 		 productName = getProductName(productId);

	    // Check is Windows or Linux?
	    isWindows=(osname.indexOf("windows") != -1 ? true : false);

	    if (DEBUG) {
		 System.out.println("product: " + productId);
		 System.out.println("ProductName: " + productName);
	    }

  	    /** 
	    * Do Informix Web Admin Branding operations 
	    */
	    if ((productId.equals("e0a62bf4-1efe-11b2-b75e-869781d206bc"))) {
		// brandIWA catches its own errors, so removal of the support files runs even after a
		// branding failure.
		brandIWA(ip,productName);
		// Remove the support files reqd for branding when no other product needs them
		removeBrandSupportFiles(ip);
	    }

	    /**
	     * Make sure that if we are installing on Windows and the installtion being performed is
	     * IDS Install then flip the read-only file attr.
	     */
	    if ((productId.equals("af0fd1c8-1ef6-11b2-be80-d6f234898ca2") && isWindows) 
		&& (isProductInstalled(ip, productId))) { 
		// Runs only when the product being installed on Windows also reports itself as installed
		// through isProductInstalled.
		disableReadOnlyFileAttr(ip, productName);
	    }
	}

	/**
	 * Deletes only the files of this product's chosen features that no remaining companion product
	 * also targets. If either file list cannot be built, it returns early and deletes nothing.
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	   // These use a literal "/" and expect the master document and the stylesheet to already be
	   // in the uninstaller temp directory. The stylesheet is not copied from a resource here.
	   String masterDoc			= up.substitute("$UNINSTALLER_TEMP_DIR$/ids_master_doc.xml");
           String xslDoc			= up.substitute("$UNINSTALLER_TEMP_DIR$/chgownergroup.xsl");
           String productFileList	= up.substitute("$UNINSTALLER_TEMP_DIR$/productfilelist");
           String otherproductFileList	= up.substitute("$UNINSTALLER_TEMP_DIR$/otherproductfilelist");
           String uiDIR			= up.substitute("$USER_INSTALL_DIR$/");
           String otherProp		= "";
           String otherPropsXTRA	= "";
           String productPropsXTRA	= "";
           Map thisopmap		= null;
           Map otherpmap		= null;

   	   boolean DEBUG=up.substitute("$DEBUG$").equals("TRUE");

	   if (DEBUG) System.out.println(this.getClass().toString()+" : Init");

   	   String product=up.substitute("$PRODUCT_ID$");
	   String otherProd=null;
	   String otherProductName=null;
	   String otherFeatureMacro = null;

	   String productName=getProductName(product);

	   if (DEBUG) System.out.println(this.getClass().toString() + " : Uninstall " + productName);

	    //If this is the Informix Server, see if Connect or the Client SDK is installed, if so,
	    //remove those files shared from this list
	    if (product.equals("af0fd1c8-1ef6-11b2-be80-d6f234898ca2")) {
	       if (DEBUG) System.out.println(this.getClass().toString() + " : Server installed " );
	       //Check IDS Connect 
	       if (isProductInstalled(up, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f")) {
		   // The ID checked first wins, so when both companion products are installed only
		   // c52dfc27 is protected.
		   otherProd = "c52dfc27-1efa-11b2-bf07-d4574dd7c84f";
		   otherProp = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_connect$/$installvariables.properties";
		   otherProductName = getProductName(otherProd);
		   // This fallback feature list is used only when the companion product's properties file
		   // is missing.
		   otherFeatureMacro="CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
	       } else if (isProductInstalled(up, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c")) {
		   otherProd = "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c";
		   otherProp = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_clientsdk$/$installvariables.properties";
		   otherProductName = getProductName(otherProd);
		   otherFeatureMacro="SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
		   // The suffix is added only to a feature list read from the properties file; the
		   // fallback list already contains DBA-DBA.
		   otherPropsXTRA = ",DBA-DBA";
	       } 
	    } else {
	       if (DEBUG) System.out.println(this.getClass().toString() + " : Other Product Installed " + otherProductName);

	       //For Client SDK or CONNECT if IDS is still installed
	       if (isProductInstalled(up, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2")) {
		   // For any other product being removed, only the af0fd1c8 product is checked as a
		   // companion.
		   otherProd = "af0fd1c8-1ef6-11b2-be80-d6f234898ca2";
	           otherProp = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_server$/$installvariables.properties";
		   otherProductName = getProductName(otherProd);
		   otherFeatureMacro="IDS-SVR,IDS-BAR-CHK,IDS-ADM-ADT,IDS-EXT-OPT,IDS-EXT-CNV,IDS-ADM-IMPEXP,IDS-LOAD-DBL,IDS-DEMO,IDS-ER,IDS-LOAD-HPL,IDS-EXT-JAVA,IDS-ADM-MON,IDS-BAR-ONBAR,IDS-LOAD-ONL,IDS-ADM-PERF,IDS-BAR-TSM,IDS-EXT-XML,IDS-JSON,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
	       }
	    }

	    // Appended to this product's own feature list in the transform below.
	    if (product.equals("3713c9af-1ef8-11b2-90c4-f7d0c2d8056c")) productPropsXTRA = ",DBA-DBA";

	    if ((DEBUG) && (otherProductName != null)) System.out.println(this.getClass().toString() + " : Other Product Installed " + otherProductName);
	    try {

               String slzFeatureList="";

	       //If an other product is installed, create the map for that product.
  	       if (otherProd != null) {

	        if ((DEBUG) && (otherProductName != null)) System.out.println(this.getClass().toString() + " : Getting file list for other product");
	        if (DEBUG) System.out.println("opening file : " + up.substitute( otherProp ));

		// Fall back to the default feature list when the properties file is missing
                if (new File(up.substitute(otherProp)).exists()) {
	           // Scans for the CHOSEN_INSTALL_FEATURE_LIST key. If the key is absent, s stays
	           // empty and the feature list passed on is empty.
	           BufferedReader br=new BufferedReader(new FileReader(up.substitute(otherProp)));
	           String blkln="";
		   String s="";

		   //read till end of file
                   while ((blkln=br.readLine()) != null) {
                      // A limit of 2 keeps any further '=' characters inside the value.
                      String[] aLine=blkln.split("=",2);  //get property=value
		      if (DEBUG) System.out.println("\treading property : " + aLine[0]);
                      if (aLine[0].equals("CHOSEN_INSTALL_FEATURE_LIST")) {
                         // Example: a value of SDK,SDK-ESQL with the suffix ",DBA-DBA" becomes
                         // "SDK SDK-ESQL,DBA-DBA". Commas are replaced by spaces before the suffix
                         // is appended.
                         s=aLine[1].replace(',',' ')+otherPropsXTRA;
		 	 break;
	              }
                   }
		   slzFeatureList=s;	
                   br.close();
		} else {
		   // The fallback list stays comma-separated, with no space conversion.
		   slzFeatureList=otherFeatureMacro;
		} 
		if (DEBUG) System.out.println("other product feature list:"+slzFeatureList);
		// GETTARGETS writes the companion's target list, and reverseMap loads it into the map used
		// to protect shared files.
		transform(up,xslDoc,masterDoc,otherproductFileList,"GETTARGETS",slzFeatureList, otherProductName);	
		otherpmap=reverseMap(up, otherproductFileList);
   	      }
	    } catch (TransformerException t) {
		t.printStackTrace();
	        System.out.println("Problem Transforming other product");
	        // Returning here keeps shared files from being deleted when the companion's list is
	        // unknown.
	        return;
	    } catch (IOException io) {
		io.printStackTrace();
	        System.out.println("Problem geting otheer product feature list");
	        return;
	    } 
	    try {

		if ((DEBUG) && (otherProductName != null)) System.out.println(this.getClass().toString() + " : Getting file list for this product");

  		 // This product's chosen feature list has its commas turned into spaces and the suffix
  		 // added, in the same way as the companion's list.
  		 transform(up,xslDoc,masterDoc,productFileList,"GETTARGETS",up.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',',' ')+productPropsXTRA, productName);
 		 thisopmap=reverseMap(up, productFileList);
	    } catch (TransformerException t) {
		t.printStackTrace();
		System.out.println("Problems geting filelist");
		return;
	    } catch (IOException io) {
		io.printStackTrace();
		System.out.println("Problems reading filelist");
		return;
	    } 
	   
	  //Keep the files that are shared with the other product
	  if (otherpmap != null) {
             for (String fileName : (Collection<String> )otherpmap.values()) {
 	        thisopmap.remove(fileName);
	        if (DEBUG) System.out.println("\tNot removing : " + fileName);
  	     }
	  }

	  //Start deleteing the files that are not duplicated between products.
	  for (String fileName : (Collection<String> )thisopmap.values()) {
		 // uiDIR already ends in "/", so a name such as bin/x gives /opt/ids/bin/x.
		 String path=uiDIR + fileName;
		 if (DEBUG) System.out.println("Testing file, " + path);
		 File testf=new File(path);
		 // Paths that do not exist are skipped. The delete result is ignored, and a directory is
		 // removed only if it is empty.
		 if (testf.exists()) {
			 if (DEBUG) System.out.println("Removing file, " + path);
		 	testf.delete();
		 }
		
	  } 
    
	}
}
