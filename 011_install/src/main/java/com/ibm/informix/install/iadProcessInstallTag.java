/*
 * On Windows, gets a numeric install tag from the native layer and stores it in IDS_INSTALL_TAG
 * and, prefixed with " - ", in IDS_SHORTCUT_TAG; other systems return before any native call and
 * set nothing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

// The purpose of this class is to acquire and expose a string which users can
// use to distinguish program groups and shortucts

public class iadProcessInstallTag extends CustomCodeAction {

  /**
   * Assigned in install before the OS check; logError and logFatalError need it set.
   */
  private CustomError iadEnvError = null;

  public iadProcessInstallTag() {
  }

  public void install( InstallerProxy install ) throws InstallException {
    int install_tag_id = 0;

    boolean debug =
      (install.substitute("$DEBUG$")).equals("TRUE") ? true : false;
    boolean windowsOS =
      System.getProperty("os.name").toLowerCase().indexOf("windows") != -1 ?
      true : false;

    NativeAPI nativeAPI = NativeAPI.Get();
    String productFamily = "";
    String shortcutTag = "";

    iadEnvError = (CustomError)install.getService(CustomError.class);

    // we only care if we're on windows
    if (!windowsOS)
      return;

    // A negative result means failure, in which case both variables stay unset and an error is
    // logged.
    install_tag_id = nativeAPI.iadGetUniqueInstallTag(nativeAPI.mem);

    if (debug) {
      System.out.print("Install Tag: ");
      System.out.println(install_tag_id);
    }

    if (install_tag_id < 0) {
      logError("Error acquiring install tag");
      return;
    } else {
      // Tag 0 gives two empty strings; e.g. tag 3 gives IDS_INSTALL_TAG 3 and IDS_SHORTCUT_TAG " -
      // 3".
      if (install_tag_id == 0) {
        productFamily = "";
      } else {
        productFamily = Integer.toString(install_tag_id);
        shortcutTag = " - " + productFamily;
      }

      if (debug)
        System.out.println("Shortcut tag: " + shortcutTag);

      install.setVariable("IDS_INSTALL_TAG", productFamily);
      install.setVariable("IDS_SHORTCUT_TAG", shortcutTag);
    }
  }

  public void uninstall( UninstallerProxy proxy ) throws InstallException {
    return;
  }

  public String getInstallStatusMessage() {
    return null;
  }

  public String getUninstallStatusMessage() {
    return null;
  }

  /**
   * Both loggers add the same prefix and differ only in the code passed, 97 here and 96 for
   * logFatalError.
   */
  void logError( String errMsg ) {
    iadEnvError.appendError("iadProcessInstallTag Error: " + errMsg,
                            97);
    iadEnvError.log();
  }

  void logFatalError( String errMsg ) {
    iadEnvError.appendError("iadProcessInstallTag Error: " + errMsg,
                            96);
    iadEnvError.log();
  }

}
