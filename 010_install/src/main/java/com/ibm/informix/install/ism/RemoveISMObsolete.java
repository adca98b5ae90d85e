/*
 * Deletes obsolete ISM files after install. An XSL resource is copied to a temp file and passed to
 * transform along with the master document, the GETTARGETS and IDS-BAR-ISM-OBSOLETE arguments and
 * the product name, writing the list file that removefiles then reads. Failures are appended to
 * the installer's CustomError log with code 98 and do not abort the install.
 */
package com.ibm.informix.install.ism;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.installshield.util.FileUtils;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.TransformerException;

public class RemoveISMObsolete extends InformixCustomCodeAction {

    /**
     * Treats each line of the list file as a path relative to installdir and deletes it, then
     * deletes the list file itself. File.delete reports failure only by returning false, so
     * missing files are skipped silently.
     */
    protected void removefiles(boolean debug, String xmlResult, String installdir) throws IOException {
        // read the list of obsolete files, one relative path per line
        BufferedReader in = null;
        in = new BufferedReader(new FileReader(xmlResult));

        String fileName;

        boolean isWindows = (System.getProperty("os.name").toLowerCase().indexOf("windows") != -1);

        while ((fileName = in.readLine()) != null) {
            if (debug) {
                System.out.println("Echo:" + fileName);
            }
            File file = new File(installdir + "/" + fileName);
            file.delete();
        }

        in.close();
        // remove the spool file too.
        new File(xmlResult).delete();

        // On Windows the folder and then its parent are removed too, but File.delete fails on a
        // non-empty directory, so each goes only if it is already empty.
        if (isWindows) {
            File test = new File(installdir);
            File testparent = test.getParentFile();
            // removing empty dirs
            test.delete();
            testparent.delete();
        }
    }

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        boolean debug = (ip.substitute("$DEBUG$")).equals("TRUE");
        CustomError customError = (CustomError) ip.getService(com.zerog.ia.api.pub.CustomError.class);
        URL xmlDoc = ip.getResource("com/ibm/informix/xsl/chgownergroup.xsl");

        // The master document lives under the install directory's etc folder, while the list file
        // and the files it names are resolved against USER_MAGIC_FOLDER_5.
        String strMaster = ip.substitute("$USER_INSTALL_DIR$$/$etc$/$ids_master_doc.xml");
        String strOutput_list = ip.substitute("$USER_MAGIC_FOLDER_5$$/$ism_obsolete_list");
        String productId = ip.substitute("$PRODUCT_ID$");
        String product = getProductName(productId);
        try {
            String xslPath = FileUtils.createTempFile(xmlDoc, "chgownergroup.xsl");
            if (debug) {
                System.out.println("Runing transform" + xslPath + " for " + product);
            }
            transform(ip, xslPath, strMaster, strOutput_list, "GETTARGETS", "IDS-BAR-ISM-OBSOLETE", product);
            removefiles(debug, strOutput_list, ip.substitute("$USER_MAGIC_FOLDER_5$"));
        } catch (TransformerException E) {
            if (debug)
                E.printStackTrace();
            customError.appendError(this.getClass().toString() + ": Problem Transforming master doc.",
                    98);
            customError.log();
        } catch (Exception E) {
            if (debug)
                E.printStackTrace();
            customError.appendError(this.getClass().toString() + ": Problem removing ISM obsolete files.",
                    98);
            customError.log();
        }
    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {}

}
