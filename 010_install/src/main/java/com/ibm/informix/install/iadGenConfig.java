/*
 * Feeds the installer's configuration choices into the native auto-configuration API and publishes
 * its recommendations back as installer variables. install reads the IDS_* selections and sets
 * units to MB. It then pushes the instance path, mirroring, sbspace, server number, RTO, user
 * counts, workload and transaction options, followed by the CPU, memory and disk helpers, all
 * through iadSetAutoConfig on NativeAPI.mem. After iadCalculateRecommendation succeeds, LoadParams
 * copies the results into IDS_* variables. Units then switch to KB to report required space
 * against free space. The outcome is signalled through IDS_GENCONFIG_SUCCESS and
 * IDS_GENCONFIG_REDO, both reset to 0 at the start of each run.
 */
package com.ibm.informix.install;

import com.ibm.informix.install.IASetDefaults.SetDefault;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Holds one NativeAPI instance obtained at construction and hands it to every helper along with
 * the installer proxy.
 */
public class iadGenConfig extends CustomCodeAction implements NativeAPIConst, NativeAPIError {

	NativeAPI as;

	public iadGenConfig() {
		as = NativeAPI.Get();
	}

	public String getInstallStatusMessage() {
		return "Computing desired configuration";
	}

	public String getUninstallStatusMessage() {
		return "Not applicable in uninstall";
	}

	/**
	 * Failures here, including a non-numeric variable, are only logged and never thrown, so
	 * install carries on to the memory and disk settings.
	 */
	private void SetCPUParams(IAProxy ia, NativeAPI as) throws InstallException {
		int rc = 0;

		NativeAPI.htenter(1, "iadGenConfig:SetCPUParams");
		try {
			int flag = 0;
			int cpu_num = Integer.parseInt(ia.substitute("$IDS_CPU_NUM$"));
			int cpu_pct = Integer.parseInt(ia.substitute("$IDS_CPU_PCT$"));
			int npe;

			// any selection other than 1 means "by percentage"
			npe = (Integer.parseInt(ia.substitute("$IDS_CPU_NUM_SEL$")) == 1) ? 1 : 2;
			// With IDS_CPU_NUM_SEL "1", npe is 1: case 1 traces, then falls into default and sends
			// cpu_num as option 0. Any other value, such as "2", gives npe 2 and sends cpu_pct as
			// option 3.
			switch (npe) {
			case 1:
				NativeAPI.trace(5, "SetCPU params by num entered.");
			default:
				if (rc == 0)
					rc = as.iadSetAutoConfig(NativeAPI.mem, 0, Integer.toString(cpu_num));
				break;
			case 2:
				NativeAPI.trace(5, "SetCPU params by pct entered.");
				rc = as.iadSetAutoConfig(NativeAPI.mem, 3, Integer.toString(cpu_pct));
				break;
			}

			if (rc != 0)
				as.logError(rc,"Failed to set cpu parameters",null);
		} catch (Exception ex) {
			as.logError(-1, "Failed to set cpu parameters.", ex);
			rc = -1;
		}
		// Reached on both the success and the exception path, so it always pairs with the htenter
		// above.
		NativeAPI.htexit(1, rc);
	}

	private void SetMemParams(IAProxy ia, NativeAPI as) throws InstallException {
		int rc = 0;

		NativeAPI.htenter(1, "iadGenConfig:SetMemParams");

		try {
			int flag = 0;
			int mem_size = Integer.parseInt(ia.substitute("$IDS_MEM_SIZE$"));
			int mem_pct = Integer.parseInt(ia.substitute("$IDS_MEM_PCT$"));
			int max;

			// any selection other than 1 means "by percentage"
			max = (Integer.parseInt(ia.substitute("$IDS_MEM_SIZE_SEL$")) == 1) ? 1 : 2;
			// Same pattern as the CPU switch: selection 1 traces and falls into default, sending
			// mem_size as option 1; every other selection sends mem_pct as option 4.
			switch (max) {
			case 1:
				NativeAPI.trace(5, "SetMEM params by num entered.");
			default:
				if (rc == 0)
					rc = as.iadSetAutoConfig(NativeAPI.mem, 1, Integer.toString(mem_size));
				break;
			case 2:
				NativeAPI.trace(5, "SetMEM params by pct entered.");
				rc = as.iadSetAutoConfig(NativeAPI.mem, 4, Integer.toString(mem_pct));
				break;
			}

			if (rc != 0)
				as.logError(rc,"Failed to set memory parameters.",null);
		} catch (Exception ex) {
			as.logError(rc, "Failed to set memory parameters.", ex);
			rc = -1;
		}
		NativeAPI.htexit(1, rc);
	}

	// DISK SPACE ERROR HANDLING : IMP
	// When this call is made and the api returns an error, we dont fail.We
	// instead set a flag in the
	// idsvars indicating an error occurred. if ${IDS_GENCONFIG_REDO} is 1
	// then the ui panel should be
	// displayed again with a message telling user to try another disk config

	private void SetDiskParams(IAProxy ia, NativeAPI as) throws InstallException {
		// Unlike the CPU and memory helpers, these parses sit outside any try block, so a
		// non-numeric size or percentage throws into install's catch, which logs the error and
		// ends the stage.
		int rc = 0, maxdisk_flag = 0;
		int total_disk_size = Integer.parseInt(ia.substitute("$IDS_TOTAL_DISK_SIZE$"));
		int total_disk_pct = Integer.parseInt(ia.substitute("$IDS_TOTAL_DISK_PCT$"));

		NativeAPI.htenter(1, "iadGenConfig:SetDiskParams");

		String temp = ia.substitute("$IDS_DISK_SIZE_TYPE$");

		// Only the exact string "MB" selects the absolute size (option 2); any other type,
		// including "mb", sends the percentage as option 5.
		if (temp.equals("MB")) {
			maxdisk_flag = 1;
		} else {
			maxdisk_flag = 2;
		}

		switch (maxdisk_flag) {
		case 1:
		default:
			rc = as.iadSetAutoConfig(NativeAPI.mem, 2, Integer.toString(total_disk_size));
			break;
		case 2:
			rc = as.iadSetAutoConfig(NativeAPI.mem, 5, Integer.toString(total_disk_pct));
			break;
		}

		// A result of -964 is not logged; it only raises the redo flag, and install still goes on
		// to the calculation.
		if (rc == -964)
			ia.setVariable("IDS_GENCONFIG_REDO", 1);
		else if (rc != 0)
			as.logError(rc, "Failed to set disk parameters.", null);

		NativeAPI.htexit(1, rc);
	}

	/**
	 * Reads calculation results, so it is only called after iadCalculateRecommendation returns 0.
	 * Recommendation IDs do not map to slots in sequence (path 1 uses 52, path 2 uses 51), so keep
	 * each variable paired with its ID when editing.
	 */
	private void LoadParams(IAProxy ia, NativeAPI as) throws InstallException {
		boolean debug = ia.getVariable("DEBUG").equals("TURE");

		NativeAPI.htenter(1, "iadGenConfig:LoadParams");

		ia.setVariable("IDS_DBSPACE_SIZE_0", as.iadGetRecommendation(NativeAPI.mem, 20));
		ia.setVariable("IDS_DBSPACE_SIZE_1", as.iadGetRecommendation(NativeAPI.mem, 21));
		ia.setVariable("IDS_DBSPACE_SIZE_2", as.iadGetRecommendation(NativeAPI.mem, 23));
		ia.setVariable("IDS_DBSPACE_SIZE_3", as.iadGetRecommendation(NativeAPI.mem, 26));
		ia.setVariable("IDS_DBSPACE_SIZE_4", as.iadGetRecommendation(NativeAPI.mem, 28));
		ia.setVariable("IDS_DBSPACE_SIZE_5", as.iadGetRecommendation(NativeAPI.mem, 30));
		ia.setVariable("IDS_LLOG_SIZE", as.iadGetRecommendation(NativeAPI.mem, 25));
		ia.setVariable("IDS_LLOG_NUM", as.iadGetRecommendation(NativeAPI.mem, 24));
		ia.setVariable("IDS_PLOG_SIZE", as.iadGetRecommendation(NativeAPI.mem, 22));
		ia.setVariable("IDS_TOTAL_INSTANCE_SIZE", as.iadGetRecommendation(NativeAPI.mem, 19));
		ia.setVariable("IDS_TOTAL_INSTANCE_MEM", as.iadGetRecommendation(NativeAPI.mem, 4));
		ia.setVariable("IDS_TOTAL_BUFFERPOOL", as.iadGetRecommendation(NativeAPI.mem, 0));
		ia.setVariable("IDS_TOTAL_CPUS", as.iadGetRecommendation(NativeAPI.mem, 32));

		// DBSPACE PATHS AND NAMES.
		ia.setVariable("IDS_DBSPACE_PATH_0", as.iadGetRecommendationString(NativeAPI.mem, 50));
		ia.setVariable("IDS_DBSPACE_PATH_1", as.iadGetRecommendationString(NativeAPI.mem, 52));
		ia.setVariable("IDS_DBSPACE_PATH_2", as.iadGetRecommendationString(NativeAPI.mem, 51));
		ia.setVariable("IDS_DBSPACE_PATH_3", as.iadGetRecommendationString(NativeAPI.mem, 53));
		ia.setVariable("IDS_DBSPACE_PATH_4", as.iadGetRecommendationString(NativeAPI.mem, 54));
		ia.setVariable("IDS_DBSPACE_PATH_5", as.iadGetRecommendationString(NativeAPI.mem, 55));

		// Provide a default if the DBSPACE NAME field is empty.
		SetDefault.provideDefault(ia, "IDS_DBSPACE_NAME_0", "rootdbs");
		SetDefault.provideDefault(ia, "IDS_DBSPACE_NAME_1", "physdbs");
		SetDefault.provideDefault(ia, "IDS_DBSPACE_NAME_2", "logdbs");
		SetDefault.provideDefault(ia, "IDS_DBSPACE_NAME_3", "datadbs");
		SetDefault.provideDefault(ia, "IDS_DBSPACE_NAME_4", "sbspace");
		SetDefault.provideDefault(ia, "IDS_DBSPACE_NAME_5", "tempdbs");

		// Traces each dbspace slot as name:path:size after defaults are applied, so the logged
		// names are the ones that will be used.
		NativeAPI.trace(2, ia.substitute("$IDS_DBSPACE_NAME_0$:$IDS_DBSPACE_PATH_0$:$IDS_DBSPACE_SIZE_0$"));
		NativeAPI.trace(2, ia.substitute("$IDS_DBSPACE_NAME_1$:$IDS_DBSPACE_PATH_1$:$IDS_DBSPACE_SIZE_1$"));
		NativeAPI.trace(2, ia.substitute("$IDS_DBSPACE_NAME_2$:$IDS_DBSPACE_PATH_2$:$IDS_DBSPACE_SIZE_2$"));
		NativeAPI.trace(2, ia.substitute("$IDS_DBSPACE_NAME_3$:$IDS_DBSPACE_PATH_3$:$IDS_DBSPACE_SIZE_3$"));
		NativeAPI.trace(2, ia.substitute("$IDS_DBSPACE_NAME_4$:$IDS_DBSPACE_PATH_4$:$IDS_DBSPACE_SIZE_4$"));
		NativeAPI.trace(2, ia.substitute("$IDS_DBSPACE_NAME_5$:$IDS_DBSPACE_PATH_5$:$IDS_DBSPACE_SIZE_5$"));

		NativeAPI.htexit(1, 0);
	}

	public void install(InstallerProxy ip) throws InstallException {
		NativeAPI.htenter(1, "iadGenConfig:Install");
		int rc;

		// clear out existing values before running custom code
		ip.setVariable("IAD_CUSTOM_CODE_MSG_BODY", "");
		ip.setVariable("IAD_CUSTOM_CODE_MSG_TITLE", "");
		ip.setVariable("IAD_CUSTOM_CODE_RC", 0);
		// Clears fatal-error state alongside the message variables, so the outcome reflects only
		// this run.
		NativeAPI.resetFatalError();

		try {
			// Resetting both flags first means any failure below leaves SUCCESS at 0 and no stale
			// REDO from an earlier pass.
			ip.setVariable("IDS_GENCONFIG_SUCCESS", 0);
			ip.setVariable("IDS_GENCONFIG_REDO", 0);
			String inst_path = ip.substitute("$IDS_INSTANCE_PATH$");
			// Integer.parseInt throws on an empty or non-numeric value; the catch below logs it,
			// calls htexit with -1 and leaves SUCCESS at 0.
			int mirroring = Integer.parseInt(ip.substitute("$IDS_MIRRORING_SEL$"));
			int multiuser = Integer.parseInt(ip.substitute("$IDS_NUM_USERS$"));
			int dss_multiuser = Integer.parseInt(ip.substitute("$IDS_NUM_DSUSERS$"));
			int sbsel = Integer.parseInt(ip.substitute("$IDS_SBSPACE_SEL$"));
			int rto_replication_sel = Integer.parseInt(ip.substitute("$IDS_RTO_ENABLE_SEL$"));
			int rto_replication = Integer.parseInt(ip.substitute("$IDS_RTO_RESTART$"));
			int dss_sel = Integer.parseInt(ip.substitute("$IDS_USAGE_DSS_SEL$"));
			int txnno = Integer.parseInt(ip.substitute("$IDS_TXN_NO$"));
			String mirror_path = ip.substitute("$IDS_MIRROR_PATH$");
			String tmp = null;
			int NetszFlag = Integer.parseInt(ip.substitute("$IDS_SERVER_NUMBER$"));
			int rc2 = 0;

			NativeAPI.trace(2, "IDS_INSTANCE_PATH=" + ip.substitute("$IDS_INSTANCE_PATH$"));
			NativeAPI.trace(2, "IDS_MIRRORING_SEL=" + ip.substitute("$IDS_MIRRORING_SEL$"));
			NativeAPI.trace(2, "IDS_NUM_USERS=" + ip.substitute("$IDS_NUM_USERS$"));
			NativeAPI.trace(2, "IDS_NUM_DSUSERS=" + ip.substitute("$IDS_NUM_DSUSERS$"));
			NativeAPI.trace(2, "IDS_RTO_ENABLE_SEL=" + ip.substitute("$IDS_RTO_ENABLE_SEL$"));
			NativeAPI.trace(2, "IDS_SBSPACE_SEL=" + ip.substitute("$IDS_SBSPACE_SEL$"));
 
			// make sure this is in MB
			rc2 = as.iadSetDiskMemUnits(NativeAPI.mem, "MB");
			// Only a negative result counts as failure here, and it is logged without stopping the
			// stage.
			if (rc2 < 0 ) { 
			as.logError(rc2,"Unable to set memory units to MB",null);
			}

			NativeAPI.writelog("Entered genconfig stage.");

			// Each early return in this block calls htexit itself, because the closing htexit
			// after the try is skipped; this keeps enter/exit tracing paired.
			if ((rc = as.iadSetAutoConfig(NativeAPI.mem, 11, inst_path)) != 0) {
				as.logError(rc,"Cannot set Instance path to"+inst_path,null); 
				NativeAPI.htexit(1, rc);
				return;
			}

			// Selection 1 sends option 7 as "true" plus the mirror path as option 12; any other
			// value sends option 7 as "false". Option 6 is "false" either way.
			if (mirroring == 1) {
				as.iadSetAutoConfig(NativeAPI.mem, 7, "true");
				as.iadSetAutoConfig(NativeAPI.mem, 6, "false");
				as.iadSetAutoConfig(NativeAPI.mem, 12, mirror_path);
			} else {
				as.iadSetAutoConfig(NativeAPI.mem, 7, "false");
				as.iadSetAutoConfig(NativeAPI.mem, 6, "false");
			}

			if (sbsel == 1)
				as.iadSetAutoConfig(NativeAPI.mem, 8, "true");
			else
				as.iadSetAutoConfig(NativeAPI.mem, 8, "false");

			rc2 = as.iadSetAutoConfig(NativeAPI.mem, 16, Integer.toString(NetszFlag));
			if (rc2 != 0) {
				as.logError(rc2,"Failed to set server number",null);
				NativeAPI.htexit(1, rc2);
				return;
			}
			// The restart value is sent only when RTO is enabled; otherwise option 10 is never set
			// in this run.
			if (rto_replication_sel == 1) {
				rc2 = as.iadSetAutoConfig(NativeAPI.mem, 10, Integer.toString(rto_replication));
				if (rc2 != 0) {
					as.logError(rc2,"Failed to set RTO policy",null);
					NativeAPI.htexit(1, rc2);
					return;
				}
			}

			if ((rc = as.iadSetAutoConfig(NativeAPI.mem, 13, Integer.toString(multiuser))) != 0) {
				as.logError(rc,"Failed to set number of users",null);
				NativeAPI.htexit(1, rc);
				return;
			}

			if ((rc = as.iadSetAutoConfig(NativeAPI.mem, 14, Integer.toString(dss_multiuser))) != 0) {
				as.logError(rc,"Failed to set number of dss users",null);
				NativeAPI.htexit(1, rc);
				return;
			}

			if (dss_sel == 1)
				tmp = new String("DSS");
			else
				tmp = new String("OLTP");
			as.iadSetAutoConfig(NativeAPI.mem, 15, tmp);

			// The mapping is inverted: txnno 1 sends "false" and any other value sends "true".
			if (txnno == 1)
				as.iadSetAutoConfig(NativeAPI.mem, 17, "false");
			else
				as.iadSetAutoConfig(NativeAPI.mem, 17, "true");

			// Helpers run after all general options and before the calculation. They log their own
			// failures and never stop the stage; only the disk helper can raise the redo flag.
			SetCPUParams(ip, as);
			SetMemParams(ip, as);
			SetDiskParams(ip, as);

			NativeAPI.writelog("Beginning calculations...");
			rc2 = as.iadCalculateRecommendation(NativeAPI.mem); 		
			// A result of -963 raises redo and skips LoadParams and the success flag, but control
			// still reaches the space report below.
			if (rc2 == -963)
				ip.setVariable("IDS_GENCONFIG_REDO", 1);
			else {
				if (rc2 != 0) {
					as.logError(rc2,"Failed to calculate new config",null);
					NativeAPI.htexit(1, rc2);
					return;
				}
		
				NativeAPI.writelog("Loading new parameters...");
				LoadParams(ip, as);

				ip.setVariable("IDS_GENCONFIG_SUCCESS", 1);
				ip.setVariable("IAD_API_RETVAL", 0);
				NativeAPI.writelog("Calculations completed.");
			}

			// Switches to KB to read free space and the space requirement. Recommendation 19 is
			// the value published earlier as IDS_TOTAL_INSTANCE_SIZE, read again in the new unit.
			// Units stay KB after this.
			rc = as.iadSetDiskMemUnits(NativeAPI.mem, "KB");
			if(rc < 0) { 
				as.logError(rc,"Unable to query file system",null); 
			} else {
				// We need the free space and the space requirements.
				long freespace = as.iadGetFileSysFreespace(NativeAPI.mem, inst_path);
				long spacereq = as.iadGetRecommendation(NativeAPI.mem, 19);

				NativeAPI.writelog("The parameters specified for genconfig require " 
					+ Long.toString(spacereq) + " KB; " + Long.toString(freespace) + " KB available.");
				
				// If either value is negative, both space variables are left unset. Otherwise
				// integer division converts each value, e.g. 2,500,000 KB / 1024 = 2441 MB.
				if (freespace >= 0 && spacereq >= 0) {
					// these are in megs
					ip.setVariable("IDS_GENCONFIG_SPACEREQ", Long.toString(spacereq/1024) + " MB");
					ip.setVariable("IDS_GENCONFIG_FREESPACE", Long.toString(freespace/1024) + " MB");
				} 
			}
	
			// The match is case-sensitive, and the error is logged even after an otherwise
			// successful run.
			if (ip.substitute("$IAD_FORCE_GENCONFIG_ERROR$").equals("TRUE")) { 
				as.logError(-1, "User passed -DIAD_FORCE_GENCONFIG_ERROR=TRUE; lighting the fuse!.",null);
			}

		} catch (Exception e) {
			as.logError(-1, "Failure generating onfiguration for the isntance.", e);
			NativeAPI.htexit(1, -1);
			return;
		}
		NativeAPI.htexit(1, 0);

	}

	/**
	 * Nothing to undo, since this action only computes and sets installer variables.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
		return;
	}
}
