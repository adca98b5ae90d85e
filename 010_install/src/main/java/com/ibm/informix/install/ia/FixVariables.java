/*
 * Acts as an installer custom-code action that rewrites installer variables for whichever step or
 * panel is named in $IA_SCREEN_NAME$. install and uninstall both hand the proxy to doit, which
 * dispatches on that name. Start steps load the native library and product names, parse version
 * numbers, reinitialise the native bridge and register a sub-installer. Panel steps seed defaults
 * before a screen and normalise the chosen values after it. Non-Swing runs then reach a second
 * dispatch that strips console quotes through fixit. State flows through installer variables, the
 * install-session singleton and NativeAPI's static fields, so start steps must run before the
 * panel steps that read what they set.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.GenerateRegEx;
import com.ibm.informix.install.IASetDefaults.SetDefault;
import com.ibm.informix.install.IfmxInstall;
import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Brings the native-API constants and error codes into scope through the two interfaces it
 * implements. One instance holds the session, native handle and variable helper that the instance
 * methods below share.
 */
public class FixVariables extends InformixCustomCodeAction implements
		NativeAPIConst, NativeAPIError
{

	/**
	 * Suffix written to IFMX_CSDK_ARCH when the platform character parsed from the version is 'F'.
	 */
	static final String ARCH_64_BIT = " (64-bit)";
	static final String ARCH_32_BIT = " (32-bit)";
	/**
	 * Session singleton captured when the object is built. initInstallSession re-reads it and sets
	 * its isSilent, isConsole and isGUI flags, which doit and installTypeBefore test.
	 */
	IfmxInstall ifmxInstall = IfmxInstall.getInstallSession();
	/**
	 * Native bridge from NativeAPI.Get(). Each start step replaces it with the result of
	 * InitNativeAPI, which can be null, and install and uninstall check for null before logging
	 * through it.
	 */
	NativeAPI nativeApi = NativeAPI.Get();
	/**
	 * Helper through which variables, defaults, radio buttons and check boxes are read and written
	 * on the running installer.
	 */
	InformixIA iia = new InformixIA();


	/**
	 * Removes one pair of surrounding double quotes from a variable, but only when the installer
	 * runs in CONSOLE mode and the value both starts and ends with a quote. The stripped text is
	 * written back under the same name. For example a typed "/data/db" in quotes becomes /data/db.
	 * A value with a quote at only one end, or any value under another UI, is left unchanged and
	 * only traced. An empty substituted value has no first character, so charAt throws, and
	 * install and uninstall catch that exception.
	 */
	void fixit(IAProxy proxy, String variableName) throws InstallException
	{
		String returnValue = null;
		// Wraps the name in dollar signs so substitute returns the variable's current value rather
		// than the name itself.
		String value = "$" + variableName + "$";
		String uiType = proxy.substitute("$INSTALLER_UI$");
		String curValue = new String(proxy.substitute(value));
		char first = curValue.charAt(0);
		char last = curValue.charAt(curValue.length() - 1);

		// Trace level 7 entry; both branches reach the matching htExit below.
		NativeAPI.htEnter(7, "FixVariables:fixit");

		// console input may come back wrapped in double quotes; strip them
		if ((uiType.equals("CONSOLE")) && (first == '"')
				&& (last == '"'))
		{
			// subSequence(1, length - 1) drops exactly the first and last characters, so quotes
			// inside the value survive; a value made of three quote characters leaves one.
			CharSequence s = curValue.subSequence(1, curValue.length() - 1);
			returnValue = s.toString();
			iia.setIAVariable(variableName, returnValue);
		}
		else
		{
			NativeAPI.trace(7, "Variable " + variableName
					+ " Not modified");
		}

		NativeAPI.htExit(7, 0);
	}

	/**
	 * Dispatches on the current screen name in two chains. The first chain runs for every
	 * interface and covers seeding before a panel, mapping choices after it, and the start,
	 * post-install and uninstall steps. Swing runs return after it. Console and silent runs
	 * continue into the second chain, which strips quotes from typed values and turns console
	 * check-box booleans into the _SEL and related flags. A name that matches neither chain
	 * changes nothing.
	 */
	void doit(IAProxy proxy) throws InstallException
	{
		String uiType = null;
		int iaRadioGroup7 = 0;
		int checkbox30 = 0;

		// The comparisons below are case-sensitive and the step names mix cases, for example
		// StartBundleInstall against startBundlePostInstall, so a name must match exactly to reach
		// its branch.
		String currentScreen = proxy.substitute("$IA_SCREEN_NAME$");
		uiType = proxy.substitute("$INSTALLER_UI$");
		// debug only gates the extra System.out lines in the SYSTEM_SIZE and IDS_DRDA branches.
		boolean debug = proxy.substitute("$DEBUG$").equals("TRUE");
		NativeAPI.trace(1, "SCREEN NAME: " + currentScreen);

		if (currentScreen.equals("DISK_SIZE_BEFORE"))
		{
			if (!ifmxInstall.isSilent)
			{
				// Maps the stored text onto the radio group: MB selects button 1 and PERCENTAGE
				// selects button 2. DISK_SIZE_AFTER reads back the same indexes. Silent runs skip
				// this mapping.
				if (iia.isIAVarSetTo("IDS_DISK_SIZE_TYPE", "MB"))
				{
					iia.setIARadioButtonState("IDS_DISK_SIZE_TYPE", 2, 1);
				}
				if (iia.isIAVarSetTo("IDS_DISK_SIZE_TYPE", "PERCENTAGE"))
				{
					iia.setIARadioButtonState("IDS_DISK_SIZE_TYPE", 2, 2);
				}
			}

		}
		else if (currentScreen.equals("DISK_SIZE_AFTER"))
		{
			if (!ifmxInstall.isSilent)
			{
				// Reverse mapping: button 1 writes MB and button 2 writes PERCENTAGE. Any other
				// state leaves IDS_DISK_SIZE_TYPE as it was.
				iaRadioGroup7 = iia.getIARadioButtonState("IDS_DISK_SIZE_TYPE");
				if (iaRadioGroup7 == 1)
				{
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", "MB");
				}
				if (iaRadioGroup7 == 2)
				{
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", "PERCENTAGE");
				}
			}

		}
		else if (currentScreen.equals("DOMAIN_INSTALL_BEFORE"))
		{
			int wIsDomainController = 0;
			int wIsDomainMember = 0;
			int wIsAdmin = 0;
			boolean wDomainSelected = false;
			// Native installation properties 6, 7 and 5 are reduced to 0 or 1 flags; only an exact
			// 1 counts as set.
			wIsDomainController = nativeApi.iadGetInstallationProperty(NativeAPI.mem, 6) == 1 ? 1 : 0;
			wIsDomainMember = nativeApi.iadGetInstallationProperty(NativeAPI.mem, 7) == 1 ? 1 : 0;
			wIsAdmin = nativeApi.iadGetInstallationProperty(NativeAPI.mem, 5) == 1 ? 1 : 0;
			// In a silent run this boolean comes from the response file rather than a panel.
			wDomainSelected =  proxy.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$").equals("1")? true:false;
			// A silent run that asks for a domain install reports error -928 through fatalError
			// when wIsDomainMember or wIsAdmin is 0.
			if(ifmxInstall.isSilent == true && wDomainSelected == true)
			{
				if(wIsDomainMember == 0)
				{
					nativeApi.fatalError(-928,
							"Error: Domain Installation selected in the response file but host is not member of a domain", null);
				}
				if(wIsAdmin == 0)
				{
					nativeApi.fatalError(-928,
							"Error: Domain Installation selected in the response file but user does not have Admin rigths at the domain.", null);
				}
			}
			// Seeds the radio and variable defaults for the user panels; IAD_DOMAIN_TO_RUN starts
			// from the COMPUTERNAME environment value.
			iia.setIARadioButtonDefault("WINDOWS_USER_SELECT", 2, 2);
			iia.setIARadioButtonDefault("WINDOWS_USER_DOMAIN_SELECT", 2, 1);
			iia.setIAVariableDefault("WINDOWS_USER_CREATE","0");
			iia.setIAVariableDefault("IAD_DOMAIN_TO_RUN", proxy.substitute("$lax.nl.env.COMPUTERNAME$"));
			// The domain option is enabled only when all three hold: the user is admin, the host
			// is not a controller, and the host is a member. An admin on a domain controller, for
			// instance, still gets TRUE here.
			if(wIsAdmin == 0 || wIsDomainController != 0 || wIsDomainMember == 0)
			{
				iia.setIAVariable("DISABLE_DOMAIN_INSTALL", "TRUE");
			}
			else
			{
				iia.setIAVariable("DISABLE_DOMAIN_INSTALL", "FALSE");
			}
			// USER_PRIMARY_DOMAIN is filled only for domain members; otherwise it keeps any
			// earlier value.
			if(wIsDomainMember != 0)
				iia.setIAVariable("USER_PRIMARY_DOMAIN", nativeApi.iadGetDoaminName(NativeAPI.mem));
		}
		else if(currentScreen.equals("DOMAIN_INSTALL_AFTER"))
		{
			// The two domain booleans write installation property 2: 1 for the first choice and 0
			// for the second. If both were 1, the second runs later and wins, and it also
			// overwrites IAD_DOMAIN_TO_RUN.
			if(proxy.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_1$").equals("1"))
			{
				nativeApi.iadSetInstallationProperty(NativeAPI.mem, 2, 1);
				// With the first choice, IAD_DOMAIN_TO_RUN becomes the native domain name only
				// when property 6 is 1. Otherwise it keeps the value seeded in
				// DOMAIN_INSTALL_BEFORE.
				if(nativeApi.iadGetInstallationProperty(NativeAPI.mem, 6) == 1)
					iia.setIAVariable("IAD_DOMAIN_TO_RUN", nativeApi.iadGetDoaminName(NativeAPI.mem));
			}
			if(proxy.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$").equals("1"))
			{
				nativeApi.iadSetInstallationProperty(NativeAPI.mem, 2, 0);
				iia.setIAVariable("IAD_DOMAIN_TO_RUN", nativeApi.iadGetDoaminName(NativeAPI.mem));
			}
			// The user-select booleans set installation property 0 to 0 or 1, with the same
			// last-one-wins order.
			if(proxy.substitute("$WINDOWS_USER_SELECT_BOOLEAN_1$").equals("1"))
				nativeApi.iadSetInstallationProperty(NativeAPI.mem, 0, 0);
			if(proxy.substitute("$WINDOWS_USER_SELECT_BOOLEAN_2$").equals("1"))
				nativeApi.iadSetInstallationProperty(NativeAPI.mem, 0, 1);
		}
		else if (currentScreen.equals("INSTALL_TYPE_BEFORE"))
		{
			installTypeBefore(proxy);
		}
		else if (currentScreen.equals("INSTALL_TYPE_AFTER"))
		{
			installTypeAfter(proxy);
		}
		else if (currentScreen.equals("INSTANCE_CREATE_BEFORE"))
		{
			instanceCreateBefore(proxy);
		}
		else if (currentScreen.equals("INSTANCE_CREATE_AFTER"))
		{
			iia.getIACheckBoxState("IDS_INSTANCE_CREATE");
		}
		else if (currentScreen.equals("IWA_CONFIGURATION"))
		{
			// Clears the memory total and its regex variables before getMachineInfo refills them.
			// If the native memory query does not succeed, the panel keeps zero and these
			// placeholder values.
			iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", 0);
			iia.setIAVariable("IDS_MEM_REGEX_PATTERN", " $NULL$");
			iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", " $NULL$");

			getMachineInfo(proxy);
		}
		else
		if (currentScreen.equals("SELECT_BACKUP_TYPE_BEFORE"))
		{
			// A TYPICAL install defaults the backup choice to button 1 of three. Any other type,
			// including UNKNOWN, defaults to button 2.
			if (proxy.substitute("$IDS_INSTALL_TYPE$").equals("TYPICAL"))
			{ 
				iia.setIARadioButtonDefault("SELECT_BACKUP_TYPE", 3, 1);
			}
			else
			{
				iia.setIARadioButtonDefault("SELECT_BACKUP_TYPE", 3, 2);
			}

			// Both backup devices default to a backups folder under the install directory. The
			// magic folders are then copied from whatever the device variables hold, whether
			// default or earlier answer.
			iia.setIAVariableDefault("ONBAR_PSM_BACKUP_DEV", "$USER_INSTALL_DIR$$/$" +
				"backups");
			iia.setIAVariableDefault("ONTAPE_BACKUP_DEV", "$USER_INSTALL_DIR$$/$" +
				"backups");

			iia.setIAVariable("USER_MAGIC_FOLDER_6", proxy.substitute("$ONBAR_PSM_BACKUP_DEV$"));
			iia.setIAVariable("USER_MAGIC_FOLDER_7", proxy.substitute("$ONTAPE_BACKUP_DEV$"));
		}
		else
		if (currentScreen.equals("SELECT_BACKUP_TYPE_AFTER"))
		{
			// Runs before the booleans are tested, so anything it adjusts for console mode is seen
			// by the checks below.
			SetDefault.setConsoleDefault(proxy, currentScreen, 2);

			// Only one device path is cleaned. Button 1 touches nothing, button 2 cleans the onbar
			// device, and anything else cleans the ontape device. fixit runs before the
			// magic-folder copy, so the folder receives the unquoted path.
			if (iia.isIAVarSetTo("SELECT_BACKUP_TYPE_BOOLEAN_1", 1))  //none
			{
			}
			else  if (iia.isIAVarSetTo("SELECT_BACKUP_TYPE_BOOLEAN_2", 1)) //onbar_psm
			{
				fixit(proxy, "ONBAR_PSM_BACKUP_DEV");
				iia.setIAVariable("USER_MAGIC_FOLDER_6", proxy.substitute("$ONBAR_PSM_BACKUP_DEV$"));
			}
            else //ontape
            {
				fixit(proxy, "ONTAPE_BACKUP_DEV");
				iia.setIAVariable("USER_MAGIC_FOLDER_7", proxy.substitute("$ONTAPE_BACKUP_DEV$"));
			}
		}
		else if (currentScreen.equals("BuildRPMInstaller"))
		{
            // RPM image building is handed entirely to the native bridge along with the proxy.
            nativeApi.buildRPMInstaller(proxy);
		}
		else if (currentScreen.equals("StartDBServerInstall"))
		{
			startDBServerInstall(proxy);
		}
		else if (currentScreen.equals("StartDBServerPostInstall"))
		{
			startDBServerPostInstall(proxy);
		}
		else if (currentScreen.equals("StartDBServerUninstall"))
		{
			startDBServerUninstall(proxy);
		}
		else if (currentScreen.equals("StartSDKInstall"))
		{
			startSDKInstall(proxy);
		}
		else if (currentScreen.equals("startClientSDKPostInstall"))
		{
			startClientSDKPostInstall(proxy);
		}
		else if (currentScreen.equals("StartSDKUninstall"))
		{
			startSDKUninstall(proxy);
		}
		else if (currentScreen.equals("StartBundleInstall"))
		{
			startBundleInstall(proxy);
		}
		else if (currentScreen.equals("startBundlePostInstall"))
		{
			startBundlePostInstall(proxy);
		}
		else if (currentScreen.equals("StartBundleUninstall"))
		{
			startBundleUninstall(proxy);
		}
		else if (currentScreen.equals("StartConnectInstall"))
		{
			startConnectInstall(proxy);
		}
		else if (currentScreen.equals("startConnectPostInstall"))
		{
			startConnectPostInstall(proxy);
		}
		else if (currentScreen.equals("startConnectUninstall"))
		{
			startConnectUninstall(proxy);
		}
        else if (currentScreen.equals("StartIWAInstall"))
        {
           startIWAInstall(proxy);
        }
		else
		if (currentScreen.equals("SYSTEM_SIZE"))
		{
			/* Console */
			SetDefault.setConsoleDefault(proxy, currentScreen, 4);
			// Each of the four booleans is tested on its own, so if more than one is 1 the last
			// wins. If none is 1, both NOSQL variables keep their earlier values. BOOLEAN_3 alone,
			// for example, gives 501 - 1000 and LARGE.
			if (proxy.substitute("$SYSTEM_SIZE_BOOLEAN_1$").equals("1")) {
				iia.setIAVariable("NOSQL_SYSTEM_SIZE", "1 - 100");
				iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "SMALL");
			}
			if (proxy.substitute("$SYSTEM_SIZE_BOOLEAN_2$").equals("1")) {
				iia.setIAVariable("NOSQL_SYSTEM_SIZE", "101 - 500");
				iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "MEDIUM");
			}
			if (proxy.substitute("$SYSTEM_SIZE_BOOLEAN_3$").equals("1")) {
				iia.setIAVariable("NOSQL_SYSTEM_SIZE", "501 - 1000");
				iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "LARGE");
			}
			if (proxy.substitute("$SYSTEM_SIZE_BOOLEAN_4$").equals("1")) {
				iia.setIAVariable("NOSQL_SYSTEM_SIZE", "1001+");
				iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "XLARGE");
			}
			if (debug)
				System.out.println(currentScreen + "size:" + proxy.substitute("$NOSQL_SYSTEM_SIZE$") + ":string:"+proxy.substitute("$NOSQL_SYSTEM_SIZE_STRING$"));

			// Returns before the Swing check and the console chain, so this step never prints the
			// FixVariables line or reaches the second dispatch.
			return;
		}
		else  if (currentScreen.equals("ROLE_SEPARATION_BEFORE"))
		{
			fixRoleSeparationBefore(proxy);
		}
		else  if (currentScreen.equals("ROLE_SEPARATION_AFTER"))
		{
			fixRoleSeparationAfter(proxy);
		}
		else if (currentScreen.equals("DRDAALIAS"))
		{
			// fixit runs first, so under CONSOLE the copy in IDS_DRDA_ALIAS_VALUE is the unquoted
			// alias. Under other UIs the value is copied unchanged.
			fixit(proxy, "IDS_DRDA_ALIAS");
			iia.setIAVariable("IDS_DRDA_ALIAS_VALUE",proxy.substitute("$IDS_DRDA_ALIAS$"));
		}
		else if (currentScreen.equals("IDS_DRDA"))
		{
			// IDS_DRDA_ALIAS_VALUE shows the alias when DRDA boolean 1 is chosen or the install
			// type is TYPICAL. Otherwise it shows Not Configured. The TYPICAL test lets typical
			// installs report the alias even when the boolean is not 1.
			if (proxy.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1"))
			{
				iia.setIAVariable("IDS_DRDA_ALIAS_VALUE",proxy.substitute("$IDS_DRDA_ALIAS$"));
			}
			else if (proxy.substitute("$IDS_INSTALL_TYPE$").equals("TYPICAL"))
			{
				iia.setIAVariable("IDS_DRDA_ALIAS_VALUE",proxy.substitute("$IDS_DRDA_ALIAS$"));
			}
			else
			{
				iia.setIAVariable("IDS_DRDA_ALIAS_VALUE","Not Configured");
			}
			if(debug)
				System.out.println("FixVariables fixed IDS_DRDA_ALIAS_VALUE:" + proxy.substitute("$IDS_DRDA_ALIAS_VALUE$"));
		}

		// Swing runs stop here and skip the console chain. Both spellings are compared because
		// equals is case-sensitive. Any other value, such as CONSOLE or a silent mode, continues.
		if (uiType.equals("SWING") || uiType.equals("swing"))
		{
			return;
		}
		System.out.println("FixVariables for " + currentScreen + " UI = " +
			uiType);

		// Each path panel cleans both the IDS variable and the magic folder that mirrors it, so
		// both lose their quotes together.
		if (currentScreen.equals("STORAGEPATH"))
		{
			fixit(proxy, "IDS_INSTANCE_PATH");
			fixit(proxy, "USER_MAGIC_FOLDER_2");
		}
		else
		if (currentScreen.equals("MIRRORPATH"))
		{
			fixit(proxy, "IDS_MIRROR_PATH");
			fixit(proxy, "USER_MAGIC_FOLDER_3");
		}
		else
		if (currentScreen.equals("TOTALDISKSIZE"))
		{
			fixit(proxy, "IDS_TOTAL_DISK_SIZE");
		}
		else
		if (currentScreen.equals("TOTALDISKPCT"))
		{
			fixit(proxy, "IDS_TOTAL_DISK_PCT");
		}
		else
		if (currentScreen.equals("TOTALCPUNUM"))
		{
			// Choosing a CPU count sets IDS_CPU_NUM_SEL to 1 and IDS_CPU_PCT_SEL to 0, and the
			// percent panel sets the reverse. Whichever of the two panels runs last leaves exactly
			// one flag at 1. The memory pair and the IWA worker and coordinator pairs below follow
			// the same rule.
			fixit(proxy, "IDS_CPU_NUM");
			iia.setIAVariable("IDS_CPU_NUM_SEL", 1);
			iia.setIAVariable("IDS_CPU_PCT_SEL", 0);
		}
		else
		if (currentScreen.equals("TOTALCPUPCT"))
		{
			fixit(proxy, "IDS_CPU_PCT");
			iia.setIAVariable("IDS_CPU_NUM_SEL", 0);
			iia.setIAVariable("IDS_CPU_PCT_SEL", 1);
		}
		else
		if (currentScreen.equals("TOTALMEMSIZE"))
		{
			fixit(proxy, "IDS_MEM_SIZE");
			iia.setIAVariable("IDS_MEM_SIZE_SEL", 1);
			iia.setIAVariable("IDS_MEM_PCT_SEL", 0);
		}
		else
		if (currentScreen.equals("TOTALMEMPCT"))
		{
			fixit(proxy, "IDS_MEM_PCT");
			iia.setIAVariable("IDS_MEM_SIZE_SEL", 0);
			iia.setIAVariable("IDS_MEM_PCT_SEL", 1);
		}
		else
		if (currentScreen.equals("MIRRORING"))
		{
			// Console check boxes come back as text. parseInt turns "1" into the on case and any
			// other number into the off case. Empty or non-numeric text throws
			// NumberFormatException, which install and uninstall catch and log.
			checkbox30 = Integer.parseInt(proxy.substitute("$CONSOLE_MIRROR_BOOLEAN_1$"));
			if (checkbox30 == 1)
			{
				iia.setIAVariable("IDS_MIRRORING_SEL", 1);
			}
			else
			{
				iia.setIAVariable("IDS_MIRRORING_SEL", 0);
			}
			System.out.println("Set mirror = " + Integer.toString(checkbox30));

		}
		else
		if (currentScreen.equals("SBSPACE"))
		{
			checkbox30 = Integer.parseInt(proxy.substitute(
				"$CONSOLE_SBSPACE_BOOLEAN_1$"));
			if (checkbox30 == 1)
			{
				iia.setIAVariable("IDS_SBSPACE_SEL", 1);
			}
			else
			{
				iia.setIAVariable("IDS_SBSPACE_SEL", 0);
			}
			System.out.println("Set sbspace = " + Integer.toString(checkbox30));

		}
		else
		if (currentScreen.equals("OLTPDSS"))
		{
			// Boolean 1 means OLTP; anything else, including 0, selects DSS. The server-type text
			// and both usage flags are written together, so they always agree.
			checkbox30 = Integer.parseInt(proxy.substitute(
				"$CONSOLE_SERVER_TYPE_BOOLEAN_1$"));
			if (checkbox30 == 1)
			{
				iia.setIAVariable("IDS_SERVER_TYPE", "OLTP");
				iia.setIAVariable("IDS_USAGE_OLTP_SEL", 1);
				iia.setIAVariable("IDS_USAGE_DSS_SEL", 0);
			}
			else
			{
				iia.setIAVariable("IDS_SERVER_TYPE", "DSS");
				iia.setIAVariable("IDS_USAGE_OLTP_SEL", 0);
				iia.setIAVariable("IDS_USAGE_DSS_SEL", 1);
			}

		}
		else
		if (currentScreen.equals("USERCOUNT"))
		{
			fixit(proxy, "IDS_NUM_USERS");
		}
		else
		if (currentScreen.equals("DSUSERCOUNT"))
		{
			fixit(proxy, "IDS_NUM_DSUSERS");

		}
		else
		if (currentScreen.equals("TXNSUPPORT"))
		{
			// IDS_TXN_YES, IDS_TXN_NO and the Yes/No text are written as a set, matching the
			// defaults seeded in initInstanceCreation.
			checkbox30 = Integer.parseInt(proxy.substitute("$IDS_TXN_BOOLEAN_1$"));
			if (checkbox30 == 1)
			{
				iia.setIAVariable("IDS_TXN_YES", 1);
				iia.setIAVariable("IDS_TXN_NO", 0);
				iia.setIAVariable("IDS_TXN_SUPPORT", "Yes");
			}
			else
			{
				iia.setIAVariable("IDS_TXN_YES", 0);
				iia.setIAVariable("IDS_TXN_NO", 1);
				iia.setIAVariable("IDS_TXN_SUPPORT", "No");
			}
		}
		else
		if (currentScreen.equals("RTOPOLICY"))
		{
			// The value is cleaned before parsing, so a quoted "60" parses as 60. Any value above
			// 0 turns the RTO flag on, and 0 turns it off. RTO_REGEX_PATTERN limits console input
			// to 0 or 60 to 1800.
			fixit(proxy, "IDS_RTO_RESTART");

			if (Integer.parseInt(proxy.substitute("$IDS_RTO_RESTART$")) > 0)
			{
				iia.setIAVariable("IDS_RTO_ENABLE_SEL", 1);
			}
			else
			{
				iia.setIAVariable("IDS_RTO_ENABLE_SEL", 0);
			}
		}
		else if (currentScreen.equals("INFORMIXSERVER"))
		{
			fixit(proxy, "IDS_INFORMIXSERVER");
		}
		else
		if (currentScreen.equals("LICENSE_SERVER"))
		{
			// When the publisher name equals the literal tested here, the license server is set to
			// empty instead of being cleaned.
			if (proxy.substitute("$IFMX_CIA_NAME$").equals("IBM"))
			{
				iia.setIAVariable("IDS_LICENSESERVER", "");
			}
			else
			{
				fixit(proxy, "IDS_LICENSESERVER");
			}
		}
		else
		if (currentScreen.equals("ROOTPATH"))
		{
			// Dbspace indexes pair with the screen names as follows: ROOT 0, PHYS 1, LLOG 2 (path
			// only), DATA 3, SLOB 4, TEMP 5.
			fixit(proxy, "IDS_DBSPACE_PATH_0");
		}
		else
		if (currentScreen.equals("ROOTSIZE"))
		{
			fixit(proxy, "IDS_DBSPACE_SIZE_0");
		}
		else
		if (currentScreen.equals("SERVERNUMBER"))
		{
			fixit(proxy, "IDS_SERVER_NUMBER");
		}
		else
		if (currentScreen.equals("TCPALIAS"))
		{
			fixit(proxy, "IDS_TCP_ALIAS");
		}
		else
		if (currentScreen.equals("TCPPORT"))
		{
			fixit(proxy, "IDS_TCP_PORTNUMBER");
		}
		else if (currentScreen.equals("DRDAPORT"))
		{
			fixit(proxy, "IDS_DRDA_PORTNUMBER");
		}
		else
		if (currentScreen.equals("PHYSSIZE"))
		{
			fixit(proxy, "IDS_DBSPACE_SIZE_1");
		}
		else
		if (currentScreen.equals("PHYSPATH"))
		{
			fixit(proxy, "IDS_DBSPACE_PATH_1");
		}
		else
		if (currentScreen.equals("LLOGNUM"))
		{
			fixit(proxy, "IDS_LLOG_NUM");
		}
		else
		if (currentScreen.equals("LLOGSIZE"))
		{
			fixit(proxy, "IDS_LLOG_SIZE");
		}
		else
		if (currentScreen.equals("LLOGPATH"))
		{
			fixit(proxy, "IDS_DBSPACE_PATH_2");
		}
		else
		if (currentScreen.equals("DATANAME"))
		{
			fixit(proxy, "IDS_DBSPACE_NAME_3");
		}
		else
		if (currentScreen.equals("DATASIZE"))
		{
			fixit(proxy, "IDS_DBSPACE_SIZE_3");
		}
		else
		if (currentScreen.equals("DATAPATH"))
		{
			fixit(proxy, "IDS_DBSPACE_PATH_3");
		}
		else
		if (currentScreen.equals("SLOBNAME"))
		{
			fixit(proxy, "IDS_DBSPACE_NAME_4");
		}
		else
		if (currentScreen.equals("SLOBSIZE"))
		{
			fixit(proxy, "IDS_DBSPACE_SIZE_4");
		}
		else
		if (currentScreen.equals("SLOBPATH"))
		{
			fixit(proxy, "IDS_DBSPACE_PATH_4");
		}
		else
		if (currentScreen.equals("TEMPNAME"))
		{
			fixit(proxy, "IDS_DBSPACE_NAME_5");
		}
		else
		if (currentScreen.equals("TEMPSIZE"))
		{
			fixit(proxy, "IDS_DBSPACE_SIZE_5");
		}
		else
		if (currentScreen.equals("TEMPPATH"))
		{
			fixit(proxy, "IDS_DBSPACE_PATH_5");
		}

        else if(currentScreen.equals("WINDOWS_USER_SELECT"))
        {
           // The Windows user panels pass their screen name to setConsoleDefault;
           // WINDOWS_USER_CREATE is the one given 0 instead of 2.
           SetDefault.setConsoleDefault(proxy, currentScreen, 2);

        }
		else if(currentScreen.equals("WINDOWS_USER_CREATE"))
        {
           SetDefault.setConsoleDefault(proxy, currentScreen, 0);
        }
		else if(currentScreen.equals("WINDOWS_USER_DOMAIN_SELECT"))
        {
           SetDefault.setConsoleDefault(proxy, currentScreen, 2);
        }
		else
		if (currentScreen.equals("PARAMSELECT"))
		{
			iia.getIACheckBoxState("IDS_PARAM_CUSTOM");
			iia.getIACheckBoxState("IDS_INSTANCE_INIT");
		}
		else if (currentScreen.equals("TERMINAL"))
		{
			// TERMINAL and CREATEDEMO copy their console boolean into a plain 0/1 variable. As
			// with the other parseInt calls, non-numeric text throws.
			if (Integer.parseInt(proxy.substitute("$IAD_CREATE_TERMINAL_BOOLEAN_1$")) == 1)
			{
				iia.setIAVariable("IAD_CREATE_TERMINAL", 1);
			}
			else
			{
				iia.setIAVariable("IAD_CREATE_TERMINAL", 0);
			}
		}
		else if (currentScreen.equals("CREATEDEMO"))
		{
			if (Integer.parseInt(proxy.substitute("$IDS_CREATE_DEMO_BOOLEAN_1$")) == 1)
			{
				iia.setIAVariable("IDS_CREATE_DEMO", 1);
			}
			else
			{
				iia.setIAVariable("IDS_CREATE_DEMO", 0);
			}
		}
		else
		if (currentScreen.equals("IWA_WORKERMEMSIZE"))
		{
			fixit(proxy, "WORKER_SHM_SIZE");
			iia.setIAVariable("WORKER_SHM_SIZE_SEL", 1);
			iia.setIAVariable("WORKER_SHM_PCT_SEL", 0);
		}
		else
		if (currentScreen.equals("IWA_WORKERMEMPCT"))
		{
			fixit(proxy, "WORKER_SHM_PCT");
			iia.setIAVariable("WORKER_SHM_SIZE_SEL", 0);
			iia.setIAVariable("WORKER_SHM_PCT_SEL", 1);
		}
		else
		if (currentScreen.equals("IWA_COORDMEMSIZE"))
		{
			fixit(proxy, "COORD_SHM_SIZE");
			iia.setIAVariable("COORD_SHM_SIZE_SEL", 1);
			iia.setIAVariable("COORD_SHM_PCT_SEL", 0);
		}
		else if (currentScreen.equals("IWA_COORDMEMPCT"))
		{
			fixit(proxy, "COORD_SHM_PCT");
			iia.setIAVariable("COORD_SHM_SIZE_SEL", 0);
			iia.setIAVariable("COORD_SHM_PCT_SEL", 1);
		}
	}

	/**
	 * Prepares the instance-creation panel once per session. SET_UI_DEFAULTS records that defaults
	 * were generated, so returning to the panel does not regenerate names, ports or numbers. An
	 * exception from initInstanceCreation leaves the flag unset, so the next visit retries. Any
	 * nonzero rc, whether thrown or returned, turns IDS_INSTANCE_CREATE and IDS_INSTANCE_INIT off.
	 */
	public void instanceCreateBefore(IAProxy proxy)
	{
		int rc = 0;
		NativeAPI.htEnter(2, "FixVariables:instanceCreateBefore");

		if (iia.isIAVarSetTo("SET_UI_DEFAULTS", 1))
		{ 
			NativeAPI.trace(5, "SetUIDefaults called twice, ignoring.");
		}
		else
		{
			boolean initFailed = false;
			try
			{
				rc = initInstanceCreation(proxy);
			}
			catch (Exception e)
			{
				rc = -1;
				// Logged as -1 with the exception attached; the check-box states and the flag are
				// skipped on this path.
				nativeApi.logError(rc, "Error Initializing Instance Creation.", e);
				initFailed = true;
			}
			if (!initFailed)
			{
				if (rc != 0)
				{
					nativeApi.logError(rc, "Error Initializing Instance Creation.", null);
				}

				// These still run when rc is a returned nonzero code, and the flag is still set,
				// so that case is not retried. The block below then clears create and init.
				iia.setIACheckBoxState("IDS_INSTANCE_CREATE");
				iia.setIACheckBoxState("IDS_INSTANCE_INIT");
				iia.setIACheckBoxState("IDS_PARAM_CUSTOM");

				iia.setIAVariable("SET_UI_DEFAULTS", 1);
			}
		}

		if (rc != 0)
		{
			iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
			iia.setIAVariable("IDS_INSTANCE_INIT", 0);
			NativeAPI.writelog("Instance Creation has been Disabled.");
		}

		NativeAPI.htExit(2, rc);
	}


	/**
	 * Fills the four help texts and defaults the install-type radio group to button 1 of four, but
	 * only for interactive runs. The typical help gains the JDBC line on every host except Mac.
	 * The custom text substitutes the short server name here. The legacy text passes
	 * $IFMX_BUNDLE_SHORTNAME$ on unsubstituted.
	 */
	public void installTypeBefore(IAProxy proxy)
	{
        String JDBC = "** Java Database Connectivity (JDBC).";
        String rpmInstHelp = "Create a custom RPM Package Manager image\n"
						   + "that you can deploy as a silent installation.";
		String installtypeLegacyHelp = "Run an installation command to extract $IFMX_BUNDLE_SHORTNAME$\n"
									       + "media files that you can redistribute by scripts.";
        String installtypeCustomHelp = "This installation requires greater knowledge of\n"
                                       + proxy.substitute("$IFMX_DBSERVER_SHORTNAME$ ")
                                       + "technology. You can select features\n"
                                       + "and custom server configurations for your\n"
                                       + "specific business needs.";
        String installtypeTypicalHelp = "This installation is pre-configured, and requires\n"
                                      + "a minimal number of configuration choices.\n"
                                      + "Features for common business needs are installed. Includes:\n"
					 	              + "** Client Software Development Kit (CSDK).";
		NativeAPI.htEnter(2, "FixVariables:installTypeBefore");
		if (!ifmxInstall.isSilent)
        {
		  iia.setIARadioButtonDefault("INSTALL_TYPE", 4, 1);
          if (!ifmxInstall.isMac)
             installtypeTypicalHelp += "\n" + JDBC;

		  iia.setIAVariable("HELP_INSTALL_TYPE_LEGACY", installtypeLegacyHelp);
		  iia.setIAVariable("HELP_INSTALL_TYPE_RPM", rpmInstHelp);
		  iia.setIAVariable("HELP_INSTALL_TYPE_TYPICAL", installtypeTypicalHelp);
		  iia.setIAVariable("HELP_INSTALL_TYPE_CUSTOM", installtypeCustomHelp);
		}
		NativeAPI.htExit(2, 0);
	}

	/**
	 * Turns the chosen install type into a code: 1 TYPICAL, 2 CUSTOM, 3 legacy extract, 4 RPM
	 * image. It then writes the matching variables and native install type. Silent runs read the
	 * response-file variables, and interactive runs read the four radio booleans. The labeled
	 * block lets an invalid silent IDS_INSTALL_TYPE skip the switch with retVal -930, while the
	 * trace calls after the block still run.
	 */
	public void installTypeAfter(IAProxy proxy)
	{
		int retVal = 0;
		int installType = 0;
		boolean isRoot = proxy.substitute("$IS_ROOT$").equals("TRUE");
		boolean isSilent = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
        boolean nonrootConfirm = proxy.substitute("$NONROOT_CONFIRM$").equals("1");

		NativeAPI.htEnter(2, "FixVariables:installTypeAfter");
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");
		iia.traceIAVariable(2, "UNIX_INSTALLTYPE_SELECT");
		iia.traceIAVariable(2, "LEGACY");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_SET");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_FEATURE_LIST");

		iia.setIAVariableDefault("LEGACY", "FALSE");

		// Root runs default to DEFAULT mode. Non-root runs default to PRIVATE and put the native
		// layer into private mode at once, before the type is known.
		if (isRoot)
		{
		   iia.setIAVariableDefault("UNIX_INSTALLTYPE_SELECT", "DEFAULT");
		}
		else
		{
		   iia.setIAVariableDefault("UNIX_INSTALLTYPE_SELECT", "PRIVATE");
		   nativeApi.iadSetInstallModePrivate(NativeAPI.mem);
		}

		installTypeSelection:
		{
		if (isSilent)	// will have to handle variables that were in the response
		{  

			// Silent precedence: an RPM select value beats LEGACY, which beats IDS_INSTALL_TYPE.
			// contains matches substrings, so RPM_PRIVATE also counts as RPM.
			if (proxy.substitute("$UNIX_INSTALLTYPE_SELECT$").contains("RPM"))
			{
				installType = 4;
			}
			else if (proxy.substitute("$LEGACY$").equals("TRUE") || proxy.substitute("$UNIX_INSTALLTYPE_SELECT$").contains("LEGACY")) 
			{ 
				installType = 3;
			}
			else
			{
				// The variable name is passed here in dollar-wrapped form. A missing type falls
				// back to TYPICAL and logs a warning.
				if ( !iia.isIAVariableSet("$IDS_INSTALL_TYPE$") )
				{
               NativeAPI.writelog("WARNING: IDS_INSTALL_TYPE not set in the response file. TYPICAL installation will be assumed.");

					iia.setIAVariable("IDS_INSTALL_TYPE","TYPICAL");
				}

				if (proxy.substitute("$IDS_INSTALL_TYPE$").equals("TYPICAL"))
				{
					installType = 1;
				}
				else if (proxy.substitute("$IDS_INSTALL_TYPE$").equals("CUSTOM"))		
				{
					installType = 2;	
				}
            else
            {
   				// Any value other than exactly TYPICAL or CUSTOM ends here; equals is
   				// case-sensitive, so Typical also fails.
   				String errMsg = "FATAL ERROR: Variable 'IDS_INSTALL_TYPE' has an invalid value ("+proxy.substitute("$IDS_INSTALL_TYPE$")+").";
               nativeApi.fatalError(-930, errMsg, null);
               retVal = -930;
               break installTypeSelection;
            }
			}
		}
		else
		{
			// Interactive runs first reset the type to UNKNOWN. The four booleans are tested in
			// order, and the last one equal to 1 wins. If none is 1, installType stays 0, no case
			// matches, and IDS_INSTALL_TYPE stays UNKNOWN.
			iia.setIAVariable("IDS_INSTALL_TYPE","UNKNOWN");
			if (proxy.substitute("$INSTALL_TYPE_BOOLEAN_1$").equals("1"))
			{
				installType = 1;	
			}
			if (proxy.substitute("$INSTALL_TYPE_BOOLEAN_2$").equals("1"))
			{
				installType = 2;	
			}
			if (proxy.substitute("$INSTALL_TYPE_BOOLEAN_3$").equals("1"))
			{
				installType = 3;	
			}
			if (proxy.substitute("$INSTALL_TYPE_BOOLEAN_4$").equals("1"))
			{
				installType = 4;	
			}
		}
		NativeAPI.trace(2, "Variable installType set to: " + Integer.toString(installType));
		switch (installType)
		{
			case 1:
			{
				nativeApi.iadSetInstallType(NativeAPI.mem, 1);
				iia.setIAVariable("IDS_INSTALL_TYPE","TYPICAL");

                // TYPICAL seeds instance creation and initialization as defaults: off for silent
                // runs, on for interactive runs.
                if (isSilent)
			    { 
			       iia.setIAVariableDefault("IDS_INSTANCE_CREATE", 0);
			       iia.setIAVariableDefault("IDS_INSTANCE_INIT", 0);
			    } 
                else
			    { 
			       iia.setIAVariableDefault("IDS_INSTANCE_CREATE", 1);
			       iia.setIAVariableDefault("IDS_INSTANCE_INIT", 1);
			    } 

				// TYPICAL fixes the feature list to this comma-separated set and records install
				// set 1.
				iia.setIAVariable("$CHOSEN_INSTALL_FEATURE_LIST$", 
                   "IDS-SVR,IDS-BAR-CHK,"
                   +"IDS-ADM-ADT,"
                   +"IDS-EXT-OPT,"
                   +"IDS-EXT-CNV,IDS-ADM-IMPEXP," 
                   +"IDS-LOAD-DBL,"
                   +"IDS-DEMO,IDS-ER,"
                   +"IDS-LOAD-HPL,"
                   +"IDS-EXT-JAVA,IDS-ADM-MON,"
                   +"IDS-BAR-ONBAR,"
                   +"IDS-LOAD-ONL,IDS-ADM-PERF,"
                   +"IDS-BAR-TSM,"
                   +"IDS-EXT-XML,IDS-JSON,"
	               +"GLS,"
                   +"GLS-WEURAM,GLS-EEUR,"
                   +"GLS-JPN,GLS-KOR,"
                   +"GLS-CHN,GLS-OTH,"
                   +"SDK,"
                   +"SDK-CPP,SDK-CPP-DEMO,"
                   +"SDK-OLE,SDK-OLE-RT,SDK-OLE-DEMO,"
                   +"SDK-ESQL,SDK-ESQL-DEMO,SDK-ESQL-ACM,"
                   +"SDK-NET,SDK-NET-DEMO,"
                   +"SDK-LMI," 
                   +"SDK-ODBC,SDK-ODBC-DEMO," 
                   +"DBA-DBA," 
                   +"JDBC"); 

				iia.setIAVariable("$CHOSEN_INSTALL_SET$", installType);

				break;
			}
			case 2:
			{
				nativeApi.iadSetInstallType(NativeAPI.mem, 2);
				iia.setIAVariable("IDS_INSTALL_TYPE","CUSTOM");
                // CUSTOM only seeds both instance flags as off defaults, whereas cases 3 and 4
                // assign 0 outright.
                iia.setIAVariableDefault("IDS_INSTANCE_CREATE", 0);  
                iia.setIAVariableDefault("IDS_INSTANCE_INIT", 0);  
				break;
			}
			case 3:
			{
				iia.setIAVariable("LEGACY","TRUE");
				iia.setIAVariable("UNIX_INSTALLTYPE_SELECT","LEGACY");
				iia.setIAVariable("IDS_INSTALL_TYPE","UNKNOWN");
            iia.setIAVariable("IDS_INSTANCE_CREATE", 0);  
            iia.setIAVariable("IDS_INSTANCE_INIT", 0);  
				break;
			}
			case 4:
			{
				iia.setIAVariable("UNIX_INSTALLTYPE_SELECT","RPM");
				iia.setIAVariable("IDS_INSTALL_TYPE","UNKNOWN");
				// A non-root RPM build becomes RPM_PRIVATE only when NONROOT_CONFIRM is 1. In that
				// case private mode is requested from the native layer again.
				if (!isRoot && nonrootConfirm)
				{
					iia.setIAVariable("UNIX_INSTALLTYPE_SELECT","RPM_PRIVATE");
					nativeApi.iadSetInstallModePrivate(NativeAPI.mem);
				}

				// no instance is created when building an RPM installer
				iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
				iia.setIAVariable("IDS_INSTANCE_INIT", 0);
				break;
			}
		}
		}

		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");
		iia.traceIAVariable(2, "UNIX_INSTALLTYPE_SELECT");
		iia.traceIAVariable(2, "LEGACY");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_SET");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_FEATURE_LIST");

		NativeAPI.htExit(2, retVal);
	}

	void loadProductNames()
    {
       String productVer = NativeAPI.iadGetInstallString(6);
       String CURRENT_YEAR = productVer.substring(productVer.lastIndexOf(" ") + 1);

	   NativeAPI.htEnter(2, "FixVariables:loadProductNames");

       iia.setIAVariable("IFMX_CIA_FULLNAME", NativeAPI.iadGetInstallString(2));
       iia.setIAVariable("IFMX_CIA_NAME", NativeAPI.iadGetInstallString(1));
       iia.setIAVariable("IFMX_INFOCENTER_URL", NativeAPI.iadGetInstallString(3));
       iia.setIAVariable("IFMX_INFOCENTER_NAME", NativeAPI.iadGetInstallString(4));
       iia.setIAVariable("COPYRIGHT_FIRST_YEAR", NativeAPI.iadGetInstallString(5));
       iia.setIAVariable("IFMX_BUNDLE_FULLNAME", NativeAPI.iadGetProductFullName(1));
       iia.setIAVariable("IFMX_BUNDLE_SHORTNAME", NativeAPI.iadGetProductShortName(1));
       iia.setIAVariable("IFMX_BUNDLE_NAME", NativeAPI.iadGetProductName(1));
       iia.setIAVariable("IFMX_DBSERVER_FULLNAME", NativeAPI.iadGetProductFullName(2));
       iia.setIAVariable("IFMX_DBSERVER_SHORTNAME", NativeAPI.iadGetProductShortName(2));
       iia.setIAVariable("IFMX_DBSERVER_NAME", NativeAPI.iadGetProductName(2));
       iia.setIAVariable("IFMX_SDK_FULLNAME", NativeAPI.iadGetProductFullName(3));
       iia.setIAVariable("IFMX_SDK_NAME", NativeAPI.iadGetProductName(4));
       iia.setIAVariable("IFMX_CONN_FULLNAME", NativeAPI.iadGetProductFullName(4));
       iia.setIAVariable("IFMX_CONN_NAME", NativeAPI.iadGetProductName(4));
       iia.setIAVariable("IFMX_PSM_FULLNAME", NativeAPI.iadGetProductFullName(6));
       iia.setIAVariable("IFMX_PSM_NAME", NativeAPI.iadGetProductName(6));
       iia.setIAVariable("IFMX_IWA_FULLNAME", NativeAPI.iadGetProductFullName(8));
       iia.setIAVariable("IFMX_IWA_NAME", NativeAPI.iadGetProductName(8));
       iia.setIAVariable("IFMX_JDBC_NAME", NativeAPI.iadGetProductName(7));
       iia.setIAVariable("CURRENT_YEAR", CURRENT_YEAR);

	   NativeAPI.htExit(2, 0);
    }

	/**
	 * Start step for the bundle installer, where order matters. The library is loaded, the title
	 * set and tracing started before the first htEnter. Session and product names are loaded
	 * before iadIAProcessVersion, which substitutes the publisher name. Version parts are reset to
	 * $NULL$ so the parse fills them fresh. InitNativeAPI then replaces nativeApi before the RPM
	 * and platform variables are written. A failed library load is only printed, and the step
	 * carries on.
	 */
	public void startBundleInstall(IAProxy proxy) throws InstallException
	{
		String responseDir = "";
		boolean isWindows = false;
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}

		System.out.println("Install Bundle started!!!!!");

		  if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
		  {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		  }

		  String bundleName = NativeAPI.iadGetProductName(1);

		  iia.setIAVariable("INSTALLER_TITLE", bundleName);
		  iia.setIAVariable("PRODUCT_NAME", NativeAPI.iadGetProductFullName(1));
		  iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(1));

		  NativeAPI.StartTrace(proxy);

		  NativeAPI.htEnter(2, "FixVariables:StartBundleInstall");

		  initInstallSession(proxy);

		  loadProductNames();

		// default install directory on non-Windows hosts
		if (!isWindows)
		{
		   // Default install folder on non-Windows hosts is /opt/<publisher>/<bundle name>. Every
		   // space in the whole path becomes an underscore, so publisher acme and name Big Suite
		   // give /opt/acme/Big_Suite.
		   iia.setIAVariable("USER_MAGIC_FOLDER_3", proxy.substitute("/opt/$IFMX_CIA_NAME$/").concat(bundleName).replace(" ","_"));
		}

		NativeAPI.trace(5, "LONG_EDITION=" + proxy.substitute("$LONG_EDITION$"));
		NativeAPI.trace(5, "XFORM_PLATFORM=" + proxy.substitute("$XFORM_PLATFORM$"));
		NativeAPI.trace(5, "PRODUCT_TYPE=" + proxy.substitute("$PRODUCT_TYPE$"));
		NativeAPI.trace(5, "CHOSEN_INSTALL_FEATURE_LIST=" + proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));

		NativeAPI.trace(2, "INSTALLER_TITLE = " + bundleName);
		NativeAPI.trace(2, "PRODUCT_NAME = " + bundleName);

		iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "false");

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		iia.setIAVariable("IFMX_EDITION", "$NULL$");

		try
		{
			// An exception here is printed and traced as exit -1, and the method then continues
			// with the remaining assignments.
			iadIAProcessVersion(proxy);
		}
		catch (Exception e)
		{
			System.out.println("Error calling iadIAProcessVersion from Bundle.");
			e.printStackTrace();
			NativeAPI.htExit(2, -1);
		}

		// Builds the version string from the parsed parts. With major 12, minor 10, platform F and
		// fix pack 3 it reads 12.10.FC3, and CSDK_PROD_VER below reads 3.10.FC3.
		iia.setIAVariable("IDS_PROD_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("IAD_INIT_SUCCESS", 0);

       iia.setIAVariable("CSDK_PROD_VER", "3.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$"); 
		iia.setIAVariable("SHORT_NAME", "ids");
		iia.setIAVariable("RSHORT_NAME", "bundle");
		iia.setIAVariable("LAP.LanguageSet", "4");
		iia.setIAVariable("RESTART_NEEDED", "NO");

		// InitNativeAPI's result replaces the field. On null, the native error code and text are
		// reported through the static FatalError.
		nativeApi = NativeAPI.InitNativeAPI(proxy);
		if ( nativeApi == null )
		{
			int errorCode = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, errorCode);
		}

		// whether the host supports RPM packaging
		if (ifmxInstall.isRPMAvailable)
		{
			iia.setIAVariable("RPM_ENABLED", "TRUE"); 
		}
		else
		{
			iia.setIAVariable("RPM_ENABLED", "FALSE");
		}

		// RPM package defaults: base name, version taken from IDS_PROD_VER as set above, and
		// release 0.
		iia.setIAVariableDefault("RPM_PACKAGE_BASE_NAME", "informix");
		iia.setIAVariableDefault("RPM_PACKAGE_VERSION", proxy.substitute("$IDS_PROD_VER$"));
		iia.setIAVariableDefault("RPM_PACKAGE_RELEASE", 0);
	
		// IS_ROOT is written as FALSE here; installTypeAfter reads it to choose DEFAULT or PRIVATE
		// mode.
		iia.setIAVariable("IS_ROOT", "FALSE");
		iia.setIAVariable("OS_NAME", ifmxInstall.osname);
		iia.setIAVariable("OS_ARCH", ifmxInstall.osarch);
		iia.setIAVariable("CPU_ARCH", ifmxInstall.cpuarch);
		
      // deprecated response file variables
		if ( iia.isIAVariableSet("$IDS_SERVER_INSTANCE_BOOLEAN_1$")) {
           NativeAPI.writelog("Warning: 'IDS_SERVER_INSTANCE_BOOLEAN_1' in the response file is deprecated, in the future please use 'IDS_INSTANCE_CREATE'.");
           iia.setIAVariableDefault("IDS_INSTANCE_CREATE", proxy.substitute("$IDS_SERVER_INSTANCE_BOOLEAN_1$")); 
      }

		if ( iia.isIAVariableSet("$IDS_INIT_SERVER_BOOLEAN_1$")) {
           NativeAPI.writelog("Warning: 'IDS_INIT_SERVER_BOOLEAN_1' in the response file is deprecated, in the future please use 'IDS_INSTANCE_INIT'.");
           iia.setIAVariableDefault("IDS_INSTANCE_INIT", proxy.substitute("$IDS_INIT_SERVER_BOOLEAN_1$")); 
		}

		NativeAPI.htExit(2, 0);

	}

	/**
	 * Bundle post-install only records trace entry and exit.
	 */
	public static void startBundlePostInstall(IAProxy proxy)
	{
		NativeAPI.htEnter(2, "FixVariables:StartBundlePostInstall");
		NativeAPI.htExit(2, 0);
	}


	/**
	 * Uninstall start for the bundle. It follows the install start's order but resets only the
	 * four version parts and writes no RPM or platform variables. It sets IAD_INIT_SUCCESS to 1
	 * once InitNativeAPI has run.
	 */
	public void startBundleUninstall(IAProxy proxy) throws InstallException
	{

		String responseDir = "";

		if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
		{
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String bundleName = NativeAPI.iadGetProductName(1);
		iia.setIAVariable("INSTALLER_TITLE", bundleName);


		NativeAPI.StartTrace(proxy);
		NativeAPI.htEnter(2, "FixVariables:startBundleUninstall");

		iia.setIAVariable("PRODUCT_NAME", bundleName);
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(1));


		initInstallSession(proxy);

	   loadProductNames();

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");

		try
		{
			iadIAProcessVersion(proxy);
		}
		catch (Exception e)
		{
			System.out.println("Error calling iadIAProcessVersion from  startBundleUninstall.");
			NativeAPI.htExit(2, -1);
		}

		nativeApi = NativeAPI.InitNativeAPI(proxy);
		if ( nativeApi == null )
		{
			int errorCode = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, errorCode);
		}

		iia.setIAVariable("IAD_INIT_SUCCESS", 1);


		NativeAPI.htExit(2, 0);

	}


	/**
	 * Start step for the server sub-installer. It sets titles and names, resets and parses the
	 * version parts, and reinitialises nativeApi. It then seeds the selection flags that the
	 * configuration panels toggle and the regular expressions that validate their console input.
	 * It registers product 2 last.
	 */
	public void startDBServerInstall(IAProxy proxy) throws InstallException
	{
		String responseDir = "";
		int rc = 0;
		String serverName;
		boolean isWindows = false;
		String os = System.getProperty("os.name").toLowerCase();

		NativeAPI.htEnter(2, "FixVariables:startDBServerInstall");

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}

		serverName = NativeAPI.iadGetProductName(2);
		iia.setIAVariable("INSTALLER_TITLE", serverName);
		iia.setIAVariable("PRODUCT_NAME", NativeAPI.iadGetProductShortName(2));
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(2));
		// The same index 2 goes to the native name lookups, IFX_PRODUCT_ID and
		// subInstallerRegister, so all three must agree.
		iia.setIAVariable("IFX_PRODUCT_ID", 2);


		initInstallSession(proxy);

		loadProductNames();

		iia.traceIAVariable(2, "LONG_EDITION");
		iia.traceIAVariable(2, "XFORM_PLATFORM");
		iia.traceIAVariable(2, "FULL_BUILD_VERSION");
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");
		iia.traceIAVariable(2, "IDS_INSTANCE_CREATE");
		iia.traceIAVariable(2, "IDS_INSTANCE_INIT");
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");

		iia.setIAVariable("IDS_PROD_STRING", proxy.substitute("$IFMX_DBSERVER_SHORTNAME$"));

		iia.setIAVariable("SHORT_NAME", "server");

		iia.setIAVariable("IFX_FATAL_ERROR", 0);
		iia.setIAVariable("IFX_FATAL_ERROR_LABEL", "fatal error label.");
		iia.setIAVariable("IFX_FATAL_ERROR_DESC", "Fatal Error Description");

		// On Windows the uninstaller uses the GUI and USER_MAGIC_FOLDER_5 points under the system
		// drive root. Elsewhere the uninstaller follows the installer's UI and the folder is the
		// install directory.
		if (isWindows)
		{
			iia.setIAVariable("UNINSTALLER_UI", "GUI");
			iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");
			iia.setIAVariable("USER_MAGIC_FOLDER_5", "$SYSTEM_DRIVE_ROOT$$/$ISM$/$2.20" );
			}
		else
		{
			iia.setIAVariable("UNINSTALLER_UI", "$INSTALLER_UI$");
			iia.setIAVariable("USER_MAGIC_FOLDER_5", "$USER_INSTALL_DIR$" );
		}

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		iia.setIAVariable("IFMX_EDITION", "$NULL$");
		iia.setIAVariable("CONSOLE_NAVI_MSG", "Type 'back' to go to the previous step or 'quit' to cancel the installation.");

		try
		{
			iadIAProcessVersion(proxy);
		}
		catch (Exception e)
		{
			System.out.println("Error calling iadIAProcessVersion from Bundle.");
			e.printStackTrace();
			NativeAPI.htExit(2, -1);
		}


		nativeApi = NativeAPI.InitNativeAPI(proxy);
		if ( nativeApi == null )
		{
			rc = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(rc, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, rc);
		}

		iia.traceIAVariable(2, "IFMX_MAJ_VER");
		iia.traceIAVariable(2, "IFMX_CSDK_ARCH");


		iia.setIAVariable("IDS_PROD_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$." +
			"$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("IDS_SHORT_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$");
		iia.setIAVariable("PRODUCT_NAME","$IFMX_DBSERVER_SHORTNAME$ $IFMX_MAJ_VER$.$IFMX_MIN_VER$");

		iia.setIAVariable("IDS_MAJ_VER", "$IFMX_MAJ_VER$");
		iia.setIAVariable("IDS_MIN_VER", "$IFMX_MIN_VER$");
		iia.setIAVariable("IDS_FP_VER", "$IFMX_FP_VER$");

		// Starting selection flags: CPU and memory default to the absolute-size choice, while RTO,
		// mirroring, sbspace and custom parameters start off. The console chain in doit later
		// flips these pairs.
		iia.setIAVariable("IDS_VAR_CREATE", "0");
		iia.setIAVariable("IDS_CPU_NUM_SEL", "1");
		iia.setIAVariable("IDS_CPU_PCT_SEL", "0");
		iia.setIAVariable("IDS_MEM_SIZE_SEL", "1");
		iia.setIAVariable("IDS_MEM_PCT_SEL", "0");
		iia.setIAVariable("IDS_RTO_ENABLE_SEL", "0");
		iia.setIAVariable("IDS_SERVER_VAR_INIT", "0");

		iia.setIAVariable("IDS_MIRRORING_SEL", "0");
		iia.setIAVariable("IDS_SBSPACE_SEL", "0");
		iia.setIAVariable("IDS_PARAM_CUSTOM", 0);
		iia.setIAVariable("IAD_API_RETVAL", "0");
		iia.setIAVariable("IAD_USERNAME", "informix");
		iia.setIAVariable("IAD_USERTYPE", "DBSA_USER");
		iia.setIAVariable("IAD_IS", "$NULL$");

		iia.setIAVariable("USER_MAGIC_FOLDER_1", "$USER_SHORTCUTS$$/$" +
			"Documentation");

		iia.setIAVariable("LAP_TargetLicenseFolderToAppend", "ids_license");
		iia.setIAVariable("TEMP_IAD_LIB", "$NULL$");

		// Each pattern accepts a bare number or the same number in double quotes, since console
		// answers may still be quoted when validated. PCT allows 1 to 100, so 0 and 101 fail.
		iia.setIAVariable("PCT_REGEX_PATTERN", "^(([1-9]|[1-9][0-9]|100)|" +
			"\"([1-9]|[1-9][0-9]|100)\")$");
		// SERVERNUM accepts 0 to 255 without leading zeros: 7 and 255 match, while 07 and 256 do
		// not.
		iia.setIAVariable("SERVERNUM_REGEX_PATTERN", "^(([0-9])|(\"[0-9]\")|" +
			"([1-9][0-9])|(\"[1-9][0-9]\")|(1[0-9]{2})|(\"1[0-9]{2}\")|" +
			"(2[0-4][0-9])|(\"2[0-4][0-9]\")|(25[0-5])|(\"25[0-5]\"))$");
		// PORTNUM accepts 1 to 65535, split into ranges by digit count. 65535 matches through
		// 6553[0-5], and 65536 matches no branch.
		iia.setIAVariable("PORTNUM_REGEX_PATTERN", "^(([1-9])|(\"[1-9]\")|" +
			"([1-9][0-9])|(\"[1-9][0-9]\")|([1-9][0-9]{2})|" +
			"(\"[1-9][0-9]{2}\")|([1-9][0-9]{3})|(\"[1-9][0-9]{3}\")|" +
			"([1-5][0-9]{4})|(\"[1-5][0-9]{4}\")|(6[0-4][0-9]{3})|" +
			"(\"6[0-4][0-9]{3}\")|(65[0-4][0-9]{2})|(\"65[0-4][0-9]{2}\")|" +
			"(655[0-2][0-9])|(\"655[0-2][0-9]\")|(6553[0-5])|(\"6553[0-5]\"))$");
		// RTO accepts 0 or 60 to 1800: 59 and 1801 fail, while 60 and 1800 match.
		iia.setIAVariable("RTO_REGEX_PATTERN", "^((0)|(\"0\")|([6-9][0-9])|" +
			"(\"[6-9][0-9]\")|([1-9][0-9][0-9])|(\"[1-9][0-9][0-9]\")|" +
			"(1[0-7][0-9][0-9])|(\"1[0-7][0-9][0-9]\")|(1800)|" +
			"(\"1800\"))$");
		// LOGNUM accepts 3 to 2047: 2 fails, and 2047 matches through 204[0-7].
		iia.setIAVariable("LOGNUM_REGEX_PATTERN", "^(([3-9])|(\"[3-9]\")|" +
			"([1-9][0-9])|(\"[1-9][0-9]\")|([1-9][0-9]{2})|" +
			"(\"[1-9][0-9]{2}\")|(1[0-9]{3})|(\"1[0-9]{3}\")|(20[0-3][0-9])|" +
			"(\"20[0-3][0-9]\")|(204[0-7])|(\"204[0-7]\"))$");
		nativeApi.subInstallerRegister(2);

		NativeAPI.htExit(2, 0);
	}



	/*  Server post-install: recreates the krakatoa jre link and checks the
	    installed files. */
	public static void startDBServerPostInstall(IAProxy proxy)
	{

		ProcessKrakatoa krakatoa = new ProcessKrakatoa();
		ProcessFiles ifmxFiles = new ProcessFiles();
		
		File krakatoaDir = null;
		File krakatoaLink = null;
		String krakatoaDirName = proxy.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa");
		String krakatoaLinkName = proxy.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa$/$jre"); 
		String installerJrePath = proxy.substitute("$USER_INSTALL_DIR$$/$jvm$/$jre");
		String javaHome =  System.getProperty("java.home");

		String fileNameToDelete = System.getenv("IFX_IAD_TST_DEL_ONINIT");
		
		NativeAPI.htEnter(2, "FixVariables:startDBServerPostInstall");

		// A jre directory already present under extend/krakatoa is removed first, so the link
		// check below finds the path empty.
		krakatoaLink = new File(krakatoaLinkName);
		if (krakatoaLink.isDirectory())
		{
			NativeAPI.trace(2, "Remove existing krakatoa jre directory: "
							+ krakatoaLink.getName() + ".");
			ProcessKrakatoa.recursiveDelete(krakatoaLink);
		}

		// if $USER_INSTALL_DIR$$/$jvm$/$jre doesn't exist we know that jre was deleted
		// so we should update jrepath to point to the system java specified at the installer startup
		NativeAPI.writelog(proxy.substitute("Checking for jvm/jre exists"));
		File jreDir = new File(installerJrePath);

		if (!jreDir.isDirectory())
		{
			NativeAPI.writelog("Updating jrepath from '" + installerJrePath + "' to '" + javaHome + "'");
			installerJrePath = javaHome;
		}
		else
		{
			NativeAPI.writelog("Not updating jrepath");
		}

		krakatoaDir = new File(krakatoaDirName);
		// The link is made only if the krakatoa folder exists and nothing is at the link path.
		// After a successful delete above, exists() is false again, so the link is recreated.
		if ((krakatoaDir.exists()) && (!krakatoaLink.exists()))
		{
			NativeAPI.trace(2, "Create krakatoa jre link: "
							+ krakatoaLink.getName() + ".");
			krakatoa.createJRElnk(proxy, installerJrePath, krakatoaLinkName);
		}

		// Test hook: when IFX_IAD_TST_DEL_ONINIT names a file, it is deleted before
		// checkInstalledFiles runs, so the check sees that file missing.
		if (fileNameToDelete != null)
		{
			deleteInstalledFile(fileNameToDelete);
		}
		ifmxFiles.checkInstalledFiles(proxy);

		NativeAPI.htExit(2, 0);
	}


	/**
	 * Uninstall start for the server. It loads the library and names, parses the version,
	 * reinitialises the native bridge and registers sub-installer 2. SHORT_NAME is set to ids and
	 * later overwritten with server, so server is the value left. The shell command is cmd on
	 * Windows and sh elsewhere.
	 */
	public void startDBServerUninstall(IAProxy proxy)
			throws InstallException
	{
		boolean isWindows = false;
		String responseDir = "";
		String os = System.getProperty("os.name").toLowerCase();

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}

		// load the native library

	  if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
	  {
		System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
	  }

	  String productName = NativeAPI.iadGetProductName(2);

	  iia.setIAVariable("INSTALLER_TITLE", productName);
	  iia.setIAVariable("PRODUCT_NAME", NativeAPI.iadGetProductShortName(2));
	  iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(2));
	  iia.setIAVariable("IFX_PRODUCT_ID", 2);


	  NativeAPI.StartTrace(proxy);

	  NativeAPI.htEnter(2, "FixVariables:startBundleUnInstall");

	  initInstallSession(proxy);

		loadProductNames();

		NativeAPI.trace(5, "LONG_EDITION=" + proxy.substitute("$LONG_EDITION$"));
		NativeAPI.trace(5, "XFORM_PLATFORM=" + proxy.substitute("$XFORM_PLATFORM$"));
		NativeAPI.trace(5, "PRODUCT_TYPE=" + proxy.substitute("$PRODUCT_TYPE$"));
		NativeAPI.trace(5, "CHOSEN_INSTALL_FEATURE_LIST=" + proxy.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));

		NativeAPI.trace(2, "INSTALLER_TITLE = " + productName);
		NativeAPI.trace(2, "PRODUCT_NAME = " + productName);

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		iia.setIAVariable("IFMX_EDITION", "$NULL$");
		iia.setIAVariable("CONSOLE_NAVI_MSG", "Type 'back' to go to the previous step or 'quit' to cancel the installation.");

		try
		{
			iadIAProcessVersion(proxy);
		}
		catch (Exception e)
		{
			System.out.println("Error calling iadIAProcessVersion from Bundle.");
			e.printStackTrace();
			NativeAPI.htExit(2, -1);
		}

		iia.setIAVariable("IDS_PROD_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("IAD_INIT_SUCCESS", 0);
		iia.setIAVariable("CSDK_PROD_VER", "3.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$"); 
		iia.setIAVariable("SHORT_NAME", "ids");
		iia.setIAVariable("LAP.LanguageSet", "4");

		nativeApi = NativeAPI.InitNativeAPI(proxy);
		if ( nativeApi == null )
		{
			int errorCode = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, errorCode);
		}

		iia.setIAVariable("SHORT_NAME", "server");
		iia.setIAVariable("RSHORT_NAME", "ids");

		if (isWindows)
		{
			iia.setIAVariable("SHCMD", "cmd");
			iia.setIAVariable("ENABLE_UNINSTALL_USERS", "FALSE");
		}
		else
		{
			iia.setIAVariable("SHCMD", "sh");
		}

		nativeApi.subInstallerRegister(2);

		NativeAPI.htExit(2, 0);

   }

	public void startConnectInstall(IAProxy proxy) throws InstallException
	{
		String responseDir = "";
		boolean isWindows = false;
		String os = System.getProperty("os.name").toLowerCase();

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}

		// load the native library

	  if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
	  {
		System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
	  }

	  String productName = NativeAPI.iadGetProductName(4);

	  iia.setIAVariable("INSTALLER_TITLE", productName);

	  NativeAPI.StartTrace(proxy);

	  NativeAPI.htEnter(2, "FixVariables:startConnectInstall");

	  productName = NativeAPI.iadGetProductName(4);

	  iia.setIAVariable("PRODUCT_NAME", productName);
	  iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(4));
	  iia.setIAVariable("IFX_PRODUCT_ID", 4);

	  initInstallSession(proxy);

		loadProductNames();

		if (isWindows)
		{
			iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");
			iia.setIAVariable("UNINSTALLER_UI", "GUI");
		}
		else
		  iia.setIAVariable("UNINSTALLER_UI", "GUI");

		iia.setIAVariable("IFMX_CSDK_ARCH", "$NULL$");
		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");

		try
		{
			iadIAProcessVersion(proxy);
		}
		catch (Exception e)
		{
			System.out.println("Error calling iadIAProcessVersion from StartConnectInstall.");
			NativeAPI.htExit(2, -1);
		}

		nativeApi = NativeAPI.InitNativeAPI(proxy);
		if ( nativeApi == null )
		{
			int errorCode = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, errorCode);
		}

		nativeApi.subInstallerRegister(4);

		String uiType = proxy.substitute("$INSTALLER_UI$");
		String apiRetVal = null;
		String IBMCopyright = "";
		String currentPublisher = proxy.substitute("$IFMX_CIA_NAME$");
		String vbar = "\n\n";

		// two-line copyright for this publisher
		if (currentPublisher.equals("IBM"))
		 IBMCopyright = "Copyright Example Vendor Corp. 2017, $CURRENT_YEAR$. All rights reserved.\n" + "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, 2017. All rights reserved." + vbar;
		else
		  IBMCopyright = "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, $CURRENT_YEAR$. All rights reserved." + vbar; 		  

		String gs = "This application will guide you through the installation of $PRODUCT_NAME$ $CSDK_PROD_VER$.\n\n" + IBMCopyright;
		gs += "It is strongly recommended that you quit all programs before continuing with this installation.\n\n";

		// Only the exact text CONSOLE gets the back and quit hints. Any other UI value gets the
		// button wording.
		if (uiType.equals("CONSOLE"))
		{
			gs += "Respond to each prompt to proceed to the next step in the installation.  If you want to change something on a previous step, type 'back'.\n\nYou may cancel this installation at any time by typing 'quit'.";
		}
		else
		{
			gs += "Click 'Next' to proceed to the next screen. Click 'Previous' to navigate to a previous step.\n\nClick 'Cancel' to cancel the installation at any time.";
		}

		iia.setIAVariable("CONN_GETTING_STARTED", gs);

		NativeAPI.htExit(2, 0);
	}


	/**
	 * Same test hook as the server post-install, keyed on IFX_IAD_TST_DEL_CONN, followed by the
	 * installed-file check.
	 */
	public static void startConnectPostInstall(IAProxy proxy)
	{

		String fileNameToDelete = System.getenv("IFX_IAD_TST_DEL_CONN");
		ProcessFiles ifmxFiles = new ProcessFiles();
		NativeAPI.htEnter(2, "FixVariables:startConnectPostInstall");

		if (fileNameToDelete != null)
		{
			deleteInstalledFile(fileNameToDelete);
		}
		ifmxFiles.checkInstalledFiles(proxy);

		NativeAPI.htExit(2, 0);
	}


	/**
	 * Uninstall start for product index 4. It mirrors startBundleUninstall and registers
	 * sub-installer 4 after setting IAD_INIT_SUCCESS to 1.
	 */
	public void startConnectUninstall(IAProxy proxy)
			throws InstallException
	{
		String responseDir = "";

		if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
		{
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductName(4);
		iia.setIAVariable("INSTALLER_TITLE", productName);

		NativeAPI.StartTrace(proxy);

		NativeAPI.htEnter(2, "FixVariables:startConnectUninstall");

		iia.setIAVariable("PRODUCT_NAME", productName);
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(4));
		iia.setIAVariable("IFX_PRODUCT_ID", 4);


		initInstallSession(proxy);

		loadProductNames();

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");

		try
		{
			iadIAProcessVersion(proxy);
		}
		catch (Exception e)
		{
			System.out.println("Error calling iadIAProcessVersion from  StartConnectUninstall.");
			NativeAPI.htExit(2, -1);
		}

		nativeApi = NativeAPI.InitNativeAPI(proxy);
		if ( nativeApi == null )
		{
			int errorCode = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, errorCode);
		}

		iia.setIAVariable("IAD_INIT_SUCCESS", 1);

		nativeApi.subInstallerRegister(4);

		NativeAPI.htExit(2, 0);
	}

	/**
	 * Install start for product index 3. It follows the same order as startConnectInstall, also
	 * sets the non-Windows /opt default folder with spaces turned into underscores, and stores its
	 * welcome text in SDK_GETTING_STARTED.
	 */
	public void startSDKInstall(IAProxy proxy) throws InstallException
	{
		String responseDir = "";
		boolean isWindows = false;
		String os = System.getProperty("os.name").toLowerCase();

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}
		// load the native library

	  if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
	  {
		System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
	  }

	  String productName = NativeAPI.iadGetProductName(3);

	  iia.setIAVariable("INSTALLER_TITLE",productName );

	  NativeAPI.StartTrace(proxy);

	  NativeAPI.htEnter(2, "FixVariables:startSDKInstall");

		NativeAPI.trace(5, "FULL_BUILD_VERSION=" + proxy.substitute("$FULL_BUILD_VERSION$"));
		NativeAPI.trace(5, "LONG_EDITION=" + proxy.substitute("$LONG_EDITION$"));

	  productName = NativeAPI.iadGetProductName(3);

	  iia.setIAVariable("PRODUCT_NAME",productName);
	  iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(3));
	  iia.setIAVariable("IFX_PRODUCT_ID", 3);

	  initInstallSession(proxy);

		loadProductNames();

		// default install directory on non-Windows hosts
		if (!isWindows)
		{
		   iia.setIAVariable("USER_MAGIC_FOLDER_3", proxy.substitute("/opt/$IFMX_CIA_NAME$/").concat(productName).replace(" ","_"));
		}


	  if (isWindows)
	  {
		iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");
		iia.setIAVariable("UNINSTALLER_UI", "GUI");
	  }
	  else
	  {
		  iia.setIAVariable("UNINSTALLER_UI", "GUI");
	  }



	  iia.setIAVariable("IFMX_CSDK_ARCH", "$NULL$");
	  iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
	  iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
	  iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
	  iia.setIAVariable("IFMX_FP_VER", "$NULL$");
	  iia.setIAVariable("IFX_ABORT_CODE", "$NULL$");

	  try
	  {
		iadIAProcessVersion(proxy);
	  }
	  catch (Exception e)
	  {
		System.out.println("Error calling iadIAProcessVersion from startConnectInstall.");
		NativeAPI.htExit(2, -1);
	  }

	  nativeApi = NativeAPI.InitNativeAPI(proxy);
	  if ( nativeApi == null )
	  {
		int errorCode = NativeAPI.iadGetErrorCode();
		NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
		NativeAPI.htExit(2, errorCode);
	  }

	  nativeApi.subInstallerRegister(3);

	  String uiType = proxy.substitute("$INSTALLER_UI$");
	  String apiRetVal = null;
	  String IBMCopyright = "";
     String currentPublisher = proxy.substitute("$IFMX_CIA_NAME$");
     String vbar = "\n\n";

     // two-line copyright for this publisher
     if (currentPublisher.equals("IBM"))
       IBMCopyright = "Copyright Example Vendor Corp. 2017, $CURRENT_YEAR$. All rights reserved.\n" + "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, 2017. All rights reserved." + vbar;
     else
       IBMCopyright = "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, $CURRENT_YEAR$. All rights reserved." + vbar; 		  

	  String gs = "This application will guide you through the installation of $PRODUCT_NAME$ $CSDK_PROD_VER$.\n\n" + IBMCopyright;
	  gs += "It is strongly recommended that you quit all programs before continuing with this installation.\n\n";

	  if (uiType.equals("CONSOLE"))
	  {
		gs += "Respond to each prompt to proceed to the next step in the installation.  If you want to change something on a previous step, type 'back'.\n\nYou may cancel this installation at any time by typing 'quit'.";
	  }
	  else
	  {
		gs += "Click 'Next' to proceed to the next screen. Click 'Previous' to navigate to a previous step.\n\nClick 'Cancel' to cancel the installation at any time.";
	  }

	  iia.setIAVariable("SDK_GETTING_STARTED", gs);

	  NativeAPI.htExit(2, 0);
	}


	/**
	 * Test hook keyed on IFX_IAD_TST_DEL_ESQLC, followed by the installed-file check.
	 */
	public static void startClientSDKPostInstall(IAProxy proxy)
	{
		String fileNameToDelete = System.getenv("IFX_IAD_TST_DEL_ESQLC");
		ProcessFiles ifmxFiles = new ProcessFiles();
		NativeAPI.htEnter(2, "FixVariables:startClientSDKPostInstall");
		if (fileNameToDelete != null)
		{
			deleteInstalledFile(fileNameToDelete);
		}
		ifmxFiles.checkInstalledFiles(proxy);

		NativeAPI.htExit(2, 0);
	}

	/**
	 * Uninstall start for product index 3, registering sub-installer 3 after native init succeeds.
	 */
	public void startSDKUninstall(IAProxy proxy)
			throws InstallException
	{
		String responseDir = "";

	  if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
	  {
		System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
	  }

	  String productName = NativeAPI.iadGetProductName(3);
	  iia.setIAVariable("INSTALLER_TITLE", productName);

	  NativeAPI.StartTrace(proxy);

	  NativeAPI.htEnter(2, "FixVariables:startSDKUninstall");

	  iia.setIAVariable("PRODUCT_NAME", productName);
	  iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(3));
	  iia.setIAVariable("IFX_PRODUCT_ID", 3);


	  initInstallSession(proxy);

		loadProductNames();

	  iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
	  iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
	  iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
	  iia.setIAVariable("IFMX_FP_VER", "$NULL$");

	  try
	  {
		iadIAProcessVersion(proxy);
	  }
	  catch (Exception e)
	  {
		System.out.println("Error calling iadIAProcessVersion from  StartSDKUninstall.");
		NativeAPI.htExit(2, -1);
	  }

	  nativeApi = NativeAPI.InitNativeAPI(proxy);
	  if ( nativeApi == null )
	  {
		int errorCode = NativeAPI.iadGetErrorCode();
		NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
		NativeAPI.htExit(2, errorCode);
	  }

	  iia.setIAVariable("IAD_INIT_SUCCESS", 1);

	  nativeApi.subInstallerRegister(3);

		NativeAPI.htExit(2, 0);
	}

   /**
    * Install start for product index 8. It uses the full product name as both title and product
    * name, skips the version parse and chooses USER_MAGIC_FOLDER_3 from the environment. The
    * welcome text goes to IWA_GETTING_STARTED.
    */
   public void startIWAInstall(IAProxy proxy) throws InstallException
   {
		String responseDir = "";
		boolean isWindows = false;
		String os = System.getProperty("os.name").toLowerCase();

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}
		// load the native library

	   if ( ! NativeAPI.LoadNativeAPILibrary(proxy) )
	   {
		System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
	   }

	   String productName = NativeAPI.iadGetProductFullName(8);
       iia.setIAVariable("INSTALLER_TITLE",productName);

	   NativeAPI.StartTrace(proxy);

	   NativeAPI.htEnter(2, "FixVariables:startIWAInstall");
		NativeAPI.trace(5, "LONG_EDITION=" + proxy.substitute("$LONG_EDITION$"));

	   iia.setIAVariable("PRODUCT_NAME",productName);

	   iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(8));
	   iia.setIAVariable("IFX_PRODUCT_ID", 8);

	   initInstallSession(proxy);

	   loadProductNames();

	   if (isWindows)
	   {
		iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");
		iia.setIAVariable("UNINSTALLER_UI", "GUI");
	   }
	   else
	   {
		iia.setIAVariable("UNINSTALLER_UI", "GUI");
	   }

	   nativeApi = NativeAPI.InitNativeAPI(proxy);
	   if ( nativeApi == null )
	   {
		int errorCode = NativeAPI.iadGetErrorCode();
		NativeAPI.FatalError(errorCode, NativeAPI.iadGetErrorText(), null);
		NativeAPI.htExit(2, errorCode);
	   }

	   // When the environment value read here is empty, the folder becomes
	   // /opt/<publisher>/<bundle short name>; otherwise the environment value itself is used.
	   if ( proxy.substitute("$lax.nl.env.INFORMIXDIR$").equals("") )
	   {
	      iia.setIAVariable("USER_MAGIC_FOLDER_3", "$/$opt$/$$IFMX_CIA_NAME$$/$" +
			"$IFMX_BUNDLE_SHORTNAME$"); 
	   }
	   else
	   {
	      iia.setIAVariable("USER_MAGIC_FOLDER_3", "$lax.nl.env.INFORMIXDIR$");
	   }

	   nativeApi.subInstallerRegister(8);

	   String uiType = proxy.substitute("$INSTALLER_UI$");
	   String apiRetVal = null;
	   String IBMCopyright = "";
       String currentPublisher = proxy.substitute("$IFMX_CIA_NAME$");
       String vbar = "\n\n";

       // two-line copyright for this publisher
       if (currentPublisher.equals("IBM"))
         IBMCopyright = "Copyright Example Vendor Corp. 2017, $CURRENT_YEAR$. All rights reserved.\n" + "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, 2017. All rights reserved." + vbar;		 
       else
         IBMCopyright = "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, $CURRENT_YEAR$. All rights reserved." + vbar; 		  

	   String gs = "This application will guide you through the installation of $PRODUCT_NAME$ $CSDK_PROD_VER$.\n\n" + IBMCopyright;
	   gs += "It is strongly recommended that you quit all programs before continuing with this installation.\n\n";

	   if (uiType.equals("CONSOLE"))
	   {
		gs += "Respond to each prompt to proceed to the next step in the installation.  If you want to change something on a previous step, type 'back'.\n\nYou may cancel this installation at any time by typing 'quit'.";
	   }
	   else
	   {
		gs += "Click 'Next' to proceed to the next screen. Click 'Previous' to navigate to a previous step.\n\nClick 'Cancel' to cancel the installation at any time.";
	   }

	   iia.setIAVariable("IWA_GETTING_STARTED", gs);

		NativeAPI.htExit(2, 0);
   }

	/**
	 * Parses the product version and full build version into the IFMX_* parts and builds
	 * GETTING_STARTED. For Bundle or ids product types it first sets the release-notes and
	 * install-guide paths, prefixed with /SERVER for bundles and named by platform. Those file
	 * names embed $IFMX_MAJ_VER$ and $IFMX_MIN_VER$, which this method assigns further down.
	 * Parsing exceptions propagate to the calling start method's catch.
	 */
	public void iadIAProcessVersion(IAProxy proxy) throws InstallException
	{
		String verlist = null;
		String[] verparts;
		String buildVersion = null;
		boolean isBundle = proxy.substitute("$PRODUCT_TYPE$").equals("Bundle");
		boolean isIds = proxy.substitute("$PRODUCT_TYPE$").equals("ids");
		boolean isWindows = false;
		String os = System.getProperty("os.name").toLowerCase();
		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}

      NativeAPI.htEnter(2, "FixVariables:iadIAProcessVersion");

      NativeAPI.trace(2, "PRODUCT_TYPE = " + proxy.substitute("$PRODUCT_TYPE$"));
	   if(isBundle || isIds)
	   {
		  String doc_path = "/doc/";
		  String release_notes_fn = "ids_unix_relnotes_$IFMX_MAJ_VER$.$IFMX_MIN_VER$.html";
		  String install_guide_fn = "ids_unix_installg_$IFMX_MAJ_VER$.$IFMX_MIN_VER$.pdf";

		  // Example: a Bundle on Unix gives
		  // /SERVER/doc/ids_unix_relnotes_$IFMX_MAJ_VER$.$IFMX_MIN_VER$.html. An ids product on
		  // Windows gives /doc/ids_win_release_notes_ with the same suffix.
		  if (isBundle)
			  doc_path = "/SERVER".concat(doc_path);

		  if (isWindows)
		  {
			release_notes_fn = "ids_win_release_notes_$IFMX_MAJ_VER$.$IFMX_MIN_VER$.html";
			install_guide_fn = "ids_win_installg_$IFMX_MAJ_VER$.$IFMX_MIN_VER$.pdf";
		  }

		  iia.setIAVariable("RELEASENOTES_PATH", doc_path.concat(release_notes_fn));
		  iia.setIAVariable("INSTALLGUIDE_PATH", doc_path.concat(install_guide_fn));
	   }

      NativeAPI.trace(2, "PRODUCT_VERSION_NUMBER = " + proxy.substitute("$PRODUCT_VERSION_NUMBER$"));
      verlist = proxy.substitute("$PRODUCT_VERSION_NUMBER$");

		String substrs[] = null;
      int verBits[] = { 0, 0, 0, 0 };

      // At least four dot-separated integers are required; fewer throws
      // ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException. Any
      // parts beyond the fourth are ignored.
      verparts = verlist.split("\\.");
      for (int i = 0; i < 4; i++) 
      {
         verBits[i] = Integer.parseInt(verparts[i]);
			NativeAPI.trace(2, "Product Version Part "+Integer.toString(i)+" = "
            +Integer.toString(verBits[i]));
			 
		} 
      iia.setIAVariable("IFMX_MAJ_VER", verBits[0]);
      iia.setIAVariable("IFMX_MIN_VER", verBits[1]);
      // the third version part is the platform character code
      iia.setIAVariable("IFMX_PLAT_CHAR", (char)verBits[2]);

      if ((char)verBits[2] == 'F') {
         iia.setIAVariable("IFMX_CSDK_ARCH", ARCH_64_BIT);
      } else {
			iia.setIAVariable("IFMX_CSDK_ARCH", "");
		}

      buildVersion = proxy.substitute("$FULL_BUILD_VERSION$");
      // The fix-pack number is the third dot-separated part of FULL_BUILD_VERSION minus its first
      // two characters: a part of xy12 yields 12. Fewer than three parts, or a third part shorter
      // than two characters, throws.
      verparts = buildVersion.split("\\.");

      int vplen = verparts[2].length();
		NativeAPI.trace(2, "FULL_BUILD_VERSION = " + proxy.substitute("$FULL_BUILD_VERSION$"));
      NativeAPI.trace(2, "buildVersion = " + buildVersion);
      NativeAPI.trace(2, "verlist = " + verparts[2]);
      iia.setIAVariable("IFMX_FP_VER", verparts[2].substring(2, vplen));
		NativeAPI.trace(2, "IFMX_FP_VER = " +
		   verparts[2].substring(2, vplen));

      String uiType = proxy.substitute("$INSTALLER_UI$");
      String apiRetVal = null;
      String IBMCopyright = "";
      String currentPublisher = proxy.substitute("$IFMX_CIA_NAME$");
      String vbar = "\n\n";
      String gs;

      if (uiType.equals("CONSOLE"))
      {
        // two-line copyright for this publisher
        if (currentPublisher.equals("IBM"))
          IBMCopyright = "Copyright Example Vendor Corp. 2017, $CURRENT_YEAR$. All rights reserved.\n" + "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, 2017. All rights reserved." + vbar;
        else
          IBMCopyright = "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, $CURRENT_YEAR$. All rights reserved.\n\n"; 		  

        gs = "This application " + " will guide you through the " +
			"installation of $PRODUCT_NAME$.\n\n" + IBMCopyright ;

        gs += "1. Release Notes\n" + "The Release Notes can be found in\n" +
			"$INSTALLER_LAUNCH_DIR$$RELEASENOTES_PATH$\n\n";
          gs += "2. Installation Guide\n" + "Please view the Installation / " +
			"Quick Beginnings Guide at\n" + "$INSTALLER_LAUNCH_DIR$$" +
			"INSTALLGUIDE_PATH$\n\n";
          gs += "3. Launch Online Documentation:\n" +"Access the " +
			"$IFMX_INFOCENTER_NAME$ at\n" + "$IFMX_INFOCENTER_URL$\n\n" +
			"To Begin Installation,\n" +
   			"Respond to each prompt to proceed to the next step in the " +
			"installation.\n" +
   			"If you want to change something on a previous step, type " +
			"'back'.\n\n" +
	   		"You may cancel this installation at any time by typing 'quit'.";
      }
      else
      {
		 // two-line copyright for this publisher
		 if (currentPublisher.equals("IBM"))
		   IBMCopyright = "Copyright Example Vendor Corp. 2017, $CURRENT_YEAR$. All rights reserved.<br>" + "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, 2017. All rights reserved.<br><br>";
		 else
		   IBMCopyright = "Copyright $IFMX_CIA_FULLNAME$ $COPYRIGHT_FIRST_YEAR$, $CURRENT_YEAR$. All rights reserved.<br><br>";

		 gs = "This application will install the " +
			"$IFMX_DBSERVER_SHORTNAME$ software on your computer.<br><br>" +
            IBMCopyright +
		    "Optionally click on the following information to open it in a " +
			"new browser window:<br>";
          gs += "<a href=\"file://$INSTALLER_LAUNCH_DIR$$RELEASENOTES_PATH$\">" +
			"&#x2022; Release Notes</a><br>";
          gs += "<a href=\"file://$INSTALLER_LAUNCH_DIR$$INSTALLGUIDE_PATH$\">" +
			"&#x2022; Installation Guide</a><br>";
          gs += "<br>";
          gs += "The release notes are in<br>" + "&lt; &lt; media location " +
			"&gt; &gt; $RELEASENOTES_PATH$<br>";
          gs += "<br>";
          gs += "The $IFMX_INFOCENTER_NAME$ is on the web at:<br>" +
			"<a href=\"$IFMX_INFOCENTER_URL$\">$IFMX_INFOCENTER_URL$</a>";
      }

      // GETTING_STARTED is written for every caller, separately from the per-product
      // *_GETTING_STARTED texts set by the start methods.
      iia.setIAVariable("GETTING_STARTED", gs);

      NativeAPI.htExit(2, 0);
   }

	/**
	 * Seeds the role-separation panel, starting with role separation disabled. Windows gets
	 * separate group and user names, all as defaults. Other hosts force the DBSA group and both
	 * role users to one account with empty passwords, while the USERS, AAO and DBSSO groups are
	 * only defaulted. The AAO and DBSSO names then reach NativeAPI's static fields.
	 */
	public void fixRoleSeparationBefore(IAProxy proxy)
	{
		int rc = 0;
		String os = System.getProperty("os.name").toLowerCase();
		boolean isWindows = false;

		NativeAPI.htEnter(2, "FixVariables.fixRoleSeparationBefore");

		if (os.indexOf("windows") != -1)
		{
		   isWindows = true;
		}

		iia.setIAVariableDefault("ROLE_SEP_SEL_BOOLEAN_1", "0"); // role sep is disabled by default 

      if (isWindows)
      {
         iia.setIAVariableDefault("DBSA_GROUP", "Informix-Admin");
         iia.setIAVariableDefault("DBSSO_GROUP", "ix_dbsso");
         iia.setIAVariableDefault("DBSSO_USER", "DBSSO");
         iia.setIAVariableDefault("AAO_GROUP", "ix_aao");
         iia.setIAVariableDefault("AAO_USER", "AAO");
         iia.setIAVariableDefault("USERS_GROUP", "ix_users");

         iia.setIAVariableDefault("JSON_USER", "ifxjson");
         iia.setIAVariableDefault("JSON_GROUP", "Informix-JSON");			
      }
      else
      {
         iia.setIAVariable("DBSA_GROUP", "informix");
         iia.setIAVariableDefault("USERS_GROUP", "*");
         iia.setIAVariableDefault("AAO_GROUP", "informix");
         iia.setIAVariableDefault("DBSSO_GROUP", "informix");
         iia.setIAVariable("DBSSO_USER", "informix");
         iia.setIAVariable("DBSSO_PASSWORD", "");
         iia.setIAVariable("AAO_USER", "informix");
         iia.setIAVariable("AAO_PASSWORD", "");
		}

      NativeAPI.aao_user = proxy.substitute("$AAO_USER$");
      NativeAPI.aao_group = proxy.substitute("$AAO_GROUP$");
      NativeAPI.dbsso_user = proxy.substitute("$DBSSO_USER$");
      NativeAPI.dbsso_group = proxy.substitute("$DBSSO_GROUP$");


      // Return-code variables are reset to 0 each time the panel is prepared.
      iia.setIAVariable("CREATE_USER_RET", "0");
      iia.setIAVariable("CREATE_GROUP_RET", "0");
      iia.setIAVariable("IAD_API_RETVAL", "0");
	  NativeAPI.htExit(2, 0);
	}

	/**
	 * Applies the panel answer. With role separation off, every role group becomes the single DBSA
	 * group value, USERS_GROUP becomes *, and both role users are reset, overwriting anything
	 * typed. With it on, the typed values stand. In both cases all six names are copied to
	 * NativeAPI's static fields, including dbsa_group and users_group, which the before step
	 * leaves alone.
	 */
	public void fixRoleSeparationAfter(IAProxy proxy)
	{
		boolean roleSep = proxy.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals(
				"1");
		String os = System.getProperty("os.name").toLowerCase();
		boolean isWindows = false;
		NativeAPI.htEnter(2, "FixVariables.fixRoleSeparationAfter");

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}
		if (!roleSep)
		{
			/* all roles share the DBSA group */
			if (isWindows)
			{
				iia.setIAVariable("DBSA_GROUP", "Informix-Admin");
				iia.setIAVariable("DBSSO_GROUP", "Informix-Admin");
				iia.setIAVariable("AAO_GROUP", "Informix-Admin");
				iia.setIAVariable("USERS_GROUP", "*");
				iia.setIAVariable("DBSSO_USER", "DBSSO");
				iia.setIAVariable("AAO_USER", "AAO");
			}
			else
			{
				iia.setIAVariable("DBSA_GROUP", "informix");
				iia.setIAVariable("DBSSO_GROUP", "informix");
				iia.setIAVariable("AAO_GROUP", "informix");
				iia.setIAVariable("USERS_GROUP", "*");
				iia.setIAVariable("DBSSO_USER", "informix");
				iia.setIAVariable("AAO_USER", "informix");
			}
		}

      NativeAPI.dbsa_group = proxy.substitute("$DBSA_GROUP$");
      NativeAPI.aao_group = proxy.substitute("$AAO_GROUP$");
      NativeAPI.dbsso_group = proxy.substitute("$DBSSO_GROUP$");
      NativeAPI.users_group = proxy.substitute("$USERS_GROUP$");
      NativeAPI.aao_user = proxy.substitute("$AAO_USER$");
      NativeAPI.dbsso_user = proxy.substitute("$DBSSO_USER$");

	  NativeAPI.htExit(2, 0);
	}

	/**
	 * Extracts onconfig.std from the installer archive into the temp folder, loads it into native
	 * memory, and seeds the instance-configuration defaults only if both steps succeed. A failed
	 * extract or read returns its nonzero code and leaves every default unset. After a successful
	 * load, rc is replaced by getMachineInfo's result, so a machine-info failure is what the
	 * caller sees.
	 */
	public int initInstanceCreation(IAProxy proxy)
	{
		int rc = 0;
		int rc2 = 0;

		NativeAPI.htEnter(2, "FixVaraibles:initInstanceCreation()");

		// extract onconfig
		rc = iia.getIAResource("$DOLLAR$BUILD_SOURCE$DOLLAR$$/$" + "etc$/$onconfig.std",
							   "$INSTALLER_TEMP_DIR$$/$onconfig.std",
							   false);
		if (rc != 0)
		{
			NativeAPI.writelog("Error extracting onconfig.std from the installer archive.");
		}
		else //read onconfig.std into memory
		{
			// The path is rebuilt from INSTALLER_TEMP_DIR with the platform separator, matching
			// the extraction target above.
			rc = nativeApi.iadReadConfig(NativeAPI.mem,
										 proxy.substitute("$INSTALLER_TEMP_DIR$")
										 + System.getProperty("file.separator")
										 + "onconfig.std");

			if (rc != 0)
			{
				NativeAPI.writelog("FAILED to load onconfig.std.");
			}
			else
			{
				NativeAPI.writelog("onconfig.std was loaded.");

				iia.setIAVariable("IDS_CPU_TOTAL_AVAIL", 0);
				iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", 0);
				iia.setIAVariable("IDS_CPU_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_CPU_REGEX_FAILMSG", "");
				iia.setIAVariable("IDS_MEM_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", "");
				iia.setIAVariable("IDS_FS_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_FS_REGEX_FAILMSG", "");

				rc = getMachineInfo(proxy);  // get total CPU's and memory available.

				// setUIDefaults runs after getMachineInfo. None of the fixed assignments below
				// touch the server name, ports, server number or instance path it generates.
				setUIDefaults(proxy);

				iia.setIAVariable("IDS_TOTAL_INSTANCE_MEM", 0);
				iia.setIAVariable("IDS_TOTAL_INSTANCE_SIZE", 500);
				iia.setIAVariable("IDS_RTO_RESTART", 60);
				iia.setIAVariable("IDS_TOTAL_BUFFERPOOL", 0);

				iia.setIAVariable("IDS_TOTAL_CPUS", 1);
				iia.setIAVariable("IDS_DISK_PATH_1_AVAIL", 0);

				iia.setIAVariable("IDS_MIRRORING_SEL", 0);
				iia.setIAVariable("IDS_MIRROR_BOOL_1", 0);
				iia.setIAVariable("IDS_MIRROR_BOOL_2", 1);
				iia.setIAVariable("IDS_SBSPACE_BOOL", 0);
				iia.setIAVariable("IDS_SBSPACE_BOOL_0", 0);
				iia.setIAVariable("IDS_SBSPACE_BOOL_1", 1);

				// Install_Server "Advanced options"  panel - with defaults:
				iia.setIAVariable("IDS_CPU_NUM", 1);
				iia.setIAVariable("IDS_PLOG_SIZE", 0);
				iia.setIAVariable("IDS_CPU_PCT", 75);
				iia.setIAVariable("IDS_MEM_SIZE", 128);
				iia.setIAVariable("IDS_MEM_PCT", 75);

				// Install_Server "CONFIGURATION PARAMETERS - panel" - with defaults:
				iia.setIAVariable("IDS_NUM_USERS", 20);
				iia.setIAVariable("IDS_NUM_DSUSERS", 5);

				iia.setIAVariable("IDS_USAGE_BOOLEAN_1", 1);
				iia.setIAVariable("IDS_USAGE_BOOLEAN_2", 0);
				iia.setIAVariable("IDS_DRDA_BOOLEAN_1", 1);
				iia.setIAVariable("IDS_DRDA_BOOLEAN_2", 0);
				iia.setIAVariable("IDS_TXN_SUPPORT", "Yes");
				iia.setIAVariable("IDS_SERVER_TYPE", "OLTP");

				iia.setIAVariable("IDS_TXN_YES", 1);
				iia.setIAVariable("IDS_TXN_NO", 0);
				iia.setIAVariable("IDS_USAGE_OLTP_SEL", 1);
				iia.setIAVariable("IDS_USAGE_DSS_SEL", 0);

				// Install_Server "Space allocation" panel - with defaults:
				if (!iia.isIAVariableSet("$IDS_TOTAL_DISK_PCT$") )
					iia.setIAVariable("IDS_TOTAL_DISK_PCT", 50);
					
				if (!iia.isIAVariableSet("$IDS_TOTAL_DISK_SIZE$") )
					iia.setIAVariable("IDS_TOTAL_DISK_SIZE", 300);

				if (!iia.isIAVariableSet("$IDS_DISK_SIZE_TYPE$") )
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", "MB");

				iia.setIAVariable("IDS_DBSPACE_NAME_0", "rootdbs");
				iia.setIAVariable("IDS_DBSPACE_SIZE_0", 50);
				// The root dbspace path and the magic folders store the $IDS_INSTANCE_PATH$ and
				// backup-device placeholders rather than their current values.
				iia.setIAVariable("IDS_DBSPACE_PATH_0", "$IDS_INSTANCE_PATH$$/$" +
					"rootdbs");

				iia.setIAVariable("USER_MAGIC_FOLDER_2", "$IDS_INSTANCE_PATH$");
				iia.setIAVariable("USER_MAGIC_FOLDER_3", "$IDS_INSTANCE_PATH$");
				iia.setIAVariable("USER_MAGIC_FOLDER_6", "$ONBAR_PSM_BACKUP_DEV$");
				iia.setIAVariable("USER_MAGIC_FOLDER_7", "$ONTAPE_BACKUP_DEV$");

				String os = System.getProperty("os.name").toLowerCase();

				// Windows and AIX hosts default to 4 KB pages, with IDS_PGSIZE_4K and MIN4K set
				// and each dbspace page size 4. Other hosts default to 2 KB with MIN4K 0. The
				// tests use contains on the lower-cased os.name.
				if ( os.contains("windows") || os.contains("aix") )
				{
					iia.setIAVariable("IDS_DATA_PGSIZE_2048", "false");
					iia.setIAVariable("IDS_DATA_PGSIZE_4096", "true");
                    iia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
                    iia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");

                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_0", 4);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_1", 4);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_2", 4);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_3", 4);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_4", 4);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_5", 4);

                    iia.setIAVariable("IDS_PGSIZE_2K", 0);
                    iia.setIAVariable("IDS_PGSIZE_4K", 1);
                    iia.setIAVariable("IDS_PGSIZE_8K", 0);
                    iia.setIAVariable("IDS_PGSIZE_16K", 0);

                    iia.setIAVariable("IDS_PGSIZE_MIN4K", 1);

				}
				else
				{
					iia.setIAVariable("IDS_DATA_PGSIZE_2048", "true");
					iia.setIAVariable("IDS_DATA_PGSIZE_4096", "false");
                    iia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
                    iia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");

                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_0", 2);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_1", 2);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_2", 2);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_3", 2);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_4", 2);
                    iia.setIAVariable("IDS_DBSPACE_PGSIZE_5", 2);

                    iia.setIAVariable("IDS_PGSIZE_2K", 1);
                    iia.setIAVariable("IDS_PGSIZE_4K", 0);
                    iia.setIAVariable("IDS_PGSIZE_8K", 0);
                    iia.setIAVariable("IDS_PGSIZE_16K", 0);

                    iia.setIAVariable("IDS_PGSIZE_MIN4K", 0);
                }
			}
		}

		NativeAPI.htExit(2, rc);

		return rc;
	}

	/**
	 * Queries total CPUs and memory through the native layer and turns them into range checks for
	 * the panels. For 8 CPUs the CPU pattern covers 1 to 8, and the message reads from 1 to 8
	 * processors. Memory units are set to MB first. A negative result skips the memory part and is
	 * returned, while any nonnegative result resets rc to 0. Memory bounds start at 64 MB.
	 */
	public int getMachineInfo(IAProxy proxy)
	{
		int rc = 0;
		long retval = 0;
		Exception e = null;

		NativeAPI.htEnter(2, "FixVariables:getMachineInfo()");

		try
		{
		    int totalCpu = nativeApi.iadGetTotalCPU(NativeAPI.mem);
		    iia.setIAVariable("IDS_CPU_TOTAL_AVAIL", totalCpu);
			String pattern = GenerateRegEx.getRegEx(1, totalCpu); 
		    String msg = new String("CPU Allocation must be in the range from "
				+ 1 + " to " + totalCpu + " processors.");

		    iia.setIAVariable("IDS_CPU_REGEX_PATTERN", pattern);
		    iia.setIAVariable("IDS_CPU_REGEX_FAILMSG", msg);

		    rc = nativeApi.iadSetDiskMemUnits(NativeAPI.mem, "MB");

		    if (rc >= 0)
		    {
			   rc = 0;
			   // The long total is cast to int only for the pattern; the message and
			   // IDS_MEM_TOTAL_AVAIL keep the long value.
			   retval = nativeApi.iadGetTotalMemory(NativeAPI.mem);
			   pattern = GenerateRegEx.getRegEx(64, (int)retval);   // min is 64 MB.
			   msg = new String("Memory allocation must be in the range from 64 to " + retval + " MB.");

			   iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", retval);
			   iia.setIAVariable("IDS_MEM_REGEX_PATTERN", pattern);
			   iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", msg);
		    }
		} 
		catch (Exception ex)
		{
		    e = ex;
		}
		// When rc is nonzero, logError receives it together with the caught exception, which may
		// be null.
		if (rc != 0)
		{
			nativeApi.logError(rc, "Error Obtaining machine information", e);
		}
		NativeAPI.htExit(2, rc);
		return rc;
	}

	/**
	 * Generates defaults for the server name, TCP port and alias, DRDA port and alias, server
	 * number and storage paths, each only when that variable is empty. Values already present are
	 * kept. Most final values are also copied to IAD_PREV_* variables. A generation failure logs
	 * error -1 and leaves the variable as it was.
	 */
	public void setUIDefaults(IAProxy proxy)
	{
		int drda_port = 0;
		String drda_alias = "";
		String sqli_service = "";
		String drda_service = "";
		String tmp_idserver = "";
		int tmpInt = 0;
		String os = System.getProperty("os.name").toLowerCase();
		boolean isWindows = false;
		// isWindowsX64 needs platform char T and a PROCESSOR_ARCHITEW6432 value of AMD64. Either
		// that or NO_SOCKET_CHECK=TRUE makes the native layer skip socket checks.
		boolean isWindowsX64 = proxy.substitute("$IFMX_PLAT_CHAR$")
				.equalsIgnoreCase("T") && proxy.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$").equalsIgnoreCase("AMD64");
		boolean isNoSocketCheckRequested = proxy.substitute("$NO_SOCKET_CHECK$").equalsIgnoreCase("TRUE");

		// ids_server starts as the host name and changes only if a name is generated below. The
		// Windows shortening compares its length with host_name, so a preset IDS_INFORMIXSERVER
		// never triggers shortening.
		String host_name = new String(NativeAPI.iadGetInstallString(0));
		String ids_server = host_name;
		String idserver;

		String port_str = "";
		String alias_str = "";

		if (os.indexOf("windows") != -1)
		{
			isWindows = true;
		}

		NativeAPI.htEnter(2, "FixVariables:setUIDefaults");

		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");


		if ( isWindowsX64 || isNoSocketCheckRequested )

		{
			NativeAPI.trace(2, "Disabling socket check");
			nativeApi.iadServicesCheatSockets(NativeAPI.mem);
		}
		if (proxy.substitute("$IDS_INFORMIXSERVER$").equals(""))
		{
			NativeAPI.trace(2, "SetUIDefaults: IDS_INFORMIXSERVER");
			ids_server = nativeApi.iadServicesGenerateName(NativeAPI.mem,
														host_name);

			if (ids_server.equals(""))
			{
				nativeApi.logError(-1,
					"A problem occured while generating INFORMIXSERVER " +
					host_name, null);
			}
			else
			{
				NativeAPI.writelog("Successfully generated service for " +
								   ids_server);

				iia.setIAVariable("IDS_INFORMIXSERVER", ids_server);
			}
			idserver = new String(ids_server);
		}
		else
		{
			idserver = proxy.substitute("$IDS_INFORMIXSERVER$");
		}

		/*
		 * DRDA service: dr_ followed by idserver without its ol_ or on_ tag
		*/
		tmp_idserver = idserver;

		// indexOf must return exactly 0, so only a leading tag is removed. ol_host and on_host
		// both give dr_host, while myol_host keeps its text and gives dr_myol_host.
		tmpInt = idserver.indexOf("ol_");
		if (tmpInt != 0)
			tmpInt = idserver.indexOf("on_");
		if (tmpInt == 0)
		{
			tmp_idserver = idserver.substring(3);
			NativeAPI.trace(2, "INFORMIXSERVER has a tag: " +
							idserver + "; untagged = " + tmp_idserver);
		}
		drda_service = "dr_" + tmp_idserver;

		if (proxy.substitute("$IDS_TCP_PORTNUMBER$").equals(""))
		{
			NativeAPI.trace(2, "SetUIDefaults: IDS_TCP_PORTNUMBER");

			int min_ssl_port = 9088;
			// The port generator gets 9088 here and 9089 for DRDA below, as named by the min_*
			// locals. A result of 0 or less counts as failure.
			int new_tcp_port = nativeApi.iadServicesGeneratePort(NativeAPI.mem, min_ssl_port);

			sqli_service = nativeApi.iadServicesGenerateName(NativeAPI.mem,
															 idserver);

			if (new_tcp_port <= 0 || sqli_service.equals(""))
			{
				nativeApi.logError(-1,
					"A problem occurred while generating service or port for the TCP/IP listener.", null);
			}
			else
			{
				// On Windows, a generated service longer than 18 characters is rebuilt from the
				// part of ids_server after the host name. Host db1 with ids_server db1_7 gives
				// ol_7. The length check keeps substring from starting past the end of ids_server.
				if (isWindows && (sqli_service.length() > 18) && (ids_server.length() > host_name.length())) {
					sqli_service = "ol" + ids_server.substring(host_name.length());
					NativeAPI.trace(2, "Modified sqli_service length for Windows: " + sqli_service);
				}
				NativeAPI.writelog("Successfully generated port " +
								   Integer.toString(new_tcp_port) +
								   " for sqli service " + sqli_service);

		/* If the generated tcp service doesn't match INFORMIXSERVER,
			IDS_INFORMIXSERVER is set to the new sqli_service value.
		*/
			if ( !sqli_service.equals(idserver) )
			{
				NativeAPI.trace(2, "SetUIDefaults: " +
								"new tcp service does not match INFORMIXSERVER " +
								"value -- correcting");

				// From here on, the alias default and IAD_PREV_SERVERNAME use the corrected
				// idserver.
				idserver = sqli_service;
				iia.setIAVariable("IDS_INFORMIXSERVER", idserver);
			}

			iia.setIAVariable("IDS_TCP_PORTNUMBER", Integer.toString(new_tcp_port));

			iia.setIAVariable("IAD_PREV_TCP_PORTNUMBER", Integer.toString(new_tcp_port));
			}
		}
		else
		{
			// A preset port must be plain digits; parseInt throws on anything else, including
			// quoted text.
			tmpInt = Integer.parseInt(proxy.substitute("$IDS_TCP_PORTNUMBER$"));
			iia.setIAVariable("IAD_PREV_TCP_PORTNUMBER", tmpInt);
		}


		if (proxy.substitute("$IDS_TCP_ALIAS$").equals(""))
		{
			NativeAPI.trace(2, "SetUIDefaults: IDS_TCP_ALIAS");

			// The TCP alias defaults to the final server name, after any correction above.
			iia.setIAVariable("IDS_TCP_ALIAS", idserver);
			iia.setIAVariable("IAD_PREV_TCP_ALIAS", idserver);
		}


		if (proxy.substitute("$IDS_DRDA_PORTNUMBER$").equals(""))
		{
			NativeAPI.trace(2, "SetUIDefaults: IDS_DRDA_PORTNUMBER");

			int min_ddr_port = 9089;
			drda_port = nativeApi.iadServicesGeneratePort(NativeAPI.mem, min_ddr_port);

			if ( drda_port <= 0 )
			{
				nativeApi.logError(-1,
					"A problem occurred while generating port for the DRDA listener.", null);
			}
			else
			{
				NativeAPI.writelog("Successfully generated port " +
								   Integer.toString(drda_port));
				iia.setIAVariable("IDS_DRDA_PORTNUMBER", Integer.toString(drda_port));
				iia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", Integer.toString(drda_port));
			}
		}
		else
		{
			drda_port = Integer.parseInt(proxy.substitute(
					"$IDS_DRDA_PORTNUMBER$"));
			iia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", Integer.toString(drda_port));
		}

		if ( proxy.substitute("$IDS_DRDA_ALIAS$").equals("") )
		{
			NativeAPI.trace(2, "SetUIDefaults: IDS_DRDA_ALIAS");

			// The DRDA alias is generated from dr_ plus the untagged server name. On Windows it is
			// shortened the same way as the TCP service, with the prefix dr.
			drda_alias = nativeApi.iadServicesGenerateName(NativeAPI.mem, drda_service);

			if ( drda_alias.equals("") )
			{
				nativeApi.logError(-1,
					"A problem occurred while generating service for the DRDA listener.", null);
			}
			else
			{
				if (isWindows && (drda_alias.length() > 18) && (ids_server.length() > host_name.length())) {
					drda_alias = "dr" + ids_server.substring(host_name.length());
					NativeAPI.trace(2, "Modified drda_service length for Windows: " + drda_alias);
				}
				NativeAPI.writelog("Successfully generated port " +
								   Integer.toString(drda_port) +
								   " for DRDA service " + drda_alias);

				iia.setIAVariable("IDS_DRDA_ALIAS", drda_alias);
				iia.setIAVariable("IDS_DRDA_ALIAS_VALUE",drda_alias);
				NativeAPI.trace(2,"SetUIDefaults.java fixed IDS_DRDA_ALIAS_VALUE:" + proxy.substitute("$IDS_DRDA_ALIAS_VALUE$"));
				iia.setIAVariable("IAD_PREV_DRDA_ALIAS", drda_alias);
			}
		}
		else
		{
			drda_alias = proxy.substitute("$IDS_DRDA_ALIAS$");
			iia.setIAVariable("IAD_PREV_DRDA_ALIAS", drda_alias);
		}


		/*
		 * server number
		 */

		if (proxy.substitute("$IDS_SERVER_NUMBER$").equals(""))
		{
			NativeAPI.trace(2, "SetUIDefaults: IDS_SERVER_NUMBER");

			// Only a negative server number counts as failure; 0 is accepted and stored.
			int new_server_num = nativeApi.iadCreateServerNum(NativeAPI.mem);

			if (new_server_num < 0)
			{
				nativeApi.logError(-1,
						"A problem occurred while generating server number.", null);
			}
			else
			{
				NativeAPI.writelog("Successfully generated server number " +
								   Integer.toString(new_server_num));
				iia.setIAVariable("IDS_SERVER_NUMBER", Integer.toString(new_server_num));
				iia.setIAVariable("IAD_PREV_SERVER_NUMBER", Integer.toString(new_server_num));
			}
		}
		else
		{
			NativeAPI.trace(2, "IDS_SERVER_NUMBER has already a value = " +
									proxy.substitute("$IDS_SERVER_NUMBER$"));
			iia.setIAVariable("IAD_PREV_SERVER_NUMBER",
			   proxy.substitute("$IDS_SERVER_NUMBER$"));
		}

      // Captured before provideDefault runs, so it reflects only a value supplied earlier. When
      // none was supplied, IDS_INSTANCE_PATH ends up as the storage folder under the install
      // directory, set a few steps below.
      boolean instancePathSupplied = iia.isIAVariableSet("$IDS_INSTANCE_PATH$");
      SetDefault.provideDefault(proxy, "IDS_INSTANCE_PATH", "$USER_INSTALL_DIR$$/$" +
			"$IDS_INFORMIXSERVER$$/$dbspaces"); 
      NativeAPI.trace(2, "SetUIDefaults: IDS_INSTANCE_PATH to:" + proxy.substitute("$IDS_INSTANCE_PATH$"));

		SetDefault.provideDefault(proxy, "NOSQL_STORAGE_PATH", proxy.substitute("$USER_INSTALL_DIR$$/$" + "storage"));
		NativeAPI.trace(2, "nosql: SetUIDefaults: NOSQL_STORAGE_PATH:" + proxy.substitute("$NOSQL_STORAGE_PATH$"));
		if (!instancePathSupplied)
			iia.setIAVariable("IDS_INSTANCE_PATH", proxy.substitute("$USER_INSTALL_DIR$$/$" + "storage"));
		NativeAPI.trace(2, "nosql: SetUIDefaults: IDS_INSTANCE_PATH:" + proxy.substitute("$IDS_INSTANCE_PATH$"));

		// IAD_PREV_SERVERNAME gets the final server name, including any correction made for the
		// TCP service.
		iia.setIAVariable("IAD_PREV_SERVERNAME", idserver);
		iia.setIAVariable("IAD_API_RETVAL", "0");

		NativeAPI.htExit(2, 0);
	}

	/**
	 * Refresh our reference to the install session singleton and record
	 * the UI mode.
	 */
	private void initInstallSession(IAProxy proxy)
	{
		NativeAPI.htEnter(2, "FixVariables:initInstallSession");

		ifmxInstall = IfmxInstall.getInstallSession();

	    // These flags compare INSTALLER_UI ignoring case, unlike the exact CONSOLE and SWING
	    // checks in doit and fixit.
	    ifmxInstall.isSilent = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
	    ifmxInstall.isConsole = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("console");
	    ifmxInstall.isGUI = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("swing");

		NativeAPI.htExit(2, 0);
	}


	/**
	 * Test routine that attempts to delete the given file.
	 */
	private static void deleteInstalledFile(String fileName)
	{
		File fn = new File(fileName);

		NativeAPI.htEnter(2, "FixVariables:deleteInstalledFile()");

		NativeAPI.writelog("TEST In process. Will attempt to delete '" + fileName + "'.");

		// Logs one of three outcomes: file absent, deleted, or delete returned false.
		if (!fn.exists())
		{
			NativeAPI.writelog("WARNING: File is missing, cannot be deleted.");
		}
		else if (fn.delete())
		{
			NativeAPI.writelog("File successfully deleted.");
		}
		else
		{
			NativeAPI.writelog("Deleteion of the file failed..");
		}

		NativeAPI.htExit(2, 0);
	}


	// InstallerAction methods

	public void install(InstallerProxy proxy) throws InstallException
	{
		// Any exception from doit is caught and logged, never rethrown. When nativeApi is null,
		// for example after InitNativeAPI returned null, the message and stack trace go to
		// standard output instead.
		try
		{
			doit(proxy);
		}
		catch (Exception e)
		{
			String msg = "Error: Unexpected error Modifying UI Variables.";

			if ( nativeApi == null )
			{
				System.out.println(msg);
				System.out.println(NativeAPI.stackTraceToString(e.getStackTrace()));
			}
			else
			{
				nativeApi.logError(-899, msg, e);
			}
		}
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		try
		{
			// Uninstall steps use the same handling and the same -899 code.
			doit(proxy);
		}
		catch (Exception e)
		{
			String msg = "Error: Unexpected error Modifying UI Variables.";

			if ( nativeApi == null )
			{
				System.out.println(msg);
				System.out.println(NativeAPI.stackTraceToString(e.getStackTrace()));
			}
			else
			{
				nativeApi.logError(-899, msg, e);
			}
		}
	}

    public String getInstallStatusMessage()
	{
		// The same status text is returned for install and uninstall.
		return "Fixing console variables";
	}


    public String getUninstallStatusMessage()
	{
		return "Fixing console variables";
	}
}
