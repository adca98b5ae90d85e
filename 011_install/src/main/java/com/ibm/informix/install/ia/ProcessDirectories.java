/*
 * Removes paths named in a generated directory list from the install directory. Install and
 * uninstall both apply chgownergroup.xsl to ids_master_doc.xml in CHKDIR mode for the chosen
 * features and product. They read the resulting directories file into a map with reverseMap and
 * treat its values as paths under $USER_INSTALL_DIR$. Install deletes plain files found at those
 * paths and reports failure through CustomError; uninstall deletes directories found there and
 * reports nothing.
 */
package com.ibm.informix.install.ia;

import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.TransformerException;

public class ProcessDirectories extends InformixCustomCodeAction {
		
	@Override
	public void install(InstallerProxy proxy) throws InstallException {
		
		String ididoc = proxy.substitute("$INSTALLER_TEMP_DIR$/ids_master_doc.xml");
		String xsl = proxy.substitute("$INSTALLER_TEMP_DIR$/chgownergroup.xsl");
		String ofile = proxy.substitute("$INSTALLER_TEMP_DIR$/directories");

		String path = proxy.substitute("$USER_INSTALL_DIR$/");

		boolean success = false;
		Map<String, String> dirlist = null;
		boolean debug = proxy.substitute("$DEBUG$").equals("TRUE");
		try {
			// Install turns the comma-separated feature list into a space-separated one before
			// passing it; uninstall passes the list unchanged.
			transform(proxy,xsl,ididoc,ofile,"CHKDIR",
					proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$").replace(',',' '),
					getProductName(proxy.substitute("$PRODUCT_ID$")));
			dirlist = reverseMap(proxy,ofile);
			// Don't delete shared directories like "."
			dirlist.remove(".");
			success = true;
		} catch (TransformerException e) {
			if(debug)
				System.out.println("Transform error");
		} catch (IOException e) {
			if(debug)
				System.out.println("Problem reading the directory list");
		}
		if(dirlist != null) {
			for(Iterator<String> i = dirlist.values().iterator(); i.hasNext(); ) {
				String entry = i.next();
				String dirname = path + entry;
				File d = new File(dirname);
				// Only non-directories are deleted here, and directories already at these paths
				// are kept.
				if(d.exists() && !d.isDirectory()) {
					if(debug) System.out.println("Removing file, " + dirname);
					if(!d.delete())
						success = false; // once false, then always false
				}
			}
		}
		// Reached when the transform or read failed or any delete failed; the error is logged with
		// code 97, but install does not throw.
		if(!success) {
			CustomError ce = (CustomError) proxy.getService(CustomError.class);
			ce.appendError("Could not remove files necessary for install", 97);
			ce.log();
		}
	}

	@Override
	public void uninstall(UninstallerProxy proxy) throws InstallException {

		String ididoc = proxy.substitute("$UNINSTALLER_TEMP_DIR$/ids_master_doc.xml");
		String xsl = proxy.substitute("$UNINSTALLER_TEMP_DIR$/chgownergroup.xsl");
		String ofile = proxy.substitute("$UNINSTALLER_TEMP_DIR$/directories");

		String path = proxy.substitute("$USER_INSTALL_DIR$/");

		Map<String, String> dirlist = null;
		boolean debug = proxy.substitute("$DEBUG$").equals("TRUE");
		// Transform and read failures are ignored, and a null map simply ends uninstall.
		try {
			transform(proxy,xsl,ididoc,ofile,"CHKDIR",
					proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"),
					getProductName(proxy.substitute("$PRODUCT_ID$")));
			dirlist = reverseMap(proxy,ofile);
		} catch (TransformerException e) {
		} catch (IOException e) {
		}
		if(dirlist == null)
			return;
		for(Iterator<String> i = dirlist.values().iterator(); i.hasNext(); ) {
			String entry = i.next();
			String dirName = path + entry;
			if(debug) System.out.println("Testing directory, " + dirName);
			File d = new File(dirName);
			if(d.exists() && d.isDirectory()) {
				if(debug) System.out.println("Removing directory named, " + dirName);
				// File.delete removes only empty directories, so a parent goes only if its
				// contents were already removed earlier in the iteration. Failures stay silent
				// unless DEBUG is TRUE.
				if(!d.delete() && debug) {
					System.out.println("Removing directory, " + dirName + " FAILED");
					for(File f : d.listFiles())
						System.out.println("Directory contents, " + f.getName());
				}
			}
		}
	}
}
