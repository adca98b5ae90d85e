/*
 * Finds the editions row for the EDITION code, throwing FatalInstallException if none matches, and
 * sets LONG_EDITION to that row's long name. It can also redirect the install directory to
 * INFORMIXDIR. That happens only when INSTALL_LICENSE_FILES is not "FALSE", INFORMIXDIR is set and
 * non-empty, and USER_INSTALL_DIR is still one of the two default paths.
 */
package com.ibm.informix.install.editionInstaller;

import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class SetupEditionVariables extends Edition {
	/**
	 * These default directories are the only ones INFORMIXDIR may replace, so a directory the user
	 * chose is kept.
	 */
	static String unix_path = "/opt/IBM/informix";
	static String win_path = "C:\\Program Files\\Informix Edition Installer";
	
	@Override
	public void install(InstallerProxy iaproxy) throws InstallException {
		boolean DEBUG = iaproxy.substitute("$DEBUG$").equals("TRUE");
		String edition = iaproxy.substitute("$EDITION$");
		boolean embed_edition = iaproxy.substitute("$INSTALL_LICENSE_FILES$").equals("FALSE");
		String uid = iaproxy.substitute("$USER_INSTALL_DIR$");
		String informixdir = null;
		int informixdir_bad = 0;
		System.out.println (this.getClass().toString()+": enter");
		
		try {
			// getenv returns null when the variable is unset; SecurityException comes only from a
			// security manager that denies access.
			informixdir = System.getenv("INFORMIXDIR");
		} catch (SecurityException se) {
			if (DEBUG) System.out.println("INFORMIXDIR not set");
		}

		if (informixdir != null) {
			if (informixdir.isEmpty() || informixdir.equals(null)) {
				informixdir_bad=1;
			}

			System.out.println("INFORMIXDIR = "+informixdir);
			System.out.println("UID = "+uid);
			if (!(uid.equals(unix_path) || 
				uid.equals(win_path))){
				informixdir_bad=1;
			}
		} else {
			informixdir_bad = 1;
		}

		if (DEBUG) { 
			System.out.println (editions.length);
			if (informixdir_bad == 0)
				System.out.println("INFORMIXDIR set");
			else
				System.out.println("INFORMIXDIR not set");
		}
		if (DEBUG) {
			if (embed_edition)
				System.out.println("embedding edition.");
			else
				System.out.println("not embedding edition");
		}

		int i;
		// The last row is not tested in the loop; the check after it accepts or rejects that row.
		for (i=0;i<editions.length-1;i++) {
			if (DEBUG) System.out.println("testing edition "+edition+" with "+editions[i][0]); 
			if (edition.equals(editions[i][0]))
				break;
		}
		
		if (!edition.equals(editions[i][0])) 
			throw new FatalInstallException("Unsupported edition.");
		
		if (DEBUG) System.out.println("Installing "+editions[i][1]);
		iaproxy.setVariable("LONG_EDITION", editions[i][2]);
		// Here embed_edition is true when INSTALL_LICENSE_FILES is "FALSE", and in that case the
		// directory is never redirected.
		if (!embed_edition && informixdir_bad == 0) {
			iaproxy.setVariable("$USER_INSTALL_DIR$",informixdir);
		}

	}

}
