/*
 * Installer custom action that sets an account's password through native calls. install resolves
 * the user type, reads that type's installer variable names, and logs them with the password
 * masked. In silent mode it aborts when an existing user has no password supplied. It then calls
 * the native setter and stores its return code in IAD_API_RETVAL. Failures go to logAndAbort,
 * which depends on the silent field that install sets first.
 */
package com.ibm.informix.install.user;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iadSetPasswd extends CustomCodeAction
	{
		NativeAPI nativeApi;
		private boolean silent;

		public iadSetPasswd()
			{
				nativeApi = NativeAPI.Get();
			}

		public void install(InstallerProxy ip) throws InstallException
			{
				int iRetVal = 0;
				NativeAPI.htEnter(2, "iadSetPasswd:install");

				try
					{
						int usertype = IAUserVars.GetUserType(ip.substitute("$IAD_USERTYPE$"));

						int rc = 0;

						String[] uv = IAUserVars.GetUserVariables(usertype);
						String paswd = ip.substitute(uv[2]);
						NativeAPI.trace(2, "IAD_USERTYPE=" + ip.substitute("$IAD_USERTYPE$"));
						// uv[2] holds the password, which is masked in the trace
						for (int ctr = 0; ctr < uv.length; ctr++)
							NativeAPI.trace(2, uv[ctr] + "=" + (ctr == 2 ? "********" : ip.substitute(uv[ctr])));
						// Any value other than "2" in the variable named by uv[3] counts as an
						// existing user.
						boolean userExists = !ip.substitute("$" + uv[3] + "$").equals("2");
						silent = ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
						// A password that is empty or equals the $NULL$ substitution is treated as
						// unset. Only silent installs of existing users are checked.
						if (userExists && silent)
							if ((paswd.equals("")) || (paswd.equals(ip.substitute("$NULL$"))))
								{
									logAndAbort(ip, "Error: " + uv[2] + " is not set or is set incorrectly in the Responce File");
								}

						NativeAPI.writelog("setting passwd for user " + nativeApi.iadGetAccountName(NativeAPI.mem));
						// The log branches below treat a return code of 0 as success and any other
						// value as failure.
						iRetVal = nativeApi.iadSetPasswd(NativeAPI.mem, usertype, paswd);
						ip.setVariable("IAD_API_RETVAL", Integer.toString(iRetVal));

						if (iRetVal == 0)
							NativeAPI.writelog("Successfully set password for user " + nativeApi.iadGetAccountName(NativeAPI.mem) + ".");
						else
							NativeAPI.writelog("Error while setting Passwdord. rc=" + Integer.toString(iRetVal));
					}
				catch (Exception ex)
					{
						logAndAbort(ip, ex.getLocalizedMessage());
					}

				// iRetVal stays 0 when the failure happens before the native call.
				NativeAPI.htExit(2, iRetVal);
			}

		/**
		 * silent is false until install sets it, so an exception thrown before that point is only
		 * logged.
		 */
		private void logAndAbort(InstallerProxy ip, String msg)
			{
				InformixIA iia = new InformixIA();
				int rc = -99999;
				iia.setIAVariable("IAD_API_RETVAL", Integer.toString(rc));
				NativeAPI.writelog(msg);
				if (silent)
					ip.abortInstallation(rc);
			}

		public void uninstall(UninstallerProxy upi) throws InstallException
			{
			}

		public String getInstallStatusMessage()
			{
				return "Setting password for user informix";
			}

		public String getUninstallStatusMessage()
			{
				return "Setting environment variable";
			}
	}
