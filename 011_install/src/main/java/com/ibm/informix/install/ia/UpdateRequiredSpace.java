/*
 * Asks the native API how much file-system space the target install directory needs. A positive
 * result is recorded as DEVELOPER_DISK_SPACE_ADDITIONAL in bytes; any failure is logged, not
 * thrown.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class UpdateRequiredSpace extends CustomCodeAction {
	public void install(InstallerProxy ip) throws InstallException {
		NativeAPI na = NativeAPI.Get();
		try {
			// The units are set to MB before the query, so the result comes back in MB.
			na.iadSetDiskMemUnits(NativeAPI.mem, "MB");
			String targetDir =  ip.substitute("$USER_INSTALL_DIR$");
			// Only a positive size is stored, converted to bytes: 5 MB becomes 5 * 1048576 =
			// 5242880, computed in long arithmetic.
			long sz = na.iadGetFileSysRequiredspace(NativeAPI.mem, targetDir);
			// iadGetFileSysRequiredspace returns in MB
			if (sz > 0)
				ip.setVariable("DEVELOPER_DISK_SPACE_ADDITIONAL", Long.toString(sz*(1024*1024)));
		} catch (Exception e) {
            // The context line and the exception text are logged as two separate entries.
            CustomError ce = (CustomError)ip.getService(CustomError.class);
            ce.appendMessage("Error setting additional disk space");
            ce.log();
            ce.appendMessage(e.getMessage());
            ce.log();
		}
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}
	
	public String getInstallStatusMessage() {
		return this.getClass().toString();
	}

	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}
}
