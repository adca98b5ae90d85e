/*
 * Fills installer variables with recommended instance settings computed by the native library. On
 * install or uninstall, doit passes the instance path to iadSetAutoConfig and then calls
 * iadLoadDefaultConfig. Only when both return zero does loadParams read each recommendation by
 * numeric index and copy it into the IDS_* installer variables. Any nonzero return or exception is
 * logged and switches instance initialization off by setting IDS_INSTANCE_INIT to 0. Every native
 * call shares the NativeAPI.mem handle, so recommendations are read only after both setup calls
 * succeed.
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

/** This class loads recommended settings into installer variables.
 */
public class LoadDefaultConfig extends CustomCodeAction implements NativeAPIError, NativeAPIConst {

    /**
     * Native library handle taken once in the constructor through NativeAPI.Get and reused by both
     * loadParams and doit.
     */
    private NativeAPI nativeAPI;
    /**
     * Target for installer variables; setIAVariable is called here with both long and String
     * values.
     */
    private InformixIA iia;

    public LoadDefaultConfig() {

        nativeAPI = NativeAPI.Get();
		iia = new InformixIA();
    }
    
    /**
     * Reads every recommendation into locals first and writes installer variables only afterwards,
     * so all native reads finish before any variable changes. The numeric arguments are
     * recommendation indices passed straight to the native API, and the trace messages label some
     * of them.
     */
    private void loadParams() {

		long val = 0;

		NativeAPI.htEnter(2, "LoadDefaultConfig:LoadDefaultConfig");
		
        long sz0 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 
                20);
		NativeAPI.trace(7, "Loaded ROOTDBS SIZE");

		// Queried here without using the result; the same values are read again below
		nativeAPI.iadGetRecommendation(NativeAPI.mem, 19);
		nativeAPI.iadGetRecommendation(NativeAPI.mem, 4);

		long sz1 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 
                21);
		long sz2 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 
                23);
		long sz3 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 26);
		long sz4 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 
				28);
		long sz5 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 30);

        // These three feed IDS_LLOG_SIZE, IDS_LLOG_NUM and IDS_PLOG_SIZE in that order, which is
        // descending index order.
        long sz6 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 25);
        long sz7 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 24);
        long sz8 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 22);

		// Feed the total instance size, memory, buffer pool and CPU variables; 19 and 4 are the
		// same indices queried without use above.
		long ts1 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 
                19);
		long ts2 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 4);
		long ts3 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 0);
		long ts4 = nativeAPI.iadGetRecommendation(NativeAPI.mem, 32);

        // Paths use the string form of the API, with indices 50 to 55, one for each traced
        // dbspace.
        String pt0 = nativeAPI.iadGetRecommendationString(NativeAPI.mem, 
                50);
		NativeAPI.trace(7, "Loaded ROOTDBS PATH");

        String pt1 = nativeAPI.iadGetRecommendationString(NativeAPI.mem,
                 51);
		NativeAPI.trace(7, "Loaded LLOGDBS PATH");

        String pt2 = nativeAPI.iadGetRecommendationString(NativeAPI.mem, 
                52);
		NativeAPI.trace(7, "Loaded PLOGDBS PATH");

        String pt3 = nativeAPI.iadGetRecommendationString(NativeAPI.mem, 
                53);
		NativeAPI.trace(7, "Loaded DATADBS PATH");

        String pt4 = nativeAPI.iadGetRecommendationString(NativeAPI.mem, 
                54);
		NativeAPI.trace(7, "Loaded SLOBDBS PATH");

        String pt5 = nativeAPI.iadGetRecommendationString(NativeAPI.mem, 
                55);
		NativeAPI.trace(7, "Loaded TEMPDBS PATH");

		iia.setIAVariable("IDS_DBSPACE_SIZE_0", sz0);
		NativeAPI.trace(7, "Loaded size into space 0");

		iia.setIAVariable("IDS_DBSPACE_SIZE_1", sz1);
		NativeAPI.trace(7, "Loaded size into space 1");

		iia.setIAVariable("IDS_DBSPACE_SIZE_2", sz2);
		NativeAPI.trace(7, "Loaded size into space 2");

		iia.setIAVariable("IDS_DBSPACE_SIZE_3", sz3);
		NativeAPI.trace(7, "Loaded size into space 3");

		iia.setIAVariable("IDS_DBSPACE_SIZE_4", sz4);
		NativeAPI.trace(7, "Loaded size into space 4");

        iia.setIAVariable("IDS_DBSPACE_SIZE_5", sz5);
        NativeAPI.trace(7, "Loaded size into space 5");

        iia.setIAVariable("IDS_LLOG_SIZE", sz6);
        NativeAPI.trace(7, "Loaded size into llogsize");

        iia.setIAVariable("IDS_LLOG_NUM", sz7);
        NativeAPI.trace(7, "Loaded size into llognum");

        iia.setIAVariable("IDS_PLOG_SIZE", sz8);
        NativeAPI.trace(7, "Loaded size into plogsize");

		iia.setIAVariable("IDS_TOTAL_INSTANCE_SIZE", ts1);

		iia.setIAVariable("IDS_TOTAL_INSTANCE_MEM", ts2);

		iia.setIAVariable("IDS_TOTAL_BUFFERPOOL", ts3);

		iia.setIAVariable("IDS_TOTAL_CPUS", ts4);

		iia.setIAVariable("IDS_DBSPACE_PATH_0", pt0);

		// Path slot 1 takes the value traced as PLOGDBS (index 52) and slot 2 the one traced as
		// LLOGDBS (index 51), so slot order differs from fetch order here.
		iia.setIAVariable("IDS_DBSPACE_PATH_1", pt2);

		iia.setIAVariable("IDS_DBSPACE_PATH_2", pt1);

		iia.setIAVariable("IDS_DBSPACE_PATH_3", pt3);

		iia.setIAVariable("IDS_DBSPACE_PATH_4", pt4);

		iia.setIAVariable("IDS_DBSPACE_PATH_5", pt5);

        NativeAPI.htExit(2, 0);
    }

	/**
	 * Shared body for install and uninstall. Setup runs in two native steps that each return 0 on
	 * success. A nonzero code skips the remaining steps, and its error text is fetched right after
	 * the failing call.
	 */
	private void doit(IAProxy proxy) {

		int retval = 0;

		String instanceName = proxy.substitute("$IDS_INSTANCE_PATH$");
		String errorText = null;

		NativeAPI.htEnter(2, "LoadDefaultConfig:doit");
		try {

			iia.setIAVariable("IAD_API_RETVAL", 0);

            // The path read from $IDS_INSTANCE_PATH$ is handed to the native auto-configuration
            // call together with index 11.
            retval = nativeAPI.iadSetAutoConfig(NativeAPI.mem, 
                    11, instanceName);
			if (retval != 0) {
				errorText = NativeAPI.iadGetErrorText();
			} else {

                retval = nativeAPI.iadLoadDefaultConfig(NativeAPI.mem);
                if (retval != 0) {
					errorText = NativeAPI.iadGetErrorText();
				} else
					loadParams();
			}
            // Both native failure paths end here, so each nonzero code is logged once with the
            // text captured at the failing step.
            if (retval != 0) 
				nativeAPI.logError(retval, errorText, null);
		} catch (Exception e) {
            // Any exception, including one thrown part-way through loadParams, is logged with code
            // -899 and counted as a failure; variables loadParams already wrote keep their values.
            nativeAPI.logError(-899, 
                    "Cannot Load Default Configuration", e);
            retval = -899;
		}

		// Any failure, native or exception, turns instance initialization off.
		if (retval != 0) {
			NativeAPI.writelog("Error loading default configuration,"
					+ " Instance Initialization was disabled.");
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
     * Install and uninstall run the same load, so both reset the recommended values.
     */
    public void install(InstallerProxy proxy) throws InstallException {
		doit(proxy);
    }

    public void uninstall(UninstallerProxy proxy) throws InstallException {
		doit(proxy);
    }

}
