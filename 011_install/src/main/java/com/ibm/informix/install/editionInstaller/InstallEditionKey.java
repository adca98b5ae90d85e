/*
 * Copies the installer variables into a Properties object: the debug flag, the edition code, paths
 * under LAP_ROOT for the license directory, license file and version file, and the short-trial
 * seconds. It passes them to LibInstallEditionKey.install, which writes the license files. Every
 * exception is rethrown as a FatalInstallException, which stops the install.
 */
package com.ibm.informix.install.editionInstaller;

import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

public class InstallEditionKey extends Edition {

	@Override
	public void install(InstallerProxy iaproxy) throws InstallException {
		Properties props = new Properties();
		props.put("debug", iaproxy.substitute("$DEBUG$"));
		String edition = iaproxy.substitute("$EDITION$");
		props.put("edition",edition);
		props.put("directoryName",iaproxy.substitute("$LAP_ROOT$$/$"));
		props.put("LicenseFile",iaproxy.substitute("$LAP_ROOT$$/$ifmx_lic"));
		props.put("LicVerFile",iaproxy.substitute("$LAP_ROOT$$/$ifmx_ver"));
		props.put("shortTrial",iaproxy.substitute("$SHORT_TRIAL$"));
		try {
			LibInstallEditionKey.install(edition,props);



		} catch (NoSuchAlgorithmException e) {
			throw new FatalInstallException("Problem Loading Hash Algorithm");
		} catch (IOException e) {
			throw new FatalInstallException(iaproxy.substitute(Edition.class.getName()+": Problem Writing file $USER_INSTALL_DIR$$/$etc$/$ifmx_lic"));
		} catch (Exception e) {
			// This also covers an "Unsupported edition." error from an unknown EDITION code.
			throw new FatalInstallException(e.toString());
		}
	}
}
