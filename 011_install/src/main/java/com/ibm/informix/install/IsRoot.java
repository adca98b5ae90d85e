package com.ibm.informix.install;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.security.SecurityService;
import com.zerog.ia.api.pub.CustomCodeRule;

/** rule to check if current user is privileged on unix systems */
public class IsRoot extends CustomCodeRule {
	boolean debug = ruleProxy.substitute("$DEBUG$").equals("TRUE");

	/** 
	 * Determines if the installation is privileged.  This only needs to return
	 * true if installing any parts of the product that would require special 
	 * privileges. This can perform slowly.
	 * 
	 */
	public boolean evaluateRule() {
		boolean ret = false;
		String arch = System.getProperty("os.name").toLowerCase();
		String legacy = ruleProxy.substitute("$LEGACY$");
		String inst_type = ruleProxy.substitute("$UNIX_INSTALLTYPE_SELECT$");
		boolean isLegacy = false;
		boolean isPrivate = false;

		try {
			// If SecurityService fails, ret stays false, so the Mac OS X and ia64 checks below
			// still run.
			ret = ((SecurityService)ruleProxy.getService(SecurityService.class)).isCurrentUserAdmin();
		} catch (ServiceException e) {
			if ( debug )
				System.out.println("Problem with SecurityService");
			logError(e.getLocalizedMessage());
		}

		FileService fileservice = (FileService)ruleProxy.getService(FileService.class);
		// check with another method just in case
		if ( ! ret && System.getProperty("os.name").contains("Mac OS X") ) {
			String f = "/tmp/tmpfile";
			try {
				if ( debug )
					System.out.println("attempting to create a file and get the owner");
				fileservice.createAsciiFile(f, null);
				if (fileservice.getFileOwner(f).equalsIgnoreCase("root")) {
					ret = true;
				}
			} catch (ServiceException e) {
				logError(e.getLocalizedMessage());
			} finally {
				try {
					fileservice.deleteFile(f);
				} catch (ServiceException e2) {
				}
			}
		}

		// on Itanium a writable /bin is taken as administrator
		if ( ! ret && System.getProperty("os.arch").equals("ia64") ) {
			try {
			    if (fileservice.fileExists("/bin") && fileservice.isDirectoryWritable("/bin")) {
					if ( debug )
						System.out.println("not quite sure why this assumes administrator");
			        ret=true;
			    }
			} catch (ServiceException e) {
				logError(e.getLocalizedMessage());
			}

		}
		
		// $IS_ROOT$ is recorded before the legacy and private exits below, so it is always set.
		if ( ret ) {
			ruleProxy.setVariable("$IS_ROOT$", "TRUE");
		} else {
			ruleProxy.setVariable("$IS_ROOT$", "FALSE");
		}

		if ( legacy.toLowerCase().equals("true") || 
				inst_type.toLowerCase().equals("legacy") )
			isLegacy = true;
		// Off Windows, legacy and private installs make the rule false whatever the privilege.
		if ( isLegacy && arch.indexOf("win") < 0 ) 
			return !isLegacy; // immediately exit if it's legacy install

		if ( inst_type.toLowerCase().equals("private") || 
				inst_type.toLowerCase().equals("rpm_private") )
			isPrivate = true;
		if ( isPrivate && arch.indexOf("win") < 0 ) 
			return !isPrivate; // immediately exit if it's private install
		
		if ( debug ) {
			String is_root = ruleProxy.substitute("$IS_ROOT$");
			System.out.println("is_root: " + is_root);
		}

		// The rule result is the inverse of privilege: true means the user is not an
		// administrator.
		return !ret;
	}

	private void logError(String data) {
		System.err.println("IsRoot ERROR: " + data);
	}
}
