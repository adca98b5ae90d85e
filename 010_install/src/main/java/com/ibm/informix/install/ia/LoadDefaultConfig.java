/*
 * Sets up default instance configuration values for the installer, running the same steps on
 * install and on uninstall. It points the native configuration layer at the instance path, loads
 * its default configuration, and then copies the native recommendations into installer variables
 * through the shared NativeAPI and InformixIA objects. The order is strict: iadSetAutoConfig must
 * return 0 before iadLoadDefaultConfig runs, and that must return 0 before loadParams reads any
 * recommendation. Any nonzero return code or exception is logged, and IDS_INSTANCE_INIT is then
 * set to 0.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class LoadDefaultConfig extends CustomCodeAction implements NativeAPIError, NativeAPIConst {
	/**
	 * Taken from NativeAPI.Get() once per action; every native call here also passes the static
	 * NativeAPI.mem.
	 */
	private NativeAPI nativeApi;
	/**
	 * Writes the installer variables for both loadParams and doit.
	 */
	private InformixIA iia;

	public LoadDefaultConfig() {
		nativeApi = NativeAPI.Get();
		iia = new InformixIA();
	}

	/**
	 * Reads every recommendation first, by numeric selector, and only then writes the IDS_*
	 * variables, so a failing read leaves all of them unchanged. It is only called after a
	 * successful load, and any exception it throws reaches the catch in doit.
	 */
	private void loadParams() {

		NativeAPI.htEnter(2, "LoadDefaultConfig:LoadDefaultConfig");
		long slzSize0 = nativeApi.iadGetRecommendation(NativeAPI.mem, 20);
		NativeAPI.trace(7, "Loaded ROOTDBS SIZE");
		long slzSize1 = nativeApi.iadGetRecommendation(NativeAPI.mem, 21);
		long slzSize2 = nativeApi.iadGetRecommendation(NativeAPI.mem, 23);
		long slzSize3 = nativeApi.iadGetRecommendation(NativeAPI.mem, 26);
		long slzSize4 = nativeApi.iadGetRecommendation(NativeAPI.mem, 28);
		long slzSize5 = nativeApi.iadGetRecommendation(NativeAPI.mem, 30);

		long slzLogSize = nativeApi.iadGetRecommendation(NativeAPI.mem, 25);
		long slzLogNum = nativeApi.iadGetRecommendation(NativeAPI.mem, 24);
		long slzPlogSize = nativeApi.iadGetRecommendation(NativeAPI.mem, 22);

		long slzTotalInstanceSize = nativeApi.iadGetRecommendation(NativeAPI.mem, 19);
		long slzTotalInstanceMem = nativeApi.iadGetRecommendation(NativeAPI.mem, 4);
		long slzTotalBufferPoolPages = nativeApi.iadGetRecommendation(NativeAPI.mem, 0);
		long slzTotalCpus = nativeApi.iadGetRecommendation(NativeAPI.mem, 32);

		String slzPath0 = nativeApi.iadGetRecommendationString(NativeAPI.mem, 50);
		NativeAPI.trace(7, "Loaded ROOTDBS PATH");
		String slzPath2 = nativeApi.iadGetRecommendationString(NativeAPI.mem, 51);
		NativeAPI.trace(7, "Loaded LLOGDBS PATH");
		// Selector 51 goes into slzPath2 and selector 52 into slzPath1, following the trace
		// labels, so later IDS_DBSPACE_PATH_1 receives selector 52 and IDS_DBSPACE_PATH_2 receives
		// selector 51.
		String slzPath1 = nativeApi.iadGetRecommendationString(NativeAPI.mem, 52);
		NativeAPI.trace(7, "Loaded PLOGDBS PATH");

		String slzPath3 = nativeApi.iadGetRecommendationString(NativeAPI.mem, 53);
		NativeAPI.trace(7, "Loaded DATADBS PATH");
		String slzPath4 = nativeApi.iadGetRecommendationString(NativeAPI.mem, 54);
		NativeAPI.trace(7, "Loaded SLOBDBS PATH");
		String slzPath5 = nativeApi.iadGetRecommendationString(NativeAPI.mem, 55);
		NativeAPI.trace(7, "Loaded TEMPDBS PATH");

		iia.setIAVariable("IDS_DBSPACE_SIZE_0", slzSize0);
		NativeAPI.trace(7, "Loaded size into space 0");
		iia.setIAVariable("IDS_DBSPACE_SIZE_1", slzSize1);
		NativeAPI.trace(7, "Loaded size into space 1");
		iia.setIAVariable("IDS_DBSPACE_SIZE_2", slzSize2);
		NativeAPI.trace(7, "Loaded size into space 2");
		iia.setIAVariable("IDS_DBSPACE_SIZE_3", slzSize3);
		NativeAPI.trace(7, "Loaded size into space 3");
		iia.setIAVariable("IDS_DBSPACE_SIZE_4", slzSize4);
		NativeAPI.trace(7, "Loaded size into space 4");
		iia.setIAVariable("IDS_DBSPACE_SIZE_5", slzSize5);
		NativeAPI.trace(7, "Loaded size into space 5");

		iia.setIAVariable("IDS_LLOG_SIZE", slzLogSize);
		NativeAPI.trace(7, "Loaded size into llogsize");
		iia.setIAVariable("IDS_LLOG_NUM", slzLogNum);
		NativeAPI.trace(7, "Loaded size into llognum");
		iia.setIAVariable("IDS_PLOG_SIZE", slzPlogSize);
		NativeAPI.trace(7, "Loaded size into plogsize");

		iia.setIAVariable("IDS_TOTAL_INSTANCE_SIZE", slzTotalInstanceSize);
		iia.setIAVariable("IDS_TOTAL_INSTANCE_MEM", slzTotalInstanceMem);
		iia.setIAVariable("IDS_TOTAL_BUFFERPOOL", slzTotalBufferPoolPages);
		iia.setIAVariable("IDS_TOTAL_CPUS", slzTotalCpus);

		iia.setIAVariable("IDS_DBSPACE_PATH_0", slzPath0);
		iia.setIAVariable("IDS_DBSPACE_PATH_1", slzPath1);
		iia.setIAVariable("IDS_DBSPACE_PATH_2", slzPath2);
		iia.setIAVariable("IDS_DBSPACE_PATH_3", slzPath3);
		iia.setIAVariable("IDS_DBSPACE_PATH_4", slzPath4);
		iia.setIAVariable("IDS_DBSPACE_PATH_5", slzPath5);
		NativeAPI.htExit(2, 0);
	}

	/**
	 * Load the default configuration and store the recommended values in installer variables.
	 */
	private void doit(IAProxy iap) {
		// Nonzero rc from any step skips the remaining steps and drives the disable branch below.
		int rc = 0;
		String instancePath = iap.substitute("$IDS_INSTANCE_PATH$");
		String err = null;
		NativeAPI.htEnter(2, "LoadDefaultConfig:doit");
		try {
			// Reset to 0 before any native call.
			iia.setIAVariable("IAD_API_RETVAL", 0);
			// Selector 11 with the instance path has to succeed before the default configuration
			// is loaded.
			rc = nativeApi.iadSetAutoConfig(NativeAPI.mem, 11, instancePath);
			if (rc != 0) {
				// Error text is read right after the failing call, so it describes that call.
				err = NativeAPI.iadGetErrorText();
			} else {
				rc = nativeApi.iadLoadDefaultConfig(NativeAPI.mem);
				if (rc != 0) {
					err = NativeAPI.iadGetErrorText();
				} else {
					this.loadParams();
				} // load success
			} // set auto config success
			// Logged once, for whichever of the two steps failed.
			if (rc != 0) {
				nativeApi.logError(rc, err, null);
			}
		} catch (Exception e) {
			// Any exception, including one from loadParams, becomes rc -899 so that the disable
			// branch still runs.
			nativeApi.logError(-899, "Cannot Load Default Configuration", e);
			rc = -899;
		}
		// Example: if iadSetAutoConfig returns -5, its text is logged, the load and loadParams are
		// skipped, and IDS_INSTANCE_INIT becomes 0.
		if (rc != 0) {
			NativeAPI.writelog("Error loading default configuration, Instance Initialization was disabled.");
			// turn off installation of instance
			iia.setIAVariable("IDS_INSTANCE_INIT", 0);
		}
		NativeAPI.htExit(2, 0);
	}

	public String getInstallStatusMessage() {
		return "Loading default configuration";
	}

	public String getUninstallStatusMessage() {
		return "Loading default configuration";
	}

	/**
	 * Install and uninstall run the identical load.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		doit(ip);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
		doit(up);
	}

}
