/*
 * Custom installer action that decides which installer variables are written to a recorded
 * response file and under which heading. install() first reads the platform, the install type, the
 * product id and the password flag into fields. It then marks every variable as excluded, except
 * the CHOSEN_INSTALL* ones and CHOSEN_FEATURE_LIST. After that it re-enables a fixed set through
 * enableRecording or enableRecordingSecret. Which helpers run depends on typical versus custom
 * mode, and each helper reads further installer variables to choose what it records. The counters
 * and the secret-name list that the helpers build are published back as installer variables at the
 * end.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.ReplayVariableService;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Enumeration;

public class EditRecordedVariables extends CustomCodeAction {
    CustomError iadEnvError = null;
    /**
     * Recorder service obtained in install(). Every exclusion change and registration in the
     * helpers goes through it, so the helpers can only run after install() has set it.
     */
    ReplayVariableService iadRecorder = null;
    boolean isWindows = false;
    /**
     * Stays true unless IAD_RESPONSE_PASSWORDS is TRUE, in any case. It decides whether secret
     * variables get a type 3 exception and are counted as secret.
     */
    boolean omitPasswords = true;
    boolean isTypical = true;
    boolean isBundle = true;
    /**
     * Incremented once per enableRecording or enableRecordingSecret call. It is only used in the
     * closing trace.
     */
    int varsRecorded = 0;
    /**
     * Count and comma-separated names of the secret variables recorded while omitPasswords is
     * true. The names start empty, so the first name is added without a separator.
     */
    int varsSecret = 0;
    String varsSecretNames = "";
    NativeAPI nativeApi = NativeAPI.Get();

	public EditRecordedVariables() {

	}

	public void install(InstallerProxy ip) throws InstallException {

		try {
            // get OS
            String os = System.getProperty("os.name");
            os = os.toLowerCase();
            // A lowercase substring match makes any os.name containing "Windows" set isWindows.
            this.isWindows = os.indexOf("windows") != -1;
            // are we omitting passwords ?  comparison eval's true if IAD_RESPONSE_PASSWORDS is not "TRUE" and false otherwise
            this.omitPasswords = !ip.substitute("$IAD_RESPONSE_PASSWORDS$").equalsIgnoreCase("TRUE");
			this.iadEnvError = (CustomError) ip.getService(CustomError.class);
            this.iadRecorder = (ReplayVariableService)ip.getService(ReplayVariableService.class);
            // are we recording typical or custom install settings
			this.isTypical = ip.substitute("$IDS_INSTALL_TYPE$").equalsIgnoreCase("typical");
            // Compares PRODUCT_ID case-insensitively with one fixed id. Only that product counts
            // as the bundle, which decides whether custom mode records IDS_INSTALL_TYPE.
            this.isBundle = ip.substitute("$PRODUCT_ID$").equalsIgnoreCase("3d3980ae-1ef8-11b2-87b6-ca63d9e8e264");
            Enumeration vars = ip.getVariables();
            
            this.nativeApi.htEnter(2, "NativeAPI:EditRecordedVariables");
            this.nativeApi.trace(2, "omitPasswords: " + this.omitPasswords + ".");
            this.nativeApi.trace(2, "isTypical: " + this.isTypical + ".");
            this.nativeApi.trace(2, "isBundle: " + this.isBundle + ".");
            this.nativeApi.trace(2, "Mangling the recorded variables");
            if (!this.omitPasswords) { this.nativeApi.trace(2, "\tPrinting passwords out in plain text"); }
            this.nativeApi.trace(9, "Setting all variables to be excluded from response file: " );
			// iterate through all variables and set them to be excluded
            while (vars.hasMoreElements()) {
                String var = (String)(vars.nextElement());
				// Everything else is excluded so that it starts unrecorded; only the variables
				// re-enabled below reach the response file.
				boolean excludeVariable = !(var.startsWith("CHOSEN_INSTALL") || var.equals("CHOSEN_FEATURE_LIST"));
				if (excludeVariable) { 
                    this.nativeApi.trace(9, "Variable " + var + "."); 
                    iadRecorder.addVariableException(var, 2);
                }
	        }
			// These two are freed from the exclusion but are not registered under any heading.
			this.iadRecorder.removeVariableException("IDS_PROD_VER"); 
			this.iadRecorder.removeVariableException("INTERNAL_PRODUCT_NAME"); 			
            // Server recorded vars
            enableRecording("UNIX_INSTALLTYPE_SELECT","Non-Root installation");
            // Licencing
            enableRecording("LICENSE_ACCEPTED","Licensing");
            
            //Location and Features
            enableRecording("USER_INSTALL_DIR","Location and Features");
		    // Typical mode covers install type, directory security and passwords. Custom mode adds
		    // Windows account, role separation and instance creation settings, and records install
		    // type only for the bundle.
		    if (isTypical)
		    	editTypicalVars(ip);
		    else
                editCustomInstallVars(ip);
		    this.nativeApi.trace(2, "\tdone.");
            this.nativeApi.trace(2, Integer.toString(this.varsRecorded) + " variables marked for recording, " + 
                                                       Integer.toString(this.varsSecret) + " of them secret.");
            // IAD_SECRET_VARS and its name list are set only when at least one password was kept
            // out of the file; otherwise both keep their prior values.
            if (this.varsSecret > 0) {
                ip.setVariable("IAD_SECRET_VARS", "1");
                ip.setVariable("IAD_SECRET_VARS_NAMES", this.varsSecretNames);
                this.nativeApi.trace(9, "varsSecretNames: " + this.varsSecretNames +".");
            }
        	// Reached only if nothing above threw. Any exception skips this line and is only
        	// logged, never rethrown.
        	ip.setVariable("IAD_API_RETVAL", "0");

        } catch (Exception e) {
            this.nativeApi.logError(-1, "Exception caught while setting up the Response File Recording variables.", e);
        }

		this.nativeApi.htExit(2, 0);

	}
		
	public void uninstall(UninstallerProxy ip) throws InstallException {}

	/**
	 * Clears any exclusion on var, registers it under heading cat so it is written to the response
	 * file, and counts it.
	 */
	private void enableRecording(String var, String cat) {
        this.nativeApi.trace(2, "Recording " + var + " under heading '" + cat + "'"); 
        this.iadRecorder.removeVariableException(var);
        this.iadRecorder.register(var, cat);
		this.varsRecorded++;
    }

	/* enableRecordingSecret:
	 *   Records secret variables (e.g., passwords).
	 *   If the omitPasswords variable is set to TRUE, the resulting response file will not contain the secret variable value.
	 */
	private void enableRecordingSecret(String var, String cat) {
        this.nativeApi.trace(2, "Recording secret variable " + var + " under heading '" + cat + "'"); 
        this.iadRecorder.removeVariableException(var);
        this.iadRecorder.removeVariableException(var);
        // With passwords omitted, a type 3 exception is added before register. The variable is
        // still listed under its heading and counted as secret.
        if (this.omitPasswords) this.iadRecorder.addVariableException(var, 3);
        this.iadRecorder.register(var, cat); 
        this.varsRecorded++;
        if (this.omitPasswords) {
            this.varsSecret++;
            // For example, after IAD_PASSWORD and then DBSSO_PASSWORD, the list reads
            // "IAD_PASSWORD, DBSSO_PASSWORD".
            if (!this.varsSecretNames.equals("")) this.varsSecretNames += ", ";
            this.varsSecretNames += var;
        }
	}
	
	private void editTypicalVars(InstallerProxy ip) {
		/*
		 * Environment Vars
		 */
        this.nativeApi.trace(2, "\tin bundle, not product");
		// Only the trace below depends on isTypical. The next trace and the IDS_INSTALL_TYPE
		// recording run on every call.
		if (this.isTypical)
            this.nativeApi.trace(2, "HEY: we're in the non-typical record function and are also in typical mode");
            this.nativeApi.trace(2, "EditRecordedVariables:editTypicalVars");
			enableRecording("IDS_INSTALL_TYPE","Location and Features");

		/*
		 * Directory Security
		 */
		editDirectorySecurityVars(ip);

		/*
		 * User and Password
		 */
		editUserCreationVars(ip);
	}

	private void editCustomInstallVars(InstallerProxy ip){
		/*
		 * Environment Vars
		 */
        // Record for bundle only
        if (this.isBundle) {
            this.nativeApi.trace(2, "\tin bundle, not product");
            this.nativeApi.trace(2, "EditRecordedVariables:editCustomInstallVars");
            enableRecording("IDS_INSTALL_TYPE","Location and Features");
        }

		/*
		 * Directory Security
		 */
		editDirectorySecurityVars(ip);

        /*
         * Windows User
         */
        editWindowsAccountVars(ip);

		/*
		 * User and Password
		 */
		editUserCreationVars(ip);

        /*
         * Role Separation
         */
        editRoleSeparationVars(ip);
		
		/*
		 * Instance Creation
		 */
        editInstanceCreationVars(ip);
	}
	
	private void editDirectorySecurityVars(InstallerProxy ip ) {

        /*
         *  determine if directory security needs to be applied
         */
		boolean dirSecApplied	= !(ip.substitute("$ONSECURITY_EXITCODE$").equals("0"));	
		boolean dirSplit 		= (ip.substitute("$DIR_SEC_SEL_BOOLEAN_3$").equals("1"));

        // directory security is recorded on non-Windows systems only
        if (!dirSecApplied || this.isWindows) return;
		this.nativeApi.trace(2, "\tinstall directory security");
        this.nativeApi.trace(2, "EditRecordedVariables:editDirectorySecurityVars");
		enableRecording("DIR_SEC_SEL_BOOLEAN_1","Directory security");
		enableRecording("DIR_SEC_SEL_BOOLEAN_2","Directory security");
		enableRecording("DIR_SEC_SEL_BOOLEAN_3","Directory security");
		// The ten ACTION2_* user, group and permission choices are recorded only when the third
		// selection is "1".
		if (dirSplit) {
			this.nativeApi.trace(2, "\tdetailed security");
			enableRecording("ACTION2_USER_BOOLEAN_1","Directory security");
			enableRecording("ACTION2_USER_BOOLEAN_2","Directory security");
			enableRecording("ACTION2_USER_BOOLEAN_3","Directory security");
			enableRecording("ACTION2_GROUP_BOOLEAN_1","Directory security");
			enableRecording("ACTION2_GROUP_BOOLEAN_2","Directory security");
			enableRecording("ACTION2_GROUP_BOOLEAN_3","Directory security");
			enableRecording("ACTION2_GROUP_BOOLEAN_4","Directory security");
			enableRecording("ACTION2_PERM_BOOLEAN_1","Directory security");
			enableRecording("ACTION2_PERM_BOOLEAN_2","Directory security");
			enableRecording("ACTION2_PERM_BOOLEAN_3","Directory security");
		}
	}

	private void editWindowsAccountVars(InstallerProxy ip) {
        // Windows account settings
		boolean wusel = (ip.substitute("$WINDOWS_USER_SELECT_BOOLEAN_1$").equals("1"));
  		// Domain settings are recorded unless DISABLE_DOMAIN_INSTALL is TRUE, in any case.
  		boolean domainInstall = !(ip.substitute("$DISABLE_DOMAIN_INSTALL$").equalsIgnoreCase("TRUE"));
		
		// The variables above are read on every platform, but recording happens only on Windows.
		if (!this.isWindows) return;
		this.nativeApi.trace(2, "\tserver's user account");
        this.nativeApi.trace(2, "EditRecordedVariables:editWindowsAccountVars");
        
        enableRecording("WINDOWS_USER_SELECT_BOOLEAN_1","Windows account settings");
        // WINDOWS_USER_CREATE needs the first selection to be "1". Both select flags themselves
        // are recorded either way.
        if (wusel) {
            this.nativeApi.trace(2, "\tcreate informix anyway");
            enableRecording("WINDOWS_USER_CREATE","Windows account settings");
        }
        enableRecording("WINDOWS_USER_SELECT_BOOLEAN_2","Windows account settings");
  		if (domainInstall) {
            this.nativeApi.trace(2, "\tdomain settings");
  			enableRecording("WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_1","Windows account settings");
        	enableRecording("WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2","Windows account settings");
	  	}
	}

	 private void editUserCreationVars(InstallerProxy ip) {
		/*
		 * User and Password
		 */
        this.nativeApi.trace(2, "\tpassword");
        this.iadRecorder.removeVariableException("IAD_USER_EXISTS");
        this.iadRecorder.removeVariableException("IAD_GROUP_EXISTS");
		
        boolean userExists = (ip.substitute("$IAD_USER_EXISTS$").equals("1"));
		boolean createInstance = (ip.substitute("$IDS_INSTANCE_CREATE$").equals("1"));
		// The condition only decides whether the entry trace is written; IAD_PASSWORD is recorded
		// as a secret on every call.
		if (userExists || (this.isWindows && createInstance)) {
            this.nativeApi.trace(2, "EditRecordedVariables:editUserCreationVars");
        }
        enableRecordingSecret("IAD_PASSWORD","Password for user and instance creation");
        // On Windows, JSON_PASSWORD is recorded as a second secret. With passwords omitted, both
        // then count toward varsSecret.
        if (this.isWindows) {
			// json version of the password
			enableRecordingSecret("JSON_PASSWORD","Password for user and instance creation");
        }
	}

    private void editRoleSeparationVars(InstallerProxy ip) {
        this.iadRecorder.removeVariableException("IAD_USER_EXISTS");
        this.iadRecorder.removeVariableException("IAD_GROUP_EXISTS");
		
        // Nothing about role separation, not even the selection flag itself, is recorded unless
        // ROLE_SEP_SEL_BOOLEAN_1 is "1".
        if (ip.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals("1")) {
            this.nativeApi.trace(2, "EditRecordedVariables:editRoleSeparationVars");
            this.iadRecorder.removeVariableException("DBSSO_USER_EXISTS");
            this.iadRecorder.removeVariableException("AAO_USER_EXISTS");
            this.iadRecorder.removeVariableException("DBSSO_GROUP_EXISTS");
            this.iadRecorder.removeVariableException("AAO_GROUP_EXISTS");
            this.iadRecorder.removeVariableException("USERS_GROUP_EXISTS");
	  	    this.nativeApi.trace(2, "\trole separation");
	  	    enableRecording("ROLE_SEP_SEL_BOOLEAN_1","Role Separation");
	  		// Group names are recorded on every platform. The DBSA group and the DBSSO and AAO
	  		// users and passwords are recorded only on Windows, and the passwords go through
	  		// enableRecordingSecret.
	  		if (this.isWindows) {
	  			this.nativeApi.trace(2, "\trs dbsa group");
			    enableRecording("DBSA_GROUP","Role Separation");
            }
            
	  	    enableRecording("DBSSO_GROUP","Role Separation");
	  		if (this.isWindows) {
	  			this.nativeApi.trace(2, "\trs dbsso user/pass");
	  			enableRecording("DBSSO_USER","Role Separation");
	            enableRecordingSecret("DBSSO_PASSWORD","Role Separation");
	  		}
            
	  		enableRecording("AAO_GROUP","Role Separation");
	  		if (this.isWindows) {
	  			this.nativeApi.trace(2, "\trs aao user/pass");
	  			enableRecording("AAO_USER","Role Separation");
	  			enableRecordingSecret("AAO_PASSWORD","Role Separation");
	  		}
	  		
	  		enableRecording("USERS_GROUP","Role Separation");
	  	}
	}
   
	private void editInstanceCreationVars(InstallerProxy ip) {
		/*
		 * Instance Creation
		 */
		boolean createInstance = (ip.substitute("$IDS_INSTANCE_CREATE$").equals("1"));
		boolean setDrdaDefaults = (ip.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1"));
		// The ten instance and connection variables need IDS_INSTANCE_CREATE to be "1". The three
		// DRDA ones also need IDS_DRDA_BOOLEAN_1 to be "1".
		if (createInstance) {
            this.nativeApi.trace(2, "\tinstance creation");
            this.nativeApi.trace(2, "EditRecordedVariables:editInstanceCreationVars");
			enableRecording("IDS_INSTANCE_CREATE","Instance creation");
			enableRecording("IDS_INFORMIXSERVER","Instance creation");
            enableRecording("IDS_INSTANCE_PATH","Instance creation");
            enableRecording("IDS_INSTANCE_INIT","Instance creation");
            enableRecording("IDS_DISK_SIZE_TYPE","Instance creation");
            enableRecording("IDS_TOTAL_DISK_SIZE", "Instance creation");
            enableRecording("IDS_TOTAL_DISK_PCT","Instance creation");
            enableRecording("IDS_SERVER_NUMBER","Connection options");
            enableRecording("IDS_TCP_ALIAS","Connection options");
            enableRecording("IDS_TCP_PORTNUMBER","Connection options");
			if (setDrdaDefaults) {
				this.nativeApi.trace(2, "\tdrda settings");
                enableRecording("IDS_DRDA_BOOLEAN_1","Connection options");
				enableRecording("IDS_DRDA_ALIAS","Connection options");
				enableRecording("IDS_DRDA_PORTNUMBER","Connection options");
			}
		}
	}


    
	public String getInstallStatusMessage() {return "Recording variables...";}

	public String getUninstallStatusMessage() {return "Recording variables...";}
}
