package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 *	This class checks the chosen server name for conflicts and regenerates
 *	the service aliases when the server name has changed.
 */

public class CheckServerName extends CustomCodeAction {

    private void doit(IAProxy ip) throws InstallException {
	NativeAPI api = NativeAPI.Get();
	String servname, prevservername;
	boolean debug;
	int portnumber;		// informix tcp connectivity port number
	int drdaport;		// drda port number

	debug = ip.substitute("$DEBUG$").equalsIgnoreCase("TRUE") ;
	ip.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent") ;
	CustomError er = (CustomError) ip.getService(CustomError.class);
	servname = ip.substitute("$IDS_INFORMIXSERVER$");
	ip.substitute("$USER_INSTALL_DIR$");
	String path = ip.substitute("$IDS_INSTANCE_PATH$");
	prevservername = ip.substitute("$IAD_PREV_SERVERNAME$");
	String sqlialias = ip.substitute("$IDS_TCP_ALIAS$"); // sqliname
	String drdaalias = ip.substitute("$IDS_DRDA_ALIAS$");
	// Integer.parseInt throws NumberFormatException, not InstallException, if either port variable
	// is empty or not numeric.
	portnumber = Integer.parseInt(ip.substitute("$IDS_TCP_PORTNUMBER$"));
	drdaport = Integer.parseInt(ip.substitute("$IDS_DRDA_PORTNUMBER$"));
	
	er.appendMessage("Servername received as " + servname + " tcp_alias = " + sqlialias + " port " + Integer.toString(portnumber));
	er.log();
	er.appendMessage("DRDA alias " + drdaalias + " port " + Integer.toString(drdaport));
	er.log();

	// check to see if we changed the path...
	if (api.iadCheckInstancePath(NativeAPI.mem, path) > 0) {
		ip.setVariable("IDS_CONN_MSG","Server name" + servname + " already found with database chunks; please choose a different server name.");
		er.appendError("Conflict in server name - path " + path + " already exists.", 97);
		er.log();
		ip.setVariable("IAD_API_RETVAL", "-1");
		return;
	}

	// the path changes if the previous server name <> IDS_INFORMIXSERVER
	// need to install a new service name and synch up the paths
	if (!prevservername.equals(servname)) {
		if (debug) System.out.println("User changed instance name from " + prevservername + " to " + servname);
		er.appendMessage("Detected change in servername from " + prevservername + " to " + servname + " -- Regenerating services to match");
		er.log();
		
		// changing the server name will update the "ol_" and "dr_" values. Regenerate from existing info

		if (api.iadServicesTestName(NativeAPI.mem,servname,"tcp") == 1) {
			ip.setVariable("IDS_CONN_MSG","Server name " + servname + " already used; please choose a different server name.");
			er.appendError("Conflict in server name", 97);
			ip.setVariable("IAD_API_RETVAL", "-1");
			er.log();
			return;
		}

		// Detect if the servername has a tagged portion: check for the presence
		// of a prepended "ol_" or "on_" (Ex: ol_pubs3, on_blah).
		// If one of those, remove it to create the untagged name, then regenerate the
		// corresponding alias.
		String untaggedname = servname;
		// Only a prefix at position 0 counts as a tag, and "ol_" is checked before "on_". For
		// example, "ol_pubs3" becomes "pubs3" with drda name "dr_pubs3", but "xol_a" stays whole
		// and gives "dr_xol_a".
		int tagpos = servname.indexOf("ol_");
		if (tagpos != 0)
			tagpos = servname.indexOf("on_");
		
		if (tagpos == 0) {
			untaggedname = servname.substring(3, servname.length());
			if (debug) System.out.println("INFORMIXSERVER has a tag: " + servname + "; untagged = " + untaggedname);
		}
			
		String drname = "dr_" + untaggedname;
		String gen_sqli_name = api.iadServicesGenerateName(NativeAPI.mem,servname);
		String gen_drda_name = api.iadServicesGenerateName(NativeAPI.mem,drname);

		if (debug) System.out.println("Updating server name to " + servname + ", sqli service to " + gen_sqli_name + ", drda service to " + gen_drda_name);
		ip.setVariable("IDS_INFORMIXSERVER",servname);
		// The PREV variables are set to the new values so that a later run with the same name
		// skips regeneration.
		ip.setVariable("IAD_PREV_SERVERNAME",servname);
		ip.setVariable("IDS_TCP_ALIAS",gen_sqli_name);
		ip.setVariable("IAD_PREV_TCP_ALIAS",gen_sqli_name);
		ip.setVariable("IDS_DRDA_ALIAS",gen_drda_name);
		ip.setVariable("IAD_PREV_DRDA_ALIAS",gen_drda_name);
	}

	// Success is reported both after regeneration and when the name was unchanged.
	ip.setVariable("IAD_API_RETVAL", "0");
    }

    public String getInstallStatusMessage(){
	return "Checking servername for conflicts";
    }
    public String getUninstallStatusMessage(){
	return "Checking servername for conflicts";
    }
    public void install(InstallerProxy ip) throws InstallException {
	// Install and uninstall run the same check through the common IAProxy view.
	doit( (IAProxy) ip);
    }
    public void uninstall(UninstallerProxy up) throws InstallException {
	doit( (IAProxy) up);
    }
}
