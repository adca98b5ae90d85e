/*
 * Rewrites the installer's chosen feature list into a filtered, ordered form before the install
 * goes on. install reads the raw list and several upgrade and disable flags from installer
 * variables, and seeds the result with the full feature set of any upgraded client product. It
 * then drops features of upgraded or disabled products, adds dependent features and, where needed,
 * the whole GLS group, and sorts the result by a fixed master order. The sorted list replaces the
 * installer variable and is also published one feature per numbered variable. Last, it switches
 * the native layer's NoSQL install mode on or off based on the raw list.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.ia.InformixCustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ProcessFeatureTree extends InformixCustomCodeAction {

/**
 * Error service fetched from the proxy at the start of install; it is null until then.
 */
CustomError iadError = null;
/**
 * Native layer handle taken at construction; install retries getting it, and each later use checks
 * it for null because it may still be missing.
 */
NativeAPI as = NativeAPI.Get();
String funcName = "ProcessFeatureTree" ;

final static String CSDK_DBA_FEATURE="DBA-DBA";
/**
 * Master order for the output list; a chosen feature not named here is dropped by the ordering
 * loop, and the position here decides the CHOSEN_FEATURE_n numbering.
 */
final static String FEATURE_ORDERED_LIST="IDS,IDS-SVR,IDS-EXT,IDS-EXT-JAVA,IDS-EXT-OPT,IDS-EXT-CNV,"
			+ "IDS-EXT-XML,IDS-DEMO,IDS-ER,"
			+ "IDS-CIS,IDS-LOAD,IDS-LOAD-ONL,IDS-LOAD-DBL,IDS-LOAD-HPL,"
			+ "IDS-BAR,IDS-BAR-CHK,IDS-BAR-ONBAR,IDS-BAR-TSM,"
			+ "IDS-ADM,IDS-ADM-PERF,IDS-ADM-MON,IDS-ADM-ADT,IDS-ADM-IMPEXP,"
			+ "IDS-JSON,"
			+ "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,"
			+ "SDK-NET,SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,SDK-NETCORE,"
			+ "CON,CON-CPP,CON-NET,CON-ESQL,CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,CON-NETCORE,"
			+ "GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR,GLS-CHN,GLS-OTH,"
			+ "JDBC," + CSDK_DBA_FEATURE ;

@Override
public void install(InstallerProxy ip) throws InstallException {
	NativeAPI.trace(2, "*** Enter ProcessFeatureTree: Install ***") ;

    // If the handle was null at construction, try a fresh lookup, then initialize the native layer
    // from this proxy and look up once more; failures are only traced, and the NoSQL step at the
    // end copes with a null handle.
    if (as == null) {
    	NativeAPI.trace(2, "WARNING: ProcessFeatureTree.as == null");
    	as = NativeAPI.Get();
    	if(as == null) {
        	NativeAPI.trace(2, "WARNING: NativeAPI.Get()  == null");
    	}
    	if(as == null) {
        	NativeAPI.InitNativeAPI(ip) ;
        	as = NativeAPI.Get();
        	if(as == null) {
            	NativeAPI.trace(2, "WARNING: NativeAPI.Get() == null after NativeAPI.InitNativeAPI(ip) call.");
        	}
    	}
    }

    iadError = (CustomError)ip.getService(CustomError.class);

	String allFeaturesList = ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$");
  	String chosenFeatureList = "";
  	String orderedFeatureList  = "";
  	
  	// Each upgrade flag is true only on an exact match that includes the leading comma, so a value
  	// such as "IDS-UPGRADE" without the comma counts as no upgrade.
  	boolean ids_upgrade = ip.substitute("$IDS_UPGRADE$").equals(",IDS-UPGRADE") ? true : false;
	boolean csdk_upgrade = ip.substitute("$CSDK_UPGRADE$").equals(",SDK-UPGRADE") ? true : false;
  	boolean conn_upgrade = ip.substitute("$CONN_UPGRADE$").equals(",CON-UPGRADE") ? true : false;
  	boolean ids_disabled = ip.substitute("$IDS_DISABLED$").equals("TRUE") ? true : false;
  	boolean csdk_disabled = ip.substitute("$CSDK_DISABLED$").equals("TRUE") ? true : false;
  	boolean conn_disabled = ip.substitute("$CONN_DISABLED$").equals("TRUE") ? true : false;
    boolean dba_dba_disabled = ip.substitute("$DBA_DBA_INSTALL$").equals("DISABLED") ? true : false;
 
  	NativeAPI.htenter(1, "ProcessFeatureTree:Install") ;

    NativeAPI.trace(3, "Receiving CHOSEN_INSTALL_FEATURE_LIST=" + allFeaturesList) ;

  	if (ids_upgrade) {
      iadError.appendMessage(funcName + " This is an IDS Upgrade");
      iadError.log();
    }

  	// On an upgrade, install the complete feature list of the upgraded product.
  	if (csdk_upgrade && allFeaturesList.contains("SDK")) {
  	  if (chosenFeatureList.trim().equals("")) { 
	    chosenFeatureList=chosenFeatureList + "SDK,SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,"
	    		+ "SDK-OLE-DEMO,SDK-ESQL,"
          		+ "SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,"
          		+ "SDK-NET-DEMO,SDK-LMI,SDK-ODBC,"
          		+ "SDK-ODBC-DEMO,DBA-DBA,SDK-NETCORE";
  	  }
	  else {
  	    chosenFeatureList=chosenFeatureList + ",SDK,"
	            + 	"SDK-CPP,SDK-CPP-DEMO,SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,"
          		+ 	"SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,SDK-NET,"
          		+ 	"SDK-NET-DEMO,SDK-LMI,SDK-ODBC,SDK-ODBC-DEMO,DBA-DBA,"
          		+ 	"SDK-NETCORE";  
      }
      NativeAPI.trace(3, "Adding C-SDK Features as this is a Upgrade.");
      NativeAPI.trace(3, "Current List = " + chosenFeatureList);
  	} 
    
  	// Connect features are appended after any client SDK set added above, with a comma separator
  	// when the list is already non-empty.
  	if (conn_upgrade && allFeaturesList.contains("CON")) {
    	if (chosenFeatureList.equals("")) { 
    		chosenFeatureList=chosenFeatureList + "CON,CON-CPP,CON-NET,CON-ESQL,"
                + "CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,"
                + "CON-NETCORE";	
    	}
      	else {
      		chosenFeatureList=chosenFeatureList + ","
               	+ "CON,CON-CPP,CON-NET,CON-ESQL,"
                + "CON-ESQL-ACM,CON-LMI,CON-ODBC,CON-OLE,CON-OLE-RT,"
                + "CON-NETCORE";
      	}
      	NativeAPI.trace(3, "Adding Connect Features as this is an Upgrade.");
      	NativeAPI.trace(3, "Current List = " + chosenFeatureList);
  	}

  	// Walk the raw list: DBA features are skipped when the DBA install is disabled, and features
  	// of an upgraded or disabled product are skipped but recorded, since an upgrade's full set was
  	// seeded above (a server upgrade seeds nothing). Everything else, GLS included, is appended in
  	// the order received.
  	String[] featureArray = allFeaturesList.split(",");
  	boolean containsNonGlsFeatures = false;
  	boolean containsGlsFeatures = false;
  	for (int i = 0; i < featureArray.length; i++) {
  		if(featureArray[i].startsWith("DBA")) {
	  		if(dba_dba_disabled) {
        		NativeAPI.trace(3, "CSDK_DBA_FEATURE **not** added");
		        continue;
	        } else {
        		NativeAPI.trace(3, "CSDK_DBA_FEATURE added");
            }
		} // if DBA
    // Matching is by prefix, so for example "IDS-ER" and "IDS-JSON" are both dropped when the
    // server product is upgraded or disabled.
    if ((ids_upgrade || ids_disabled) && featureArray[i].startsWith("IDS")) {
      containsNonGlsFeatures = true;
      continue;
    } // if IDS
    if ((csdk_upgrade || csdk_disabled) && featureArray[i].startsWith("SDK")) {
      containsNonGlsFeatures = true;
      continue;
    } // if CSDK
    if ((conn_upgrade || conn_disabled) && featureArray[i].startsWith("CON")) {
      containsNonGlsFeatures = true;
      continue;
    } // if CONN     
    // GLS features are kept and remembered so that the GLS group is not added again below.
    if (featureArray[i].startsWith("GLS")) {
      containsGlsFeatures = true;
    } // if GLS
		if (chosenFeatureList.trim().equals(""))
		  chosenFeatureList = chosenFeatureList + featureArray[i];
		else
		  chosenFeatureList = chosenFeatureList + "," + featureArray[i];
  	} // for i
    
  	// tempList serves only the membership test below; the later steps keep working on the string.
  	String[] chosenFeatureArray = chosenFeatureList.split(",");
  	//Convert array to list
  	List<String> tempList = new LinkedList<String>(Arrays.asList(chosenFeatureArray));

  	//Add SDK-ODBC if SDK-NETCORE is part of the chosen feature list
  	if (tempList.contains("SDK-NETCORE") && !tempList.contains("SDK-ODBC")) {
        chosenFeatureList = chosenFeatureList + "," + "SDK-ODBC";        
    }
    
    // Check if GLS should be installed or not for the rest of the features
    if(containsNonGlsFeatures && !containsGlsFeatures) {
    	// Example: raw list "SDK,SDK-ESQL" with the client SDK disabled leaves an empty list and
    	// containsNonGlsFeatures true, so the result is just the seven GLS features with no
    	// leading comma.
    	if (!chosenFeatureList.trim().equals(""))
    		chosenFeatureList = chosenFeatureList + ",";
    	chosenFeatureList = chosenFeatureList.concat("GLS,GLS-WEURAM,GLS-EEUR,GLS-JPN,GLS-KOR," +
                "GLS-CHN,GLS-OTH");
    }       
    
	NativeAPI.trace(3, chosenFeatureList) ;

	// Order the chosen feature list
    int chosenIndex = 1 ;
    chosenFeatureArray = chosenFeatureList.split(",") ;
    String[] orderedFeatureArray = FEATURE_ORDERED_LIST.split(",") ;

    for (int i = 0; i < orderedFeatureArray.length; i++) {
    	for (int j=0; j < chosenFeatureArray.length; j++)
    	  if (chosenFeatureArray[j].equals(orderedFeatureArray[i])) {
    		if (orderedFeatureList.trim().equals(""))
    		  orderedFeatureList = orderedFeatureList + orderedFeatureArray[i] ;
    		else
        	  orderedFeatureList = orderedFeatureList + "," + orderedFeatureArray[i] ;

    		ip.setVariable("CHOSEN_FEATURE_" + Integer.toString(chosenIndex) , orderedFeatureArray[i]) ;
    		chosenIndex++ ;
    	  }
    } // end for

    // The three display variables are cleared before the final list is stored.
    ip.setVariable("IDS_DISPLAY_FEATURES", "") ;
    ip.setVariable("CSDK_DISPLAY_FEATURES", "");
    ip.setVariable("CONN_DISPLAY_FEATURES", "") ;

    // Overwrites the variable the raw list was read from, so later actions see only the filtered,
    // ordered list.
    ip.setVariable("CHOSEN_INSTALL_FEATURE_LIST", orderedFeatureList) ;
    NativeAPI.trace(3, "Returning CHOSEN_INSTALL_FEATURE_LIST=" + ip.substitute("$CHOSEN_INSTALL_FEATURE_LIST$")) ;
    NativeAPI.htexit(1, 0) ;
    
    //Set the NoSQL install mode flag.
    if (allFeaturesList.contains("IDS-JSON")) {
    	if (as == null) {
    		NativeAPI.trace(2, "ProcessFeatureTree.as == null, unable to call as.iadSetInstallModeNoSQL()");
    	} else {
    		as.iadSetInstallModeNoSQL(NativeAPI.mem);
    	}
    	ip.setVariable("IAD_MODE_NOSQL", "1");
    } else {
    	if (as == null) {
    		NativeAPI.trace(2, "ProcessFeatureTree.as == null, unable to call as.iadUnSetInstallModeNoSQL()");
    	} else {
      		as.iadUnSetInstallModeNoSQL(NativeAPI.mem);
    	}
    	ip.setVariable("IAD_MODE_NOSQL", "0");
    }
    
    // Substitutes the variable inside a string that also holds the class name, tracing the final
    // list as the installer now sees it.
    NativeAPI.trace(2, ip.substitute(this.getClass().toString() + ":CIFL:" + "$CHOSEN_INSTALL_FEATURE_LIST$"));

    NativeAPI.trace(2, "*** Exit ProcessFeatureTree: Install ***") ;
}

/**
 * No uninstall work; the feature variables are only set during install.
 */
@Override
public void uninstall(UninstallerProxy upi) throws InstallException {
}

@Override
public String getInstallStatusMessage() {
	return (this.getClass().toString());
}

@Override
public String getUninstallStatusMessage() {
	return (this.getClass().toString());
}
}
