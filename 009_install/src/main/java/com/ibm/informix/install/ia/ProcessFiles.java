/*
 * Runs the post-install check, branding and uninstall file cleanup for the product named by
 * $PRODUCT_ID$. Each operation copies a stylesheet resource to a temp file and calls the inherited
 * transform with a mode string (BRAND, OWNGROUP, PREINSTALL, FILESNOOVHD or GETTARGETS), a feature
 * list and a product name, all applied to a master XML document. The generated output is then
 * either run as a script through runInformixScript or read back as a list of paths. install
 * chooses between branding plus support-file cleanup and read-only attribute removal. uninstall
 * deletes this product's listed files but keeps those also listed for one co-installed product.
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

public class ProcessFiles extends InformixCustomCodeAction {

    public ProcessFiles()
    {
        super();
    }

    // Brand the package
    private void brandIWA( IAProxy prox, String product ) throws InstallException
    { boolean dbg = prox.substitute("$DEBUG$").equals("TRUE");
      CustomError err = (CustomError) prox.getService(CustomError.class);
      URL xsl = prox.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
      String xmldoc = prox.substitute("$USER_INSTALL_DIR$$/$etc$/$ids_master_doc.xml");
      String outfile = prox.substitute("$INSTALLER_TEMP_DIR$$/$runcmd.sh");
      // The stylesheet is a classpath resource, so it is first copied to a temp file path that
      // transform can open.
      try{ String xslfile = FileUtils.createTempFile(xsl, "chgownergroup.xsl");
        if ( dbg )
           System.out.println("Running transform for IWA branding" + xslfile);
         this.transform(prox, xslfile, xmldoc, outfile, "BRAND", prox.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), product);
         this.runInformixScript(prox, outfile);
         this.transform(prox, xslfile, xmldoc, outfile, "OWNGROUP", prox.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), product);
         this.runInformixScript(prox, outfile);
       }
       catch(TransformerException e)
       { e.printStackTrace();
         err.appendError(this.getClass().toString() + ": Problem Transforming master doc.", 98);
         err.log();
       }
       catch ( IOException ioe )
       { ioe.printStackTrace();
         err.appendError(this.getClass().toString() + ": Problem Branding files.", 98);
         err.log();
       }
          catch (Exception e )
          {
              err.appendError(this.getClass().toString() + ": Problem Branding files.", 97);
              err.log();
          }
    }

    // This method will check all of the installed files for existence and proper type(file).
    public void checkInstalledFiles( IAProxy prox ) {
        // Lists the files expected for the chosen features with the FILESNOOVHD transform, then
        // checks that each one exists as a regular file under the install directory. Each problem
        // is logged on its own and the loop goes on, so one run reports every bad path. A single
        // summary error follows if any check failed.
        NativeAPI nat = NativeAPI.Get();
        boolean failed = false; // Set to true if an error is encountered.
        String productid;
        String osname = System.getProperty("os.name").toLowerCase();
        URL xsl = prox.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
        String xmldoc = prox.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
        String outfile = prox.substitute("$INSTALLER_TEMP_DIR$$/$installed_file_list.txt");

        String line;
        productid = prox.substitute("$PRODUCT_ID$");
        String product = this.getProductNameForXSLT(productid);
        NativeAPI.htEnter(2, "ProcessFiles:checkInstalledFiles");

        // check to see if we are on a Mac
        if (osname.indexOf ("mac") >= 0) {
            NativeAPI.trace(2, "--GAC-- In MacOS, do not check installed files.");
            return;
        }
            NativeAPI.trace(2, "XSL: " + xsl + ".");
            NativeAPI.trace(2, "XML: " + xmldoc + ".");
            NativeAPI.trace(2, "OUT: " + outfile + ".");
            NativeAPI.trace(2, "productID  : " + productid + ".");
            NativeAPI.trace(2, "productName: " + product + ".");

        try {
            String xslfile = FileUtils.createTempFile(xsl, "chgownergroup.xsl");
            FileReader fin = null;
            BufferedReader din = null;

            NativeAPI.trace(2, "Running XML Transform to get the list of Installed Files.");
            NativeAPI.trace(2, "FYI: The transform CHOSEN_INSTALL_FEATURE_LIST = " +prox.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));

            this.transform(prox, xslfile, xmldoc, outfile, "FILESNOOVHD",
                        prox.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), product);
            // The transform output holds one path per line, relative to the install directory.
            fin = new FileReader( outfile );
            din = new BufferedReader( fin );
     
            for (; (line = din.readLine()) != null; ) {
                // $/$ substitutes the platform file separator, so a line bin/x becomes <install
                // dir>/bin/x.
                line = prox.substitute("$USER_INSTALL_DIR$$/$") + line;
                File f = new File(line);
                NativeAPI.trace(9, "Checking File '" + line + "'.");
                // A missing path and a path that exists but is not a regular file (for example a
                // directory) get different messages. Either one sets failed but does not stop the
                // loop.
                if ( f.exists() == false ) {
                    NativeAPI.writelog("ERROR: The file '" + line + "' is missing. Please check errors in the Installer and Operating System logs.");
                    failed = true;
                } else if (!f.isFile()) {
                    NativeAPI.writelog("ERROR: The file '" + line + "' is NOT a regular file. Please check errors in the Installer and Operating System logs.");
                    failed = true;
                }
            }
            din.close();
        } catch (InstallException e) {
            nat.logError(-1, "ERROR:" + this.getClass().toString() + " Problem with Install. Cannot check that all files were installed correctly.", e);
        } catch ( TransformerException e ) { // This can occur if the transform fails.
            nat.logError(-1, "ERROR:" + this.getClass().toString() + " Problem Transforming master doc. Cannot check that all files were installed correctly.", e);
        } catch ( IOException ioe ) {           // This can occur if the temp file cannot be created or the file list cannot be read.
            nat.logError(-1, "ERROR:" + this.getClass().toString() + " Cannot create temp file. Cannot check that all files were installed correctly.", ioe);
        }

        if (failed) // One or more of the installed files does not exist.
            nat.logError(-1, "ERROR:" + this.getClass().toString() + " One or more files failed to install.", null);
        NativeAPI.htExit(2, 0);
    } // End method checkInstalledFiles

    /* This method will delete some supporting files that will be added and subsequently removed when the brand
       functionality is enabled for installing a Development Edition interface on a higher edition product.*/
    private void removeBrandSupportFiles (IAProxy prox) {
        // Files come before the directories that hold them, deepest level first. File.delete
        // removes a directory only when it is empty, so reordering this list would leave
        // directories behind. Each $/$ is substituted with the file separator at use.
        final String[] fileInstalledPaths = { "msg$/$en_us$/$0333$/$security.iem", 
                                              "msg$/$en_us$/$0333$/$rds.iem",
                                              "msg$/$en_us$/$0333$/$os.iem",
                                              "msg$/$en_us$/$0333",
                                              "msg$/$en_us",
                                              "msg",
                                              "gls$/$lc11$/$en_us$/$0333.lco",
                                              "gls$/$lc11$/$en_us",
                                              "gls$/$lc11",
                                              "gls" };
        // None of these products is installed, so delete the files in the list above.
        if (!isProductInstalled(prox, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2")    /* Informix Server */
            &&
            !isProductInstalled(prox, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c")    /* Informix Client SDK */
            &&
            !isProductInstalled(prox, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f")    /* Informix Connect */
           ) {
           // The result of delete is not checked. A path that is already gone, or a directory that
           // still holds other files, is skipped without error.
           for(int i = 0; i < fileInstalledPaths.length; i++) {
                File f = new File(prox.substitute("$USER_INSTALL_DIR$$/$" + fileInstalledPaths[i]));
                f.delete();
            }
        }
    } // End method removeBrandSupportFiles

    // This method will disable the READ-ONLY file attribute on the installed files.
    // It is only called on windows.
    private void disableReadOnlyFileAttr(IAProxy prox, String product) throws InstallException {
        // Follows the same pattern as branding but runs only the PREINSTALL mode. It reads the
        // master document from the installer temp directory, writes win_chgfileattr.sh and runs it
        // once. Every failure, whatever its type, is recorded with code 98 and swallowed.
        boolean dbg = prox.substitute("$DEBUG$").equals("TRUE");
        CustomError err = (CustomError)prox.getService(CustomError.class);
        URL xsl = prox.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
        String xmldoc = prox.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
        String outfile = prox.substitute("$INSTALLER_TEMP_DIR$$/$win_chgfileattr.sh");
        try{
            String xslfile = FileUtils.createTempFile(xsl, "chgownergroup.xsl");
            if ( dbg )
                System.out.println("Running transform for disabling READONLY file attribute on windows" + xslfile);
                this.transform(prox, xslfile, xmldoc, outfile, "PREINSTALL", 
                                    prox.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), product);
                this.runInformixScript(prox, outfile);
            }
            catch(TransformerException e)
            {
                e.printStackTrace();
                err.appendError(this.getClass().toString() + ": Problem Transforming master doc.", 98);
                err.log();
            }
            catch ( IOException ioe )
            {
                ioe.printStackTrace();
                err.appendError(this.getClass().toString() + ": Problem disabling READ-ONLY file attribute.", 98);
                err.log();
            }
            catch (Exception e )
            {
                err.appendError(this.getClass().toString() + ": Problem disabling READ-ONLY file attribute.", 98);
                err.log();
            }
    }

    @Override
    public void install( InstallerProxy prox ) throws InstallException
    { 
        boolean dbg = prox.substitute("$DEBUG$").equals("TRUE");
        // True when os.name contains "windows" in any letter case.
        boolean isWin = (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);
        String productid = prox.substitute("$PRODUCT_ID$");
        String product = getProductNameForXSLT(productid);


        if (dbg)
        {
            System.out.println("product: " + productid);
            System.out.println("ProductName: " + product);
        }

        // The e0a62bf4 ID takes the branding path. Otherwise only the af0fd1c8 server ID on
        // Windows, with that product reported as installed, gets the read-only attribute pass. Any
        // other product ID does nothing here.
        if (productid.equals("e0a62bf4-1efe-11b2-b75e-869781d206bc"))
        {
            /* We are installing IWA(brand)*/
            this.brandIWA(prox, product);
            /* Delete the files that were temporarily added to support the brand function for the Development
	       Edition Interfaces product.*/
            this.removeBrandSupportFiles(prox);
        }
        else
        {
            /* Check to see if we have the server, and if we are on windows. If so, then disableReadOnlyFileAttr */	
            if (productid.equals("af0fd1c8-1ef6-11b2-be80-d6f234898ca2") && isWin 
                && this.isProductInstalled(prox, productid))
            {
                this.disableReadOnlyFileAttr(prox, product);
            }
        }	
    }

    @Override
    public void uninstall( UninstallerProxy prox ) throws InstallException
    { boolean dbg = prox.substitute("$DEBUG$").equals("TRUE");
      // Removes this product's files from the install directory but keeps any file also claimed by
      // one co-installed product. That product's feature list is read from its saved
      // installvariables.properties, or taken from a hardcoded default if the file is absent. Both
      // lists go through the GETTARGETS transform and reverseMap before files are deleted.
      if (dbg)
        System.out.println(this.getClass().toString() + " : Init");
      String productid = prox.substitute("$PRODUCT_ID$");
      String xmldoc = prox.substitute("$UNINSTALLER_TEMP_DIR$/ids_master_doc.xml");
      String xslfile = prox.substitute("$UNINSTALLER_TEMP_DIR$/chgownergroup.xsl");
      String PFL = prox.substitute("$UNINSTALLER_TEMP_DIR$/productfilelist");
      String PFL_other = prox.substitute("$UNINSTALLER_TEMP_DIR$/otherproductfilelist");
      String[] tokens;
      BufferedReader din = null;
      String install_dir = prox.substitute("$USER_INSTALL_DIR$/");

      Map prod_files = null;
      Map other_prod_files = null;
      String feature_list;
      String tmp;
      String install_variables = null;
      String other_product = null;
      String other_feature_list_default = null;
      String product = this.getProductNameForXSLT(productid);
      String extras = "";
      String other_extras = "";

      if (dbg)
        System.out.println(this.getClass().toString() + " : Uninstall " + product);

      // For the server ID, the c52dfc27 product is checked before the 3713c9af product, so only
      // the first one found is protected even if both are installed. Any other ID looks only for
      // the server.
      if (productid.equals("af0fd1c8-1ef6-11b2-be80-d6f234898ca2"))
      { if (dbg)
          System.out.println(this.getClass().toString() + " : Server installed ");
        if (this.isProductInstalled(prox, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f"))
        { install_variables = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_connect$/$installvariables.properties";
          other_product = this.getProductNameForXSLT("c52dfc27-1efa-11b2-bf07-d4574dd7c84f");
          other_feature_list_default = "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,"
                               + "CON-NETCORE,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
        }
        else if (this.isProductInstalled(prox, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c"))
        { install_variables = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_clientsdk$/$installvariables.properties";
          other_product = this.getProductNameForXSLT("3713c9af-1ef8-11b2-90c4-f7d0c2d8056c");
          other_feature_list_default = "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO," 
                               + "SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO," 
                               + "DBA-DBA,SDK-NETCORE,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
          // Only the 3713c9af product gets DBA-DBA appended to a list read from its file; its
          // default list already contains it.
          other_extras = ",DBA-DBA";
        }
      }
      else
      { if (dbg)
          System.out.println(this.getClass().toString() + " : Other Product Installed " + other_product);
        if (this.isProductInstalled(prox, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2"))
        { install_variables = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_server$/$installvariables.properties";
          other_product = this.getProductNameForXSLT("af0fd1c8-1ef6-11b2-be80-d6f234898ca2");
          other_feature_list_default = "IDS-SVR,IDS-BAR-CHK,IDS-ADM-ADT,IDS-EXT-OPT,IDS-EXT-CNV,IDS-ADM-IMPEXP,IDS-LOAD-DBL,"
                               + "IDS-DEMO,IDS-ER,IDS-LOAD-HPL,IDS-EXT-JAVA,IDS-ADM-MON,IDS-BAR-ONBAR,IDS-LOAD-ONL,"
                               + "IDS-ADM-PERF,IDS-BAR-TSM,IDS-EXT-XML,IDS-JSON,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
        }

      }
      // When this product is 3713c9af, its own feature list gets the same DBA-DBA suffix.
      if (productid.equals("3713c9af-1ef8-11b2-90c4-f7d0c2d8056c"))
        extras = ",DBA-DBA";

      if (dbg && (other_product != null))
          System.out.println(this.getClass().toString() + " : Other Product Installed " + other_product);

      try
      { String other_feature_list = "";
        if (install_variables != null)
        { if (dbg && other_product != null)
            System.out.println(this.getClass().toString() + " : Getting file list for other product");
          if (dbg)
          { System.out.println("opening file : " + prox.substitute(install_variables));

          }
          File f = new File(prox.substitute(install_variables));
          if (f.exists())
          { din = new BufferedReader(new FileReader(prox.substitute(install_variables)));
            tmp = "";
            // Only the first CHOSEN_INSTALL_FEATURE_LIST line counts. split with limit 2 keeps any
            // further '=' inside the value. Commas become spaces and the extras suffix is appended
            // as is, so SDK,SDK-CPP yields "SDK SDK-CPP,DBA-DBA".
            while ((tmp = din.readLine()) != null)
            { tokens = tmp.split("=", 2);
              if (dbg)
                System.out.println("\treading property : " + tokens[0]);
              if (tokens[0].equals("CHOSEN_INSTALL_FEATURE_LIST"))
              { other_feature_list = tokens[1].replace(',', ' ') + other_extras;
                break;
              }
            }
            din.close();
          }
          else
            other_feature_list = other_feature_list_default;
          if (dbg)
            System.out.println("other product feature list:" + other_feature_list);
          this.transform(prox, xslfile, xmldoc, PFL_other, "GETTARGETS", other_feature_list, other_product);
          other_prod_files = reverseMap(prox, PFL_other);
        }
      }
      catch(TransformerException e)
      {  e.printStackTrace();
         // Any failure here returns before this product's list is built, so no file is deleted.
         System.out.println("Problem Transforming other product");
         return;
      }
      catch ( IOException ioe)
      { ioe.printStackTrace();
        System.out.println("Problem geting otheer product feature list");
        return;
      }
      try
      { if (dbg && other_product != null)
          System.out.println(this.getClass().toString() + " : Getting file list for this product");
        // The chosen feature list of the product being removed, with commas turned into spaces and
        // its extras appended.
        feature_list = prox.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',', ' ') + extras;
        this.transform(prox, xslfile, xmldoc, PFL, "GETTARGETS", feature_list, product);
        prod_files = this.reverseMap(prox, PFL);
      }
      catch(TransformerException e)
      {
        e.printStackTrace();
        System.out.println("Problems geting filelist");
        return;
      }
      catch(IOException ioe)
      { ioe.printStackTrace();
        System.out.println("Problems reading filelist");
        return;
      }
      // Entries of this product's map whose key equals a value in the other product's map are
      // dropped, so those files survive the deletion below.
      if (other_prod_files != null)
      { for (String o : (Collection<String>) other_prod_files.values())
        { tmp = o;
          prod_files.remove(tmp);
          if (dbg)
            System.out.println("\tNot removing : " + tmp);
        }
      }
      // Each remaining value is a path relative to install_dir. Only paths that exist are deleted,
      // and the delete result is not checked, so a non-empty directory or a locked file stays in
      // place.
      for (String o : (Collection<String>) prod_files.values())
      { tmp = o;
        tmp = install_dir + tmp;
        if (dbg)
          System.out.println("Testing file, " + tmp);
        File f = new File(tmp);
        if (f.exists())
        { if (dbg)
            System.out.println("Removing file, " + tmp);   
          f.delete();
        }
      }
    }
}
