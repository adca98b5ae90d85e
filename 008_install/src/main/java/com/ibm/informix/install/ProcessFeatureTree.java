/*
 * Rebuilds the installer's CHOSEN_INSTALL_FEATURE_LIST from the user's choices. If the SDK or
 * Connect product is being upgraded, its complete feature set is added whole. Features belonging
 * to a product that is being upgraded or is disabled are then dropped, and DBA features are
 * dropped when DBA is disabled. If any feature was dropped and no GLS feature was kept, every GLS
 * feature is added. The result is re-sorted into FEATURE_ORDERED_LIST order, written back along
 * with numbered CHOSEN_FEATURE_n variables, and the native NoSQL mode is set from the original
 * list.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ProcessFeatureTree extends InformixCustomCodeAction {
	CustomError iadError = null;
	NativeAPI api = NativeAPI.Get();
	String funcName = "ProcessFeatureTree";
	final static String CSDK_DBA_FEATURE = "DBA-DBA";
	/**
	 * This list sets the output order, and any chosen name that does not appear in it is left out
	 * of the result. DBA-DBA appears twice, so each DBA-DBA in the working list is matched twice
	 * during the reorder.
	 */
	final static String FEATURE_ORDERED_LIST = "IDS,IDS-SVR,IDS-EXT,IDS-EXT-JAVA,IDS-EXT-OPT,IDS-EXT-CNV,IDS-EXT-XML,IDS-DEMO,IDS-ER,IDS-CIS,IDS-LOAD,IDS-LOAD-ONL,IDS-LOAD-DBL,IDS-LOAD-HPL,IDS-BAR,IDS-BAR-CHK,IDS-BAR-ONBAR,IDS-BAR-TSM,IDS-ADM,IDS-ADM-PERF,IDS-ADM-MON,IDS-ADM-ADT,IDS-ADM-IMPEXP,IDS-JSON,SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH,JDBC,DBA-DBA";

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		iadError = (CustomError) ip.getService(CustomError.class);
		String chosenFeatureList = ip
				.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		String tmpList = "";
		String newTmpList = "";
		boolean isIDSUpgrade = ip.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE");
		boolean isCSDKUpgrade = ip.substitute("$CSDK_UPGRADE$").equals(",SDK-UPGRADE");
		boolean isCONNUpgrade = ip.substitute("$CONN_UPGRADE$").equals(",CON-UPGRADE");
		boolean isIDSDisabled = ip.substitute("$IDS_DISABLED$")
				.equals("TRUE");
		boolean isCSDKDisabled = ip.substitute("$CSDK_DISABLED$")
				.equals("TRUE");
		boolean isCONNDisabled = ip.substitute("$CONN_DISABLED$")
				.equals("TRUE");
		boolean isDBADBADisabled = ip.substitute("$DBA_DBA_INSTALL$")
				.equals("DISABLED");
		boolean skippedFeature = false;
		boolean insertedGLSLang = false;

		NativeAPI api = this.api;
		api.htenter(1, "ProcessFeatureTree:Install");
		api = this.api;
		api.trace(3, "Receiving CHOSEN_INSTALL_FEATURE_LIST="
				+ chosenFeatureList);

		if (isIDSUpgrade) {
	         iadError.appendMessage(funcName + " This is an IDS Upgrade");
	         iadError.log();
	    }
		
		// contains is a substring test over the whole comma-joined string, so any entry containing
		// "SDK" triggers this. The full SDK set is then added no matter which SDK sub-features
		// were picked. The individual SDK entries are filtered out by the loop below, because
		// isCSDKUpgrade is true.
		if(isCSDKUpgrade && chosenFeatureList.contains("SDK")){
			if (!tmpList.trim().equals(""))
				tmpList += ",";
			tmpList += "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA";

			api = this.api;
			api.trace(3,"Adding C-SDK Features as this is a Upgrade.");
			api = this.api;
			api.trace(3, "Current List = "+tmpList);
		}
		
		// This is the same substring test for "CON"; the chosen CON entries are likewise filtered
		// out below.
		if(isCONNUpgrade && chosenFeatureList.contains("CON")){
			if (!tmpList.equals(""))
				tmpList += ",";
			tmpList += "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT";

			api = this.api;
			api.trace(3,"Adding Connect Features as this is an Upgrade.");
			api = this.api;
			api.trace(3, "Current List = "+tmpList);
		}
		
		int feature;
		String[] fs = chosenFeatureList.split(",");
		for (feature = 0; feature < fs.length; feature++) {

			// A DBA entry skipped here does not set skippedFeature, so dropping it alone never
			// causes the GLS set to be added.
			if (fs[feature].startsWith("DBA")) {
				if (isDBADBADisabled) {
					api = this.api;
					api.trace(3, "CSDK_DBA_FEATURE **not** added");
					continue;
				}
				api = this.api;
				api.trace(3, "CSDK_DBA_FEATURE added");
			}
			// A feature is kept unless its prefix names a product that is being upgraded or is
			// disabled. For example, with an IDS upgrade, IDS-SVR makes the first clause false
			// (both halves fail), so it is skipped. SDK-ESQL still passes, unless SDK is itself
			// being upgraded or is disabled.
			if (((!isIDSUpgrade && !isIDSDisabled) || !fs[feature]
					.startsWith("IDS"))
					&& 
					((!isCSDKUpgrade && !isCSDKDisabled) || !fs[feature]
					.startsWith("SDK"))
					&&
					((!isCONNUpgrade && !isCONNDisabled) || !fs[feature]
					.startsWith("CON")) 
					) {

				// Keeping any GLS entry stops the whole GLS set from being added after the loop.
				if (fs[feature].startsWith("GLS")) {
					insertedGLSLang = true;
				}
				if (!tmpList.trim().equals(""))
					tmpList += ",";
				tmpList += fs[feature];
			} else {
				skippedFeature = true;
			}
		}

		/*
		 * If features were skipped and no GLS language was chosen explicitly,
		 * add all the GLS features.
		 */
		if (skippedFeature && !insertedGLSLang) {
			if (!tmpList.trim().equals(""))
				tmpList += ",";
			tmpList = tmpList.concat("GLS,"+"GLS-WEURAM,"+"GLS-EEUR,"+"GLS-JPN,"+"GLS-KOR,"+"GLS-CHN,"+"GLS-OTH");
		}

		api.trace(3, tmpList);

		int indexForOrderedDisplayFeatureList = 1;
		int fileIndex;
		String[] fls = tmpList.split(",");
		final String[] order_fs = FEATURE_ORDERED_LIST.split(",");
		// Each match between an ordered name and a working entry emits one entry and one
		// CHOSEN_FEATURE_n, with n starting at 1. For example, with an IDS upgrade and a chosen
		// list of "GLS-JPN,IDS,SDK", the working list is "GLS-JPN,SDK". That yields "SDK,GLS-JPN",
		// with CHOSEN_FEATURE_1=SDK and CHOSEN_FEATURE_2=GLS-JPN.
		for (feature = 0; feature < order_fs.length; feature++) {

			for (fileIndex = 0; fileIndex < fls.length; fileIndex++) {

				if (fls[fileIndex].equals(order_fs[feature])) {

					if (!newTmpList.trim().equals(""))
						newTmpList += ",";
					newTmpList += order_fs[feature];
					ip.setVariable(
							"CHOSEN_FEATURE_"
									+ Integer
											.toString(indexForOrderedDisplayFeatureList),
							order_fs[feature]);
					indexForOrderedDisplayFeatureList++;
				}
			}
		}
		// The per-product display lists are cleared here, so the numbered CHOSEN_FEATURE_n
		// variables carry what is shown.
		ip.setVariable("IDS_DISPLAY_FEATURES", "");
		ip.setVariable("CSDK_DISPLAY_FEATURES", "");
		ip.setVariable("CONN_DISPLAY_FEATURES", "");

		ip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", newTmpList);
		api = this.api;
		api.trace(
				3,
				"Returning CHOSEN_INSTALL_FEATURE_LIST="
						+ ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));
		api = this.api;
		api.htexit(1, 0);
		
		// This uses the original, unfiltered list and a substring match, and it runs after htexit
		// has closed the trace scope.
		if(chosenFeatureList.contains("IDS-JSON")){
			api = this.api;
			api.iadSetInstallModeNoSQL(NativeAPI.mem);
			ip.setVariable("IAD_MODE_NOSQL", "1" );
		}
		else {
			api = this.api;
			api.iadUnSetInstallModeNoSQL(NativeAPI.mem);
			ip.setVariable("IAD_MODE_NOSQL", "0");
		}
	      
		api.trace(2,
				ip.substitute(((Object) this).getClass().toString()
						+ ":CIFL"
						+ ":$CHOSEN_INSTALL_FEATURE_LIST$"));
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	@Override
	public String getInstallStatusMessage() {
		return this.getClass().toString();
	}

	@Override
	public String getUninstallStatusMessage() {
		return this.getClass().toString();
	}
}
