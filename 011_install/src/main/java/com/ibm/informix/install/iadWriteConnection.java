/*
 * Writes the connections file through a native call and records the outcome in the installer log
 * via CustomError. Any exception from the service lookup or the native call is caught and logged
 * as a fixed line followed by the exception's message. It is never rethrown, so the install
 * continues.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iadWriteConnection extends CustomCodeAction {
  public void install( InstallerProxy installerProxy )
    throws InstallException {
    NativeAPI nAPI = NativeAPI.Get();
    CustomError customError;
    try {
      customError = (CustomError)installerProxy.getService(CustomError.class);
      nAPI.iadWriteConnection(nAPI.mem);
      customError.appendMessage("Successfully wrote connections file");
      customError.log();
    } catch (Exception iae) {
      // Fetched again since the assignment above may not have completed when the exception was
      // thrown.
      customError = (CustomError)installerProxy.getService(CustomError.class);
      customError.appendMessage("Error writing connections file.");
      customError.log();
      customError.appendMessage(iae.getMessage());
      customError.log();
    }
  }

  public void uninstall( UninstallerProxy uninstallerProxy )
    throws InstallException {
  }

  public String getInstallStatusMessage() {
    return "Writing environment file";
  }

  public String getUninstallStatusMessage() {
    return "Removing environment file";
  }
}
