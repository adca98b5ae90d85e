/*
 * Rebuilds the installer's chosen feature list from the user's raw selection and the upgrade and
 * disabled flags, then writes it back in a fixed order. On a C-SDK or Connect upgrade, the full
 * set of that product's sub-features is seeded into the result first. Each chosen entry is then
 * kept or dropped by its name prefix, and the full GLS set is added when something was dropped but
 * no GLS entry survived. A final pass emits only names found in FEATURE_ORDERED_LIST, in that
 * list's order, and numbers them into CHOSEN_FEATURE_n variables. The NoSQL install mode is then
 * set from the original, unfiltered selection.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ProcessFeatureTree extends InformixCustomCodeAction
{
    /**
     * Fetched from the installer proxy at the start of install; used only to log the IDS upgrade
     * notice.
     */
    CustomError iadError = null;
    /**
     * Native bridge used only to switch the NoSQL install mode on or off at the end of install.
     */
    NativeAPI   api      = NativeAPI.Get();
    String      funcName = "ProcessFeatureTree";
    static final String CSDK_DBA_FEATURE = "DBA-DBA";
    /**
     * Sets the output order for the final pass; any feature name absent from this list is dropped
     * from the result even if it was chosen or seeded.
     */
    static final String FEATURE_ORDERED_LIST ="IDS,IDS-SVR,IDS-EXT,IDS-EXT-JAVA,IDS-EXT-OPT,IDS-EXT-CNV,IDS-EXT-XML,IDS-DEMO,IDS-ER,IDS-CIS,IDS-LOAD,IDS-LOAD-ONL,IDS-LOAD-DBL,IDS-LOAD-HPL,IDS-BAR,IDS-BAR-CHK,IDS-BAR-ONBAR,IDS-BAR-TSM,IDS-ADM,IDS-ADM-PERF,IDS-ADM-MON,IDS-ADM-ADT,IDS-ADM-IMPEXP,IDS-JSON,SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH,JDBC,DBA-DBA";
	
    public void install(InstallerProxy ip) throws InstallException
    {
        iadError=(CustomError)ip.getService(CustomError.class);
        String chosenInstallFeatureList=ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
        String returnFeatureList = "";
        String returnDisplayedFeatureList = "";
        // Each upgrade flag is true only on an exact match that includes the leading comma; an
        // empty or any other value counts as no upgrade.
        boolean iadUpgrade=ip.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE");
        boolean csdkUpgrade=ip.substitute("$CSDK_UPGRADE$").equals(",SDK-UPGRADE");
        boolean connUpgrade=ip.substitute("$CONN_UPGRADE$").equals(",CON-UPGRADE");
        boolean idsFeatureDisabled=ip.substitute("$IDS_DISABLED$").equals("TRUE");
        boolean cSDKFeatureDisabled=ip.substitute("$CSDK_DISABLED$").equals("TRUE");
        boolean connFeatureDisabled=ip.substitute("$CONN_DISABLED$").equals("TRUE");
        // "DISABLED" here drops every chosen entry whose name starts with DBA, before the product
        // checks run.
        boolean skipDBADBAfeature=ip.substitute("$DBA_DBA_INSTALL$").equals("DISABLED");
        boolean addJDBCfeature = false;
        boolean isGLSfeatureChosen = false;
        // Opens a trace scope that the htexit call closes before the NoSQL step.
        NativeAPI.htenter(1, "ProcessFeatureTree:Install");
        NativeAPI.trace(3, "Receiving CHOSEN_INSTALL_FEATURE_LIST="+chosenInstallFeatureList);

        if(iadUpgrade)
        {
            iadError.appendMessage(funcName + " This is an IDS Upgrade");
            iadError.log();
        }
        /*
         * If Upgrade - Add Features to chosenInstallFeatureList
         */
        if(csdkUpgrade && chosenInstallFeatureList.contains("SDK"))
        {
            // Always empty at this point, because nothing has been appended since the
            // initialisation.
            if (!returnFeatureList.trim().equals(""))
            {
                returnFeatureList += ",";
            }                
            // Seeds the whole C-SDK family; contains() matches any substring, so choosing only
            // e.g. SDK-ODBC also triggers this.
            returnFeatureList+="SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA";
            NativeAPI.trace(3, "Adding C-SDK Features as this is a Upgrade.");
            NativeAPI.trace(3, "Current List = "+returnFeatureList);
        }
        if(connUpgrade && chosenInstallFeatureList.contains("CON"))
        {
            // Non-empty only when the C-SDK block above already ran, so the Connect set is
            // comma-joined after it.
            if (!returnFeatureList.equals(""))
            {
                returnFeatureList += ",";
            }
            returnFeatureList += "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT";
            NativeAPI.trace(3, "Adding Connect Features as this is an Upgrade.");
            NativeAPI.trace(3, "Current List = "+returnFeatureList);
        }
        /*
         * Parse chosenInstallFeatureList and add the following to the returnFeatureList
         * 1) If a feature is not disabled and if not Skip DBA-DBA feature
         * 2) If Upgrade is set or a feature is disabled then set the addJDBCfeature flag. 
         */
        String[] aChosenInstallFeatureList = chosenInstallFeatureList.split(",");

        // Entries of a product under upgrade or disabled are dropped here, because the seeded sets
        // above (or nothing) stand in for them; every dropped entry raises addJDBCfeature.
        // Example: with IDS_UPGRADE set, "IDS-SVR,GLS-JPN" keeps only GLS-JPN and marks a GLS
        // entry as chosen.
        for (int i=0; i < aChosenInstallFeatureList.length; i++)
        {
            // A DBA entry that is not skipped falls through and is kept, since no product prefix
            // test below matches DBA.
            if(aChosenInstallFeatureList[i].startsWith("DBA"))
            {
                if(skipDBADBAfeature)
                {
                    NativeAPI.trace(3, "CSDK_DBA_FEATURE **not** added");
                    continue;
                }
                else
                {
                    NativeAPI.trace(3, "CSDK_DBA_FEATURE added");
                }                
            }           
            // Each nested test passes either when that product is neither upgraded nor disabled,
            // or when the entry does not belong to that product, so entries of other families such
            // as GLS or JDBC are always kept.
            if((!iadUpgrade && !idsFeatureDisabled) || !aChosenInstallFeatureList[i].startsWith("IDS"))
            {
                if((!csdkUpgrade && !cSDKFeatureDisabled) || !aChosenInstallFeatureList[i].startsWith("SDK"))
                {
                    if((!connUpgrade && !connFeatureDisabled) || !aChosenInstallFeatureList[i].startsWith("CON"))
                    {
                            if(aChosenInstallFeatureList[i].startsWith("GLS"))
                            {
                                isGLSfeatureChosen = true;
                            }
                            if (!returnFeatureList.trim().equals(""))
                            {
                                returnFeatureList += ",";
                            }
                            returnFeatureList+=aChosenInstallFeatureList[i];
                    }
                    else
                    {
                        addJDBCfeature = true;
                    }
                }
                else
                {
                    addJDBCfeature = true;
                }
            }
            else
            {
                addJDBCfeature = true;
            }
        }
        /*
         * If addJDBCfeature flag is set and GLS feature is not chosen add all GLS sub-features
         */
        if(addJDBCfeature && !isGLSfeatureChosen)
        {
            if (!returnFeatureList.trim().equals(""))
            {
                returnFeatureList += ",";
            }
            returnFeatureList = returnFeatureList.concat("GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH");
        }
        NativeAPI.trace(3, returnFeatureList);                
        // Starts at 1, so the numbered variables run CHOSEN_FEATURE_1 through CHOSEN_FEATURE_n
        // with no gaps.
        int counter = 1;
        /*
         * Set Feature variables indicating selection status for returnFeatureList
         */
        String[] aReturnFeatureList = returnFeatureList.split(",");
        String[] aFeatureOrderedList = (FEATURE_ORDERED_LIST).split(",");
        // The outer loop walks the ordered list, so output follows that order whatever the input
        // order. Example: a result of "GLS,IDS-SVR" becomes "IDS-SVR,GLS", with
        // CHOSEN_FEATURE_1=IDS-SVR and CHOSEN_FEATURE_2=GLS.
        for (int i=0; i<aFeatureOrderedList.length; i++)
        {
            for(int x=0 ; x<aReturnFeatureList.length; x++)
            {
                // Empty pieces from stray commas never match a name here, so they do not reach the
                // output.
                if (aReturnFeatureList[x].equals(aFeatureOrderedList[i]))
                {
                    if (!returnDisplayedFeatureList.trim().equals(""))
                    {
                        returnDisplayedFeatureList+=",";
                    }
                    returnDisplayedFeatureList+=aFeatureOrderedList[i];
                    ip.setVariable("CHOSEN_FEATURE_"+Integer.toString(counter),aFeatureOrderedList[i]);
                    ++counter;
                }
            }
        }
        /*
         * Clear the display feature lists and return the ordered feature list
         */
        ip.setVariable("IDS_DISPLAY_FEATURES","");
        // The per-product display lists are blanked so that only the rebuilt combined list
        // remains.
        ip.setVariable("CSDK_DISPLAY_FEATURES","");
        ip.setVariable("CONN_DISPLAY_FEATURES","");
        // Overwrites the input variable, so any later action reads the ordered, filtered list.
        ip.setVariable("CHOSEN_INSTALL_FEATURE_LIST",returnDisplayedFeatureList);
        NativeAPI.trace(3, "Returning CHOSEN_INSTALL_FEATURE_LIST="+ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));
        NativeAPI.htexit(1, 0);

	// Tests the original selection, so IDS-JSON switches NoSQL mode on even when the upgrade or
	// disabled filtering dropped it.
	if(chosenInstallFeatureList.contains("IDS-JSON"))
	{
	    api.iadSetInstallModeNoSQL(NativeAPI.mem);
	    ip.setVariable("IAD_MODE_NOSQL","1");
	}
	else
	{
	    api.iadUnSetInstallModeNoSQL(NativeAPI.mem);
	    ip.setVariable("IAD_MODE_NOSQL","0");
	}
 
        // substitute resolves the embedded variable, so the trace shows the class name followed by
        // the final list.
        NativeAPI.trace(2, ip.substitute(this.getClass().toString()+":CIFL:"+"$CHOSEN_INSTALL_FEATURE_LIST$"));
    }

    /**
     * Uninstall does nothing for this action.
     */
    public void uninstall(UninstallerProxy up) throws InstallException
    {

    }

    /**
     * Both status messages are the class's toString text, i.e. "class " followed by the qualified
     * name.
     */
    public String getInstallStatusMessage()
    {
        return this.getClass().toString();
    }

    public String getUninstallStatusMessage()
    {
        return this.getClass().toString();
    }
}
