/*
 * Runs as an installer custom action that is called once per screen or phase; doit reads
 * $IA_SCREEN_NAME$ and adjusts installer variables for that point in the flow. doit first handles
 * screen-specific work for any UI, such as disk size, domain, install type, instance creation,
 * backup and role separation, and then, for non-swing runs, strips the quotes that console entry
 * leaves around values, using fixit. The start* methods set up each sub-installer in a fixed
 * order: load the native library, set product names, parse versions in iadIAProcessVersion,
 * initialize NativeAPI and register the product. Instance creation chains initInstanceCreation,
 * getMachineInfo and setUIDefaults to seed configuration defaults from onconfig.std and from the
 * host. The install session, the NativeAPI handle and the InformixIA variable helper are fields
 * shared by all instance methods.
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
 * The installer calls install or uninstall, and both route into doit. Implementing NativeAPIConst
 * and NativeAPIError brings their constants into scope unqualified.
 */
public class FixVariables extends InformixCustomCodeAction implements NativeAPIConst, NativeAPIError {
	/**
	 * Suffix that iadIAProcessVersion stores in IFMX_CSDK_ARCH when the platform character of the
	 * product version is 'F'.
	 */
	static final String ARCH_64_BIT = " (64-bit)";
	static final String ARCH_32_BIT = " (32-bit)";
	
	/**
	 * Session object whose isSilent, isMac, isRPMAvailable and OS fields are read by the handlers.
	 * initInstallSession is where this class re-fetches it and sets the UI mode flags from
	 * $INSTALLER_UI$.
	 */
	IfmxInstall is = IfmxInstall.getInstallSession();
	/**
	 * Native services handle. Each start* method replaces it with the result of
	 * NativeAPI.InitNativeAPI, and install/uninstall test it for null to decide how to report an
	 * error.
	 */
	NativeAPI nativeAPI = NativeAPI.Get();
	/**
	 * Helper through which this class writes installer variables and reads or writes radio button
	 * and checkbox state.
	 */
	InformixIA iia = new InformixIA();
	
	// Strips the surrounding double quotes from a console-entered value of var.
	void fixit(IAProxy ia, String var) throws InstallException {
		// Reference form passed to substitute; for example, IDS_TCP_PORTNUMBER becomes
		// $IDS_TCP_PORTNUMBER$.
		String iaVar = "$" + var + "$";
		final String installerUI = ia.substitute("$INSTALLER_UI$");
		String dflt = new String(ia.substitute(iaVar));
		final char firstchar = dflt.charAt(0);
		final char lastchar = dflt.charAt(dflt.length() - 1);
		
		// Trace entry comes after the character reads, so an empty value throws before anything is
		// traced.
		NativeAPI.htEnter(7, "FixVariables:fixit");
		// Only the console UI is handled here. Silent and swing values are left untouched and are
		// traced at level 7 as not modified.
		if (installerUI.equals("CONSOLE") && firstchar == '"'  && lastchar == '"' ) {
			CharSequence fixedDefault = dflt.subSequence(1, (dflt.length() - 1));
			iia.setIAVariable(var, fixedDefault.toString());
		} else {
			NativeAPI.trace(7, "Variable " + var + " Not modified");
		}
		NativeAPI.htExit(7, 0);
	}
	
	/**
	 * Dispatches on the screen name in two phases. The first if/else chain runs for any UI and
	 * covers before/after hooks and the start, post-install and uninstall phases. After it, swing
	 * runs return, while console and silent runs go through a second chain that cleans console
	 * input. Names are compared case-sensitively, and the mixed initial casing (StartSDKInstall,
	 * startClientSDKPostInstall) must match the names the installer passes. A name that matches
	 * neither chain changes nothing.
	 */
	void doit(IAProxy ia) throws InstallException {
		String screenName = ia.substitute("$IA_SCREEN_NAME$");
		String installerUi = ia.substitute("$INSTALLER_UI$");
		// Debug printing is enabled only when $DEBUG$ is exactly TRUE.
		boolean debug = ia.substitute("$DEBUG$").equals("TRUE");
		
		NativeAPI.trace(1,"SCREEN NAME: " + screenName);
		// Before the disk size screen, the stored text choice is mapped onto the two-button group:
		// MB selects button 1 and PERCENTAGE selects button 2. Any other value leaves the group as
		// it is, and nothing happens when the session is silent.
		if (screenName.equals("DISK_SIZE_BEFORE")) {
			if (!is.isSilent) {
				if(iia.isIAVarSetTo("IDS_DISK_SIZE_TYPE", "MB"))
					iia.setIARadioButtonState("IDS_DISK_SIZE_TYPE", 2, 1);
				if(iia.isIAVarSetTo("IDS_DISK_SIZE_TYPE", "PERCENTAGE"))
					iia.setIARadioButtonState("IDS_DISK_SIZE_TYPE", 2, 2);
			}
		} else if (screenName.equals("DISK_SIZE_AFTER")) {
			// The reverse mapping writes the text back from the selected button: 1 gives MB and 2
			// gives PERCENTAGE. Both hooks must keep the same button order.
			if (!is.isSilent) {
				final int dsm = iia.getIARadioButtonState("IDS_DISK_SIZE_TYPE");
				if (dsm == 1)
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", "MB");
				if (dsm == 2)
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", "PERCENTAGE");
			}
		} else if (screenName.equals("DOMAIN_INSTALL_BEFORE")) {
			// Three native installation properties become flags; only a returned value of 1 counts
			// as true.
			final boolean isDomainInstallMandatory = ( nativeAPI.iadGetInstallationProperty(nativeAPI.mem, 6 ) == 1)? true:false;
			final boolean isDomainMember = ( nativeAPI.iadGetInstallationProperty(nativeAPI.mem, 7 ) == 1)? true:false;
			final boolean isDomainAdmin = ( nativeAPI.iadGetInstallationProperty(nativeAPI.mem, 5 ) == 1)? true:false;
			final boolean isDomainRequested = ia.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$").equals("1");

			// A silent run that requests a domain install is checked up front. A host that is not
			// a domain member, or a user without domain admin rights, is reported through
			// fatalError with code -928.
			if (is.isSilent && isDomainRequested) {
				// Silent install has requested a domain installation.
				if (!isDomainMember ) {
					nativeAPI.fatalError(-928, "Error: Domain Installation selected in the response file but host is not member of a domain", null);
				}
				if (!isDomainAdmin) {
					nativeAPI.fatalError(-928, "Error: Domain Installation selected in the response file but user does not have Admin rigths at the domain.", null);
				}
			}

			// Defaults are the second of two user options, the first of two domain options, no
			// user creation, and the COMPUTERNAME environment value as the domain to run.
			iia.setIARadioButtonDefault("WINDOWS_USER_SELECT", 2, 2);
			iia.setIARadioButtonDefault("WINDOWS_USER_DOMAIN_SELECT", 2, 1);
			iia.setIAVariableDefault("WINDOWS_USER_CREATE", "0");
			iia.setIAVariableDefault("IAD_DOMAIN_TO_RUN", ia.substitute("$lax.nl.env.COMPUTERNAME$"));

			// Domain install is disabled if it is mandatory, if the user is not a domain admin or
			// if the host is not a domain member. It is enabled only when none of the three holds.
			if (isDomainInstallMandatory || !isDomainAdmin || !isDomainMember) {
				iia.setIAVariable("DISABLE_DOMAIN_INSTALL", "TRUE");
			} else {
				iia.setIAVariable("DISABLE_DOMAIN_INSTALL", "FALSE");
			}

			// The primary domain name is looked up only for a domain member.
			if (isDomainMember)
				iia.setIAVariable("USER_PRIMARY_DOMAIN", nativeAPI.iadGetDoaminName(nativeAPI.mem));
		} else if (screenName.equals("DOMAIN_INSTALL_AFTER")) {
			// Domain option 1 sets native property 2 to 1, and also switches IAD_DOMAIN_TO_RUN to
			// the domain name when property 6 reads 1. Option 2 sets property 2 to 0 and always
			// uses the domain name. If both booleans were 1, the second write wins.
			if (ia.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_1$").equals("1")) {	
				nativeAPI.iadSetInstallationProperty(nativeAPI.mem, 2, 1);
				if ( 1 == nativeAPI.iadGetInstallationProperty(nativeAPI.mem, 6) ) {
					iia.setIAVariable("IAD_DOMAIN_TO_RUN", nativeAPI.iadGetDoaminName(nativeAPI.mem));
				}
			} 
			if (ia.substitute("$WINDOWS_USER_DOMAIN_SELECT_BOOLEAN_2$").equals("1")) {
				nativeAPI.iadSetInstallationProperty(nativeAPI.mem, 2, 0);
				iia.setIAVariable("IAD_DOMAIN_TO_RUN", nativeAPI.iadGetDoaminName(nativeAPI.mem));
			}
			// User option 1 sets native property 0 to 0, and option 2 sets it to 1.
			if (ia.substitute("$WINDOWS_USER_SELECT_BOOLEAN_1$").equals("1")) {
				nativeAPI.iadSetInstallationProperty(nativeAPI.mem, 0, 0);
			}
			if (ia.substitute("$WINDOWS_USER_SELECT_BOOLEAN_2$").equals("1")) {
				nativeAPI.iadSetInstallationProperty(nativeAPI.mem, 0, 1);
			}
		} else if (screenName.equals("INSTALL_TYPE_BEFORE")) {
			installTypeBefore(ia);
		} else if (screenName.equals("INSTALL_TYPE_AFTER")) {
			installTypeAfter(ia);
		} else if (screenName.equals("INSTANCE_CREATE_BEFORE")) {
			instanceCreateBefore(ia);
		} else if (screenName.equals("INSTANCE_CREATE_AFTER")) {
			iia.getIACheckBoxState("IDS_INSTANCE_CREATE");
		} else if (screenName.equals("IWA_CONFIGURATION")) {
			// The memory availability, pattern and message are overwritten before getMachineInfo
			// refills them. If the memory step fails there, these values stay as set here.
			iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", 0);
			iia.setIAVariable("IDS_MEM_REGEX_PATTERN", " $NULL$");
			iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", " $NULL$");
			getMachineInfo(ia);					
		} else if (screenName.equals("SELECT_BACKUP_TYPE_BEFORE")) {
			// TYPICAL installs default the backup group to option 1 and any other install type to
			// option 2.
			if ( ia.substitute("$IDS_INSTALL_TYPE$").equals("TYPICAL") ) {
				iia.setIARadioButtonDefault("SELECT_BACKUP_TYPE", 3, 1);				
			} else {
				iia.setIARadioButtonDefault("SELECT_BACKUP_TYPE", 3, 2);	
			}
			// Both backup device defaults point to a backups directory under the install location.
			// The magic folders are then copied from whatever the device variables now hold.
			iia.setIAVariableDefault("ONBAR_PSM_BACKUP_DEV", "$USER_INSTALL_DIR$$/$backups");
			iia.setIAVariableDefault("ONTAPE_BACKUP_DEV", "$USER_INSTALL_DIR$$/$backups");
			iia.setIAVariable("USER_MAGIC_FOLDER_6",  ia.substitute("$ONBAR_PSM_BACKUP_DEV$") );
			iia.setIAVariable("USER_MAGIC_FOLDER_7",  ia.substitute("$ONTAPE_BACKUP_DEV$") );
		} else if (screenName.equals("SELECT_BACKUP_TYPE_AFTER")) {
			// After the backup screen, when option 1 is not chosen, option 2 cleans the onbar
			// device path and any other choice cleans the ontape path. Each cleaned path is copied
			// to its magic folder so the folder matches it.
			SetDefault.setConsoleDefault(ia, screenName, 2);
			if (!iia.isIAVarSetTo("SELECT_BACKUP_TYPE_BOOLEAN_1", 1)) {
				if (iia.isIAVarSetTo("SELECT_BACKUP_TYPE_BOOLEAN_2", 1)) {
					fixit(ia, "ONBAR_PSM_BACKUP_DEV");
					iia.setIAVariable("USER_MAGIC_FOLDER_6",  ia.substitute("$ONBAR_PSM_BACKUP_DEV$") );
				}
				else {
					fixit(ia, "ONTAPE_BACKUP_DEV");
					iia.setIAVariable("USER_MAGIC_FOLDER_7",  ia.substitute("$ONTAPE_BACKUP_DEV$") );
				}
			}
		} else if (screenName.equals("BuildRPMInstaller") ) {
			// Building the RPM image is left entirely to the native layer.
			nativeAPI.buildRPMInstaller(ia);
		} else if (screenName.equals("StartDBServerInstall") ) {
			// These names route to per-product initialization, post-install and uninstall methods
			// instead of screen fixes.
			startDBServerInstall(ia);
		} else if (screenName.equals("StartDBServerPostInstall") ) {
			startDBServerPostInstall(ia);
		} else if (screenName.equals("StartDBServerUninstall") ) {
			startDBServerUninstall(ia);
		} else if (screenName.equals("StartSDKInstall") ) {
			startSDKInstall(ia);
		} else if (screenName.equals("startClientSDKPostInstall") ) {
			startClientSDKPostInstall(ia);
		} else if (screenName.equals("StartSDKUninstall") ) {
			startSDKUninstall(ia);
		} else if (screenName.equals("StartBundleInstall") ) {
			startBundleInstall(ia);
		} else if (screenName.equals("startBundlePostInstall") ) {
			startBundlePostInstall(ia);
		} else if (screenName.equals("StartBundleUninstall") ) {
			startBundleUninstall(ia);
		} else if (screenName.equals("StartConnectInstall") ) {
			startConnectInstall(ia);
		} else if (screenName.equals("startConnectPostInstall") ) {
			startConnectPostInstall(ia);
		} else if (screenName.equals("startConnectUninstall") ) {
			startConnectUninstall(ia);
		} else if (screenName.equals("StartIWAInstall") ) {
			startIWAInstall(ia);
		} else {
			// System size, role separation and DRDA screens are reached only when no earlier name
			// in the first chain matched.
			if ( screenName.equals("SYSTEM_SIZE")) {
				// The console default is applied first. Each selected boolean then overwrites the
				// size range and label, so if several were 1 the last one checked wins; for
				// example, option 2 alone gives 101 - 500 and MEDIUM.
				SetDefault.setConsoleDefault(ia, screenName, 4);
				
				if (ia.substitute("$SYSTEM_SIZE_BOOLEAN_1$").equals("1")) {
					iia.setIAVariable("NOSQL_SYSTEM_SIZE", "1 - 100");
					iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "SMALL");	
				}
				if (ia.substitute("$SYSTEM_SIZE_BOOLEAN_2$").equals("1")) {
					iia.setIAVariable("NOSQL_SYSTEM_SIZE", "101 - 500");
					iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "MEDIUM");	
				}
				if (ia.substitute("$SYSTEM_SIZE_BOOLEAN_3$").equals("1")) {
					iia.setIAVariable("NOSQL_SYSTEM_SIZE", "501 - 1000");
					iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "LARGE");	
				}
				if (ia.substitute("$SYSTEM_SIZE_BOOLEAN_4$").equals("1")) {
					iia.setIAVariable("NOSQL_SYSTEM_SIZE", "1001+");
					iia.setIAVariable("NOSQL_SYSTEM_SIZE_STRING", "XLARGE");	
				}
				
				if (debug)
					System.out.println(screenName + "size:" + ia.substitute("$NOSQL_SYSTEM_SIZE$") + ":string:" + ia.substitute("$NOSQL_SYSTEM_SIZE_STRING$"));
				
				// Early return, so the console cleanup chain never runs for this screen.
				return;
			}
			else if ( screenName.equals("ROLE_SEPARATION_BEFORE"))
			{
				fixRoleSeparationBefore(ia);
			}
			else if ( screenName.equals("ROLE_SEPARATION_AFTER"))
			{
				fixRoleSeparationAfter(ia);
			}
			else if(screenName.equals("DRDAALIAS")) {
				// The alias is cleaned before being copied, so the display value holds the
				// unquoted text.
				fixit(ia, "IDS_DRDA_ALIAS");
				iia.setIAVariable("IDS_DRDA_ALIAS_VALUE", ia.substitute("$IDS_DRDA_ALIAS$"));
			}
			else if(screenName.equals("IDS_DRDA")){
				// The display value reads Not Configured only when the first DRDA option is not
				// selected and the install type is not TYPICAL. A TYPICAL install always shows the
				// alias.
				if(!ia.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1") && !ia.substitute("$IDS_INSTALL_TYPE$").equals("TYPICAL" )){
					iia.setIAVariable("IDS_DRDA_ALIAS_VALUE", "Not Configured");
				}
				else{
					iia.setIAVariable("IDS_DRDA_ALIAS_VALUE", ia.substitute("$IDS_DRDA_ALIAS$"));
				}
				if (debug)
					System.out.println("FixVariables fixed IDS_DRDA_ALIAS_VALUE:" + ia.substitute("$IDS_DRDA_ALIAS_VALUE$") );
			}
		}
		// Console or silent configuration:
		if (installerUi.equals("SWING") || installerUi.equals("swing")) {
			// Swing runs stop here. Only the exact spellings SWING and swing match, so any other
			// casing falls through to the console chain.
			return;
		}
		// The chain below mostly strips console quotes. The paired _SEL variables record which of
		// two alternative fields, a number or a percentage, was answered last.
		System.out.println("FixVariables for " + screenName + " UI = " + installerUi);
		if (screenName.equals("STORAGEPATH")) {
			// The storage path and its magic folder are cleaned together so they stay in step.
			fixit(ia, "IDS_INSTANCE_PATH");
			fixit(ia, "USER_MAGIC_FOLDER_2");
		} else if (screenName.equals("MIRRORPATH")) {
			fixit(ia, "IDS_MIRROR_PATH");
			fixit(ia, "USER_MAGIC_FOLDER_3");
		} else if (screenName.equals("TOTALDISKSIZE")) {
			// IDS_DISK_SIZE_TYPE is set via button
			fixit(ia, "IDS_TOTAL_DISK_SIZE");
		} else if(screenName.equals("TOTALDISKPCT") ) {
			fixit(ia, "IDS_TOTAL_DISK_PCT");
		} else if(screenName.equals("TOTALCPUNUM") ) {
			// A CPU count answer sets NUM_SEL 1 and PCT_SEL 0, and the percentage screen sets the
			// opposite pair. The last of the two screens visited decides the flags.
			fixit(ia, "IDS_CPU_NUM");
			iia.setIAVariable("IDS_CPU_NUM_SEL", 1);
			iia.setIAVariable("IDS_CPU_PCT_SEL", 0);
		} else if(screenName.equals("TOTALCPUPCT") ) {
			fixit(ia, "IDS_CPU_PCT");
			iia.setIAVariable("IDS_CPU_NUM_SEL", 0);
			iia.setIAVariable("IDS_CPU_PCT_SEL", 1);
		} else if(screenName.equals("TOTALMEMSIZE") ) {
			// Memory follows the same pattern: size gives SIZE_SEL 1 and PCT_SEL 0, and percentage
			// flips them.
			fixit(ia, "IDS_MEM_SIZE");
			iia.setIAVariable("IDS_MEM_SIZE_SEL", 1);
			iia.setIAVariable("IDS_MEM_PCT_SEL", 0);
		} else if(screenName.equals("TOTALMEMPCT") ) {
			fixit(ia, "IDS_MEM_PCT");
			iia.setIAVariable("IDS_MEM_SIZE_SEL", 0);
			iia.setIAVariable("IDS_MEM_PCT_SEL", 1);
		} else if (screenName.equals("MIRRORING") ) {
			// The console boolean is parsed as an integer. A non-numeric value throws
			// NumberFormatException, which install or uninstall catches.
			int mirror = Integer.parseInt(ia.substitute("$CONSOLE_MIRROR_BOOLEAN_1$"));
			if(mirror == 1) {
				iia.setIAVariable("IDS_MIRRORING_SEL", 1);
			} else {
				iia.setIAVariable("IDS_MIRRORING_SEL", 0);
			}
			System.out.println("Set mirror = " + Integer.toString(mirror));
		} else if (screenName.equals("SBSPACE") ) {
			int sbspace = Integer.parseInt(ia.substitute("$CONSOLE_SBSPACE_BOOLEAN_1$"));
			if(sbspace == 1) {
				iia.setIAVariable("IDS_SBSPACE_SEL", 1);
			} else {
				iia.setIAVariable("IDS_SBSPACE_SEL", 0);
			}
			System.out.println("Set sbspace = " + Integer.toString(sbspace));
		} else if(screenName.equals("OLTPDSS") ){
			// Option 1 means OLTP, and any other integer means DSS. The OLTP and DSS selection
			// flags are always set as a complementary pair.
			int oltp = Integer.parseInt(ia.substitute("$CONSOLE_SERVER_TYPE_BOOLEAN_1$"));
			if(oltp == 1) {
				iia.setIAVariable("IDS_SERVER_TYPE", "OLTP");
				iia.setIAVariable("IDS_USAGE_OLTP_SEL", 1);
				iia.setIAVariable("IDS_USAGE_DSS_SEL", 0);
			} else {
				iia.setIAVariable("IDS_SERVER_TYPE", "DSS");
				iia.setIAVariable("IDS_USAGE_OLTP_SEL", 0);
				iia.setIAVariable("IDS_USAGE_DSS_SEL", 1);
			}
		} else if(screenName.equals("USERCOUNT") ){
			fixit(ia, "IDS_NUM_USERS");
		} else if(screenName.equals("DSUSERCOUNT") ){
			fixit(ia, "IDS_NUM_DSUSERS");
		} else if(screenName.equals("TXNSUPPORT") ){
			// A value of 1 gives YES=1, NO=0 and the text Yes; any other integer gives the
			// reverse.
			int txn = Integer.parseInt(ia.substitute("$IDS_TXN_BOOLEAN_1$"));
			if(txn == 1) {
				iia.setIAVariable("IDS_TXN_YES", 1);
				iia.setIAVariable("IDS_TXN_NO", 0);
				iia.setIAVariable("IDS_TXN_SUPPORT", "Yes");
			} else {
				iia.setIAVariable("IDS_TXN_YES", 0);
				iia.setIAVariable("IDS_TXN_NO", 1);
				iia.setIAVariable("IDS_TXN_SUPPORT", "No");
			}
		} else if(screenName.equals("RTOPOLICY") ){
			// The value is cleaned before parsing so parseInt sees it without quotes; for example,
			// "\"120\"" becomes 120 and enables RTO, while 0 disables it.
			fixit(ia, "IDS_RTO_RESTART");
			int rto = Integer.parseInt(ia.substitute("$IDS_RTO_RESTART$"));
			if(rto > 0) {
				iia.setIAVariable("IDS_RTO_ENABLE_SEL", 1);
			} else {
				iia.setIAVariable("IDS_RTO_ENABLE_SEL", 0);
			}
		} else if(screenName.equals("INFORMIXSERVER") ){
			fixit(ia, "IDS_INFORMIXSERVER");
		} else if(screenName.equals("ROOTPATH") ){
			fixit(ia, "IDS_DBSPACE_PATH_0");
		} else if(screenName.equals("ROOTSIZE") ){
			fixit(ia, "IDS_DBSPACE_SIZE_0");
		} else if(screenName.equals("SERVERNUMBER") ){
			fixit(ia, "IDS_SERVER_NUMBER");
		} else if(screenName.equals("TCPALIAS") ){
			fixit(ia, "IDS_TCP_ALIAS");
		} else if(screenName.equals("TCPPORT") ){
			fixit(ia, "IDS_TCP_PORTNUMBER");
		} else if(screenName.equals("DRDAPORT") ){
			fixit(ia, "IDS_DRDA_PORTNUMBER");
		} else if(screenName.equals("PHYSSIZE") ){
			fixit(ia, "IDS_DBSPACE_SIZE_1");
		} else if(screenName.equals("PHYSPATH") ){
			fixit(ia, "IDS_DBSPACE_PATH_1");
		} else if(screenName.equals("LLOGNUM") ){
			fixit(ia, "IDS_LLOG_NUM");
		} else if(screenName.equals("LLOGSIZE") ){
			fixit(ia, "IDS_LLOG_SIZE");
		} else if(screenName.equals("LLOGPATH") ){
			fixit(ia, "IDS_DBSPACE_PATH_2");
		} else if(screenName.equals("DATANAME") ){
			fixit(ia, "IDS_DBSPACE_NAME_3");
		} else if(screenName.equals("DATASIZE") ){
			fixit(ia, "IDS_DBSPACE_SIZE_3");
		} else if(screenName.equals("DATAPATH") ){
			fixit(ia, "IDS_DBSPACE_PATH_3");
		} else if(screenName.equals("SLOBNAME") ){
			fixit(ia, "IDS_DBSPACE_NAME_4");
		} else if(screenName.equals("SLOBSIZE") ){
			fixit(ia, "IDS_DBSPACE_SIZE_4");
		} else if(screenName.equals("SLOBPATH") ){
			fixit(ia, "IDS_DBSPACE_PATH_4");
		} else if(screenName.equals("TEMPNAME") ){
			fixit(ia, "IDS_DBSPACE_NAME_5");
		} else if(screenName.equals("TEMPSIZE") ){
			fixit(ia, "IDS_DBSPACE_SIZE_5");
		} else if(screenName.equals("TEMPPATH") ){
			fixit(ia, "IDS_DBSPACE_PATH_5");
		} else if(screenName.equals("WINDOWS_USER_SELECT") ){
			// The console defaults for the Windows user screens are applied through SetDefault
			// with the values shown.
			SetDefault.setConsoleDefault(ia, screenName, 2);
		} else if(screenName.equals("WINDOWS_USER_CREATE") ){
			SetDefault.setConsoleDefault(ia, screenName, 0);
		
		} else if (screenName.equals("WINDOWS_USER_DOMAIN_SELECT")) {
			SetDefault.setConsoleDefault(ia, screenName, 2);
		} else if(screenName.equals("PARAMSELECT") ){
			iia.getIACheckBoxState("IDS_PARAM_CUSTOM");
			iia.getIACheckBoxState("IDS_INSTANCE_INIT");
		} else if(screenName.equals("TERMINAL") ){
			// The terminal and demo flags become 1 when the console boolean is 1 and 0 otherwise.
			int terminal = Integer.parseInt(ia.substitute("$IAD_CREATE_TERMINAL_BOOLEAN_1$"));
			if(terminal == 1) {
				iia.setIAVariable("IAD_CREATE_TERMINAL", 1);
			} else {
				iia.setIAVariable("IAD_CREATE_TERMINAL", 0);
			}
		} else if(screenName.equals("CREATEDEMO") ){
			int demo = Integer.parseInt(ia.substitute("$IDS_CREATE_DEMO_BOOLEAN_1$"));
			if(demo == 1) {
				iia.setIAVariable("IDS_CREATE_DEMO", 1);
			} else {
				iia.setIAVariable("IDS_CREATE_DEMO", 0);
			}
		}  else if(screenName.equals("IWA_WORKERMEMSIZE") ){
			// IWA worker and coordinator memory use the same size-or-percentage flag pairs as CPU
			// and memory above.
			fixit(ia, "WORKER_SHM_SIZE");
			iia.setIAVariable("WORKER_SHM_SIZE_SEL", 1);
			iia.setIAVariable("WORKER_SHM_PCT_SEL", 0);
		} else if(screenName.equals("IWA_WORKERMEMPCT") ){
			fixit(ia, "WORKER_SHM_PCT");
			iia.setIAVariable("WORKER_SHM_SIZE_SEL", 0);
			iia.setIAVariable("WORKER_SHM_PCT_SEL", 1);
		} else if(screenName.equals("IWA_COORDMEMSIZE") ){
			fixit(ia, "COORD_SHM_SIZE");
			iia.setIAVariable("COORD_SHM_SIZE_SEL", 1);
			iia.setIAVariable("COORD_SHM_PCT_SEL", 0);
		} else if(screenName.equals("IWA_COORDMEMPCT") ){
			fixit(ia, "COORD_SHM_PCT");
			iia.setIAVariable("COORD_SHM_SIZE_SEL", 0);
			iia.setIAVariable("COORD_SHM_PCT_SEL", 1);
		}
	}
	// Instance Create Section
	public void instanceCreateBefore(IAProxy ia) {
		
		// The setup runs once per session: SET_UI_DEFAULTS becomes 1 after the first attempt that
		// does not throw, so revisiting the screen leaves earlier values alone.
		int ret = 0;
		NativeAPI.htEnter(2, "FixVariables:instanceCreateBefore");
		
		// See if we've been here before
		init_instance: {
			if (iia.isIAVarSetTo("SET_UI_DEFAULTS", 1)) {
				NativeAPI.trace(5,"SetUIDefaults called twice, ignoring.");
			} else {
				// An exception breaks out of the labeled block before the checkboxes and
				// SET_UI_DEFAULTS are set, so the next visit tries again. A nonzero return is
				// logged, but the checkboxes and the flag are still set.
				try {
					ret = initInstanceCreation(ia);
				} catch (Exception e) {
					ret = -1;
					nativeAPI.logError(ret, "Error Initializing Instance Creation.", e);
					break init_instance;
				}
				if (ret != 0)	{
					nativeAPI.logError(ret, "Error Initializing Instance Creation.", null);
				}
				// Set the checkboxes:
				iia.setIACheckBoxState("IDS_INSTANCE_CREATE");
				iia.setIACheckBoxState("IDS_INSTANCE_INIT");
				iia.setIACheckBoxState("IDS_PARAM_CUSTOM");
				iia.setIAVariable("SET_UI_DEFAULTS", 1);
			}
		}

		// Any failure, whether thrown or returned, sets instance creation and initialization to 0
		// and logs that creation is disabled.
		if ( ret != 0 ) {
			iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
			iia.setIAVariable("IDS_INSTANCE_INIT", 0);
			NativeAPI.writelog("Instance Creation has been Disabled.");
		}
		NativeAPI.htExit(2, ret);
	}
	
	//
	//  Give the user a "Selection Hint"
	// for the chosen install type.
	//
	public void installTypeBefore(IAProxy ia) {
		// Builds help texts for the four install-type options. The custom text substitutes the
		// server short name at once, while the legacy text keeps the $IFMX_BUNDLE_SHORTNAME$
		// reference inside the stored string.
		String typical = "This installation is pre-configured, and requires\n";
		String custom = "This installation requires greater knowledge of\n" + ia.substitute("$IFMX_DBSERVER_SHORTNAME$ ") + "technology. You can select features\n" + "and custom server configurations for your\n" + "specific business needs.";
		String rpm = "Create a custom RPM Package Manager image\nthat you can deploy as a silent installation.";
		String legacy = "Run an installation command to extract $IFMX_BUNDLE_SHORTNAME$\nmedia files that you can redistribute by scripts.";
		String jdbc = "** Java Database Connectivity (JDBC).";
		String diskspace = "Minimum disk space required: 700-800MB";
		
		NativeAPI.htEnter(2, "FixVariables:installTypeBefore");

		// Outside silent mode, the four-option group defaults to option 1 and the texts are
		// stored. The typical text gets its feature list here, with the JDBC line appended except
		// on Mac.
		if (!is.isSilent) {
			iia.setIARadioButtonDefault("INSTALL_TYPE", 4, 1);
			typical = typical + "a minimal number of configuration choices.\n" + "Features for common business needs are installed. Includes:" + "\n** Client Software Development Kit (CSDK).";
			if (!is.isMac) typical = typical + "\n" + jdbc;
			
			iia.setIAVariable("HELP_INSTALL_TYPE_LEGACY", legacy);
			iia.setIAVariable("HELP_INSTALL_TYPE_RPM", rpm);
			iia.setIAVariable("HELP_INSTALL_TYPE_TYPICAL", typical);
			iia.setIAVariable("HELP_INSTALL_TYPE_CUSTOM", custom);
			
		}
		NativeAPI.htExit(2, 0);
	}
	
	//
	// Obtain the user's choice and modify the
	// global installation as needed.
	//
	public void installTypeAfter(IAProxy ia) {
		// Turns the install-type choice into installType 1 typical, 2 custom, 3 legacy or 4 RPM,
		// then applies it to native state and installer variables. Silent mode is read from
		// $INSTALLER_UI$ here, not from the session.
		String screenName = ia.substitute("$IA_SCREEN_NAME$");
		String installerUI = ia.substitute("$INSTALLER_UI$");
		int ret = 0;
		int installType = 0;
		
		boolean isRoot = ia.substitute("$IS_ROOT$").equals("TRUE");
		boolean isSilent = ia.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
		// Non-root RPM installs switch to private mode only when NONROOT_CONFIRM is 1.
		boolean nonRootGranted = ia.substitute("$NONROOT_CONFIRM$").equals("1");

		NativeAPI.htEnter(2, "FixVariables:installTypeAfter");
		
		// Status before changes
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");
		iia.traceIAVariable(2, "UNIX_INSTALLTYPE_SELECT");
		iia.traceIAVariable(2, "LEGACY");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_SET");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_FEATURE_LIST");

		// Set to known defaults:
		iia.setIAVariableDefault("LEGACY", "FALSE");
		// A root user gets DEFAULT as the default install-type selection. A non-root user gets
		// PRIVATE, and the native layer is set to private mode before the type is even known.
		if(isRoot)
			iia.setIAVariableDefault("UNIX_INSTALLTYPE_SELECT","DEFAULT");
		else {
			iia.setIAVariableDefault("UNIX_INSTALLTYPE_SELECT","PRIVATE");		

			nativeAPI.iadSetInstallModePrivate(nativeAPI.mem);
		}

		// The labeled block lets an invalid silent install type skip the switch with ret -930
		// while still reaching the trailing traces and htExit.
		check_install_type: {
			if (isSilent) {

				String uiInstallType = ia.substitute("$UNIX_INSTALLTYPE_SELECT$");

				// In silent mode, a selection containing RPM wins, then LEGACY=TRUE, then
				// IDS_INSTALL_TYPE. For example, RPM_PRIVATE together with LEGACY=TRUE still gives
				// type 4.
				if (uiInstallType.contains("RPM")) {
					installType = 4;
				} else if (ia.substitute("$LEGACY$").equals("TRUE")) {
					installType = 3;
				} else {
					// If IDS_INSTALL_TYPE is unset, TYPICAL is assumed and a warning is logged.
					if (!iia.isIAVariableSet("$IDS_INSTALL_TYPE$")) {
						NativeAPI.writelog("WARNING: IDS_INSTALL_TYPE not set in the response file. TYPICAL installation will be assumed.");
						iia.setIAVariable("IDS_INSTALL_TYPE", "TYPICAL");
					}

					if (ia.substitute("$IDS_INSTALL_TYPE$").equals("TYPICAL")) {
						installType = 1;
					} else if (ia.substitute("$IDS_INSTALL_TYPE$").equals("CUSTOM")) {
						installType = 2;
					} else {
						// Only TYPICAL and CUSTOM are accepted, compared case-sensitively, so a
						// lower-case typical is reported as fatal with -930.
						nativeAPI.fatalError(-930,
									"FATAL ERROR: Variable 'IDS_INSTALL_TYPE' has an invalid value (" + ia.substitute("$IDS_INSTALL_TYPE$") + ").",
									null);
						ret = -930;
						break check_install_type;
					}
				}
			} else {
				// In the UI, the four booleans are checked in order and each later match
				// overwrites installType. If none is 1, installType stays 0, the switch does
				// nothing and IDS_INSTALL_TYPE keeps the UNKNOWN set here.
				iia.setIAVariable("IDS_INSTALL_TYPE", "UNKNOWN");
				if (ia.substitute("$INSTALL_TYPE_BOOLEAN_1$").equals("1")) {
					// Typical
					installType = 1;
				}
				if (ia.substitute("$INSTALL_TYPE_BOOLEAN_2$").equals("1")) {
					// Custom
					installType = 2;
				}
				if (ia.substitute("$INSTALL_TYPE_BOOLEAN_3$").equals("1")) {
					// Legacy
					installType = 3;
				}
				if (ia.substitute("$INSTALL_TYPE_BOOLEAN_4$").equals("1")) {
					// Legacy RPM
					installType = 4;
				}
				
			}

			// installType Set:
			NativeAPI.trace(2,"Variable installType set to: " + Integer.toString(installType));
			switch (installType) {
			// For a typical install, silent runs default instance creation and initialization to 0
			// and interactive runs to 1. The fixed feature list and the install set are then
			// stored.
			case 1:

				nativeAPI.iadSetInstallType(nativeAPI.mem, 1);

				iia.setIAVariable("IDS_INSTALL_TYPE", "TYPICAL");
				if (isSilent) {
					iia.setIAVariableDefault("IDS_INSTANCE_CREATE", 0);
					iia.setIAVariableDefault("IDS_INSTANCE_INIT", 0);
				} else {
					iia.setIAVariableDefault("IDS_INSTANCE_CREATE", 1);
					iia.setIAVariableDefault("IDS_INSTANCE_INIT", 1);
				}
				
				iia.setIAVariable("$CHOSEN_INSTALL_FEATURE_LIST$", 
						"IDS-SVR," +
								"IDS-BAR-CHK," +
								"IDS-ADM-ADT," +
								"IDS-EXT-OPT," +
								"IDS-EXT-CNV," +
								"IDS-ADM-IMPEXP," +
								"IDS-LOAD-DBL," +
								"IDS-DEMO," +
								"IDS-ER," +
								"IDS-LOAD-HPL," +
								"IDS-EXT-JAVA," +
								"IDS-ADM-MON," +
								"IDS-BAR-ONBAR," +
								"IDS-LOAD-ONL," +
								"IDS-ADM-PERF," +
								"IDS-BAR-TSM," +
								"IDS-EXT-XML," +
								"IDS-JSON," +
								"GLS," +
								"GLS-WEURAM," +
								"GLS-EEUR," +
								"GLS-JPN," +
								"GLS-KOR," +
								"GLS-CHN," +
								"GLS-OTH," +
								"SDK," +
								"SDK-CPP," +
								"SDK-CPP-DEMO," +								
								"SDK-OLE," +
								"SDK-OLE-RT," +
								"SDK-OLE-DEMO," +
								"SDK-ESQL," +
								"SDK-ESQL-DEMO," +
								"SDK-ESQL-ACM," +
								"SDK-NET," +
								"SDK-NET-DEMO," +
								"SDK-LMI," +
								"SDK-ODBC," +
								"SDK-ODBC-DEMO," +
								"DBA-DBA," +
								"JDBC"
								);
				
				// installType is 1 here, so the install set stored is 1.
				iia.setIAVariable("$CHOSEN_INSTALL_SET$", installType);
				
				break;
				
			case 2:
				
				// For a custom install, the native type is 2 and instance creation and
				// initialization default to 0.
				nativeAPI.iadSetInstallType(nativeAPI.mem, 2);
				iia.setIAVariable("IDS_INSTALL_TYPE", "CUSTOM");
				iia.setIAVariableDefault("IDS_INSTANCE_CREATE", 0);
				iia.setIAVariableDefault("IDS_INSTANCE_INIT", 0);
				
				break;
				
			case 3:
				
				// Legacy and RPM overwrite instance creation and initialization with 0 instead of
				// only defaulting them, and both set IDS_INSTALL_TYPE to UNKNOWN.
				iia.setIAVariable("LEGACY", "TRUE");							
				iia.setIAVariable("UNIX_INSTALLTYPE_SELECT","LEGACY");
				iia.setIAVariable("IDS_INSTALL_TYPE", "UNKNOWN");
				iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
				iia.setIAVariable("IDS_INSTANCE_INIT", 0);
				break;

			case 4:

				iia.setIAVariable("UNIX_INSTALLTYPE_SELECT","RPM");
				iia.setIAVariable("IDS_INSTALL_TYPE", "UNKNOWN");
				
				// A confirmed non-root RPM install becomes RPM_PRIVATE and sets native private
				// mode again.
				if(!isRoot && nonRootGranted) {
					iia.setIAVariable("UNIX_INSTALLTYPE_SELECT","RPM_PRIVATE");
					nativeAPI.iadSetInstallModePrivate(nativeAPI.mem);
				}
				iia.setIAVariable("IDS_INSTANCE_CREATE", 0);
				iia.setIAVariable("IDS_INSTANCE_INIT", 0);
				
				break;

			default:
				
				break;
			}
		}

		// Status after changes
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");
		iia.traceIAVariable(2, "UNIX_INSTALLTYPE_SELECT");
		iia.traceIAVariable(2, "LEGACY");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_SET");
		iia.traceIAVariable(2, "CHOSEN_INSTALL_FEATURE_LIST");
		
		NativeAPI.htExit(2, ret);
	}
	
	/**
	 * Copies product and vendor name strings from native lookups into IFMX_* variables that
	 * message templates refer to. CURRENT_YEAR is the text after the last space of install string
	 * 5. With no space, lastIndexOf returns -1, the index becomes 0 and the whole string is used.
	 */
	void loadProductNames() {
	    String ciaProd = NativeAPI.iadGetInstallString(5);
	    String year = ciaProd.substring(ciaProd.lastIndexOf(" ") + 1);

	    NativeAPI.htEnter(2, "FixVariables:loadProductNames");

	    iia.setIAVariable("IFMX_CIA_FULLNAME", NativeAPI.iadGetInstallString(2));
	    iia.setIAVariable("IFMX_CIA_NAME", NativeAPI.iadGetInstallString(1));
	    iia.setIAVariable("IFMX_INFOCENTER_URL", NativeAPI.iadGetInstallString(3));
	    iia.setIAVariable("IFMX_INFOCENTER_NAME", NativeAPI.iadGetInstallString(4));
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
	    iia.setIAVariable("CURRENT_YEAR", year);

	    NativeAPI.htExit(2, 0);
	}
	
    /**
     * Sets up the bundle installer (product 1). If the native library fails to load, this is only
     * printed and the method goes on. Version variables are reset to $NULL$ before
     * iadIAProcessVersion, so if it throws they keep that value. The catch only traces an exit,
     * and execution continues.
     */
    public void startBundleInstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductName(1);
		iia.setIAVariable("INSTALLER_TITLE", productName);
		iia.setIAVariable("PRODUCT_NAME", NativeAPI.iadGetProductFullName(1) );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(1) );
		
		NativeAPI.StartTrace(ia);   					// start tracing
		NativeAPI.htEnter(2, "FixVariables:StartBundleInstall");
	    initInstallSession(ia);
	    loadProductNames();
	    
	    // Outside Windows, magic folder 3 becomes /opt/<vendor name>/<product name>, with every
	    // space in the whole path replaced by an underscore; for example, "Some Product" gives a
	    // last segment of Some_Product.
	    if(!isWindows )
	    	iia.setIAVariable("USER_MAGIC_FOLDER_3", ia.substitute("/opt/$IFMX_CIA_NAME$/").concat(productName).replace(" ","_"));		    	
	    	    
	    NativeAPI.trace(5,"LONG_EDITION=" + ia.substitute("$LONG_EDITION$"));
	    NativeAPI.trace(5,"XFORM_PLATFORM=" + ia.substitute("$XFORM_PLATFORM$"));
	    NativeAPI.trace(5,"PRODUCT_TYPE=" + ia.substitute("$PRODUCT_TYPE$"));
	    NativeAPI.trace(5,"CHOSEN_INSTALL_FEATURE_LIST=" + ia.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));
		NativeAPI.trace(2,"INSTALLER_TITLE = " + productName);
		NativeAPI.trace(2,"PRODUCT_NAME = " + productName);
		iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "false");		
		
		// Initialize version information
		
		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		iia.setIAVariable("IFMX_EDITION", "$NULL$");
		
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from Bundle.");
			e.printStackTrace();
			NativeAPI.htExit(2,-1);	
		}
		// IDS_PROD_VER is stored as a template of the version variables: major.minor.platform
		// character, then C, then the fix pack. For example, 5, 3, F and 2 read as 5.3.FC2.
		iia.setIAVariable("IDS_PROD_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
	
		iia.setIAVariable("IAD_INIT_SUCCESS", 0);
		//
		// Set other various variables
		//
		iia.setIAVariable("CSDK_PROD_VER", "3.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("SHORT_NAME", "ids");
		iia.setIAVariable("RSHORT_NAME", "bundle");
		iia.setIAVariable("LAP.LanguageSet", "4");
		iia.setIAVariable("RESTART_NEEDED", "NO");
				
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		// On null, the native error code and text are reported through FatalError and the exit is
		// traced, but no return follows.
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		
		// RPM is enabled only when the session reports it available. Package base name, version
		// (from IDS_PROD_VER) and release 0 are only defaults.
		if(is.isRPMAvailable) {
			iia.setIAVariable("RPM_ENABLED", "TRUE");
		} else {
			iia.setIAVariable("RPM_ENABLED", "FALSE");
		}
		iia.setIAVariableDefault("RPM_PACKAGE_BASE_NAME", "informix");
		iia.setIAVariableDefault("RPM_PACKAGE_VERSION", ia.substitute("$IDS_PROD_VER$"));
		iia.setIAVariableDefault("RPM_PACKAGE_RELEASE", 0);
		// IS_ROOT is written as FALSE; installTypeAfter reads it to choose between DEFAULT and
		// PRIVATE.
		iia.setIAVariable("IS_ROOT", "FALSE");
		iia.setIAVariable("OS_NAME", is.osname);
		iia.setIAVariable("OS_ARCH", is.osarch);
		iia.setIAVariable("CPU_ARCH",is.cpuarch);

		// Older response-file keys still seed the newer instance variables as defaults, and a
		// deprecation warning is written to the log.
		if(iia.isIAVariableSet("$IDS_SERVER_INSTANCE_BOOLEAN_1$")) {
			NativeAPI.writelog("Warning: 'IDS_SERVER_INSTANCE_BOOLEAN_1' in the response file is deprecated, in the future please use 'IDS_INSTANCE_CREATE'.");
			iia.setIAVariableDefault("IDS_INSTANCE_CREATE", ia.substitute("$IDS_SERVER_INSTANCE_BOOLEAN_1$"));
		}
		if(iia.isIAVariableSet("$IDS_INIT_SERVER_BOOLEAN_1$")) {
			NativeAPI.writelog("Warning: 'IDS_INIT_SERVER_BOOLEAN_1' in the response file is deprecated, in the future please use 'IDS_INSTANCE_INIT'.");
			iia.setIAVariableDefault("IDS_INSTANCE_INIT", ia.substitute("$IDS_INIT_SERVER_BOOLEAN_1$"));
		}

		NativeAPI.htExit(2, 0);
    }
    
   /**
    * Only traces entry and exit. NativeAPI.Get() is called first and its result is discarded.
    */
   public static void startBundlePostInstall(IAProxy ia) {
	   NativeAPI.Get();
	   NativeAPI.htEnter(2, "FixVariables:StartBundlePostInstall");
		
	   NativeAPI.htExit(2, 0);
	   
   } 
   
   /**
    * Runs the same setup order as the bundle install for the uninstaller, without the RPM and
    * deprecated-key handling. It ends by setting IAD_INIT_SUCCESS to 1, where the install path
    * sets 0.
    */
   public void startBundleUninstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}
		
		String productName = NativeAPI.iadGetProductName(1);
		iia.setIAVariable("INSTALLER_TITLE", productName);
		
		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startBundleUninstall");

		iia.setIAVariable("PRODUCT_NAME", productName );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(1));

	    initInstallSession(ia);
	    loadProductNames();
		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from  startBundleUninstall.");
			NativeAPI.htExit(2,-1);
		}
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		
		iia.setIAVariable("IAD_INIT_SUCCESS", 1);
		
		NativeAPI.htExit(2, 0);
    }
    
    /**
     * Sets up the server sub-installer (product 2). Tracing starts before product names are read.
     * After the versions are parsed and NativeAPI is initialized, it seeds version strings,
     * selection flags, user defaults and the patterns that validate console input, then registers
     * product 2.
     */
    public void startDBServerInstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}
		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startDBServerInstall");
		
		String productName = NativeAPI.iadGetProductName(2);
		iia.setIAVariable("INSTALLER_TITLE", productName);
		iia.setIAVariable("PRODUCT_NAME", NativeAPI.iadGetProductShortName(2));
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(2));
		iia.setIAVariable("IFX_PRODUCT_ID", 2);

		// Initialize the Installer  Global Session Interface instance
		initInstallSession(ia);
	    loadProductNames();

		// Tracing information
		iia.traceIAVariable(2, "LONG_EDITION");
		iia.traceIAVariable(2, "XFORM_PLATFORM");
		iia.traceIAVariable(2, "FULL_BUILD_VERSION");
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");
		iia.traceIAVariable(2, "IDS_INSTANCE_CREATE");
		iia.traceIAVariable(2, "IDS_INSTANCE_INIT");
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");

		// Start values:
		iia.setIAVariable("IDS_PROD_STRING", ia.substitute("$IFMX_DBSERVER_SHORTNAME$"));
		iia.setIAVariable("SHORT_NAME", "server");
		iia.setIAVariable("IFX_FATAL_ERROR", 0);
		iia.setIAVariable("IFX_FATAL_ERROR_LABEL", "fatal error label.");
		iia.setIAVariable("IFX_FATAL_ERROR_DESC", "Fatal Error Description");
		
		// On Windows the uninstaller uses the GUI and magic folder 5 points under the system
		// drive. Elsewhere the uninstaller follows the installer's own UI and folder 5 is the
		// install directory.
		if (isWindows) {
			iia.setIAVariable("UNINSTALLER_UI", "GUI");
			iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");		
			iia.setIAVariable("USER_MAGIC_FOLDER_5", "$SYSTEM_DRIVE_ROOT$$/$ISM$/$2.20");
		} else {
	 		iia.setIAVariable("UNINSTALLER_UI", "$INSTALLER_UI$");	
			iia.setIAVariable("USER_MAGIC_FOLDER_5", "$USER_INSTALL_DIR$");
		}
		
		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		iia.setIAVariable("IFMX_EDITION", "$NULL$");

		iia.setIAVariable("CONSOLE_NAVI_MSG", "Type 'back' to go to the previous step or 'quit' to cancel the installation.");

		// Product progress queries:
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from Bundle.");
			e.printStackTrace();
			NativeAPI.htExit(2,-1);	
		}

		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
			  	
		iia.traceIAVariable(2, "IFMX_MAJ_VER");
		iia.traceIAVariable(2, "IFMX_CSDK_ARCH");
		iia.setIAVariable("IDS_PROD_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("IDS_SHORT_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$");
		// PRODUCT_NAME is replaced with the short name plus major.minor, overriding the value set
		// at the start of the method.
		iia.setIAVariable("PRODUCT_NAME", "$IFMX_DBSERVER_SHORTNAME$ $IFMX_MAJ_VER$.$IFMX_MIN_VER$");
		iia.setIAVariable("IDS_MAJ_VER", "$IFMX_MAJ_VER$");
		iia.setIAVariable("IDS_MIN_VER", "$IFMX_MIN_VER$");
		iia.setIAVariable("IDS_FP_VER", "$IFMX_FP_VER$");
		iia.setIAVariable("IDS_VAR_CREATE", "0");

		// CPU and memory default to absolute values (NUM and SIZE flags 1, percentage flags 0),
		// the same pairs that the console screens flip.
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
		iia.setIAVariable("USER_MAGIC_FOLDER_1", "$USER_SHORTCUTS$$/$Documentation");
		iia.setIAVariable("LAP_TargetLicenseFolderToAppend", "ids_license");
		iia.setIAVariable("TEMP_IAD_LIB", "$NULL$");

		// Regex patterns
		iia.setIAVariable("PCT_REGEX_PATTERN", "^(([1-9]|[1-9][0-9]|100)|\"([1-9]|[1-9][0-9]|100)\")$");
		// Server numbers from 0 to 255.
		iia.setIAVariable("SERVERNUM_REGEX_PATTERN", "^(([0-9])|(\"[0-9]\")|([1-9][0-9])|(\"[1-9][0-9]\")|(1[0-9]{2})|(\"1[0-9]{2}\")|(2[0-4][0-9])|(\"2[0-4][0-9]\")|(25[0-5])|(\"25[0-5]\"))$");
		// Port numbers from 1 to 65535; for example, 65536 fails because 6553 may only be followed
		// by 0 to 5, and 0 fails because a leading zero is never allowed.
		iia.setIAVariable("PORTNUM_REGEX_PATTERN", "^(([1-9])|(\"[1-9]\")|([1-9][0-9])|(\"[1-9][0-9]\")|([1-9][0-9]{2})|(\"[1-9][0-9]{2}\")|([1-9][0-9]{3})|(\"[1-9][0-9]{3}\")|([1-5][0-9]{4})|(\"[1-5][0-9]{4}\")|(6[0-4][0-9]{3})|(\"6[0-4][0-9]{3}\")|(65[0-4][0-9]{2})|(\"65[0-4][0-9]{2}\")|(655[0-2][0-9])|(\"655[0-2][0-9]\")|(6553[0-5])|(\"6553[0-5]\"))$");
		// RTO restart of 0 or 60 to 1800, so 59 and 1801 are rejected.
		iia.setIAVariable("RTO_REGEX_PATTERN", "^((0)|(\"0\")|([6-9][0-9])|(\"[6-9][0-9]\")|([1-9][0-9][0-9])|(\"[1-9][0-9][0-9]\")|(1[0-7][0-9][0-9])|(\"1[0-7][0-9][0-9]\")|(1800)|(\"1800\"))$");
		// Logical log count from 3 to 2047.
		iia.setIAVariable("LOGNUM_REGEX_PATTERN", "^(([3-9])|(\"[3-9]\")|([1-9][0-9])|(\"[1-9][0-9]\")|([1-9][0-9]{2})|(\"[1-9][0-9]{2}\")|(1[0-9]{3})|(\"1[0-9]{3}\")|(20[0-3][0-9])|(\"20[0-3][0-9]\")|(204[0-7])|(\"204[0-7]\"))$");
				
		nativeAPI.subInstallerRegister(2);
		
		NativeAPI.htExit(2, 0);
	}    
    
    
    /**
     * Rebuilds the krakatoa JRE link so it points at the installed jvm JRE, then optionally
     * deletes a test file and checks the installed files. An existing JRE directory is deleted
     * first, so the existence check below finds it missing and recreates the link. The link is
     * made only if the extend/krakatoa directory exists.
     */
    public static void startDBServerPostInstall( IAProxy ia) {
 	   	
 	   NativeAPI.Get();
 	   ProcessKrakatoa krakatoa = new ProcessKrakatoa();
 	   ProcessFiles processFiles = new ProcessFiles();
 	   
 	   String jvmJREDir = ia.substitute("$USER_INSTALL_DIR$$/$jvm$/$jre");
 	   String krakJREDir = ia.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa$/$jre");
 	   File krakExtDir = new File(ia.substitute("$USER_INSTALL_DIR$$/$extend$/$krakatoa"));
 	   File krakJREFile = new File(krakJREDir);
 	   String	rFile = System.getenv("IFX_IAD_TST_DEL_ONINIT");
 
 	   NativeAPI.htEnter(2, "FixVariables:startDBServerPostInstall");
 	   
 	   // Remove the krakatoa jre directory if it already exists.
 	   if ( krakJREFile.isDirectory() ) {
 		   NativeAPI.trace(2,"Remove existing krakatoa jre directory: " + krakJREFile.getName() + ".");
 		   ProcessKrakatoa.recursiveDelete(krakJREFile);
 	   }
 	   
 	if( krakExtDir.exists() ) {
 	   
 		   if ( !krakJREFile.exists() ) {
 			   NativeAPI.trace(2,"Create krakatoa jre link: " + krakJREFile.getName() + "."); 		   
 			   krakatoa.createJRElnk(ia, jvmJREDir, krakJREDir); 
 		   }
 	   }
 	   
 	   // When IFX_IAD_TST_DEL_ONINIT names a file, the deletion happens before
 	   // checkInstalledFiles, so the check sees the file missing.
 	   if ( rFile != null)
				deleteInstalledFile(rFile);
	   processFiles.checkInstalledFiles(ia);
	   		  	   
 	   NativeAPI.htExit(2, 0);
    }
    
    /**
     * Runs the same setup order as the server install for the uninstaller. SHORT_NAME is set to
     * ids before native init and to server after it, so server is the value left behind.
     */
    public void startDBServerUninstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}
		
		String cproductName = NativeAPI.iadGetProductName(2);
		iia.setIAVariable("INSTALLER_TITLE", cproductName);
		iia.setIAVariable("PRODUCT_NAME", NativeAPI.iadGetProductShortName(2) );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(2));
		iia.setIAVariable("IFX_PRODUCT_ID", 2);
				
		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startBundleUnInstall");
		initInstallSession(ia);
		loadProductNames();
		
		NativeAPI.trace(5,"LONG_EDITION=" + ia.substitute("$LONG_EDITION$"));
		NativeAPI.trace(5,"XFORM_PLATFORM=" + ia.substitute("$XFORM_PLATFORM$"));
		NativeAPI.trace(5,"PRODUCT_TYPE=" + ia.substitute("$PRODUCT_TYPE$"));
		NativeAPI.trace(5,"CHOSEN_INSTALL_FEATURE_LIST=" + ia.substitute("$CHOSEN_INSTALL_FEATURE_LIST$"));
		NativeAPI.trace(2,"INSTALLER_TITLE = " + cproductName);
		NativeAPI.trace(2,"PRODUCT_NAME = " + cproductName);
				
		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		iia.setIAVariable("IFMX_EDITION", "$NULL$");
		iia.setIAVariable("CONSOLE_NAVI_MSG", "Type 'back' to go to the previous step or 'quit' to cancel the installation.");  
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from Bundle.");
			e.printStackTrace();
			NativeAPI.htExit(2,-1);	
		}
		
		iia.setIAVariable("IDS_PROD_VER", "$IFMX_MAJ_VER$.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("IAD_INIT_SUCCESS", 0); 
		iia.setIAVariable("CSDK_PROD_VER", "3.$IFMX_MIN_VER$.$IFMX_PLAT_CHAR$C$IFMX_FP_VER$");
		iia.setIAVariable("SHORT_NAME", "ids");
		iia.setIAVariable("LAP.LanguageSet", "4");
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		
		iia.setIAVariable("SHORT_NAME", "server");
		iia.setIAVariable("RSHORT_NAME", "ids");
										 
		// SHCMD is cmd on Windows and sh elsewhere; only Windows turns off ENABLE_UNINSTALL_USERS.
		if (isWindows) {	
			iia.setIAVariable("SHCMD", "cmd");
			iia.setIAVariable("ENABLE_UNINSTALL_USERS", "FALSE");
		} else {
			iia.setIAVariable("SHCMD", "sh");	
		}

		nativeAPI.subInstallerRegister(2);
		
		NativeAPI.htExit(2, 0);
    }
    
    /*
     * Deletes the file at the given full path.
     * Used for testing, to simulate a failure scenario.
     */
    private static void deleteInstalledFile(String fileName) {
		// Each outcome (file missing, deleted, deletion failed) is only logged; nothing is thrown
		// or returned.
		File sinceitis = new File(fileName);
		NativeAPI.htEnter(2, "FixVariables:deleteInstalledFile()");
		NativeAPI.writelog("TEST In process. Will attempt to delete '" + fileName + "'.");
		if(!sinceitis.exists()) {
			NativeAPI.writelog("WARNING: File is missing, cannot be deleted.");			
		}
		else if (sinceitis.delete()) {
			NativeAPI.writelog("File successfully deleted.");
		}		
		else {
			NativeAPI.writelog("Deleteion of the file failed..");
		}
		
		NativeAPI.htExit(2, 0);		
    }

    /**
     * Sets up the connectivity product (4) and builds its getting-started text. The product name
     * is read twice with the same call, before and after tracing starts.
     */
    public void startConnectInstall(IAProxy ia) throws InstallException {

		String installedPath  = "";
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductName(4);
		iia.setIAVariable("INSTALLER_TITLE", productName);
		
		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startConnectInstall");

		productName = NativeAPI.iadGetProductName(4);
		iia.setIAVariable("PRODUCT_NAME", productName );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(4));
		iia.setIAVariable("IFX_PRODUCT_ID", 4);
		
	    initInstallSession(ia);
	    loadProductNames();

		if(isWindows ) {
			iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");		
			iia.setIAVariable("UNINSTALLER_UI", "GUI");
		} else {
			iia.setIAVariable("UNINSTALLER_UI", "GUI");	
		}
		iia.setIAVariable("IFMX_CSDK_ARCH", "$NULL$");
		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFMX_ABORT_CODE", "$NULL$");
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from StartConnectInstall.");
			NativeAPI.htExit(2,-1);	
		}
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		
		nativeAPI.subInstallerRegister(4);

		/* Begin Getting Started Message */
	    String uiType = ia.substitute("$INSTALLER_UI$");
	    
		String copywriteMessage = "\n";
		String productCopywriteDate = "";
		String ciaShortName = ia.substitute("$IFMX_CIA_NAME$");

		if (ciaShortName.equals("IBM")){
			copywriteMessage = "Copyright HCL Technologies Ltd. 2017. All rights reserved.\n\n";
			iia.setIAVariable("STARTING_YEAR", "1996, ");
		}

		String gettingStartedMsg = "";
			     
		// The message keeps $...$ references inside the string. CONSOLE gets typed navigation
		// instructions, and any other UI gets button instructions.
		gettingStartedMsg = "This application will guide you through the installation of $PRODUCT_NAME$ $CSDK_PROD_VER$.\n\n" +
				"Copyright $IFMX_CIA_NAME$ $STARTING_YEAR$$CURRENT_YEAR$. All rights reserved.\n" + copywriteMessage + 
				"It is strongly recommended that you quit all programs before continuing with this installation.\n\n";
			    							
	    if (uiType.equals("CONSOLE")){
	    	gettingStartedMsg += "Respond to each prompt to proceed to the next step in the installation.  If you want to change something on a previous step, type 'back'.\n\nYou may cancel this installation at any time by typing 'quit'.";
	    }
	    else{
	    	gettingStartedMsg += "Click 'Next' to proceed to the next screen. Click 'Previous' to navigate to a previous step.\n\nClick 'Cancel' to cancel the installation at any time.";
	    }

		iia.setIAVariable("CONN_GETTING_STARTED", gettingStartedMsg);

		NativeAPI.htExit(2, 0);
    }
    
    /**
     * Same steps as the server post-install without the JRE link, using IFX_IAD_TST_DEL_CONN as
     * the test file variable.
     */
    public static void startConnectPostInstall(IAProxy ia) {

 	   	String rFile = System.getenv("IFX_IAD_TST_DEL_CONN");
 	   	
 	   	NativeAPI.Get();
 	   	ProcessFiles processFiles = new ProcessFiles();
 	   	
 	   	NativeAPI.htEnter(2, "FixVariables:startConnectPostInstall");
 	   	
 		if ( rFile != null )
 			deleteInstalledFile(rFile);
 		processFiles.checkInstalledFiles(ia);
 		
 	   	NativeAPI.htExit(2, 0);
    }
    
    /**
     * Uninstall setup for product 4. IAD_INIT_SUCCESS is set to 1 and the product is registered
     * after native init.
     */
    public void startConnectUninstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductName(4);
		iia.setIAVariable("INSTALLER_TITLE", productName);
		
		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startConnectUninstall");

		iia.setIAVariable("PRODUCT_NAME", productName );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(4));
		iia.setIAVariable("IFX_PRODUCT_ID", 4);
		
	    initInstallSession(ia);
	    loadProductNames();

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from  StartConnectUninstall.");
			NativeAPI.htExit(2,-1);	
		}
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		iia.setIAVariable("IAD_INIT_SUCCESS", 1);
		nativeAPI.subInstallerRegister(4);

		NativeAPI.htExit(2, 0);

    }
    
    /**
     * Client SDK (product 3) install setup, following the connectivity install steps, plus the
     * /opt magic folder rule used by the bundle install.
     */
    public void startSDKInstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);

		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductName(3);
		iia.setIAVariable("INSTALLER_TITLE", productName);

		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startSDKInstall");

		// Tracing information
		NativeAPI.trace(5,"FULL_BUILD_VERSION=" + ia.substitute("$FULL_BUILD_VERSION$"));
		NativeAPI.trace(5,"LONG_EDITION=" + ia.substitute("$LONG_EDITION$"));

		productName = NativeAPI.iadGetProductName(3);
		iia.setIAVariable("PRODUCT_NAME", productName );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(3));
		iia.setIAVariable("IFX_PRODUCT_ID", 3);
		
		// Initialize the Installer  Global Session Interface instance
		initInstallSession(ia);
	    loadProductNames();

	    if(!isWindows)
	    	iia.setIAVariable("USER_MAGIC_FOLDER_3", ia.substitute("/opt/$IFMX_CIA_NAME$/").concat(productName).replace(" ","_"));		
	    
		if(isWindows ) {
			iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");		
			iia.setIAVariable("UNINSTALLER_UI", "GUI");
		} else {
	 		iia.setIAVariable("UNINSTALLER_UI", "GUI");	
		}
		iia.setIAVariable("IFMX_CSDK_ARCH", "$NULL$");

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		iia.setIAVariable("IFX_ABORT_CODE", "$NULL$");
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from startConnectInstall.");
			NativeAPI.htExit(2,-1);	
		}
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		
		nativeAPI.subInstallerRegister(3);

		/* Begin Getting Started Message */
	    String uiType = ia.substitute("$INSTALLER_UI$");
	    
		String copywriteMessage = "\n";
		String productCopywriteDate = "";
		String ciaShortName = ia.substitute("$IFMX_CIA_NAME$");

		if (ciaShortName.equals("IBM")){
			copywriteMessage = "Copyright HCL Technologies Ltd. 2017. All rights reserved.\n\n";
			iia.setIAVariable("STARTING_YEAR", "1996, ");
		}

		String gettingStartedMsg = "";
			     
		gettingStartedMsg = "This application will guide you through the installation of $PRODUCT_NAME$ $CSDK_PROD_VER$.\n\n" +
				"Copyright $IFMX_CIA_NAME$ $STARTING_YEAR$$CURRENT_YEAR$. All rights reserved.\n" + copywriteMessage + 
				"It is strongly recommended that you quit all programs before continuing with this installation.\n\n";
			    							
	    if (uiType.equals("CONSOLE")){
	    	gettingStartedMsg += "Respond to each prompt to proceed to the next step in the installation.  If you want to change something on a previous step, type 'back'.\n\nYou may cancel this installation at any time by typing 'quit'.";
	    }
	    else{
	    	gettingStartedMsg += "Click 'Next' to proceed to the next screen. Click 'Previous' to navigate to a previous step.\n\nClick 'Cancel' to cancel the installation at any time.";
	    }

		iia.setIAVariable("SDK_GETTING_STARTED", gettingStartedMsg);

		NativeAPI.htExit(2, 0);
    }
    
    /**
     * Same post-install steps as the connectivity product, using IFX_IAD_TST_DEL_ESQLC as the test
     * file variable.
     */
    public static void startClientSDKPostInstall(IAProxy ia) {
 	   
 	   	String rFile = System.getenv("IFX_IAD_TST_DEL_ESQLC");
 	   	
 	   	NativeAPI.Get();
 	   	ProcessFiles processFiles = new ProcessFiles();
 	   		
 	   	NativeAPI.htEnter(2, "FixVariables:startClientSDKPostInstall");
 	   	
 		if ( rFile != null )
 			deleteInstalledFile(rFile);
 		processFiles.checkInstalledFiles(ia);
 		
 	   	NativeAPI.htExit(2, 0);
 	   
    }
    
    /**
     * Uninstall setup for product 3, mirroring the connectivity uninstall.
     */
    public void startSDKUninstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductName(3);
		iia.setIAVariable("INSTALLER_TITLE", productName);

		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startSDKUninstall");

		iia.setIAVariable("PRODUCT_NAME", productName );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(3));
		iia.setIAVariable("IFX_PRODUCT_ID", 3);
		
	    initInstallSession(ia);
	    loadProductNames();

		iia.setIAVariable("IFMX_MAJ_VER", "$NULL$");
		iia.setIAVariable("IFMX_MIN_VER", "$NULL$");
		iia.setIAVariable("IFMX_PLAT_CHAR", "$NULL$");
		iia.setIAVariable("IFMX_FP_VER", "$NULL$");
		try {
			iadIAProcessVersion(ia);
		} catch (Exception e) {
			System.out.println("Error calling iadIAProcessVersion from  StartSDKUninstall.");
			NativeAPI.htExit(2,-1);	
		}
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		iia.setIAVariable("IAD_INIT_SUCCESS", 1);
		nativeAPI.subInstallerRegister(3);
	
		NativeAPI.htExit(2, 0);

    }
    
    /**
     * Sets up product 8, using its full name as the title. It does not call iadIAProcessVersion,
     * so the version variables keep whatever values they already had.
     */
    public void startIWAInstall(IAProxy ia) throws InstallException {
		String installedPath  = "";
		String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);

		if (!NativeAPI.LoadNativeAPILibrary(ia)) {
			System.out.println("Native API failed to load. Installation will proceed but it will not be possible to configure the product.");
		}

		String productName = NativeAPI.iadGetProductFullName(8);
		iia.setIAVariable("INSTALLER_TITLE", productName);

		NativeAPI.StartTrace(ia);   // start tracing
		NativeAPI.htEnter(2, "FixVariables:startIWAInstall");

		// Tracing information
		NativeAPI.trace(5,"LONG_EDITION=" + ia.substitute("$LONG_EDITION$"));

		iia.setIAVariable("PRODUCT_NAME", productName );
		iia.setIAVariable("INTERNAL_PRODUCT_NAME", NativeAPI.iadGetProductFullName(8));
		iia.setIAVariable("IFX_PRODUCT_ID", 8);
		
		// Initialize the Installer  Global Session Interface instance
		initInstallSession(ia);
	    loadProductNames();

		if(isWindows ) {
			iia.setIAVariable("REGISTER_UNINSTALLER_WINDOWS", "FALSE");		
			iia.setIAVariable("UNINSTALLER_UI", "GUI");
		} else {
	 		iia.setIAVariable("UNINSTALLER_UI", "GUI");	
		}
		
		// Initialize the native services library.
		nativeAPI = NativeAPI.InitNativeAPI(ia);
		if(null == nativeAPI) {
			int ret = NativeAPI.iadGetErrorCode();
			NativeAPI.FatalError(ret, NativeAPI.iadGetErrorText(), null);
			NativeAPI.htExit(2, ret);
		}
		
		// Magic folder 3 is the INFORMIXDIR environment value when that is non-empty, and
		// otherwise /opt/<vendor>/<bundle short name>.
		String defpath = ia.substitute("$lax.nl.env.INFORMIXDIR$");
		if(defpath.equals(""))
			iia.setIAVariable("USER_MAGIC_FOLDER_3", "$/$opt$/$$IFMX_CIA_NAME$$/$$IFMX_BUNDLE_SHORTNAME$");
		else
			iia.setIAVariable("USER_MAGIC_FOLDER_3", "$lax.nl.env.INFORMIXDIR$");
		
		nativeAPI.subInstallerRegister(8);
		/* Begin Getting Started Message */

	    String uiType = ia.substitute("$INSTALLER_UI$");

		String copywriteMessage = "\n";
		String productCopywriteDate = "";
		String ciaShortName = ia.substitute("$IFMX_CIA_NAME$");

		if (ciaShortName.equals("IBM")){
			copywriteMessage = "Copyright HCL Technologies Ltd. 2017. All rights reserved.\n\n";
			iia.setIAVariable("STARTING_YEAR", "1996, ");
		}

		String gettingStartedMsg = "";

		gettingStartedMsg = "This application will guide you through the installation of $PRODUCT_NAME$ $CSDK_PROD_VER$.\n\n" +
				"Copyright $IFMX_CIA_NAME$ $STARTING_YEAR$$CURRENT_YEAR$. All rights reserved.\n" + copywriteMessage +  
				"It is strongly recommended that you quit all programs before continuing with this installation.\n\n";
			    							
	    if (uiType.equals("CONSOLE")){
	    	gettingStartedMsg += "Respond to each prompt to proceed to the next step in the installation.  If you want to change something on a previous step, type 'back'.\n\nYou may cancel this installation at any time by typing 'quit'.";
	    }
	    else{
	    	gettingStartedMsg += "Click 'Next' to proceed to the next screen. Click 'Previous' to navigate to a previous step.\n\nClick 'Cancel' to cancel the installation at any time.";
	    }
		
		iia.setIAVariable("IWA_GETTING_STARTED", gettingStartedMsg);

		NativeAPI.htExit(2, 0);
	}    
     
    /**
     * Sets document paths for the bundle and server products, splits PRODUCT_VERSION_NUMBER into
     * four integers and FULL_BUILD_VERSION for the fix pack, then builds GETTING_STARTED. Fewer
     * than four dot-separated fields throw ArrayIndexOutOfBoundsException, and a non-numeric field
     * throws NumberFormatException; the start* callers catch both.
     */
    public void iadIAProcessVersion(IAProxy ia) throws InstallException {
    	
    	boolean isBundle = ia.substitute("$PRODUCT_TYPE$").equals("Bundle");
    	boolean isIDS = ia.substitute("$PRODUCT_TYPE$").equals("ids");
    	
		final String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		String progVerNumber;
		
		NativeAPI.htEnter(2, "FixVariables:iadIAProcessVersion");
		NativeAPI.trace(2,"PRODUCT_TYPE = " + ia.substitute("$PRODUCT_TYPE$"));		
			
		// Bundle media keep documents under /SERVER/doc/ and the server under /doc/. Windows swaps
		// in its own file names.
		if(isBundle || isIDS ) {	
			String docDir = "/doc/";
			String releaseNotes = "ids_unix_relnotes_12.10.html";
			String installGuide = "ids_unix_installg_12.10.pdf";
			if(isBundle )
				docDir = "/SERVER/doc/";
		
			if(isWindows ) {
				releaseNotes = "ids_win_release_notes_12.10.html";
				installGuide= "ids_win_installg_12.10.pdf";
			}
			iia.setIAVariable("RELEASENOTES_PATH", docDir + releaseNotes);
			iia.setIAVariable("INSTALLGUIDE_PATH", docDir + installGuide);
			
		}
			    	
	  int versionField = 0;
	  
		NativeAPI.trace(2,"PRODUCT_VERSION_NUMBER = " + ia.substitute("$PRODUCT_VERSION_NUMBER$"));			
		progVerNumber = ia.substitute("$PRODUCT_VERSION_NUMBER$");
		final String versionDelimiter = "\\.";
		String[] lout = null;
		int [] prodVerComponents = {0, 0, 0, 0};
		
		lout = progVerNumber.split(versionDelimiter);
	
		for ( versionField = 0; versionField < 4; versionField++) {
		    prodVerComponents[versionField] = Integer.parseInt(lout[versionField]);
		    NativeAPI.trace(2, "Product Version Part " + Integer.toString(versionField) + " = " + Integer.toString(prodVerComponents[versionField]));
		}
		   
		//version
		iia.setIAVariable("IFMX_MAJ_VER", prodVerComponents[0]); 
		//release  
		iia.setIAVariable("IFMX_MIN_VER", prodVerComponents[1]); 
		// platform character
	    iia.setIAVariable("IFMX_PLAT_CHAR", (char) prodVerComponents[2]); 		
		// 'F' selects the 64-bit suffix; any other character leaves IFMX_CSDK_ARCH empty.
		if ( (char)prodVerComponents[2] == 'F' )
			iia.setIAVariable("IFMX_CSDK_ARCH", ARCH_64_BIT);
		else
			iia.setIAVariable("IFMX_CSDK_ARCH", "");

		// The fix pack is the third dot-separated field of FULL_BUILD_VERSION without its first
		// two characters, so a third field of XY7 gives 7. A third field shorter than two
		// characters throws.
		String buildVersion = ia.substitute("$FULL_BUILD_VERSION$");
	    String[] verlist = buildVersion.split(versionDelimiter);
		int verlen = verlist[2].length();
	    NativeAPI.trace(2,"FULL_BUILD_VERSION = " + ia.substitute("$FULL_BUILD_VERSION$"));
	    NativeAPI.trace(2,"buildVersion = " + buildVersion);
		NativeAPI.trace(2,"verlist = " + verlist[2]);	    		
	    iia.setIAVariable("IFMX_FP_VER", verlist[2].substring(2,verlen));
		NativeAPI.trace(2,"IFMX_FP_VER = " + verlist[2].substring(2,verlen));

		final String silentOption = ia.substitute("$INSTALLER_UI$");
	 	String gettingStarted = "";
	 	final String ciaShortName = ia.substitute("$IFMX_CIA_NAME$");
	 	
	 	String copywrite = "";
	 	String infocenter = "";
	 	
	 	
	 	// CONSOLE gets a plain-text numbered list. Any other value, silent included, gets the HTML
	 	// variant.
	 	if (silentOption.equals("CONSOLE")) {	
			 if (ciaShortName.equals("IBM")){
				 copywrite = "Copyright HCL Technologies Ltd. 2017. All rights reserved.\n\n";
				 iia.setIAVariable("STARTING_YEAR", "1996, ");	
				 infocenter = "\n" + 
				 "4. Launch Information Center\n" +
				 "Access the $IFMX_INFOCENTER_NAME$ at\n" +
				 "$IFMX_INFOCENTER_URL$\n\n";
			 } else {
				 infocenter = "\n";
			 }
	    	
	    	gettingStarted = 		  
			"This application  will guide you through the installation of $PRODUCT_NAME$.\n" +
			"Copyright $IFMX_CIA_FULLNAME$ $STARTING_YEAR$$CURRENT_YEAR$. All rights reserved.\n\n" +
			    								copywrite +
			"1. Release Notes\n" +
			"The Release Notes can be found in\n" +
			"$INSTALLER_LAUNCH_DIR$$RELEASENOTES_PATH$\n\n" +
			"2. Installation Guide\n" +
			"Please view the Installation / Quick Beginnings Guide at\n" +
			"$INSTALLER_LAUNCH_DIR$$INSTALLGUIDE_PATH$\n\n" +
			"3. Join the Informix Community at:\n" +
			"http://www.informixcommunity.com\n" +
			infocenter + 
			"To Begin Installation,\n" +
			"Respond to each prompt to proceed to the next step in the installation.\n" +
	    	"If you want to change something on a previous step, type 'back'.\n\n" +
	    	"You may cancel this installation at any time by typing 'quit'.";
			    							
	    }else { // SWING
	    	// In the HTML variant, a vendor-name match adds an information center link; otherwise
	    	// only a line break is added.
	    	if (ciaShortName.equals("IBM")){
				 copywrite = "Copyright HCL Technologies Ltd. 2017. All rights reserved.\n\n";
				 iia.setIAVariable("STARTING_YEAR", "1996, ");
				 infocenter = "The $IFMX_INFOCENTER_NAME$ is on the web at" +
				    			"<br><a href=\"$IFMX_INFOCENTER_URL$\">$IFMX_INFOCENTER_URL$</a>";
					
				 
			 } else {
				 infocenter = "<br>";
			 }
	    	
	    	gettingStarted =  
	    	  "This application will install the $IFMX_DBSERVER_SHORTNAME$ software on your computer.<br><br>" + 
	    	  "Copyright $IFMX_CIA_FULLNAME$ $STARTING_YEAR$$CURRENT_YEAR$. All rights reserved.<br>" + 
	    	  copywrite  +
	    	  "<br>Optionally click on the following information to open it in a new browser window:<br>" + 
	    	  "<a href=\"file://$INSTALLER_LAUNCH_DIR$$RELEASENOTES_PATH$\">&#x2022; Release Notes</a><br>" +
	    	  "<a href=\"file://$INSTALLER_LAUNCH_DIR$$INSTALLGUIDE_PATH$\">&#x2022; Installation Guide</a><br>" + 
	    	  "<br>" + 
	    	  "The release notes are in<br>" + 
	    	  "&lt; &lt; media location &gt; &gt; $RELEASENOTES_PATH$<br>" + 
	    	  "<br>" + 
	    	  "Join the Informix Community at:<br>" + 
	    	  "    <a href=\"://www.informixcommunity.com\">Informix community website</a><br>" + 
	    	  infocenter;
	    }

		  // GETTING_STARTED is overwritten whichever branch ran.
		  iia.setIAVariable("GETTING_STARTED", gettingStarted);
		  
		NativeAPI.htExit(2, 0);		  	
	}	
    
	/**
	 * Seeds role-separation accounts before the screen. Windows only supplies defaults for
	 * separate groups and users. Elsewhere the DBSA group and the DBSSO and AAO users are
	 * overwritten with one fixed name and empty passwords, while the groups are only defaulted.
	 * The AAO and DBSSO names are then copied into NativeAPI static fields.
	 */
	public void fixRoleSeparationBefore(IAProxy ia) {
		int ret = 0;
		FixVariables oFixVariables = new FixVariables();  

		NativeAPI.htEnter(2, "FixVariables.fixRoleSeparationBefore");		

	    String installerUI = ia.substitute("$INSTALLER_UI$");
		boolean isSilent = installerUI.equalsIgnoreCase("silent");

		final String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);

			iia.setIAVariableDefault("ROLE_SEP_SEL_BOOLEAN_1", "0");

			if (isWindows) {
				
				iia.setIAVariableDefault("DBSA_GROUP", "Informix-Admin");	
				iia.setIAVariableDefault("DBSSO_GROUP", "ix_dbsso");
				iia.setIAVariableDefault("DBSSO_USER", "DBSSO");
				iia.setIAVariableDefault("AAO_GROUP", "ix_aao");
				iia.setIAVariableDefault("AAO_USER", "AAO");
				iia.setIAVariableDefault("USERS_GROUP", "ix_users");
				iia.setIAVariableDefault("JSON_USER", "ifxjson");
				iia.setIAVariableDefault("JSON_GROUP", "Informix-JSON");
			} else {
				iia.setIAVariable("DBSA_GROUP", "informix");
				iia.setIAVariableDefault("USERS_GROUP", "*");
				iia.setIAVariableDefault("AAO_GROUP", "informix");
				iia.setIAVariableDefault("DBSSO_GROUP", "informix");
				iia.setIAVariable("DBSSO_USER", "informix");
				iia.setIAVariable("DBSSO_PASSWORD", "");
				iia.setIAVariable("AAO_USER", "informix");
				iia.setIAVariable("AAO_PASSWORD", "");
			}
			NativeAPI.aao_user = ia.substitute("$AAO_USER$");
			NativeAPI.aao_group = ia.substitute("$AAO_GROUP$");
			NativeAPI.dbsso_user = ia.substitute("$DBSSO_USER$");
			NativeAPI.dbsso_group = ia.substitute("$DBSSO_GROUP$");
			// The creation return-code variables and IAD_API_RETVAL are reset to 0.
			iia.setIAVariable("CREATE_USER_RET", "0");
			iia.setIAVariable("CREATE_GROUP_RET", "0");
			iia.setIAVariable("IAD_API_RETVAL", "0");
	
			NativeAPI.htExit(2, 0);		
	}

	/**
	 * If role separation is not checked, every role is collapsed onto one group and fixed user
	 * names, with USERS_GROUP set to *. Windows and other systems use different names. In every
	 * case, the current group and user values are copied into NativeAPI static fields, including
	 * any values the user edited when the box was checked.
	 */
	public void fixRoleSeparationAfter(IAProxy ia) {
		boolean isChecked = ia.substitute("$ROLE_SEP_SEL_BOOLEAN_1$").equals("1");
		
		final String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		
		NativeAPI.htEnter(2, "FixVariables.fixRoleSeparationAfter");
		
		if ( !isChecked ) {
			if ( isWindows) {
				
				iia.setIAVariable("DBSA_GROUP", "Informix-Admin");	
				iia.setIAVariable("DBSSO_GROUP", "Informix-Admin");
				iia.setIAVariable("AAO_GROUP", "Informix-Admin");	
				iia.setIAVariable("USERS_GROUP", "*");
				iia.setIAVariable("DBSSO_USER", "DBSSO");
				iia.setIAVariable("AAO_USER", "AAO");
			} else {
				
				iia.setIAVariable("DBSA_GROUP", "informix");	
				iia.setIAVariable("DBSSO_GROUP", "informix");
				iia.setIAVariable("AAO_GROUP", "informix");	
				iia.setIAVariable("USERS_GROUP", "*");
				iia.setIAVariable("DBSSO_USER", "informix");
				iia.setIAVariable("AAO_USER", "informix");
			}
		}
		NativeAPI.dbsa_group = ia.substitute("$DBSA_GROUP$");
		NativeAPI.aao_group = ia.substitute("$AAO_GROUP$");
		NativeAPI.dbsso_group = ia.substitute("$DBSSO_GROUP$");
		NativeAPI.users_group =  ia.substitute("$USERS_GROUP$");	
		NativeAPI.aao_user = ia.substitute("$AAO_USER$");
		NativeAPI.dbsso_user = ia.substitute("$DBSSO_USER$");

		NativeAPI.htExit(2, 0);		
	}
	
	/**
	 * Extracts onconfig.std to the installer temp directory and loads it natively. Only if both
	 * steps succeed does it probe the machine, generate service defaults and seed instance
	 * defaults. It returns the extraction or read error, or else the getMachineInfo result, which
	 * instanceCreateBefore uses to disable instance creation.
	 */
	public int initInstanceCreation(IAProxy ia) {
		int ret = 0;
		NativeAPI.htEnter(2 , "FixVaraibles:initInstanceCreation()"); 
		
		ret = iia.getIAResource("$DOLLAR$BUILD_SOURCE$DOLLAR$$/$etc$/$onconfig.std", "$INSTALLER_TEMP_DIR$$/$onconfig.std", false);
		if (ret != 0) { 
			NativeAPI.writelog("Error extracting onconfig.std from the installer archive.");
		} else {	
			ret = nativeAPI.iadReadConfig(nativeAPI.mem, ia.substitute("$INSTALLER_TEMP_DIR$") + System.getProperty("file.separator") + "onconfig.std");
			if ( ret != 0) { 
				NativeAPI.writelog("FAILED to load onconfig.std.");
			} else {
				NativeAPI.writelog("onconfig.std was loaded.");
				
				// Availability and validation variables are cleared so that getMachineInfo starts
				// from known values.
				iia.setIAVariable("IDS_CPU_TOTAL_AVAIL", 0);
				iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", 0);
				iia.setIAVariable("IDS_CPU_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_CPU_REGEX_FAILMSG", "");
				iia.setIAVariable("IDS_MEM_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", "");
				iia.setIAVariable("IDS_FS_REGEX_PATTERN", "");
				iia.setIAVariable("IDS_FS_REGEX_FAILMSG", "");
				
				// ret now holds the getMachineInfo result. setUIDefaults and the defaults below
				// still run if it failed.
				ret = getMachineInfo(ia);
				
				// Set UI defaults:
				setUIDefaults(ia);
				
				iia.setIAVariable("IDS_TOTAL_INSTANCE_MEM", 0);
				// Instance defaults: size 500 and RTO restart 60, which fits the 0 or 60 to 1800
				// pattern.
				iia.setIAVariable("IDS_TOTAL_INSTANCE_SIZE", 500);
				iia.setIAVariable("IDS_RTO_RESTART", 60);
		
				// buffer pools
				iia.setIAVariable("IDS_TOTAL_BUFFERPOOL", 0);
				// cpu 
				iia.setIAVariable("IDS_TOTAL_CPUS", 1);
		
				// disk 
				iia.setIAVariable("IDS_DISK_PATH_1_AVAIL", 0);
		
				// mirroring - defaults to off 
				iia.setIAVariable("IDS_MIRRORING_SEL", 0);
			  	// Mirroring and sbspace use paired booleans, 0 for the first and 1 for the second.
			  	iia.setIAVariable("IDS_MIRROR_BOOL_1", 0);
		        iia.setIAVariable("IDS_MIRROR_BOOL_2", 1);

				// sbspace
				iia.setIAVariable("IDS_SBSPACE_BOOL", 0);
				iia.setIAVariable("IDS_SBSPACE_BOOL_0", 0);
				iia.setIAVariable("IDS_SBSPACE_BOOL_1", 1);

				// cpu
				iia.setIAVariable("IDS_CPU_NUM", 1);
				iia.setIAVariable("IDS_PLOG_SIZE", 0); 
				// Percentage defaults are 75 for CPU and memory; the absolute defaults are 1 CPU
				// and 128 MB, above the 64 MB floor in getMachineInfo.
				iia.setIAVariable("IDS_CPU_PCT", 75);
				
				// memory
				iia.setIAVariable("IDS_MEM_SIZE", 128);
				iia.setIAVariable("IDS_MEM_PCT", 75);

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

				// support dbspace default paths for console and silent ui
				if(!iia.isIAVariableSet("$IDS_TOTAL_DISK_PCT$")) {
					// Disk values already set, for example from a response file, are kept.
					// Otherwise the defaults are 50 percent, 300 MB and the MB type.
					iia.setIAVariable("IDS_TOTAL_DISK_PCT", 50);
				}
				if(!iia.isIAVariableSet("$IDS_TOTAL_DISK_SIZE$")) {
					iia.setIAVariable("IDS_TOTAL_DISK_SIZE", 300);
				}
				if(!iia.isIAVariableSet("$IDS_DISK_SIZE_TYPE$")) {
					iia.setIAVariable("IDS_DISK_SIZE_TYPE", "MB");
				}
				
				// rootdbs is 50 and lies under the instance path. Magic folders 2 and 3 also use
				// the instance path, and the STORAGEPATH cleanup in doit keeps folder 2 aligned
				// with it.
				iia.setIAVariable("IDS_DBSPACE_NAME_0", "rootdbs");
				iia.setIAVariable("IDS_DBSPACE_SIZE_0", 50);
				iia.setIAVariable("IDS_DBSPACE_PATH_0", "$IDS_INSTANCE_PATH$$/$rootdbs");
				iia.setIAVariable("USER_MAGIC_FOLDER_2", "$IDS_INSTANCE_PATH$");
				iia.setIAVariable("USER_MAGIC_FOLDER_3", "$IDS_INSTANCE_PATH$");
				iia.setIAVariable("USER_MAGIC_FOLDER_6", "$ONBAR_PSM_BACKUP_DEV$");
				iia.setIAVariable("USER_MAGIC_FOLDER_7", "$ONTAPE_BACKUP_DEV$");
				
				// Windows and AIX use a 4K page size, others 2K.
				final String osname = System.getProperty("os.name");
			    if (osname.toLowerCase().contains("windows") || osname.toLowerCase().contains("aix")) {
					iia.setIAVariable("IDS_DATA_PGSIZE_2048", "false");
					iia.setIAVariable("IDS_DATA_PGSIZE_4096", "true");
					iia.setIAVariable("IDS_DATA_PGSIZE_8192", "false");
					iia.setIAVariable("IDS_DATA_PGSIZE_16384", "false");
					// The dbspace page size 4 pairs with IDS_DATA_PGSIZE_4096 true, and 2 below
					// pairs with 2048.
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
				} else {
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
		
		NativeAPI.htExit(2, ret);			
		return ret;
	}
	
	/**
	 * Queries the CPU count and, after switching native units to MB, the total memory, and stores
	 * each with a validation pattern and failure message. For example, 8 CPUs gives a pattern from
	 * GenerateRegEx for 1 to 8 and the message range 1 to 8 processors.
	 */
	public int getMachineInfo(IAProxy ia) {

		int ret = 0;
		long memsize = 0;
		Exception exception = null;

		NativeAPI.htEnter(2 , "FixVariables:getMachineInfo()"); 

		try {
			
			int totalCpu = nativeAPI.iadGetTotalCPU(nativeAPI.mem);
		
			iia.setIAVariable("IDS_CPU_TOTAL_AVAIL", totalCpu);
			
			String pattern = GenerateRegEx.getRegEx(1, totalCpu);
			String failureReason = new String("CPU Allocation must be in the range from 1 to " + totalCpu + " processors.");
			
			iia.setIAVariable("IDS_CPU_REGEX_PATTERN", pattern);
			iia.setIAVariable("IDS_CPU_REGEX_FAILMSG", failureReason);
			
			ret = nativeAPI.iadSetDiskMemUnits(nativeAPI.mem, "MB");
			// A negative result from the unit call stays in ret, skips the memory probe and is
			// logged below. Any non-negative result is reset to 0.
			if (ret >= 0 ) {
				ret = 0;
			
				memsize = nativeAPI.iadGetTotalMemory(nativeAPI.mem);
				
				// Memory is cast to int for the pattern, and its lower bound is 64 MB.
				pattern = GenerateRegEx.getRegEx(64, (int) memsize);
				failureReason = new String("Memory allocation must be in the range from 64 to " + memsize + " MB.");
				
				iia.setIAVariable("IDS_MEM_TOTAL_AVAIL", memsize);
				iia.setIAVariable("IDS_MEM_REGEX_PATTERN", pattern);
				iia.setIAVariable("IDS_MEM_REGEX_FAILMSG", failureReason);
			}
			
		} catch (Exception e) {
			exception = e;
		}
		
		if ( ret != 0 ) {
			nativeAPI.logError(ret, "Error Obtaining machine information", exception);
		}
		
		NativeAPI.htExit(2, ret);				
		return ret;
	}
	
	/**
	 * Fills in server name, listener, alias, port and server-number defaults only for fields that
	 * are still empty. Each final value is recorded in an IAD_PREV_* variable. The native
	 * generators receive 9088 for the SQL port and 9089 for DRDA.
	 */
	public void setUIDefaults(IAProxy ia) {

		int ret = 0;
		String instanceName = "";

		String newInstanceName = "";
		final String osname = System.getProperty("os.name");
		boolean isWindows = ( osname.toLowerCase().indexOf("windows") != -1);
		// Socket checks are turned off when the platform character is T and PROCESSOR_ARCHITEW6432
		// is AMD64, or when NO_SOCKET_CHECK is TRUE.
		boolean isWindows64 = (ia.substitute("$IFMX_PLAT_CHAR$").equalsIgnoreCase("T") &&
							   ia.substitute("$lax.nl.env.PROCESSOR_ARCHITEW6432$").equalsIgnoreCase("AMD64"));
		String tokenToRemove = "ol_";
		String SQL_TOKEN = "ol_";
		String DRDA_TOKEN = "dr_";
	    int tokenIndex = -1;
	    boolean noCheckSocket = ia.substitute("$NO_SOCKET_CHECK$").equalsIgnoreCase("TRUE");
		// The base instance name comes from native install string 0 and is kept as currentInstance
		// for the Windows shortening below.
		instanceName = new String(NativeAPI.iadGetInstallString(0));
		String currentInstance = instanceName;
		String drdaAlias = "";
		int rn = 0;
		
		// Enter Function:
		
		NativeAPI.htEnter(2, "FixVariables:setUIDefaults");
		iia.traceIAVariable(2, "IDS_INSTALL_TYPE");

		// set defaults for console and silent install
		
		if((isWindows64) || (noCheckSocket) ) {
			NativeAPI.trace(2, "Disabling socket check");
			nativeAPI.iadServicesCheatSockets(nativeAPI.mem);
		}

		/***********************************************************
		* SERVER INSTANCE NAME					              *
		***********************************************************/		
		if(ia.substitute("$IDS_INFORMIXSERVER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_INFORMIXSERVER");
			// If the generated name is empty, this is logged, IDS_INFORMIXSERVER is not set and
			// newInstanceName becomes empty.
			instanceName = nativeAPI.iadServicesGenerateName(nativeAPI.mem, currentInstance);
			if (instanceName.equals("")) {					
				nativeAPI.logError(-1, "A problem occured while generating INFORMIXSERVER " + currentInstance, null);
			} else {
				NativeAPI.writelog("Successfully generated service for " + instanceName);
				iia.setIAVariable("IDS_INFORMIXSERVER", instanceName);
			}	
			newInstanceName = new String(instanceName);
		} else {
			newInstanceName = ia.substitute("$IDS_INFORMIXSERVER$");
		}
		String untaggedName = newInstanceName;
		// Strips a leading ol_ or, failing that, a leading on_. For example, ol_demo gives demo
		// and the DRDA seed dr_demo, while x_ol_a keeps its full name because ol_ is not at index
		// 0.
		tokenIndex = newInstanceName.indexOf(SQL_TOKEN);
		if(tokenIndex != 0) {
			tokenToRemove = "on_";
			tokenIndex = newInstanceName.indexOf(tokenToRemove);
		}
		if(tokenIndex == 0) {
			untaggedName = newInstanceName.substring(3);
			NativeAPI.trace(2, "INFORMIXSERVER has a tag: " + newInstanceName + "; untagged = " + untaggedName);
		}
		String current_drda = DRDA_TOKEN + untaggedName;
		
		/***********************************************************
		* SQL LISTENER (PORT & ALIAS					*
		***********************************************************/		
		if(ia.substitute("$IDS_TCP_PORTNUMBER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_TCP_PORTNUMBER");
			// Port and service name are generated together, and both must succeed for the listener
			// values to be set.
			rn = nativeAPI.iadServicesGeneratePort(nativeAPI.mem, 9088);
			String tcpService = nativeAPI.iadServicesGenerateName(nativeAPI.mem, newInstanceName);	// May return a blank string
			if(rn > 0 && !tcpService.equals("")) {
				if(isWindows) {
					// On Windows, a service name over 18 characters is replaced by ol plus the
					// suffix the generator appended to the base name; for example, base ol_host
					// and generated ol_host2 give ol2. This applies only when the server name was
					// generated above, since otherwise instanceName still equals currentInstance.
					if ( tcpService.length() > 18 && instanceName.length() > currentInstance.length() ) {
						tcpService = "ol" + instanceName.substring(currentInstance.length()); //   windows -> olXX
						NativeAPI.trace(2, "Modified sqli_service length for Windows: " + tcpService);
					}
				}

				NativeAPI.writelog("Successfully generated port " + Integer.toString(rn) + " for sqli service " + tcpService);
			// If the service differs from the server name, the server name is switched to the
			// service so that both match.
			if(!tcpService.equals(newInstanceName)) {
				NativeAPI.trace(2, "SetUIDefaults: new tcp service does not match INFORMIXSERVER value -- correcting");
				newInstanceName = tcpService;
				iia.setIAVariable("IDS_INFORMIXSERVER", newInstanceName);
			}
			iia.setIAVariable("IDS_TCP_PORTNUMBER", Integer.toString(rn));
			iia.setIAVariable("IAD_PREV_TCP_PORTNUMBER", Integer.toString(rn));
			} else {
				nativeAPI.logError(-1, "A problem occurred while generating service or port for the TCP/IP listener.", null);
			}
		} else {
			
			// An existing port is parsed, so a non-numeric value throws out of setUIDefaults, to
			// be caught in instanceCreateBefore.
			rn = Integer.parseInt(ia.substitute("$IDS_TCP_PORTNUMBER$"));
			iia.setIAVariable("IAD_PREV_TCP_PORTNUMBER", rn);
		}
		
		// The TCP alias defaults to the final server name, which may have been corrected just
		// above.
		if(ia.substitute("$IDS_TCP_ALIAS$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_TCP_ALIAS");
			iia.setIAVariable("IDS_TCP_ALIAS", newInstanceName);
			iia.setIAVariable("IAD_PREV_TCP_ALIAS", newInstanceName);
		}
		/***********************************************************
		* DRDA LISTENER  (PORT )				   *
		***********************************************************/		
		if(ia.substitute("$IDS_DRDA_PORTNUMBER$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_DRDA_PORTNUMBER");
			rn = nativeAPI.iadServicesGeneratePort(nativeAPI.mem, 9089);

			if(rn <= 0) {
				nativeAPI.logError(-1, "A problem occurred while generating port for the DRDA listener.", null);
			} else {
				NativeAPI.writelog("Successfully generated port " + Integer.toString(rn));
				iia.setIAVariable("IDS_DRDA_PORTNUMBER", Integer.toString(rn));
				iia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", Integer.toString(rn));
			
			}
		} else {
			
			rn = Integer.parseInt(ia.substitute("$IDS_DRDA_PORTNUMBER$"));
			iia.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", Integer.toString(rn));
		}
		/***********************************************************
		* DRDA LISTENER  (ALIAS)  based on instance name	  *
		***********************************************************/		

		if(ia.substitute("$IDS_DRDA_ALIAS$").equals("")) {
			NativeAPI.trace(2, "SetUIDefaults: IDS_DRDA_ALIAS");
			// Set the DRDA alias from the untagged instance name
			drdaAlias = nativeAPI.iadServicesGenerateName(nativeAPI.mem, current_drda);
				if(drdaAlias.equals("")) {
					nativeAPI.logError(-1, "A problem occurred while generating service for the DRDA listener.", null);
				} else {
					if(isWindows) {
						if ( drdaAlias.length() > 18 && instanceName.length() > currentInstance.length() ) {
							drdaAlias = "dr" + instanceName.substring(currentInstance.length());
							NativeAPI.trace(2, "Modified drda_service length for Windows: " + drdaAlias);
						}
					}
			
					// rn here is the DRDA port from the block above.
					NativeAPI.writelog("Successfully generated port " + Integer.toString(rn) + " for DRDA service " + drdaAlias);
					iia.setIAVariable("IDS_DRDA_ALIAS", drdaAlias);
					iia.setIAVariable("IDS_DRDA_ALIAS_VALUE", drdaAlias);
					NativeAPI.trace(2, "SetUIDefaults.java fixed IDS_DRDA_ALIAS_VALUE:" + ia.substitute("$IDS_DRDA_ALIAS_VALUE$"));
					iia.setIAVariable("IAD_PREV_DRDA_ALIAS", drdaAlias);
				}
		} else {
			drdaAlias = ia.substitute("$IDS_DRDA_ALIAS$");
			
			iia.setIAVariable("IAD_PREV_DRDA_ALIAS", drdaAlias);
		}	
		/***********************************************************
		* SERVER NUMBER                                            *
		***********************************************************/		
		if(ia.substitute("$IDS_SERVER_NUMBER$").equals("")){
			NativeAPI.trace(2, "SetUIDefaults: IDS_SERVER_NUMBER");
			// A negative server number is logged as an error; zero or more is stored.
			ret = nativeAPI.iadCreateServerNum(nativeAPI.mem);
			if (ret < 0) {
				nativeAPI.logError(-1, "A problem occurred while generating server number.", null);
			} else {
				NativeAPI.writelog("Successfully generated server number " + Integer.toString(ret));
				iia.setIAVariable("IDS_SERVER_NUMBER", Integer.toString(ret));
				iia.setIAVariable("IAD_PREV_SERVER_NUMBER", Integer.toString(ret));
			}
		} else {
			NativeAPI.trace(2, "IDS_SERVER_NUMBER has already a value = " + ia.substitute("$IDS_SERVER_NUMBER$"));
			iia.setIAVariable("IAD_PREV_SERVER_NUMBER", ia.substitute("$IDS_SERVER_NUMBER$"));
		}	
		/***********************************************************
		* ALL THE REST						  *
		***********************************************************/		
		
		// Installation Location
		boolean instancePathSupplied = iia.isIAVariableSet("$IDS_INSTANCE_PATH$");
		// instancePathSupplied is read before provideDefault runs, so it tells whether a path
		// existed beforehand. When none did, the dbspaces default is replaced below with the
		// storage directory used for NoSQL.
		SetDefault.provideDefault(ia, "IDS_INSTANCE_PATH", "$USER_INSTALL_DIR$$/$$IDS_INFORMIXSERVER$$/$dbspaces");
		
		// NoSQL
		NativeAPI.trace(2, "SetUIDefaults: IDS_INSTANCE_PATH to:" + ia.substitute("$IDS_INSTANCE_PATH$"));
		SetDefault.provideDefault(ia, "NOSQL_STORAGE_PATH", ia.substitute("$USER_INSTALL_DIR$$/$storage"));
		NativeAPI.trace(2, "nosql: SetUIDefaults: NOSQL_STORAGE_PATH:" + ia.substitute("$NOSQL_STORAGE_PATH$"));
		if (!instancePathSupplied)
			iia.setIAVariable("IDS_INSTANCE_PATH", ia.substitute("$USER_INSTALL_DIR$$/$storage"));
		NativeAPI.trace(2, "nosql: SetUIDefaults: IDS_INSTANCE_PATH:" + ia.substitute("$IDS_INSTANCE_PATH$"));
		// Set previous IDS Values for check
		iia.setIAVariable("IAD_PREV_SERVERNAME", newInstanceName);
		
		// Info		
		iia.setIAVariable("IAD_API_RETVAL", "0");

		NativeAPI.htExit(2, 0);
	}
	
	//
	// Initialize the Installer  Global Session Interface instance
	//
	private void initInstallSession(IAProxy ia) {

		// Re-fetches the shared session and sets the three UI flags from $INSTALLER_UI$, ignoring
		// case. An unrecognized value leaves all three false. Each start* method calls this before
		// loadProductNames.
		int ret = 0;

		NativeAPI.htEnter(2, "FixVariables:initInstallSession");
		
		is = IfmxInstall.getInstallSession();

		// Determine the installer modality
		is.isSilent = ia.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
		is.isConsole = ia.substitute("$INSTALLER_UI$").equalsIgnoreCase("console");
		is.isGUI = ia.substitute("$INSTALLER_UI$").equalsIgnoreCase("swing");
		
		NativeAPI.htExit(2, ret);
	}

	/**
	 * An exception thrown by doit is caught and reported with code -899, so it does not reach the
	 * installer. Without a native handle, the message and the stack trace go to standard output.
	 */
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		try
		{
			doit(ip);
		}
		catch (Exception e)
		{
			String HpMsg = "Error: Unexpected error Modifying UI Variables.";
			if ( nativeAPI == null) {
				System.out.println(HpMsg);
				System.out.println(NativeAPI.stackTraceToString(e.getStackTrace()));
			} else {
				nativeAPI.logError(-899, HpMsg, e);
			}
		}
	}

	/**
	 * Uninstall uses the same dispatch and error handling, so uninstall phases are also chosen by
	 * screen name.
	 */
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException
	{
		try
		{
			doit(up);
		}
		catch (Exception e)
		{
			String HpMsg = "Error: Unexpected error Modifying UI Variables.";
			if ( nativeAPI == null) {
				System.out.println(HpMsg);
				System.out.println(NativeAPI.stackTraceToString(e.getStackTrace()));
			} else {
				nativeAPI.logError(-899, HpMsg, e);
			}
		}
	}

	/**
	 * The same status text is returned for install and for uninstall.
	 */
	@Override
	public String getInstallStatusMessage()
	{
		return "Fixing console variables";
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return "Fixing console variables";
	}
}
