/*
 * Reads the host's CPU core count and the product identity from installer variables, and flags a
 * restriction only for one product ID whose long edition is GrowthWarehouse. Results go back only
 * through installer variables: EDITION_RESTRICTION_ERROR is set to 1, with a title in IFX_MSG1 and
 * a detail text in IFX_MSG2. A host that passes sets none of them. Uninstall does nothing.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Checks the install against the CPU core limit of the
 * installed product edition.
 * 
 *
 */
public class CheckEditionRestriction extends InformixCustomCodeAction {
	NativeAPI nativeApi = NativeAPI.Get();
	
	/**
	 * Sets EDITION_RESTRICTION_ERROR and the IFX_MSG1/IFX_MSG2 messages if the
	 * number of CPU cores on the host cannot be determined or exceeds the limit
	 * imposed by this edition of the product.
	 */
	public void install(InstallerProxy ip) throws InstallException {
		// Both variables must substitute to decimal integers, or parseInt throws
		// NumberFormatException before any tracing starts.
		int totalMemory = Integer.parseInt(ip.substitute("$IDS_MEM_TOTAL_AVAIL$"));
		int numCpuCores = Integer.parseInt(ip.substitute("$EXECUTE_NUM_CORES$"));
		String internalProductName = ip.substitute("$INTERNAL_PRODUCT_NAME$");
		String productId = ip.substitute("$PRODUCT_ID$");
		String longEdition = ip.substitute("$LONG_EDITION$");
		
		final int cpuCoreLimit = 16;
		final String growthWarehouse = "GrowthWarehouse";

		// Opens a trace scope that the htexit call at the end of install closes.
		NativeAPI.htenter(1, "CheckEditionRestriction:install");

		NativeAPI.trace(3,"Total mem: " 
				+ Integer.toString(totalMemory) 
				+ ", Total CPU cores: " 
				+ Integer.toString(numCpuCores) 
				+ ", Product name: " 
				+ internalProductName
				+ ", Product ID: "
				+ productId
				+ ", Long Edition: "
				+ longEdition
		);

		String customErrorMessage = "";

		// Both the product ID and the edition must match exactly; any other product or edition
		// skips every check and leaves the variables untouched.
		if(productId.equals("e0a62bf4-1efe-11b2-b75e-869781d206bc") && longEdition.equals(growthWarehouse)){
			// A count of zero or less is read as "detection failed", so a warning is raised
			// instead of comparing against the limit.
			if(numCpuCores <= 0) {
				ip.setVariable("EDITION_RESTRICTION_ERROR", 1);
				ip.setVariable("IFX_MSG1", "CPU restriction warning");
				customErrorMessage ="The installer cannot determine the number of CPU cores on this system. " +
						"Please verify that the number of CPU cores is less than " + 
						Integer.toString(cpuCoreLimit) +
						" before proceeding.";
				ip.setVariable("IFX_MSG2", customErrorMessage);
			}
			else if(numCpuCores > cpuCoreLimit){
				ip.setVariable("EDITION_RESTRICTION_ERROR", 1);
				ip.setVariable("IFX_MSG1", "CPU restriction");
				customErrorMessage = "This system has " + 
						Integer.toString(numCpuCores) + 
						" CPU cores online. You must install this product on a system that has a maximum of " +
						Integer.toString(cpuCoreLimit) +
						" CPU cores.";
				ip.setVariable("IFX_MSG2", customErrorMessage);
			}
		}

		NativeAPI.htexit(1,0);
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public String getInstallStatusMessage() {
		return "Checking edition restrictions";
	}

	public String getUninstallStatusMessage() {
		return "Checking edition restrictions";
	}
}
