/*
 * Creates, or on uninstall removes, the operating-system groups and users for the installation's
 * roles. On Windows, install hands the whole job to the native library, guarded by the
 * WINUSERSDEPLOYED variable. On other systems it skips private installs, and also skips the case
 * where user and group both exist without role separation; otherwise it creates each role's group
 * and user whose flag variables hold "1", through the installer security service or, on Mac OS X,
 * MacOSXUtils. The helpers store an error code and message in shared fields, which install passes
 * to FatalError when the combined result is nonzero. uninstall acts only on Windows: it
 * re-registers each role with blanked names and redeploys the credentials.
 */
package com.ibm.informix.install.user;

import com.ibm.informix.install.MacOSXUtils;
import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.ibm.informix.install.ia.InformixIA;
import com.installshield.wizard.service.security.GroupSpecification;
import com.installshield.wizard.service.security.SecurityService;
import com.installshield.wizard.service.security.UserSpecification;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CreateIfxUser extends CustomCodeAction 
implements NativeAPIError, NativeAPIConst
{
    /**
     * Stays null until the non-Windows branch of install fetches it. Group and user creation
     * outside Mac OS X depend on it.
     */
    SecurityService secService = null;
    /**
     * Resolved when the object is created, from the inherited proxy fields. deployUNIXAccounts and
     * the role-separation flag read variables through it.
     */
    protected IAProxy ip = installerProxy != null ? installerProxy : uninstallerProxy;
    private NativeAPI nativeApi = NativeAPI.Get();
    private InformixIA iia = new InformixIA();
    /**
     * Each failing helper overwrites these two fields, so after several failures they describe the
     * last one.
     */
    private String errorTextForUI = null;
    private int errorCodeForUI = 0;
    /**
     * Evaluated once, at construction, so later changes to $ROLE_SEP_SEL_BOOLEAN_1$ are not seen.
     */
    private boolean isRoleSeparationOn = (ip.substitute("$ROLE_SEP_SEL_BOOLEAN_1$")).equals("1");
    /**
     * Only createUNIXUser sets this, so group failures reach FatalError without an exception.
     */
    private Exception lastException = null;

    public void install(InstallerProxy installerproxy)
    {
        String osname = System.getProperty("os.name");
        int rc = 0;

        nativeApi.htEnter(2, "CreateIfxUser:install");

        if (osname.toLowerCase().indexOf("windows") != -1)
        {
        	// Deployment runs once per installer run. The variable is set to Complete even when rc
        	// is nonzero, so a repeated call does not retry.
        	if ( ! (installerproxy.substitute("$WINUSERSDEPLOYED$")).equals("Complete") ) {
        		rc       = deployWindowsAccounts(installerproxy);
        		iia.setIAVariable("WINUSERSDEPLOYED", "Complete");
        	}
        }
        else
        {
        	String selection = installerproxy.substitute("$UNIX_INSTALLTYPE_SELECT$");
        	if ( selection.contains("PRIVATE") ) {
            	nativeApi.trace(2, "Private mode, no users to create. Bailing out.");
            } else if ( (iia.isIAVarSetTo("IAD_USER_EXISTS", 0))
      		     && (iia.isIAVarSetTo("IAD_GROUP_EXISTS", 0)) 
      		     && (!isRoleSeparationOn) ) {
            	nativeApi.trace(2, "Users already exists. Bailing out.");
            } else {
	            /*
	        	 *  Deploy UNIX User Credentials here.
	        	 */
	            iia.setIAVariable("$IAD_USER_HOME$", "$/$");
	
	            secService = (SecurityService)installerproxy.getService(com.installshield.wizard.service.security.SecurityService.class);
	            // A missing service records -976 and its text, but deployment still runs; any
	            // later failure overwrites these fields.
	            if ( secService == null ) {
	                errorCodeForUI = -976;
	                errorTextForUI = "Error: Cannot access Security Service.";
	            }
	
	            rc = deployUNIXAccounts();
	        }
        }

        // rc carries the first nonzero helper result, while the text and code come from the last
        // failure recorded.
        if (rc != 0) {
            nativeApi.writelog("Deployment of Accounts Failed.");
            nativeApi.FatalError(errorCodeForUI, errorTextForUI, lastException);
        }

        nativeApi.htExit(2, rc);
    }

    public int deployWindowsAccounts(InstallerProxy ip)
    {
		NativeAPI.Get();
		int rc = 0;
				
		nativeApi.htEnter(2, "CreateIfxUser:deployWindowsAccounts");

		// With role separation on, installation property 3 is set to 1 before the native
		// deployment.
		if (isRoleSeparationOn) {
			nativeApi.iadSetInstallationProperty(nativeApi.mem, 3, 1);
		}

		rc = (int)nativeApi.iadDeployIfmxCredentials(nativeApi.mem);	

		if (rc == 0) {
		    nativeApi.writelog("User Credentials were deployed.");
		} else {
		    // On failure, the native library's own error text and the returned code are kept for
		    // FatalError.
		    errorTextForUI = nativeApi.iadGetErrorText();
		    errorCodeForUI = rc;
		}

		nativeApi.htExit(2, rc);
		return rc;
	}

    public int deployUNIXAccounts()
    {
        int rc = 0;
        String userHome = ip.substitute("$IAD_USER_HOME$");

        nativeApi.htEnter(2, "CreateIfxUser:deployUNIXAccounts");

        // Without role separation only role 0 (DBSA) is handled. With it, roles 0 to 3 are
        // handled; role 4 (JSON) is never reached by this loop.
        int numberOfUsersToAdd = 1;
        if(isRoleSeparationOn)
            numberOfUsersToAdd = 4;

        for (int i=0; i< numberOfUsersToAdd; i++) {
            String userVars[] = IAUserVars.GetUserVariables( i );
			String group = ip.substitute(userVars[0]);
			String user = ip.substitute(userVars[1]);
			String passwd = ip.substitute(userVars[2]);
            // Slots 3 and 4 are bare names, so they are wrapped in $ to read their values. "1"
            // means the existence check found that account missing.
            String usermode = ip.substitute("$"+userVars[3]+"$");
            String groupmode = ip.substitute("$"+userVars[4]+"$");
		
			String[] gname = new String[1];
			gname[0] = group;
			if ( i != 4 ) {
				// Creates the group before the user, so the new user can take it as primary group.
				if (groupmode.equals("1")) {
					int r = createUNIXGroup(group);
					// Keeps the first nonzero code but still tries the remaining accounts. For
					// example, a group failure (-918) followed by a user failure (-919) leaves rc
					// at -918 and errorCodeForUI at -919.
					if (rc == 0) rc = r;
				}
				if (usermode.equals("1")) {
					int r = createUNIXUser(user, gname, userHome, passwd);
					if (rc == 0) rc = r;
				}
            }
        }		

        nativeApi.htExit(2, rc);
        return rc;
    }

    /**
     * On Mac OS X the home directory is always /Users/<id> and homedir is ignored. Elsewhere the
     * account gets /bin/false as logon script, no expiry (-1), no forced password change, and
     * group[0] as both its only group and its primary group.
     */
    public int createUNIXUser( String id, String[] group, String homedir, String passwd )
    {
        String osname = System.getProperty("os.name");
        String homename = "/Users/" + id;
        int result = 0;

        nativeApi.htEnter(2, "CreateIfxUser:createUNIXUser");
        nativeApi.trace(2, "id = " + id);
        nativeApi.trace(2, "homedir = " + homedir);
        // The password is masked so that it never reaches the trace.
        nativeApi.trace(2, "passwd = ********");
        nativeApi.trace(2, "group = " + group[0]);

	  try 
          {
		    if ( osname.equals("Mac OS X") ) {
		    	MacOSXUtils.createUser( id, group, homename, passwd );
		    } else {
	            GroupSpecification[] grouparray = new GroupSpecification[1];

	            UserSpecification user = new UserSpecification();

	            grouparray[0] = new GroupSpecification();
	            grouparray[0].setGroupName(group[0]);
	
	            user.setUserName(id);
	            user.setUserFullName(id);
	            user.setDescription("Added by the Informix Install & Deployment Framework");
	            user.setPassword(passwd); 
	            user.setGroups(grouparray);
	            user.setLogonScript("/bin/false");
	            user.setHomeDirectory(homedir);
	            user.setPasswordChangeRequired(false);
	            user.setAccountDisabled(false);
	            user.setAccountExpirationDate(-1L);
	            user.setPrimaryGroup(group[0]);
	
	            secService.createUser( user );
		    }
        } catch( Exception e ) {
            // -919 marks user-creation failure. The exception is kept so that FatalError can
            // report it.
            result = -919;
      	    lastException = e;
            errorCodeForUI = result;
            errorTextForUI = "Error "+ Integer.toString(result) + 
                ": Cannot create user '"+id+"'.\n "+e.toString();
        }

	  if (result == 0) {
	      nativeApi.writelog("User Credentials were deployed for user '"+id+"'.");
	  }

	  nativeApi.htExit(2, result);
	  return result;
    }

	/**
	 * Returns 0 on success or -918 on any exception, recording the code and text but not the
	 * exception.
	 */
	public int createUNIXGroup( String group )
    {
		int rc = 0;
        String osname = System.getProperty("os.name");
        
        nativeApi.htenter(2, "CreateIfxGroup:createUNIXGroup");

        try
        {
            if ( osname.equals("Mac OS X") ) {
            	MacOSXUtils.createGroup( group );
            } else {
	            GroupSpecification grp = new GroupSpecification();
	                grp.setGroupName( group );
	                grp.setAccountScope(0);
	
	            secService.createGroup(grp);
            }
        }

        /*
         * Catch any exceptions and set
         * the error code and text
         * so it can be dealt with later.
         */
        catch( Exception e )
        {
            rc = -918;
            errorCodeForUI = rc;
            errorTextForUI = 
              "Error "+ 
              Integer.toString(rc)+
              ": Cannot create group '"+group+"'.\n "+
              e.toString();
        }

	  if (rc == 0) {
	      nativeApi.writelog("Group Credentials were deployed for group '"+group+"'.");
	  }

	  nativeApi.htexit(2, rc);
	  return rc;
    }

    /**
     * Does nothing unless the uninstaller chose to remove the user or the group, and nothing
     * outside Windows. Otherwise it sets the native role-separation and domain properties,
     * re-registers each role from highest index down to 0, and finally deploys.
     */
    public void uninstall(UninstallerProxy uninstallerproxy)
        throws InstallException
    {
        int x = 0;
        boolean debug = uninstallerproxy.substitute("$DEBUG$").equals("TRUE");
        boolean user =  (uninstallerproxy.substitute("$IDS_UNINST_USERGROUP_BOOLEAN_1$")).equals("1");
        boolean group =  (uninstallerproxy.substitute("$IDS_UNINST_USERGROUP_BOOLEAN_2$")).equals("1");
        boolean rolesep =  (uninstallerproxy.substitute("$ROLE_SEP_SEL_BOOLEAN_1$")).equals("1");
        boolean domain =  (uninstallerproxy.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$")).equals("1");
        NativeAPI api = NativeAPI.Get();
        int result = 0;
        String osname = System.getProperty("os.name");

        if ((!group) && (!user))
        {
            if (debug)
            {
                System.out.println("Not removing user or group");
            }
            return;
        }

        // On non-Windows systems accounts are left in place.
        if (osname.toLowerCase().indexOf("windows") == -1)
        {
            return;
        } else {
            System.out.println("Not removing user or group");
        }

        // With role separation, roles 3 down to 0 are processed; otherwise only role 0.
        int n = 0;
        if (rolesep) {
        	result = (int)api.iadSetInstallationProperty(api.mem, 3, 1);
        	n = 3;
        } else {
        	result = (int)api.iadSetInstallationProperty(api.mem, 3, 0);
        }
        if ( debug && result != 0 ) {
           System.out.println("API Failed:ENABLE_ROLESEP");
        }
        
	     // Installation property 2 is set to 0 for domain accounts and 1 otherwise. A nonzero
	     // result is only printed in debug mode.
	     if ( domain ) {
	     	result = (int)api.iadSetInstallationProperty(api.mem, 2, 0);
	     } else {
	     	result = (int)api.iadSetInstallationProperty(api.mem, 2, 1);
	     }
         if ( debug && result != 0 ) {
        	System.out.println("API Failed:RUNAS_LOCAL");
         }
        
        for ( x=n; x >= 0; x-- ) {
            String userVars[] = IAUserVars.GetUserVariables( x );
			String g = uninstallerproxy.substitute(userVars[0]);
			String u = uninstallerproxy.substitute(userVars[1]);
            String gmode = null;
            String umode = null;
            if(group)
                gmode = uninstallerproxy.substitute("$"+userVars[4]+"$");
            if(user)
                umode = uninstallerproxy.substitute("$"+userVars[3]+"$");

            // The short-circuit keeps the null gmode from being dereferenced. An account that was
            // not selected, or whose mode is not "1", is passed as an empty name.
            if ( !group || !gmode.equals("1"))
                g = "";

            if ( !user || !umode.equals("1") )
	            u = "";

            if ( debug ) System.out.println("Removing"+u+":"+g);
            result = (int)api.iadAddUserGroupRequired(api.mem, x, g, u, "");
            if ( debug && result != 0 ) {
                System.out.println("API Failed: iadAddUserGroupRequired");
            }
        }
        
        // Property 1 is set to 1 before the native deployment applies the registrations. Neither
        // result is checked.
        api.iadSetInstallationProperty(api.mem, 1, 1);		
        result = (int)api.iadDeployIfmxCredentials(api.mem);	
    }

    public String getInstallStatusMessage()
    {
        return "Creating user...";
    }

    public String getUninstallStatusMessage()
    {
        return "Removing user...";
    }
}
