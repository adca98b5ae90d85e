/*
 * Removes obsolete storage-manager files after install. It extracts the chgownergroup.xsl resource
 * to a temporary file and passes it to the inherited transform. The transform also gets the master
 * document, the list path in magic folder 5, the mode GETTARGETS, the group IDS-BAR-ISM-OBSOLETE
 * and the product name. removefiles then reads that list and deletes each path in it.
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
	 * Each line is a path relative to magicFolder; delete results are ignored, so missing entries
	 * are skipped silently.
	 */
	protected void removefiles(boolean debug, String filename, String magicFolder) throws IOException {

	    boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
		BufferedReader inBuff = new BufferedReader(new FileReader(filename));
		String line;
		
		while ((line = inBuff.readLine()) != null) {
			if (debug) System.out.println("Echo:"+line);
			new File(magicFolder+"/"+line).delete();
		}
		
		inBuff.close();
	
		// The list file is removed after use.
		new File(filename).delete();

		// On Windows the folder and its parent are also deleted, but File.delete removes a
		// directory only when it is empty.
		if (isWindows) {
			File md5 = new File(magicFolder);
			File downloads = md5.getParentFile();
			
			md5.delete();
			downloads.delete();
		}
		
	}
	
	public void install(InstallerProxy ip) throws InstallException {
        boolean isWindows = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1;
        boolean debug = ip.substitute("$DEBUG$").equals("TRUE");
        CustomError ce = (CustomError)ip.getService(CustomError.class);
		URL oldURL = ip.getResource("com/ibm/informix/xsl/chgownergroup.xsl");
       	String MasterDoc   = ip.substitute("$USER_INSTALL_DIR$$/$etc$/$ids_master_doc.xml"); 
       	String linkListFile      = ip.substitute("$USER_MAGIC_FOLDER_5$$/$ism_obsolete_list");
		String targetName = this.getProductName(ip.substitute("$PRODUCT_ID$"));
		try {
			String xslName = FileUtils.createTempFile(oldURL, "chgownergroup.xsl");
			if (debug) System.out.println("Runing transform"+xslName+ " for " + targetName);
			transform(ip, xslName, MasterDoc, linkListFile,"GETTARGETS", "IDS-BAR-ISM-OBSOLETE", targetName);
			removefiles(debug, linkListFile, ip.substitute("$USER_MAGIC_FOLDER_5$"));
		}catch (TransformerException e) {
			if (debug) e.printStackTrace();
			ce.appendError(this.getClass().toString()+": Problem Transforming master doc.",98);
			ce.log();
		}catch (Exception e) {
			if (debug) e.printStackTrace();
			ce.appendError(this.getClass().toString()+": Problem removing ISM obsolete files.",98);
			ce.log();
		}
		
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	
}
