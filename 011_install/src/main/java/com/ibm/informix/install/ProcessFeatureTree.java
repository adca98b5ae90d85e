package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Builds the list of features to install from CHOSEN_INSTALL_FEATURE_LIST.
 * For upgrades the full feature set of the product is added, and the result
 * is ordered by FEATURE_ORDERED_LIST.
 */
public class ProcessFeatureTree extends InformixCustomCodeAction
{
	CustomError iadError = null;
	NativeAPI as = NativeAPI.Get();

	/** The func name. */
	String funcName = "ProcessFeatureTree";

	static final String CSDK_DBA_FEATURE = "DBA-DBA";

	// The code depends on the relative order of the features in the following variable
	static final String FEATURE_ORDERED_LIST = "IDS,IDS-SVR,IDS-EXT,IDS-EXT-JAVA,IDS-EXT-OPT,IDS-EXT-CNV,IDS-EXT-XML,"
			+"IDS-DEMO,IDS-ER,IDS-CIS,IDS-LOAD,IDS-LOAD-ONL,IDS-LOAD-DBL,IDS-LOAD-HPL,"
			+"IDS-BAR,IDS-BAR-CHK,IDS-BAR-ONBAR,IDS-BAR-TSM,"
			+"IDS-ADM,IDS-ADM-PERF,IDS-ADM-MON,IDS-ADM-ADT,IDS-ADM-IMPEXP,"
			+"IDS-JSON,"
			+"SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,"
			+"SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,"
			+"SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,"
			+"CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,"
			+"GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH,JDBC,DBA-DBA,"
			+"OAT,OAT-ER,OAT-SM,OAT-TS,OAT-HA,OAT-JSON";
			
	public void install(InstallerProxy iap) throws InstallException
	{
		iadError = (CustomError) iap.getService(CustomError.class);
		String chosenFeatureList = iap.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
		String featureList = "";
		String orderedFeatureList = "";
		boolean foundGls = false;

		/** The is ids upgrade string. */
		String isIDSUpgradeStr = iap
				.substitute("$IDS_UPGRADE$");
		boolean isIDSUpgrade = false;
		if (isIDSUpgradeStr.equals(",IDS-UPGRADE"))
		{
			isIDSUpgrade = true;
		}

		/** The is csdk upgrade string. */
		String isCSDKUpgradeStr = iap
				.substitute("$CSDK_UPGRADE$");
		boolean isCSDKUpgrade = false;
		if (isCSDKUpgradeStr.equals(",SDK-UPGRADE"))
		{
			isCSDKUpgrade = true;
		}

		/** The is connect upgrade string. */
		String isConnUpgradeStr = iap
				.substitute("$CONN_UPGRADE$");
		boolean isConnUpgrade = false;
		if (isConnUpgradeStr.equals(",CON-UPGRADE"))
		{
			isConnUpgrade = true;
		}
		
		// If this is an OAT upgrade then add the OAT features
			/** The is OAT upgrade string. */
		String isOATUpgradeStr = iap
				.substitute("$OAT_UPGRADE$");
		boolean isOATUpgrade = false;
		if (isOATUpgradeStr.equals(",OAT-UPGRADE"))
		{
			isOATUpgrade = true;
		}

		
		/** The is ids disabled string. */
		String idsDisabled = iap
				.substitute("$IDS_DISABLED$");
		boolean isIDSDisabled = false;
		if (idsDisabled.equals("TRUE"))
		{
			isIDSDisabled = true;
		}

		/** The is sdk disabled string. */
		String sdkDisabled = iap
				.substitute("$CSDK_DISABLED$");
		boolean isCSDKDisabled = false;
		if (sdkDisabled.equals("TRUE"))
		{
			isCSDKDisabled = true;
		}

		/** The is conn disabled string. */
		String connDisabled = iap
				.substitute("$CONN_DISABLED$");
		boolean isConnDisabled = false;
		if (connDisabled.equals("TRUE"))
		{
			isConnDisabled = true;
		}

		String dbaDisabled = iap.substitute("$DBA_DBA_INSTALL$");
		// DBA features stay selected unless the variable is exactly DISABLED.
		boolean dbaDba = true;
		if (dbaDisabled.equals("DISABLED"))
		{
			dbaDba = false;
		}

		// Open up the trace....
		as.htenter(1, funcName + ":Install");

		as.trace(3,
				"Receiving CHOSEN_INSTALL_FEATURE_LIST=" + chosenFeatureList);

		if (isIDSUpgrade)
		{
			iadError.appendMessage(funcName + " This is an IDS Upgrade");
			iadError.log();
		}

		if (isIDSUpgrade)
		{
			// This is a substring test on the whole list, so any chosen name containing IDS, such
			// as IDS-JSON, triggers the full IDS set.
			if (chosenFeatureList.contains("IDS")) {
				featureList = featureList + "IDS-SVR,IDS-BAR-CHK,IDS-ADM-ADT,IDS-EXT-OPT,IDS-EXT-CNV,IDS-ADM-IMPEXP,IDS-LOAD-DBL,IDS-DEMO,IDS-ER,IDS-LOAD-HPL,IDS-EXT-JAVA,IDS-ADM-MON,IDS-BAR-ONBAR,IDS-LOAD-ONL,IDS-ADM-PERF,IDS-BAR-TSM,IDS-EXT-XML,IDS-JSON";
				
				as.trace(3,
						"Adding IDS Features as this is a Upgrade.");
				as.trace(3, "Current List = " + featureList);
			}
		}

		if (isCSDKUpgrade)
		{
			if (chosenFeatureList.contains("SDK")) {
				// don't add a comma if the list is empty
				if (!featureList.trim().equals("")) {
					featureList = featureList + ",";
				}
				featureList = featureList + "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA";
				
				as.trace(3,
						"Adding C-SDK Features as this is a Upgrade.");
				as.trace(3, "Current List = " + featureList);
			}
		}

		if (isConnUpgrade)
		{
			if (chosenFeatureList.contains("CON")) {
				// don't add a comma if the list is empty
				if (!featureList.equals("")) {
					featureList = featureList + ",";
				}
				featureList = featureList + "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT";
				
				as.trace(3,
						"Adding Connect Features as this is an Upgrade.");
				as.trace(3, "Current List = " + featureList);
			}
		}
		
		if (isOATUpgrade)
		{
			if (chosenFeatureList.contains("OAT")) {
				// don't add a comma if the list is empty
				if (!featureList.equals("")) {
					featureList = featureList + ",";
				}
				featureList = featureList + "OAT,OAT-ER,OAT-SM,OAT-TS,OAT-HA,OAT-JSON";

				as.trace(3,
						"Adding OAT Features as this is an Upgrade.");
				as.trace(3, "Current List = " + featureList);
			}
		}

		// An empty input splits to one empty entry; empty entries are harmless because only names
		// in FEATURE_ORDERED_LIST survive the ordering below.
		String a[] = chosenFeatureList.split(",");
		boolean splitFlag = false;
		for (int i = 0; i < a.length; i++)
		{

			// DBA features are skipped when DBA_DBA_INSTALL is DISABLED
			if (a[i].startsWith("DBA"))
			{
				// The check is by prefix, so any name starting with DBA is affected, not only
				// CSDK_DBA_FEATURE.
				if(!dbaDba)
				{
					as.trace(3, "CSDK_DBA_FEATURE **not** added");
					continue;
				}
				else
				{
					as.trace(3, "CSDK_DBA_FEATURE added");				
				}
				
			}

			// features of upgraded or disabled products are left out
			if ((isIDSUpgrade || isIDSDisabled) && a[i].startsWith("IDS"))
			{
				splitFlag = true;
				continue;
			}
			else if ((isCSDKUpgrade || isCSDKDisabled)
					&& a[i].startsWith("SDK"))
			{
				splitFlag = true;
				continue;
			}
			else if ((isConnUpgrade || isConnDisabled)
					&& a[i].startsWith("CON"))
			{
				splitFlag = true;
				continue;
			}
			
			if(a[i].startsWith("GLS")) 
			{
				foundGls = true;
			}

			// Do not add a comma in the beginning...
			if (!featureList.trim().equals("")) {
				featureList = featureList + ",";
			}

			featureList = featureList + a[i];
		}

		// When a product's features were taken out of the selection and no GLS feature was chosen,
		// the whole GLS set is added. For example, an IDS upgrade with chosen list IDS,IDS-SVR
		// yields the IDS set plus GLS,GLS-WEURAM through GLS-OTH.
		if (splitFlag == true && foundGls == false)
		{
			if (!featureList.trim().equals("")) {
				featureList = featureList + ",";
			}
			featureList = featureList.concat("GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH");
		}

		int count = 1;
		as.trace(3, featureList);
		String a1[] = featureList.split(",");
		// Output follows the order of FEATURE_ORDERED_LIST, not the selection order, and names not
		// in that list are dropped. For example, SDK,IDS-SVR gives IDS-SVR first and SDK second.
		String a2[] = FEATURE_ORDERED_LIST.split(",");
		for (int i =0; i<a2.length;i++)
		{
			for (int j =0; j<a1.length;j++)
				if (a1[j].equals(a2[i]))
				{
					if (!orderedFeatureList.trim().equals(""))
					{
						orderedFeatureList = orderedFeatureList + ",";
					}
					orderedFeatureList = orderedFeatureList + a2[i];
					// Numbering starts at 1 and follows the output order, so CHOSEN_FEATURE_1 is
					// the first entry of the ordered list.
					String chosenFeature = "CHOSEN_FEATURE_" + Integer.toString(count);
					iap.setVariable(chosenFeature, a2[i]);
					count = count + 1;
				}
		}
		// let's clean up
		iap.setVariable("IDS_DISPLAY_FEATURES", "");
		iap.setVariable("CSDK_DISPLAY_FEATURES", "");
		iap.setVariable("CONN_DISPLAY_FEATURES", "");
		iap.setVariable("OAT_DISPLAY_FEATURES", "");		
		
		// The input variable is overwritten, so a later run reads the ordered list rather than the
		// original selection.
		iap.setVariable("CHOSEN_INSTALL_FEATURE_LIST", orderedFeatureList);

		// Finish up
		as.trace(3,
				"Returning CHOSEN_INSTALL_FEATURE_LIST="
						+ iap.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));
		as.htexit(1, 0);
		
		// Set the NoSQL install mode based on the IDS-JSON feature
		if(chosenFeatureList.contains("IDS-JSON"))
		{
			if (as != null)
				as.iadSetInstallModeNoSQL(as.mem);
			iap.setVariable("IAD_MODE_NOSQL", "1");
		}
		else
		{
			if (as != null)
				as.iadUnSetInstallModeNoSQL(as.mem);
			iap.setVariable("IAD_MODE_NOSQL", "0");
		}

		as.trace(
				2,
				iap.substitute(getClass().toString() + ":CIFL:"
						+ "$CHOSEN_INSTALL_FEATURE_LIST$"));
	}

	public void uninstall(UninstallerProxy up) throws InstallException
	{
	}

	public String getInstallStatusMessage()
	{
		return this.getClass().toString();
	}

	public String getUninstallStatusMessage()
	{
		return this.getClass().toString();
	}
}
