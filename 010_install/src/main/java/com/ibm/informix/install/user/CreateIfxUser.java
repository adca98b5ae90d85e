/*
 * Creates the Informix user and group accounts at install time and, on Windows, registers them for
 * removal at uninstall. On Windows, install hands the work to the native API once and marks
 * WINUSERSDEPLOYED so a rerun skips it. On other systems it skips private installs and the case
 * where user and group exist without role separation. Otherwise it loops over one or four user
 * slots from IAUserVars, creating each group and then each user through the InstallShield security
 * service or MacOSXUtils. Helpers leave an error code and text in shared fields, which install
 * hands to NativeAPI.FatalError when rc is nonzero.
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

/**
 * Deploys the Informix user and group accounts.
 *
 * deployUNIXAccounts()
 * deployWindowsAccounts()
 */
public class CreateIfxUser extends CustomCodeAction implements NativeAPIError, NativeAPIConst
{
	// Installshield services
	SecurityService secService = null;
	protected IAProxy ip = installerProxy;

	private NativeAPI nativeApi = NativeAPI.Get();
	private InformixIA iia = new InformixIA();
	/**
	 * Set by whichever helper failed last; install reads this and errorCodeForUI only when rc is
	 * nonzero.
	 */
	private String errorTextForUI = null;
	private int errorCodeForUI = 0;
	/**
	 * Read once when the action object is built; it decides both how many Unix subjects are
	 * created (four or one) and whether Windows deployment switches role separation on first.
	 */
	private boolean isRoleSeparationOn = ip.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals("1");
	private Exception exception = null;

	public CreateIfxUser()
		{
		}

	public void install(InstallerProxy ip)
		{
		int rc = 0;
		String OSName = System.getProperty("os.name");
		
		NativeAPI.htEnter(2, "CreateIfxUser:install");
		
		// Case-insensitive substring match, so any os.name containing "windows" takes this branch.
		if (OSName.toLowerCase().indexOf("windows") != -1)
		{
			if (!ip.substitute("$WINUSERSDEPLOYED$").equals("Complete"))
			   {
				rc = deployWindowsAccounts(ip);
				iia.setIAVariable("WINUSERSDEPLOYED", "Complete");
			   }
		}
		else
		{
				// The PRIVATE check comes first, so it wins even when role separation is on.
				if (ip.substitute("$UNIX_INSTALLTYPE_SELECT$").contains("PRIVATE"))
					{
						NativeAPI.trace(2, "Private mode, no users to create. Bailing out.");
					}
				else if (iia.isIAVarSetTo("IAD_USER_EXISTS", 0) && iia.isIAVarSetTo("IAD_GROUP_EXISTS", 0) && !isRoleSeparationOn)
					{
						// Reached only when both existence variables are 0 and role separation is
						// off; with role separation on, the accounts are processed even if they
						// exist.
						NativeAPI.trace(2, "Users already exists. Bailing out.");
					}
				else
					{
						iia.setIAVariable("$IAD_USER_HOME$", "$/$");
						// Kept in the field because createUNIXUser and createUNIXGroup call it on
						// systems other than Mac OS X.
						secService = (SecurityService) ip.getService(SecurityService.class);
						if (secService == null)
							{
								errorCodeForUI = -976;
								errorTextForUI = "Error: Cannot access Security Service.";
							}
							
							// Deploy user accounts on Unix.
						rc = deployUNIXAccounts();
					}
		}
		
		// FatalError receives the code and text stored by the helper that failed, plus any
		// exception createUNIXUser caught.
		if (rc != 0)
			{
				NativeAPI.writelog("Deployment of Accounts Failed.");
				NativeAPI.FatalError(errorCodeForUI, errorTextForUI, exception);
			}
			
		NativeAPI.htExit(2, rc);
		}

	/**
	 * For Windows
	 *	Use Native/JNI Interfaces
	 */
	public int deployWindowsAccounts(InstallerProxy ip)
		{

			int rc=0;
			NativeAPI.htEnter(2, "CreateIfxUser:deployWindowsAccounts");

			// The property is only set to 1 here, never reset to 0, unlike the uninstall path
			// which sets it either way.
			if (isRoleSeparationOn)
				nativeApi.iadSetInstallationProperty(NativeAPI.mem, 3, 1);

				//Deploy Windows Legacy Users
			rc=nativeApi.iadDeployIfmxCredentials(NativeAPI.mem);
			if(rc==0)
				NativeAPI.writelog("User Credentials were deployed.");
			else {
				// Saved so install can report the native failure text through FatalError.
				errorTextForUI = NativeAPI.iadGetErrorText();
				errorCodeForUI = rc;
				}


			NativeAPI.htExit(2, rc);
			return rc;
		}

	public int deployUNIXAccounts()
		{
			int rc = 0;
			int numUsers;
			// A single home directory is shared by every user created in the loop.
			String homeDir = ip.substitute("$IAD_USER_HOME$");
			NativeAPI.htEnter(2, "CreateIfxUser:deployUNIXAccounts");

			if (isRoleSeparationOn)
				{
					numUsers = 4;
				}
			else
				{
					numUsers = 1;
				}

			// Loop through the list of users we support creating.  When not in
			// role-separation mode, only the first user is created, so the loop
			// iterates one time.
			for (int subject = 0; subject < numUsers; subject++)
				{
					// uv holds group, user and password variable references, then the names of the
					// user and group create flags.
					String[] uv = IAUserVars.GetUserVariables(subject);

					String grpName = ip.substitute(uv[0]);
					String userName = ip.substitute(uv[1]);
					String paswd = ip.substitute(uv[2]);

					// uv[3] and uv[4] hold the names of the variables that tell
					// whether the user and the group are to be created.
					String doUser = ip.substitute("$" + uv[3] + "$");
					String doGroup = ip.substitute("$" + uv[4] + "$");

					String[] grps = new String[1];
					if (subject != 4)
						{
							// The group is created before the user because the user names it as
							// its primary group. rc takes errorCodeForUI, so after the loop it
							// holds the code of the most recent failure, and a later success does
							// not clear it.
							if (doGroup.equals("1") && createUNIXGroup(grpName) != 0)
								rc = errorCodeForUI;

							grps[0] = grpName;
							if (doUser.equals("1") && createUNIXUser(userName, grps, homeDir, paswd) != 0)
								rc = errorCodeForUI;
						}
				}

			NativeAPI.htExit(2, rc);
			return rc;
		}

	/**
	 * Create user name
	 * returns 0 => success,
	 * < 0 other failures
	 */
	public int createUNIXUser(String userName, String[] grpName, String homeDir, String paswd)
		{
			String OSName = System.getProperty("os.name");

			// On Mac OS X the homeDir argument is not used; the home becomes /Users/ followed by
			// the user name.
			String MacHomeDir = "/Users/" + userName;
			int rc = 0;
			NativeAPI.htEnter(2, "CreateIfxUser:createUNIXUser");
			NativeAPI.trace(2, "id = " + userName);
			NativeAPI.trace(2, "homedir = " + homeDir);
			NativeAPI.trace(2, "passwd = ********");
			NativeAPI.trace(2, "group = " + grpName[0]);

			try
				{
					if (OSName.equals("Mac OS X"))
						{
							MacOSXUtils.createUser(userName, grpName, MacHomeDir, paswd);
						}
					else
						{
							GroupSpecification[] grpSpec = new GroupSpecification[1];
							UserSpecification userSpec = new UserSpecification();
							grpSpec[0] = new GroupSpecification();
							grpSpec[0].setGroupName(grpName[0]);
							userSpec.setUserName(userName);
							userSpec.setUserFullName(userName);
							userSpec.setDescription("Added by the Informix Install & Deployment Framework");
							userSpec.setPassword(paswd);
							// The following method accepts an array of GroupSpecification objects
							userSpec.setGroups(grpSpec);
							userSpec.setLogonScript("/bin/false");
							userSpec.setHomeDirectory(homeDir);
							userSpec.setPasswordChangeRequired(false);
							userSpec.setAccountDisabled(false);
							userSpec.setAccountExpirationDate(-1);
							// The primary group is the same single group passed in grpSpec.
							userSpec.setPrimaryGroup(grpName[0]);

							secService.createUser(userSpec);
						}
				}
			catch (Exception ex)
				{
					// Any exception from either branch maps to -919; the exception itself is kept
					// for FatalError.
					rc = -919;
					exception = ex;
					errorCodeForUI = rc;
					errorTextForUI = "Error " + Integer.toString(rc) + ": Cannot create user '" + userName + "'.\n " + ex.toString();
				}

			if (rc == 0)
				{
					NativeAPI.writelog("User Credentials were deployed for user '" + userName + "'.");
				}
			NativeAPI.htExit(2, rc);
			return rc;
		}

	/**
	 * Add group name
	 * returns 0 => success
	 */
	public int createUNIXGroup(String grpName)
		{
			int rc = 0;
			String OSName = System.getProperty("os.name");

			NativeAPI.htenter(2, "CreateIfxGroup:createUNIXGroup");

			try
				{
					if (OSName.equals("Mac OS X"))
						{
							MacOSXUtils.createGroup(grpName);
						}
					else
						{
							GroupSpecification grpSpec = new GroupSpecification();
							grpSpec.setGroupName(grpName);
							grpSpec.setAccountScope(0);
							secService.createGroup(grpSpec);
						}
				}
			catch (Exception ex)
				{
					// Any exception maps to -918.
					rc = -918;
					errorCodeForUI = rc;
					errorTextForUI = "Error " + Integer.toString(rc) + ": Cannot create group '" + grpName + "'.\n " + ex.toString();
				}
			if (rc == 0)
				NativeAPI.writelog("Group Credentials were deployed for group '" + grpName + "'.");

			NativeAPI.htexit(2, rc);
			return rc;
		}

	public void uninstall(UninstallerProxy upi) throws InstallException
		{
			boolean debug = upi.substitute("$DEBUG$").equals("TRUE");
			boolean isAddUser = upi.substitute("$IDS_UNINST_USERGROUP_BOOLEAN_1$").equals("1");
			boolean isAddGroup = upi.substitute("$IDS_UNINST_USERGROUP_BOOLEAN_2$").equals("1");
			boolean isRoleSepOn = upi.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals("1");
			boolean isLocalRunAs = upi.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$").equals("1");
			NativeAPI nativeApi = NativeAPI.Get();
			int rc = 0;
			String OSName = System.getProperty("os.name");
			int initRoleSep;
			int iLoop;

			// Neither removal option was chosen, so nothing is registered or deployed.
			if ((!isAddGroup) && (!isAddUser))
				{
					if (debug)
						System.out.println("Not removing user or group");
					return;
				}
			// On systems other than Windows, uninstall returns without removing accounts.
			if (OSName.toLowerCase().indexOf("windows") == -1)
				{
					return;
				}

			System.out.println("Not removing user or group");
			// Set Role Separation
			if (isRoleSepOn)
				{
					rc = nativeApi.iadSetInstallationProperty(NativeAPI.mem, 3, 1);
					// initRoleSep is the first subject index of the descending loop: 3 registers
					// subjects 3, 2, 1, 0; 0 registers only subject 0.
					initRoleSep = 3;
				}
			else
				{
					rc = nativeApi.iadSetInstallationProperty(NativeAPI.mem, 3, 0);
					initRoleSep = 0;
				}

			// Debug chk
			if (debug && (rc != 0))
				System.out.println("API Failed:ENABLE_ROLESEP");

			// Set Local or Domain account mode
			if (isLocalRunAs)
				rc = nativeApi.iadSetInstallationProperty(NativeAPI.mem, 2, 0);
			else
				rc = nativeApi.iadSetInstallationProperty(NativeAPI.mem, 2, 1);

			// Debug chk
			if (debug && (rc != 0))
				System.out.println("API Failed:RUNAS_LOCAL");

			// Register the users and groups to remove
			for (iLoop = initRoleSep; iLoop >= 0; iLoop--)
				{
					// Get user and group names
					String[] uv = IAUserVars.GetUserVariables(iLoop);
					// Names are read first and then blanked below when removal of that account was
					// not selected, so an empty name is passed for it.
					String grpName = upi.substitute(uv[0]);
					String userName = upi.substitute(uv[1]);

					// Group is not removed
					if (!isAddGroup || !(upi.substitute("$" + uv[4] + "$").equals("1")))
						grpName = "";

					// User is not removed
					if (!isAddUser || !(upi.substitute("$" + uv[3] + "$").equals("1")))
						userName = "";

					// Debug Msg
					if (debug)
						System.out.println("Removing" + userName + ":" + grpName);

					// iLoop is passed as the subject index, matching the index used to look up uv.
					rc = nativeApi.iadAddUserGroupRequired(NativeAPI.mem, iLoop, grpName, userName, "");

					// Debug chk
					if (debug && (rc != 0))
						System.out.println("API Failed: iadAddUserGroupRequired");
				}

			//Now deploy Accounts
			nativeApi.iadSetInstallationProperty(NativeAPI.mem, 1, 1);

			//Deploy Windows Legacy Users
			rc = nativeApi.iadDeployIfmxCredentials(NativeAPI.mem);

		}

	/**
	 * Status text the installer shows while install runs.
	 */
	public String getInstallStatusMessage()
		{
			return "Creating user...";
		}

	public String getUninstallStatusMessage()
		{
			return "Removing user...";
		}
}
