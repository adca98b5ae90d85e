/*
 * Turns the answers collected by the installer into inputs for the native auto-configuration API,
 * asks it for a recommended instance layout and writes the results back as installer variables.
 * install reads the answers and passes them to iadSetAutoConfig under numbered keys, handing the
 * CPU, memory and disk choices to SetCPUParams, SetMemParams and SetDiskParams, then calls
 * iadCalculateRecommendation. When the calculation succeeds, LoadParams copies the recommendations
 * into the IDS_DBSPACE_*, log and total variables, and install then compares the required size
 * with the free space on the instance path. All calls share nativeApi and the NativeAPI.mem
 * handle, so every setting must come before the calculation and every read after it.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.IASetDefaults.SetDefault;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Calls the auto config API with the values entered by the user and
 * stores the recommended settings in installer variables.
 *
 */
public class iadGenConfig extends CustomCodeAction implements NativeAPIConst,
		NativeAPIError {

    /**
     * Shared handle, obtained once per action instance and passed to the helper methods.
     */
    NativeAPI nativeApi = NativeAPI.Get();
    
    /**
     * This method is overridden from CustomCodeAction to return status string.
     *
     * @return the install status message
     */
    public String getInstallStatusMessage() {
        
        return "Computing desired configuration";
    };
    
    /**
     * This method is overridden from CustomCodeAction to return status string.
     *
     * @return the uninstall status message
     */
    public String getUninstallStatusMessage() {

        return "Not applicable in uninstall";
    };
    
    /**
     * Each exit path after htenter, including the early returns and the catch, ends with htexit(1,
     * rc) so the trace depth stays balanced; rc is 0 on success, the failing API code, or -1 after
     * an exception.
     */
    public  void    install (InstallerProxy ip) throws InstallException
    {
    	NativeAPI.htenter(1, "iadGenConfig:Install");
    	

    	// Clears the message and return-code variables so values left by an earlier custom action
    	// are not read as this run's result.
    	ip.setVariable("IAD_CUSTOM_CODE_MSG_BODY","");
    	ip.setVariable("IAD_CUSTOM_CODE_MSG_TITLE","");
    	ip.setVariable("IAD_CUSTOM_CODE_RC",0);

    	NativeAPI.resetFatalError();
    	try {
    		// Both outcome flags start at 0, so an early return leaves them reporting neither
    		// success nor redo.
    		ip.setVariable ("IDS_GENCONFIG_SUCCESS", 0);
    		ip.setVariable ("IDS_GENCONFIG_REDO", 0);
    		
    		int     rc = 0;

    		// Get config info
    		String  strInstallPath = ip.substitute ("$IDS_INSTANCE_PATH$");
    		// Integer.parseInt throws NumberFormatException on an empty or non-numeric variable;
    		// the catch at the end turns that into a logged error and htexit(1, -1).
    		int     iMirror = Integer.parseInt (ip.substitute ("$IDS_MIRRORING_SEL$"));
    		int     iNumUsers = Integer.parseInt (ip.substitute ("$IDS_NUM_USERS$"));
    		int     iNumDSS = Integer.parseInt (ip.substitute ("$IDS_NUM_DSUSERS$"));
    		int     iSbspace = Integer.parseInt (ip.substitute ("$IDS_SBSPACE_SEL$"));
    		int     iEnRto = Integer.parseInt (ip.substitute ("$IDS_RTO_ENABLE_SEL$"));
    		int     iRtoRestart = Integer.parseInt (ip.substitute ("$IDS_RTO_RESTART$"));
    		int     iDss = Integer.parseInt (ip.substitute ("$IDS_USAGE_DSS_SEL$"));
    		int     iTxn = Integer.parseInt (ip.substitute ("$IDS_TXN_NO$"));
    		String  strMirrorPath = ip.substitute ("$IDS_MIRROR_PATH$");
    		int     iServerNum = Integer.parseInt (ip.substitute ("$IDS_SERVER_NUMBER$"));
    
    		NativeAPI.trace (2, "IDS_INSTANCE_PATH=" + ip.substitute("$IDS_INSTANCE_PATH$"));
    		NativeAPI.trace (2, "IDS_MIRRORING_SEL=" +ip.substitute("$IDS_MIRRORING_SEL$"));
    		NativeAPI.trace (2, "IDS_NUM_USERS=" +ip.substitute("$IDS_NUM_USERS$"));
    		NativeAPI.trace (2, "IDS_NUM_DSUSERS=" +ip.substitute("$IDS_NUM_DSUSERS$"));
    		NativeAPI.trace (2, "IDS_RTO_ENABLE_SEL=" +ip.substitute("$IDS_RTO_ENABLE_SEL$"));
    		NativeAPI.trace (2, "IDS_SBSPACE_SEL=" +ip.substitute("$IDS_SBSPACE_SEL$"));
   
    		// Set units to MB to match HTML inputs
    		if ( (rc = nativeApi.iadSetDiskMemUnits(NativeAPI.mem, "MB")) < 0)
    		{
    	    /*-- Error - Log error --*/
    	    nativeApi.logError(rc, "Unable to set memory units to MB",null);
    		}

    		//Set the default values.
    		nativeApi.writelog("Entered genconfig stage.");
    		// The instance path is the first value handed to the API; a nonzero rc here ends the
    		// action before any other setting is made.
    		rc = nativeApi.iadSetAutoConfig (NativeAPI.mem, 11, strInstallPath);
    		if(rc != 0){
    			nativeApi.logError(rc, "Cannot set Instance path to" + strInstallPath, null);
    			NativeAPI.htexit(1, rc);
    			return;
    		}
    		// If mirroring is selected, set this value.
    		if (iMirror == 1)
    		{
    			// When IDS_MIRRORING_SEL is 1, key 7 gets true and the mirror path goes under key
    			// 12; key 6 is false in both branches.
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 7, "true");
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 6, "false");
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 12, strMirrorPath);
    		}
    		else {
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 7, "false");
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 6, "false");
    		}
    		// Any value other than 1 selects the false branch.
    		if ( iSbspace == 1 )
    		{
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 8, "true");
    		}
    		
    		else {
    			nativeApi.iadSetAutoConfig (NativeAPI.mem, 8, "false");
    		}
    		rc = nativeApi.iadSetAutoConfig(NativeAPI.mem, 16, 
    				Integer.toString (iServerNum));
    		if (rc	!= 0) {
    			nativeApi.logError (rc, "Failed to set server number", null);
    			NativeAPI.htexit(1, rc);
    			return;
    		}

    		/*
    		 * Set RTO parameters based on user input.
    		 */
    		if ( iEnRto == 1 )
    		{
    			// Key 10 receives a value only when IDS_RTO_ENABLE_SEL is 1.
    			rc = nativeApi.iadSetAutoConfig (NativeAPI.mem, 10, Integer.toString (iRtoRestart));
    			if (rc	!= 0) {
    				nativeApi.logError (rc, "Failed to set RTO policy", null);
    				NativeAPI.htexit(1, rc);
    				return;
    			}
    		}
    		/**
    		 * Set values that are mandatory from the user:
    		 **/
    		rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    				13, Integer.toString (iNumUsers));

    		if (rc	!= 0) {
    			nativeApi.logError (rc, "Failed to set number of users", null);
    			NativeAPI.htexit(1, rc);
    			return;
    		}
    		rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    				14,
    				Integer.toString (iNumDSS));

    		if (rc	!= 0) {
    			nativeApi.logError (rc, "Failed to set number of dss users", null);
    			NativeAPI.htexit(1, rc);
    			return;
    		}

    		/* Set the Usage type */
    		String usageType;
    		// IDS_USAGE_DSS_SEL = 1 sends the string DSS under key 15; any other value sends OLTP.
    		if (iDss == 1) {
    			usageType = new String ("DSS");
    		} else {
    			usageType = new String ("OLTP");
    		}

    		rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    				15,
    				usageType);

    		// The sense is inverted: IDS_TXN_NO = 1 passes false under key 17, and any other value
    		// passes true.
    		if (iTxn == 1) {
    			rc = nativeApi.iadSetAutoConfig (NativeAPI.mem, 17, "false");
    		} else {
    			rc = nativeApi.iadSetAutoConfig (NativeAPI.mem, 17, "true");
    		}
    		/* Set the CPU, memory, and disk parameters */
    		SetCPUParams(ip, nativeApi);
    		// The three helpers log their own failures and do not return them, so install goes on
    		// to the calculation even if one of them could not set its value; only SetDiskParams
    		// can raise the redo flag or let a parse error reach the catch below.
    		SetMemParams(ip, nativeApi);
    		SetDiskParams(ip, nativeApi);    		
    		/* Performed compute calc */
    		nativeApi.writelog("Beginning calculations...");
    		// There are three outcomes: -963 sets IDS_GENCONFIG_REDO and continues to the space
    		// check without loading results, 0 loads the results and sets IDS_GENCONFIG_SUCCESS,
    		// and any other code is logged and ends the action.
    		rc = nativeApi.iadCalculateRecommendation (NativeAPI.mem);
    		if ( rc == -963)
    		{ // Redo
    			ip.setVariable ("IDS_GENCONFIG_REDO", 1);
    		}
    		else if (rc	== 0) {
    			// Set parameters
    			nativeApi.writelog("Loading new parameters...");
    			// LoadParams runs while the unit setting is still MB, before the switch to KB
    			// below.
    			LoadParams(ip, nativeApi);
    			ip.setVariable ("IDS_GENCONFIG_SUCCESS", 1);
    			// IAD_API_RETVAL is set only on this path.
    			ip.setVariable("IAD_API_RETVAL", 0);    
    			nativeApi.writelog("Calculations completed.");    			
    		} else {
    			nativeApi.logError (rc, "Failed to calculate new config", null);
    			NativeAPI.htexit(1, rc);
    			return;
    		}
    		
    		// Only lFsFreeSpaceKB is initialised; lFsFreeSpace is assigned before any read inside
    		// the if.
    		long lFsFreeSpace, lFsFreeSpaceKB = 0;
    		
    		/*
    		 * Determine how much disk space the config will mandate so we can compare whether or not there is enough room on the
    		 * filesystem to support this config:
    		 */
    		if ( (rc = nativeApi.iadSetDiskMemUnits (NativeAPI.mem, "KB")) >= 0)
    		{
    			// lFsFreeSpaceKB gets the free space on the instance path, and lFsFreeSpace gets
    			// the recommendation under key 19, the same key LoadParams stores as
    			// IDS_TOTAL_INSTANCE_SIZE; both are read after the switch to KB.
    			lFsFreeSpaceKB = nativeApi.iadGetFileSysFreespace(
    					NativeAPI.mem, strInstallPath);
    			lFsFreeSpace = nativeApi.iadGetRecommendation(NativeAPI.mem, 19);

    			nativeApi.writelog("The parameters specified for genconfig require " + Long.toString(lFsFreeSpace) + " KB; " + Long.toString(lFsFreeSpaceKB) + " KB available.");
    			
    			// A negative value from either call skips publishing. Division by 1024 truncates,
    			// so 2097152 KB shows as 2048 MB and 1536 KB as 1 MB.
    			if ( lFsFreeSpaceKB >= 0 && lFsFreeSpace >= 0 )
    			{
    				ip.setVariable ("IDS_GENCONFIG_SPACEREQ", Long.toString (lFsFreeSpace / 1024) + " MB");
    				ip.setVariable ("IDS_GENCONFIG_FREESPACE", Long.toString (lFsFreeSpaceKB / 1024) + " MB");
    			}
    		} else {
    			nativeApi.logError (rc, "Unable to query file system",null);
    		}    		
    		
    		// The comparison is exact and case-sensitive; the error is logged with code -1 after
    		// the normal work, and the action still exits through htexit(1, 0).
    		if (ip.substitute("$IAD_FORCE_GENCONFIG_ERROR$").equals("TRUE")) {
    			nativeApi.logError (-1, "User passed -DIAD_FORCE_GENCONFIG_ERROR=TRUE; lighting the fuse!.",null);
    		}
    		
    	}	// end try
    	catch(Exception e) {
    		/* Error - log exception */
    		nativeApi.logError (-1, "Failure generating onfiguration for the isntance.",e);
    		NativeAPI.htexit(1, -1);
    		return;
    	}
    	NativeAPI.htexit(1, 0);
    } // End of Install
    
    /****************/
    public  void    uninstall (UninstallerProxy up) throws InstallException
    {
	
    }  // end of Uninstall  
    
    /**
     * Sets the CPU parameters as selected by the user.
     * 
     * @param iad
     * @param nativeApi
     * @throws InstallException
     */
    private void SetCPUParams(IAProxy iad, NativeAPI nativeApi) throws InstallException {
    	// rc stays 0 if neither case runs and becomes -1 after an exception; it is traced through
    	// htexit and not returned to install.
    	int rc		= 0;
    	NativeAPI.htenter(1, "iadGenConfig:SetCPUParams");
    	try {
    		
    		// Count and percent are both parsed before the choice is made, so a non-numeric value
    		// in the unused field still throws and skips the API call.
    		int iCpuNum = Integer.parseInt (iad.substitute ("$IDS_CPU_NUM$"));
    		int iCpuPct = Integer.parseInt (iad.substitute ("$IDS_CPU_PCT$"));
    		int iWhichCpu = 0;
    		int iCpuNumSel = Integer.parseInt (iad.substitute ("$IDS_CPU_NUM_SEL$"));
    		
    		// IDS_CPU_NUM_SEL = 1 sends the CPU count under key 0, and any other value sends the
    		// percent under key 3. For example, sel 2 with pct 50 passes "50" under key 3.
    		if ( iCpuNumSel == 1 )
    		{
    			iWhichCpu = 1;
    		}
    		else {
    			iWhichCpu = 2;
    		}
    		
    		switch ( iWhichCpu )
    		{
    			case 0:
    			case 1:
    				NativeAPI.trace(5, "SetCPU params by num entered.");
    				rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    						0,
    						Integer.toString(iCpuNum));
    				break;
    			case 2:
    				NativeAPI.trace(5, "SetCPU params by pct entered.");
    				rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    						3,
    						Integer.toString(iCpuPct));
    				break;
    		}
    		
    		if ( rc	!= 0) {
    			nativeApi.logError (rc, "Failed to set cpu parameters", null);
    		}
    		
    	}
    	catch (Exception e)
    	{
    		nativeApi.logError (-1, "Failed to set cpu parameters.", e);
    		rc = -1;
    	}
    	NativeAPI.htexit (1, rc);
    	
    }
    
    /**
     * Set the memory parameters as selected by the user.
     * 
     * @param iad
     * @param nativeApi
     * @throws InstallException
     */
    private void SetMemParams(IAProxy iad, NativeAPI nativeApi) throws InstallException {
    	int rc = 0;
    	int iWhichMem;
    	
    	NativeAPI.htenter(1, "iadGenConfig:SetMemParams");
    	try {
    		
    		// As with the CPU values, both fields are parsed up front; IDS_MEM_SIZE_SEL = 1 sends
    		// the size under key 1, and otherwise the percent goes under key 4.
    		int iMemSize = Integer.parseInt(iad.substitute("$IDS_MEM_SIZE$"));
    		int iMemPct = Integer.parseInt(iad.substitute("$IDS_MEM_PCT$"));
    		int iMemSizeSel = Integer.parseInt(iad.substitute("$IDS_MEM_SIZE_SEL$"));
    		
    		if ( iMemSizeSel == 1 )
    		{
    			iWhichMem = 1;
    		} else {
    			iWhichMem = 2;
    		}
    		
    		switch (iWhichMem) 
    		{
    			case 0:
    			case 1:
    				NativeAPI.trace(5, "SetMEM params by num entered.");
    				rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    						1,
    						Integer.toString(iMemSize));
    				break;
    			case 2:
    				NativeAPI.trace(5, "SetMEM params by pct entered.");
    				rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    						4,
    						Integer.toString(iMemPct));
    				break;
    		}
    		if ( rc	!= 0) {
    			nativeApi.logError (rc, "Failed to set memory parameters.", null);
    		}  		
    	} catch (Exception e) {
    		nativeApi.logError (rc, "Failed to set memory parameters.", e);
    		rc = -1;
    	}
    	
    	NativeAPI.htexit(1, rc);
    	
    }
    
    /**
     * Set the disk parameters selected by the user
     * 
     * @param iad
     * @param nativeApi
     * @throws InstallException
     */
    private void SetDiskParams(IAProxy iad, NativeAPI nativeApi) throws InstallException{
    	int rc = 0;
    	int iWhichDisk;
    	// These are parsed outside any try and before htenter, so a NumberFormatException leaves
    	// this method without a trace entry or exit and is caught in install.
    	int iTotalDiskSize = Integer.parseInt(iad.substitute("$IDS_TOTAL_DISK_SIZE$"));
    	int iTotalDiskPct = Integer.parseInt(iad.substitute("$IDS_TOTAL_DISK_PCT$")); 
    	String strDiskSelText;
    	
    	
    	NativeAPI.htenter(1, "iadGenConfig:SetDiskParams");
    	strDiskSelText = iad.substitute ("$IDS_DISK_SIZE_TYPE$");

    	// The match is exact and case-sensitive: only "MB" sends the total size under key 2, while
    	// anything else, such as "mb", sends the percent under key 5.
    	if ( strDiskSelText.equals("MB") )
    	{
    		iWhichDisk = 1;
    	} else {
    		iWhichDisk = 2;
    	}

    	switch ( iWhichDisk )
    	{
    		case 0:
    		case 1:
    			rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    					2,
    					Integer.toString(iTotalDiskSize));
    			break;
    		case 2:
    			rc = nativeApi.iadSetAutoConfig(NativeAPI.mem,
    					5,
    					Integer.toString(iTotalDiskPct));
    			break;
    	}
    	// -964 marks the disk value for redo instead of being logged as an error; install still
    	// runs the calculation afterwards, so both flags can end up at 1.
    	if (rc == -964 ) {// Redo
    		iad.setVariable ("IDS_GENCONFIG_REDO", 1);
    	} else if (rc	!= 0) {
    		nativeApi.logError(rc, "Failed to set disk parameters.",null);
    	} 		
	
    	NativeAPI.htexit(1, rc);
    }

    /**
     * This gets all of the recommendation of the automatic config
     * api after the method to calculate the user inputs through the
     * api are calculated. This then sets the matching installer variables.
     *
     * @param iad
     * @param nativeApi
     * @throws InstallException
     */
    private void LoadParams(IAProxy iad, NativeAPI nativeApi) throws InstallException {
	
    	// Called only after iadCalculateRecommendation returned 0; numbers come from
    	// iadGetRecommendation and paths from iadGetRecommendationString, all on the same
    	// NativeAPI.mem handle.
    	NativeAPI.htenter(1, "iadGenConfig:LoadParams");
    	
    	/* Set the Dbspace parameters first */
    	iad.setVariable("IDS_DBSPACE_SIZE_0", nativeApi.iadGetRecommendation(NativeAPI.mem, 20));
    	// Size keys are not consecutive: indexes 0 to 5 map to keys 20, 21, 23, 26, 28 and 30.
    	iad.setVariable("IDS_DBSPACE_SIZE_1", nativeApi.iadGetRecommendation(NativeAPI.mem, 21));
    	iad.setVariable("IDS_DBSPACE_SIZE_2", nativeApi.iadGetRecommendation(NativeAPI.mem, 23));
    	iad.setVariable("IDS_DBSPACE_SIZE_3", nativeApi.iadGetRecommendation(NativeAPI.mem, 26));
    	iad.setVariable("IDS_DBSPACE_SIZE_4", nativeApi.iadGetRecommendation(NativeAPI.mem, 28));
    	iad.setVariable("IDS_DBSPACE_SIZE_5", nativeApi.iadGetRecommendation(NativeAPI.mem, 30));
    	
    	iad.setVariable("IDS_LLOG_SIZE", nativeApi.iadGetRecommendation(NativeAPI.mem, 25));
    	iad.setVariable("IDS_LLOG_NUM", nativeApi.iadGetRecommendation(NativeAPI.mem, 24));
    	iad.setVariable("IDS_PLOG_SIZE", nativeApi.iadGetRecommendation(NativeAPI.mem, 22));
    	
    	iad.setVariable ("IDS_TOTAL_INSTANCE_SIZE", nativeApi.iadGetRecommendation (NativeAPI.mem, 19));
    	iad.setVariable ("IDS_TOTAL_INSTANCE_MEM", nativeApi.iadGetRecommendation (NativeAPI.mem, 4));
    	iad.setVariable ("IDS_TOTAL_BUFFERPOOL", nativeApi.iadGetRecommendation (NativeAPI.mem, 0));
    	iad.setVariable ("IDS_TOTAL_CPUS", nativeApi.iadGetRecommendation (NativeAPI.mem, 32));
    	/* Set the Dbspace paths that accompany
    	 * the recommended size scalar above:
    	 */
    	iad.setVariable("IDS_DBSPACE_PATH_0", nativeApi.iadGetRecommendationString(NativeAPI.mem, 50));
    	// Path keys map index 0 to 50, 1 to 52, 2 to 51, then 3 to 53, 4 to 54 and 5 to 55.
    	iad.setVariable("IDS_DBSPACE_PATH_1", nativeApi.iadGetRecommendationString(NativeAPI.mem, 52));
    	iad.setVariable("IDS_DBSPACE_PATH_2", nativeApi.iadGetRecommendationString(NativeAPI.mem, 51));
    	iad.setVariable("IDS_DBSPACE_PATH_3", nativeApi.iadGetRecommendationString(NativeAPI.mem, 53));
    	iad.setVariable("IDS_DBSPACE_PATH_4", nativeApi.iadGetRecommendationString(NativeAPI.mem, 54));
    	iad.setVariable("IDS_DBSPACE_PATH_5", nativeApi.iadGetRecommendationString(NativeAPI.mem, 55));
    	
    	// Names are supplied through SetDefault.provideDefault rather than the API; index N of
    	// name, path and size describe one dbspace, which the traces below print as
    	// name:path:size.
    	SetDefault.provideDefault(iad,"IDS_DBSPACE_NAME_0","rootdbs");
    	SetDefault.provideDefault(iad,"IDS_DBSPACE_NAME_1","physdbs");
    	SetDefault.provideDefault(iad,"IDS_DBSPACE_NAME_2","logdbs");
    	SetDefault.provideDefault(iad,"IDS_DBSPACE_NAME_3","datadbs");
    	SetDefault.provideDefault(iad,"IDS_DBSPACE_NAME_4","sbspace");
    	SetDefault.provideDefault(iad,"IDS_DBSPACE_NAME_5","tempdbs");
    	
    	NativeAPI.trace (2,iad.substitute ("$IDS_DBSPACE_NAME_0$:$IDS_DBSPACE_PATH_0$:$IDS_DBSPACE_SIZE_0$"));
    	NativeAPI.trace (2,iad.substitute ("$IDS_DBSPACE_NAME_1$:$IDS_DBSPACE_PATH_1$:$IDS_DBSPACE_SIZE_1$"));
    	NativeAPI.trace (2,iad.substitute ("$IDS_DBSPACE_NAME_2$:$IDS_DBSPACE_PATH_2$:$IDS_DBSPACE_SIZE_2$"));
    	NativeAPI.trace (2,iad.substitute ("$IDS_DBSPACE_NAME_3$:$IDS_DBSPACE_PATH_3$:$IDS_DBSPACE_SIZE_3$"));
    	NativeAPI.trace (2,iad.substitute ("$IDS_DBSPACE_NAME_4$:$IDS_DBSPACE_PATH_4$:$IDS_DBSPACE_SIZE_4$"));
    	NativeAPI.trace (2,iad.substitute ("$IDS_DBSPACE_NAME_5$:$IDS_DBSPACE_PATH_5$:$IDS_DBSPACE_SIZE_5$"));
    	
    	// Exits with 0, because nothing in this method produces an error code.
    	NativeAPI.htexit(1, 0);
    } // end of LoadParams     
    
}
