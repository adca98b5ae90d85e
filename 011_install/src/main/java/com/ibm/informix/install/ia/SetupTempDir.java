/*
 * The work happens only at uninstall time. It creates a temporary directory and stores its path in
 * UNINSTALLER_TEMP_DIR. It then copies the installed master document and the ids_unlink.xsl file
 * from the launcher directory into that directory; the install step is empty.
 */
package com.ibm.informix.install.ia;

import com.installshield.boot.CoreFileUtils;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetupTempDir extends InformixCustomCodeAction {

	public void install(InstallerProxy ip) throws InstallException {
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		boolean debug = up.substitute("$DEBUG$").equals("TRUE");
		
		try {
			String tempDir = CoreFileUtils.createTempDir();		
			if (debug) System.out.println("Setting temporary  directory :"+tempDir);
			// The variable is set before the copies, so it still names the directory if a copy
			// fails.
			up.setVariable("UNINSTALLER_TEMP_DIR", tempDir);
	
			// copy the masterdoc and xsl file.
			String str_masterDoc = up.substitute("$USER_INSTALL_DIR$$/$etc$/$ids_master_doc.xml"); 
			String str_xslDoc    = up.substitute("$lax.dir$$/$ids_unlink.xsl");
			FileInputStream  oldmasterDoc = new FileInputStream( str_masterDoc );
			FileInputStream  oldxslDoc    = new FileInputStream( str_xslDoc );
			FileOutputStream newmasterDoc = new FileOutputStream( tempDir+"/ids_master_doc.xml");
			// The XSL copy is saved as chgownergroup.xsl, not under its source name.
			FileOutputStream newxslDoc    = new FileOutputStream( tempDir+"/chgownergroup.xsl");
			
			CoreFileUtils.copy(oldmasterDoc, newmasterDoc);
			if (debug) System.out.println("Copying "+str_masterDoc+" to "+tempDir+"/ids_master_doc.xml");
			
			CoreFileUtils.copy(oldxslDoc, newxslDoc);
			if (debug) System.out.println("Copying "+str_xslDoc+" to "+tempDir+"/chgownergroup.xsl");
		
		}catch (IOException e) {
			if (debug)
				e.printStackTrace();
			else
				System.out.println("Problem copying masterdoc or xslt file.");
		}
	}

}
