/*
 * Custom installer action that measures free space, in MB, on a folder chosen in the installer and
 * publishes either validation settings or an error message. The folder comes from
 * IAD_FOLDER_NUMBER, and results are keyed by IAD_PATH_NUMBER. IAD_API_RETVAL ends as 0 or the
 * negative API code.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iadGetFileSysFreespace extends CustomCodeAction
{
   // Run upon installation
   public void install(InstallerProxy ip) throws InstallException
   {
      /**
       * Looks up the free space on the selected folder and publishes a regex
       * accepting sizes in the range of 1 to that free space.
       */
      NativeAPI nativeApi = NativeAPI.Get();
      try
      {
         String instancePathNumber = ip.substitute("$IAD_PATH_NUMBER$");
         String userMagicFolderNumber = ip.substitute("$IAD_FOLDER_NUMBER$");
         String strErrMsg = null;
         String strInstallPath = null;
         String regEx = null;
         
         long lFsFreeSpace = 0;
         
         // MB units make the free-space value, the regex range and the failure message share one
         // unit; the return code is not checked.
         nativeApi.iadSetDiskMemUnits (NativeAPI.mem, "MB");
         
         // For example, IAD_FOLDER_NUMBER "3" substitutes $USER_MAGIC_FOLDER_3$, and
         // IAD_PATH_NUMBER "2" names the variable IDS_DISK_PATH_2_AVAIL.
         String instancePathID = new String("$USER_MAGIC_FOLDER_" + userMagicFolderNumber + "$");
         String instancePathIDFreeSpace = new String("IDS_DISK_PATH_" + instancePathNumber + "_AVAIL");

         strInstallPath = ip.substitute(instancePathID);
 
         System.out.println("Filesys path to check: " + strInstallPath);
         lFsFreeSpace = nativeApi.iadGetFileSysFreespace (NativeAPI.mem, strInstallPath);
         // Built before the sign check, but published only on the success branch.
         regEx = GenerateRegEx.getRegEx(1, (int)lFsFreeSpace);

         // A negative result is an API error code rather than a size; it is mapped to a message
         // and stored as the return value.
         if ( lFsFreeSpace < 0)
         {
            int iErr = (int) lFsFreeSpace;
            if (iErr == -989 )
            {
               strErrMsg = new String ("Disk error occurred during validation of " + strInstallPath);
            } else if ( iErr == -987 ) {
               strErrMsg = new String ("Raw devices are not supported");
            } else if ( iErr == -988 ) {
               strErrMsg = new String ("Remote filesystems are not supported");
            } else if ( iErr == -986 ) {
               strErrMsg = new String ( strInstallPath + " is not a valid filesystem");
            } else if (iErr == -1000) {
               strErrMsg = new String ("Memory allocation failed in API - contact Technical support");
            } else if (iErr == -956) {
               strErrMsg = new String ("Internal Error occurred in API - contact Technical support");
            }
            
            ip.setVariable ("IDS_FSPATH_MSG", strErrMsg);
            ip.setVariable("IAD_API_RETVAL", iErr);
         } else {
            // For example, 5000 MB free gives a message and regex range of 1 to 5000.
            strErrMsg = new String("Disk space allocation must be in the range of 1 to " + lFsFreeSpace + " MB.");
            ip.setVariable ("IDS_FS_REGEX_PATTERN", regEx);
            ip.setVariable ("IDS_FS_REGEX_FAILMSG", strErrMsg);
            // The per-path variable is written only on success, so an error leaves any earlier
            // value in place.
            ip.setVariable (instancePathIDFreeSpace, lFsFreeSpace);
            ip.setVariable("IAD_API_RETVAL", 0);
         }
      }
      catch (Exception e)
      {
         // The exception is logged through the installer's CustomError service and not rethrown,
         // so installation proceeds and IAD_API_RETVAL is not updated on this path.
         CustomError ce =
            (CustomError)ip.getService(CustomError.class);
         ce.appendMessage("Error getting free disk space");
         ce.log();
         ce.appendMessage(e.getMessage());
         ce.log();
      }
      
      return;
   }

   public void uninstall(UninstallerProxy up) throws InstallException
   {
      return;
   }

   public String getInstallStatusMessage()
   {
      return "Getting free disk space";
   }

   public String getUninstallStatusMessage()
   {
      return "Getting free disk space";
   }

}
