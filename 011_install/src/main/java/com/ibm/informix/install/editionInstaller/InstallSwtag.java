/*
 * Does nothing when IAD_CIA_NAME equals HCL, ignoring case. Otherwise it matches LONG_EDITION, the
 * value SetupEditionVariables sets, against each row's long name. It then deletes every edition's
 * tag file from properties/version under the install directory and copies the bundled tag resource
 * of the matched row there through a temp file. Rows with an empty tag name are skipped. A copy
 * failure is printed rather than thrown.
 */
package com.ibm.informix.install.editionInstaller;

import com.installshield.util.FileUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

/**
 * Installs the swidtag file that belongs to the detected edition.
 */
public class InstallSwtag extends Edition {
	
	@Override
	public void install(InstallerProxy iaproxy) {
		boolean DEBUG = iaproxy.substitute("$DEBUG$").equals("TRUE");
		String IAD_CIA_NAME = iaproxy.substitute("$IAD_CIA_NAME$");
		if (DEBUG) System.out.println("enter "+this.getClass().toString());

		if (IAD_CIA_NAME.equalsIgnoreCase("HCL")) {
			if (DEBUG) System.out.println("exit "+this.getClass().toString());
			return;
		}
		
		String LONG_EDITION = iaproxy.substitute("$LONG_EDITION$");
		int i=0;
		if (DEBUG) System.out.println (iaproxy.substitute("Installing $LONG_EDITION$"));
		// If no row matches, i ends equal to editions.length, which the guard below uses to skip
		// the copy.
		for (i=0;i<editions.length;i++)
			if (LONG_EDITION.equals(editions[i][2]))
				break;
		// delete all previously installed swidtags
		int i2=0;
			// The old tags must be removed first because Files.copy without a replace option fails
			// when the target already exists.
			for (i2=0;i2<editions.length;i2++)
				if (!editions[i2][3].equals(""))
					new File(iaproxy.substitute("$USER_INSTALL_DIR$$/$properties$/$version$/$"+editions[i2][3])).delete();
		// install the selected one, now.		
		if (DEBUG) { 
			System.out.println("instaling "+editions[i][2]);
			System.out.println("swtagfile:"+editions[i][3]);
		}
		if (i<editions.length)
			if (!editions[i][3].equals("")) {
				URL TagFile = iaproxy.getResource("com/ibm/informix/tags/"+editions[i][3]);
				File udir = new File(iaproxy.substitute("$USER_INSTALL_DIR$$/$properties$/$version"));
				if (udir.exists() && !udir.exists())
					udir.delete();
				// mkdirs also creates any missing parent directories under the install directory.
				if (!udir.exists())
					udir.mkdirs();
				try {
					String temp = FileUtils.createTempFile(TagFile,editions[i][3]);
					Files.copy(new File(temp).toPath(), udir.toPath().resolve(editions[i][3]));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

	}

}
