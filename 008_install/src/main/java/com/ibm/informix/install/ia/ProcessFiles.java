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
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerException;

/**
 * Install and uninstall actions that brand IWA files, clear Windows read-only attributes, verify
 * installed files and remove only files no other installed product lists.
 */
public class ProcessFiles extends InformixCustomCodeAction
{

  private void brandIWA(IAProxy proxy, String thisProduct) throws InstallException
  {
    boolean  debug = proxy.substitute("$DEBUG$").equals("TRUE");
    String wastePath;
    // get a reference to the custom errors tracking object
    CustomError cErr = (CustomError)proxy.getService(CustomError.class);

    URL xslURL = proxy.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
    // The master doc is read from the installed etc directory, not from the installer temp
    // directory that the other methods use.
    String in = proxy.substitute("$USER_INSTALL_DIR$$/$etc$/$ids_master_doc.xml");
    String out = proxy.substitute("$INSTALLER_TEMP_DIR$$/$runcmd.sh");

    try
    {
        // get a local copy of the XSL
      wastePath = FileUtils.createTempFile(xslURL,"chgownergroup.xsl");
      if(debug) System.out.println("Running transform for IWA branding" + wastePath);
      // Both transforms write to the same out path. The branding script must run before the
      // OWNGROUP transform overwrites it.
      transform (proxy, wastePath, in, out, "BRAND", proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), thisProduct);
      // run the generated branding script
      runInformixScript(proxy, out);
      transform (proxy, wastePath, in, out, "OWNGROUP", proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), thisProduct);
      // run the generated owner/group script
      runInformixScript(proxy, out);
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
      // Errors are recorded and logged, not rethrown, so the install goes on after a branding
      // failure.
      cErr.appendError(this.getClass().toString() + ": " + "Problem Transforming master doc.", 98);
      cErr.log();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      cErr.appendError(this.getClass().toString() + ": " + "Problem Branding files.", 98);
      cErr.log();
    } catch (Exception e)
    {
      // Unlike the other handlers, this one prints no stack trace and records code 97.
      cErr.appendError(this.getClass().toString() + ": " + "Problem Branding files.", 97);
      cErr.log();
    }
  }

  /*
   *  checkInstalledFiles
   *
   * All the files that the master xml document thinks should be installed are Checked here.
   * Any problem is a setup error.
   *
   */
  public void checkInstalledFiles(IAProxy proxy)
  {
    NativeAPI natLib = NativeAPI.Get();    // Initialize the native API.
    int error = 0;
    String tstFile;
    int lvl = 2; // set the tracing level.

    URL xslURL = proxy.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
    String in = proxy.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
    String out = proxy.substitute("$INSTALLER_TEMP_DIR$$/$installed_file_list.txt");
    String thisProduct;
    String productName ;

    thisProduct=proxy.substitute("$PRODUCT_ID$");
    productName = getProductName(thisProduct);

    natLib.htEnter(2,"ProcessFiles:checkInstalledFiles");
    natLib.trace(lvl, "XSL: "+xslURL + ".");
    natLib.trace(lvl,"XML: "+in + ".");
    natLib.trace(lvl,"OUT: "+out + ".");
    natLib.trace(lvl,"productID  : "+thisProduct + ".");
    natLib.trace(lvl,"productName: "+productName + ".");

    try
    {
      // get a local copy of the XSL
      String wastePath = FileUtils.createTempFile(xslURL,"chgownergroup.xsl");
      BufferedReader inputfile = null;
      String line = null;
      natLib.trace(lvl,"Running XML Transform to get the list of Installed Files.");
      // convert the xsl and xml into a simple text document with each
      // new line being the name of a file that needs to be checked.
      transform (proxy, wastePath, in, out, "FILESNOOVHD", proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), productName);
      // Read in the file list and check for existence.
      inputfile = new BufferedReader(new FileReader(out));
      // Each line is a path relative to the install directory. The loop checks every line, so
      // every missing file gets its own log entry before the summary error.
      while((line = inputfile.readLine()) != null)
      {
        tstFile = proxy.substitute("$USER_INSTALL_DIR$$/$") + line;
        File currfile = new File(tstFile);
        natLib.trace(9,"Checking File '"+tstFile+"'.");
        if(!currfile.exists())
        {
          natLib.writelog("ERROR: The file '"+tstFile+"' is missing. Please check errors in the Installer and Operating System logs.");
          error = 1;
        }
        else
        {
          // A directory or other non-regular entry at a listed path counts as a failure, the same
          // as a missing file.
          if(!currfile.isFile())
          {
            natLib.writelog("ERROR: The file '"+tstFile+"' is NOT a regular file. Please check errors in the Installer and Operating System logs.");
            error = 1;
          }
        }
      }
      inputfile.close();
    }
    catch (TransformerException e)
    {
      natLib.logError(-1,"Problem Transforming master doc. Cannot check that all files were installed correctly.",e);
    }
    catch (IOException e)
    {
      // Any IOException lands here, including one from opening or reading the generated list, not
      // only from creating the temp file.
      natLib.logError(-1,"Cannot create temp file. Cannot check that all files were installed correctly.",e);
    }

    // If we found a missing file is will have been reported by the code above.
    // Give a general Error as well...
    if(error != 0)
    {
      // Not reached when the transform or a read fails, because error is still 0 then. Only the
      // exception message is logged in that case.
      natLib.logError(-1,"ERROR: One or more files failed to install.",null);
    }

    // Pairs with htEnter above, and runs on every path because the exceptions are caught.
    natLib.htExit(lvl,0);
  }

  private void removeBrandSupportFiles(IAProxy proxy)
  {
    String brandFiles[] = {"msg$/$en_us$/$0333$/$security.iem",
      "msg$/$en_us$/$0333$/$rds.iem",
      "msg$/$en_us$/$0333$/$os.iem",
      "msg$/$en_us$/$0333",
      "msg$/$en_us",
      "msg",
      "gls$/$lc11$/$en_us$/$0333.lco",
      "gls$/$lc11$/$en_us",
      "gls$/$lc11",
      "gls"};
    // Only when none of these three product IDs is installed. Entries are listed with files before
    // their parent directories, because File.delete removes a directory only once it is empty. A
    // failed delete is ignored, so a directory still holding other files stays in place.
    if (!isProductInstalled(proxy, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2") && !isProductInstalled(proxy, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c") && !isProductInstalled(proxy, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f"))
      for (String f : brandFiles)
        new File(proxy.substitute("$USER_INSTALL_DIR$$/$" + f)).delete();
  }

  private void disableReadOnlyFileAttr(IAProxy proxy, String thisProduct)
      throws InstallException
  {
    boolean  debug = proxy.substitute("$DEBUG$").equals("TRUE");
    String wastePath;
    // get a reference to the custom errors tracking object
    CustomError cErr = (CustomError)proxy.getService(CustomError.class);
    URL xslURL = proxy.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
    String in = proxy.substitute("$INSTALLER_TEMP_DIR$$/$ids_master_doc.xml");
    String out = proxy.substitute("$INSTALLER_TEMP_DIR$$/$win_chgfileattr.sh");

    try
    {
      // get a local copy of the XSL
      wastePath = FileUtils.createTempFile(xslURL,"chgownergroup.xsl");
      if(debug) System.out.println("Running transform for disabling READONLY file attribute on windows" + wastePath);
      // PREINSTALL generates the script that clears the READONLY attribute, and it runs at once.
      transform (proxy, wastePath, in, out, "PREINSTALL", proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"), thisProduct);
      // run script to disable READONLY file attribute on windows
      runInformixScript(proxy, out);
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
      cErr.appendError(this.getClass().toString() + ": " + "Problem Transforming master doc.", 98);
      cErr.log();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      cErr.appendError(this.getClass().toString() + ": " + "Problem disabling READ-ONLY file attribute.", 98);
      cErr.log();
    } catch (Exception e)
    {
      cErr.appendError(this.getClass().toString() + ": " + "Problem disabling READ-ONLY file attribute.", 98);
      cErr.log();
    }
  }
  /**
   * In Install, branding and file ownership are done here
   */
  @Override
  public void install(InstallerProxy ip)
    throws InstallException
  {
    boolean  debug = ip.substitute("$DEBUG$").equals("TRUE");
    // Matches any os.name containing "windows", ignoring case.
    boolean isWin =  (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);
    String thisProduct;
    String productName;

    thisProduct=ip.substitute("$PRODUCT_ID$");
    productName = getProductName(thisProduct);

    if (debug)
    {
      System.out.println("product: " + thisProduct);
      System.out.println("ProductName: " + productName);
    }

    // brand files only if IWA is being installed
    if (thisProduct.equals("e0a62bf4-1efe-11b2-b75e-869781d206bc"))
    {
      // productName, not the product ID, is passed as thisProduct to the transform.
      brandIWA(ip, productName);

      // remove msg and gls only when the server, Client SDK and Connect are not installed
      removeBrandSupportFiles(ip);
    }
    else
    // disable READ-ONLY file attributes for the server files on windows
    if (thisProduct.equals("af0fd1c8-1ef6-11b2-be80-d6f234898ca2") && isWin && isProductInstalled(ip, thisProduct))
    {
      // Runs only on Windows, for this product ID, and only when isProductInstalled reports it
      // installed.
      disableReadOnlyFileAttr(ip, productName);
    }
  }
  @Override
  public void uninstall(UninstallerProxy up) throws InstallException
  {
    String  masterFile;
    String  xslFile;
    String  productFileList;
    String  otherProductFileList;
    String  installDirectory;
    String  otherPropertiesFile=null;
    String  otherFeatureList;
    String  otherProductName=null;
    String  thisExtraFeature="";
    String  otherExtraFeature="";
    String  otherDefFeatureList=null;
    String  productName;
    String  thisProduct;
    String  line;
    String  tstName;
    Map     otherMap = null;
    Map     thisMap = null;
    File tFile;
    boolean  debug = up.substitute("$DEBUG$").equals("TRUE");
    BufferedReader inputfile = null;

    // File names are listed with unix names so cannot use file.separator.
    masterFile = up.substitute("$UNINSTALLER_TEMP_DIR$/ids_master_doc.xml");
    xslFile = up.substitute("$UNINSTALLER_TEMP_DIR$/chgownergroup.xsl");
    productFileList = up.substitute("$UNINSTALLER_TEMP_DIR$/productfilelist");
    otherProductFileList = up.substitute("$UNINSTALLER_TEMP_DIR$/otherproductfilelist");
    // The trailing "/" lets listed file names be appended directly when building paths.
    installDirectory = up.substitute("$USER_INSTALL_DIR$/");

    if (debug) System.out.println(this.getClass().toString() + " : Init");

    thisProduct=up.substitute("$PRODUCT_ID$");
    otherFeatureList = null;

    productName = getProductName(thisProduct);
    if (debug) System.out.println(this.getClass().toString() + " : Uninstall " + productName);

    //---------------------------------------------------------------------
    // Determine if the other product is installed and get its feature list.
    //---------------------------------------------------------------------
    // Position the var installedName at the other product installation properties file.
    if(thisProduct.equals("af0fd1c8-1ef6-11b2-be80-d6f234898ca2"))
    {
      // Server is being uninstalled.. check for installed connect
      if (debug) System.out.println(this.getClass().toString() + " : Server installed ");
      // Connect is checked first, and the client SDK only when Connect is absent. Only one other
      // product's files are protected.
      if (isProductInstalled(up, "c52dfc27-1efa-11b2-bf07-d4574dd7c84f"))
      {
        otherPropertiesFile = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_connect$/$installvariables.properties";
        otherProductName = getProductName("c52dfc27-1efa-11b2-bf07-d4574dd7c84f");
        otherDefFeatureList = "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
      }
      else
      {
        if (isProductInstalled(up, "3713c9af-1ef8-11b2-90c4-f7d0c2d8056c"))
        {
          otherPropertiesFile = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_clientsdk$/$installvariables.properties";
          otherProductName = getProductName("3713c9af-1ef8-11b2-90c4-f7d0c2d8056c");
          otherDefFeatureList = "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
          otherExtraFeature=",DBA-DBA";
        }
      }
    }
    else
    {
      // other product is being uninstalled.. check for installed server...
      if(debug) System.out.println(this.getClass().toString() + " : Other Product Installed " + otherProductName);
      if (isProductInstalled(up, "af0fd1c8-1ef6-11b2-be80-d6f234898ca2"))
      {
        otherPropertiesFile = "$USER_INSTALL_DIR$$/$uninstall$/$uninstall_server$/$installvariables.properties";;
        otherProductName = getProductName("af0fd1c8-1ef6-11b2-be80-d6f234898ca2");
        otherDefFeatureList = "IDS-SVR,IDS-BAR-CHK,IDS-ADM-ADT,IDS-EXT-OPT,IDS-EXT-CNV,IDS-ADM-IMPEXP,IDS-LOAD-DBL,IDS-DEMO,IDS-ER,IDS-LOAD-HPL,IDS-EXT-JAVA,IDS-ADM-MON,IDS-BAR-ONBAR,IDS-LOAD-ONL,IDS-ADM-PERF,IDS-BAR-TSM,IDS-EXT-XML,IDS-JSON,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH";
      }
    }

    // Mirrors otherExtraFeature: when this product is the one with the uninstall_clientsdk
    // uninstaller, DBA-DBA is added to its own feature list too.
    if(thisProduct.equals("3713c9af-1ef8-11b2-90c4-f7d0c2d8056c"))
    {
      thisExtraFeature=",DBA-DBA";
    }

    if(debug && otherProductName != null) System.out.println(this.getClass().toString() + " : Other Product Installed " + otherProductName);

    //---------------------------------------------------------------------
    // Extract the feature list for the other product.
    // NOTE: if no other product installed this is skipped.
    //---------------------------------------------------------------------
    try
    {
      // Open the installvariables file for the other product and get its feature list.
      // If we cannot locate the file revert to a default feature list (default for inst).
      otherFeatureList = "";
      // With no other product, otherFeatureList stays "" and otherMap stays null. If the
      // properties file exists but has no CHOSEN_INSTALL_FEATURE_LIST line, the list stays ""
      // rather than taking the default.
      if(otherPropertiesFile != null)
      {
        if (debug && otherProductName != null ) System.out.println(this.getClass().toString() + " : Getting file list for other product");
        if(debug) System.out.println("opening file : " + up.substitute(otherPropertiesFile));
        if(new File(up.substitute(otherPropertiesFile)).exists())
        {
          inputfile = new BufferedReader(new FileReader(up.substitute(otherPropertiesFile)));
          line = "";
          while((line = inputfile.readLine()) != null)
          {
            // A limit of 2 keeps any '=' inside the value, so only the first '=' separates key
            // from value.
            String[] temp = line.split("=",2);
            if(debug) System.out.println("	reading property : " + temp[0]);
            if(temp[0].equals("CHOSEN_INSTALL_FEATURE_LIST"))
            {
              // Commas become spaces before the extra feature is appended. For example "SDK,GLS"
              // plus ",DBA-DBA" gives "SDK GLS,DBA-DBA".
              otherFeatureList = temp[1].replace(',',' ') + otherExtraFeature;
              break;
            }
          }
          inputfile.close();
        }
        else
        {
          otherFeatureList=otherDefFeatureList;
        }
        if(debug) System.out.println("other product feature list:" + otherFeatureList);
        transform (up, xslFile, masterFile, otherProductFileList, "GETTARGETS", otherFeatureList, otherProductName);
        otherMap = reverseMap(up, otherProductFileList);
      }
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
      System.out.println("Problem Transforming other product");
      // Any failure here returns before this product's file list is built, so nothing is deleted.
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      System.out.println("Problem geting otheer product feature list");
      return;
    }
    //---------------------------------------------------------------------
    // Extract the files for this product uninstall and remove them if they
    // are not installed with the other product.
    //---------------------------------------------------------------------
    try
    {
      if(debug && otherProductName != null) System.out.println(this.getClass().toString() + " : Getting file list for this product");
      // select all the files to be installed for this product.
      transform (up, xslFile, masterFile, productFileList, "GETTARGETS", up.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',',' ') + thisExtraFeature, productName);
      // Reverse the map so that the files are keyed by the file name and
      // check to make sure that the file is not used by the other product.
      thisMap = reverseMap(up, productFileList);
    }
    catch (TransformerException e)
    {
      e.printStackTrace();
      System.out.println("Problems geting filelist");
      // Returning here leaves every installed file in place.
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      System.out.println("Problems reading filelist");
      return;
    }

    //find shared files and remove them from this uninstall..
    if(otherMap != null)
    {
      // Each file the other product lists is dropped from this product's map, looked up as a key,
      // so only files not shared with it are deleted below. When no other product is installed,
      // otherMap stays null and every file of this product is removed.
      Collection c = otherMap.values();
      for (Iterator itr = c.iterator(); itr.hasNext();)
      {
        tstName = (String) itr.next();
        thisMap.remove(tstName);
        if(debug) System.out.println("	Not removing : " + tstName);
      }
    }

    // Look at the list of files still to be removed.
    Collection c = thisMap.values();
    for (Iterator itr = c.iterator(); itr.hasNext();)
    {
      tstName = installDirectory + (String) itr.next();
      if (debug) System.out.println ("Testing file, " + tstName);
      tFile = new File(tstName);
      if(tFile.exists())
      {
        if (debug) System.out.println ("Removing file, " + tstName);
        tFile.delete();
      }
    }

  }

}
