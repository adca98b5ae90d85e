/*
 * Finds the free space, in MB, of a folder the user picked, then publishes either a validation
 * pattern and range message for the disk-size field or an error message. install resolves
 * $USER_MAGIC_FOLDER_<IAD_FOLDER_NUMBER>$ to a path, queries iadGetFileSysFreespace and stores the
 * result in a variable keyed by IAD_PATH_NUMBER.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Looks up the free space for the selected folder and publishes the
 * validation pattern and message for the disk space field.
 */
public class iadGetFileSysFreespace extends CustomCodeAction {
	
	public void install(InstallerProxy ip) throws InstallException {
		NativeAPI as = NativeAPI.Get();
		long	retval = 0;
		try {
			CustomError di = (CustomError) ip.getService(CustomError.class);
			String s = ip.substitute("$IAD_PATH_NUMBER$");
			String rfield;
			String f = ip.substitute("$IAD_FOLDER_NUMBER$");
			String free_space_var, vtest, uitest, uitestmsg;
			int err = 0;
			
			uitest = null;
			uitestmsg = null;
			retval = 0;
			free_space_var = null;
			
			// must be in megabytes
			as.iadSetDiskMemUnits(NativeAPI.mem, "MB"); 
			// For example, IAD_FOLDER_NUMBER 2 and IAD_PATH_NUMBER 3 read $USER_MAGIC_FOLDER_2$
			// and store the free space in IDS_DISK_PATH_3_AVAIL.
			vtest = new String("$USER_MAGIC_FOLDER_" + f + "$");
			rfield = new String("IDS_DISK_PATH_" + s + "_AVAIL");
			String fstest = ip.substitute(vtest);
			System.out.println("Filesys path to check: " + fstest);

			retval = as.iadGetFileSysFreespace(NativeAPI.mem, fstest);

			uitest = GenerateRegEx.getRegEx(1, (int) retval);
			if (retval < 0) {
				err = (int) retval;
				int ibogey = (int) retval;
				// Negative results are error codes, each mapped to a message for IDS_FSPATH_MSG;
				// any other negative code leaves the message null. IAD_API_RETVAL carries the
				// code.
				if (ibogey == -989)
					uitestmsg = new String("Disk error occurred during validation of " + fstest);
				else if (ibogey == -987)
					uitestmsg = new String("Raw devices are not supported");
				else if (ibogey == -988)
					uitestmsg = new String("Remote filesystems are not supported");
				else if (ibogey == -986)
					uitestmsg = new String(fstest + " is not a valid filesystem");
				else if (ibogey == -1000)
					uitestmsg = new String("Memory allocation failed in API - contact Technical support");
				else if (ibogey == -956)
					uitestmsg = new String("Internal Error occurred in API - contact Technical support");
				ip.setVariable("IDS_FSPATH_MSG", uitestmsg);
				ip.setVariable("IAD_API_RETVAL", err);
			} else {
				// retval is the free space in MB; for example, 500 yields the message "1 to 500
				// MB" and stores 500 in the IDS_DISK_PATH_<n>_AVAIL variable.
				uitestmsg = new String("Disk space allocation must be in the range of 1 to " + retval + " MB.");
				ip.setVariable("IDS_FS_REGEX_PATTERN", uitest);
				ip.setVariable("IDS_FS_REGEX_FAILMSG", uitestmsg);
				ip.setVariable(rfield, retval);
				ip.setVariable("IAD_API_RETVAL", 0);
			}
		}  catch (Exception e) {
			// Exceptions are only logged, so IAD_API_RETVAL and the message variables keep
			// whatever values they had before.
			CustomError de = (CustomError) ip.getService(CustomError.class);
			de.appendMessage("Error getting free disk space");
			de.log();
			de.appendMessage(e.getMessage());
			de.log();
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "Getting free disk space";
	}

	public String getUninstallStatusMessage() {
		return "Getting free disk space";
	}
}
