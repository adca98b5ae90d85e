/*
 * Builds the summary shown at the end of install or uninstall from per-product sub-installer
 * results held by NativeAPI. Both methods walk product slots 1 to 8 and add a Successful or Failed
 * line for each product that reports a status. The message is then stored in an installer variable
 * through InformixIA. On install, the RPM build result is also reported when an RPM install type
 * was chosen, log files to check are listed on any failure, and INSTALL_SUCCESS is set to WARNING;
 * uninstall sets UNINSTALL_SUCCESS the same way. Each method is bracketed by htEnter and htExit.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ifxGetInstallStatus extends CustomCodeAction
  implements NativeAPIConst,
	     NativeAPIError {
  
  /**
   * Both are created with the action object and shared by install and uninstall.
   */
  NativeAPI               nativeApi = NativeAPI.Get();
  InformixIA              informixIA = new InformixIA();

  public ifxGetInstallStatus() {
  }

  public void install(InstallerProxy installerProxy) throws InstallException {

    // Any install type starting with RPM counts, and only then is the RPM build result reported.
    boolean nativePackageInstallType =
        (installerProxy.substitute("$UNIX_INSTALLTYPE_SELECT$")).startsWith("RPM");
    String statusMessage = "";
    String requirementsMessage = "";
    String failedList = "";
    boolean installFailure = false;

    nativeApi.htEnter(1, "ifxGetInstallStatus:install");
	
    // Product slots 1 through 8 are queried in order, so the message lists products in slot order.
    for (int i = 1; i < 9; i++) {
      String productName = nativeApi.iadGetProductName(i);
      int status;
      // -945 marks a product without a sub-installer
      if ((status = nativeApi.subInstallerGetStatus(i)) != -945) {
        if (status == 0) {
          statusMessage += productName + ": Successful\n";
          nativeApi.writelog("Installation for " + productName + ": Successful.");
	} else {
          statusMessage += productName + ": Failed\n";
          // Each failed product adds a newline and its log path; e.g. product "Product A" with
          // install dir /opt/db gives /opt/db/Product_ALog.log, with $/$ supplying the separator.
          failedList =
              failedList + (String)installerProxy.substitute("\n$USER_INSTALL_DIR$" +
                                                             "$/$") +
              productName.replace(' ', '_') + "Log.log";
          nativeApi.writelog("Installation for " + productName + ": Failed.");
	  nativeApi.writelog("Look also for " + (String)installerProxy.substitute("\n$USER_INSTALL_DIR$" +
	  					        "$/$") +
					      productName.replace(' ', '_')
					      + "Log.log");
          installFailure = true;
	}
      }
    }

    if (nativePackageInstallType) {
      // Only the exact string 0 counts as a successful RPM build; any other code marks a failure
      // and points to make_rpm.out.
      if ((installerProxy.substitute("$RPM_EXITCODE$")).equals("0")) {
	// Package path of the form <install dir>/RPMS/<arch>/<base>-<version>-<release>.<arch>.rpm,
	// built from the RPM variables.
	requirementsMessage += "RPM Location:\n" + (String)installerProxy.substitute("$USER_INSTALL_DIR$" +
										 "$/$" +
										 "RPMS$/$" +
										 "$CPU_ARCH$" +
										 "$/$" +
										 "$RPM_PACKAGE_BASE_NAME$" +
										 "-$RPM_PACKAGE_VERSION$" +
										 "-$RPM_PACKAGE_RELEASE$" +
										 ".$CPU_ARCH$" +
										 ".rpm");
          statusMessage += "\nRPM Generation: Successful\n";
          statusMessage += requirementsMessage + "\n";
	  nativeApi.writelog(requirementsMessage);
      } else {
        statusMessage += "\nRPM Generation: Failed\n\n";
        failedList += (String)installerProxy.substitute("\n$USER_INSTALL_DIR$" +
	  					"$/$make_rpm.out");
        nativeApi.writelog((String)installerProxy.substitute("$USER_INSTALL_DIR$" +
	  					"$/$make_rpm.out"));
        installFailure = true;
      }
    }

    if (installFailure) {
      statusMessage += "\nLook at";
      statusMessage += failedList;
      statusMessage += (String)installerProxy.substitute("\n$USER_INSTALL_DIR$" +
							 "$/$" +
							 "IBM_Informix_Software_Bundle_InstallLog.log");
      statusMessage += "\n";
      // act_file is appended as it stands after the bundle log path.
      statusMessage += nativeApi.act_file;

      /* flag the install result as a warning */
      informixIA.setIAVariable("INSTALL_SUCCESS",
			       "WARNING");
    }

    informixIA.setIAVariable("INSTALL_STATUS_MESSAGE",
                             statusMessage);
    nativeApi.htExit(1, 0);
  }

  public void uninstall(UninstallerProxy uninstallerProxy)
    throws InstallException {
    String statusMessage = "";
    boolean uninstallFailure = false;

    nativeApi.htEnter(1, "ifxGetInstallStatus:uninstall");
    
    for (int i = 1; i < 9; i++) {
      String productName = nativeApi.iadGetProductName(i);
      int status;
      if ((status = nativeApi.subInstallerGetStatus(i)) != -945) {
        if (status == 0) {
          statusMessage += productName + ": Successful\n";
          nativeApi.writelog("Uninstallation for " + productName + ": Successful.");
        } else {
          statusMessage += productName + ": Failed\n";
          nativeApi.writelog("Uninstallation for " + productName + ": Failed.");
          uninstallFailure = true;
        }
      }
    }
  
    // Unlike install, the uninstall summary lists no log paths, only each product's result.
    informixIA.setIAVariable("UNINSTALL_STATUS_MESSAGE",
                             statusMessage);

    if (uninstallFailure)
      informixIA.setIAVariable("UNINSTALL_SUCCESS",
			       "WARNING");

    nativeApi.htExit(2, 0);
  }

  public String getInstallStatusMessage() {
    return "Determining installation status";
  }

  public String getUninstallStatusMessage() {
    return "Determining installation status";
  }

}
