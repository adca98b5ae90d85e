/*
 * Checks a chosen server name for conflicts and, when the name differs from the previous one,
 * derives fresh sqli and DRDA service aliases from it. doit first asks the native API whether the
 * instance path already holds chunks, then tests the new name as a tcp service name, and only then
 * writes the new name and aliases into both the current and IAD_PREV_ variables. The outcome is
 * reported through IAD_API_RETVAL as "0" or "-1", and each step is logged through the CustomError
 * service.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CheckServerName extends CustomCodeAction
{

	
	private void doit(IAProxy proxy) throws InstallException {
		NativeAPI api = NativeAPI.Get();
		boolean debug = proxy.substitute("$DEBUG$").equalsIgnoreCase("TRUE");
		boolean silent = proxy.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent");
		CustomError log = (CustomError)proxy.getService(CustomError.class);
		String sname = proxy.substitute("$IDS_INFORMIXSERVER$");
		String IDS_USER_INSTALL_DIR = proxy.substitute("$USER_INSTALL_DIR$");
		String probeName = proxy.substitute("$IDS_INSTANCE_PATH$");
		String prevServerName = proxy.substitute("$IAD_PREV_SERVERNAME$");
		String sqlalias = proxy.substitute("$IDS_TCP_ALIAS$");
		String drdaalias = proxy.substitute("$IDS_DRDA_ALIAS$");
		// The port numbers are read only for the log lines, yet parseInt throws
		// NumberFormatException here if either variable is not a number.
		int sqlport = Integer.parseInt(proxy.substitute("$IDS_TCP_PORTNUMBER$"));
		int drdaport = Integer.parseInt(proxy.substitute("$IDS_DRDA_PORTNUMBER$"));
		log.appendMessage("Servername received as " + sname + 
			" tcp_alias = " + sqlalias + " port " + Integer.toString(sqlport)); log.log();
		log.appendMessage("DRDA alias " + drdaalias + " port " + Integer.toString(drdaport)); log.log();
		// Check instance path
		int ret = api.iadCheckInstancePath(NativeAPI.mem, probeName);
		// A positive result means the path already exists; the action returns before the
		// name-change step, so no aliases are regenerated.
		if( ret > 0) {
				proxy.setVariable("IDS_CONN_MSG","Server name " + sname + " already found with database chunks; please choose a different server name.");
				log.appendError("Conflict in server name - path " + probeName +" already exists."
					,97);log.log();
				proxy.setVariable("IAD_API_RETVAL","-1");
				return;
		}
		
		if (!prevServerName.equals(sname)) {
			if(debug) System.out.println("User changed instance name from " + prevServerName + " to " + sname);
			log.appendMessage("Detected change in servername from " + prevServerName + " to " + sname + " -- Regenerating services to match");
			log.log();
		
			// need to check new name
			ret = api.iadServicesTestName(NativeAPI.mem,sname,"tcp");
			// Only a result of exactly 1 counts as a clash.
			if(ret == 1) {
				proxy.setVariable("IDS_CONN_MSG","Server name " + sname + " already used; please choose a different server name.");
				log.appendError("Conflict in server name",97);
				proxy.setVariable("IAD_API_RETVAL","-1");
				log.log();
				return; 
			}
				
			// generate new names; strip an "ol_" or "on_" prefix for the DRDA alias
			String tag = sname;
			// The prefix counts only at index 0: "ol_demo" yields tag "demo" and DRDA tag
			// "dr_demo", while "x_ol_demo" finds "ol_" at 2, then no "on_", and keeps the whole
			// name.
			int loc = sname.indexOf("ol_");
			if (loc != 0) loc = sname.indexOf("on_");
			if (loc == 0) {
				tag = sname.substring(3);
				if(debug) System.out.println("INFORMIXSERVER has a tag: " + sname + "; untagged = " + tag);
			}
			String drdaTag = "dr_" + tag;
		
			String newSqliAlias = api.iadServicesGenerateName(NativeAPI.mem, sname);
			String newDRDAAlias = api.iadServicesGenerateName(NativeAPI.mem, drdaTag);
			proxy.setVariable("IDS_INFORMIXSERVER",sname);
			// Storing the name and aliases as their previous values makes the next run skip this
			// block and lets the connectivity checks treat the aliases as unchanged.
			proxy.setVariable("IAD_PREV_SERVERNAME",sname);
			proxy.setVariable("IDS_TCP_ALIAS", newSqliAlias);
			proxy.setVariable("IAD_PREV_TCP_ALIAS", newSqliAlias);
			proxy.setVariable("IDS_DRDA_ALIAS", newDRDAAlias);
			proxy.setVariable("IAD_PREV_DRDA_ALIAS", newDRDAAlias);
			if(debug) System.out.println("Updating server name to " + sname + ", sqli service to " +
				newSqliAlias + ", drda service to " + newDRDAAlias);
		}
		proxy.setVariable("IAD_API_RETVAL","0");
	}
	
	public void install(InstallerProxy ip) throws InstallException
	{
		doit(ip);
	}
	
	public void uninstall(UninstallerProxy up) throws InstallException
	{
		doit(up);
	}

	public String getInstallStatusMessage()
	{
		return "Checking servername for conflicts";
	}

	public String getUninstallStatusMessage()
	{
		return "Checking servername for conflicts";
	}
}
