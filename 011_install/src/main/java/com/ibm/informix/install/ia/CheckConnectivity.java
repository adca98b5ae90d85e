/*
 * Validates the user's sqli and DRDA TCP ports and service names and the server number, asking the
 * native API whether each is already claimed. A port or name is tested only when it differs from
 * its IAD_PREV_ counterpart, and a value that passes is copied into that counterpart, so a rerun
 * with unchanged input skips the native test. Checks run in a fixed order: sqli port, sqli name,
 * DRDA port, DRDA name, then the instance check. The result goes to IAD_API_RETVAL, -1 with
 * IDS_CONN_MSG on a conflict, and each return calls htexit to match htenter.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 *  Check sqli and DRDA connectivity options to see if the sqli, drda, service
 *  has already been claimed.
 */

public class CheckConnectivity extends CustomCodeAction {

    private void doit(IAProxy ip) {
    	InformixIA ii = new InformixIA();
	NativeAPI api = NativeAPI.Get();
	String servername, oldtmp;
	int serverno, oldserverno, iretval, portnumber, oldportnumber, ostype;
		
	servername = ip.substitute("$IDS_INFORMIXSERVER$");
	serverno = Integer.parseInt(ip.substitute("$IDS_SERVER_NUMBER$"));
	oldserverno = Integer.parseInt(ip.substitute("$IAD_PREV_SERVER_NUMBER$"));
	// ostype is 1 when os.name contains "windows" in any letter case, else 0; it gates only the
	// two 18-character alias limits.
	ostype = System.getProperty("os.name").toLowerCase().indexOf("windows") != -1 ? 1 : 0;
	NativeAPI.htenter(2, "CheckConnectivity:doit");

        /*  If custom parameters were chosen but DRDA was not, IDS_DRDA_ALIAS_VALUE
         * is set to Not Configured. */
        if(ip.substitute("$IDS_PARAM_CUSTOM$").equals("1") &&
            !ip.substitute("$IDS_DRDA$").equals("1")){
            // Only when custom parameters are on and DRDA is not chosen is the DRDA alias value
            // overwritten; the trace reads it back through substitute to record what was stored.
            ii.setIAVariable("IDS_DRDA_ALIAS_VALUE","Not Configured");
            NativeAPI.trace(5, "GenerateServices fixed IDS_DRDA_ALIAS_VALUE:"+ip.substitute("$IDS_DRDA_ALIAS_VALUE$"));
		 }
	// Check sqli port connect name and port for conflicts.  No match (i.e. "0"): OK
	portnumber = Integer.parseInt(ip.substitute("$IDS_TCP_PORTNUMBER$"));
	oldportnumber = Integer.parseInt(ip.substitute("$IAD_PREV_TCP_PORTNUMBER$"));
	String alias = ip.substitute("$IDS_TCP_ALIAS$");
	oldtmp = ip.substitute("$IAD_PREV_TCP_ALIAS$");
	NativeAPI.trace(5, "Old sqli port: " + Integer.toString(oldportnumber) + ", new sqli port: " + Integer.toString(portnumber));
	// Example: previous port 1500, new port 1501: the native test runs, and if it returns 0,
	// IAD_PREV_TCP_PORTNUMBER becomes 1501, so a second pass with 1501 logs no change.
	if (portnumber != oldportnumber) {
		iretval = api.iadServicesTestPort(NativeAPI.mem, portnumber, "tcp");
		if (iretval != 0) {
			NativeAPI.trace(5, "SQLI port was changed and is not clear");
			ii.setIAVariable("IDS_CONN_MSG", "TCP port " + 
			    Integer.toString(portnumber) + " is already claimed by another service or is currently in use; please choose a different port.");
			NativeAPI.writelog("Conflict regarding sqli port number.");
			// Conflict paths set -1, publish it and close the trace before returning, so none of
			// the later checks run.
			iretval = -1;
			ii.setIAVariable("IAD_API_RETVAL", Integer.toString(iretval));
			NativeAPI.htexit(2, iretval);
			return;
		} else {
			NativeAPI.writelog("SQLI TCP port number changed from " + 
			    Integer.toString(oldportnumber) + " to " + Integer.toString(portnumber));
			ii.setIAVariable("IAD_PREV_TCP_PORTNUMBER", Integer.toString(portnumber));
		}
	} else
		NativeAPI.trace(5, "No change in sqli port");

	// Perform name length test on Windows.  If name is too long, fail.
	if (ostype==1 && alias.length() > 18)  {
		NativeAPI.trace(5, "Invalid sqli service name length. Service name cannot be more than 18 characters.");
		ii.setIAVariable("IDS_CONN_LBL", "Invalid Service Name Length");
		ii.setIAVariable("IDS_CONN_MSG", "Service name cannot be more than 18 characters long.");
		NativeAPI.writelog("Invalid service name length.");
		// Setting -1 here does not return: the DRDA and server-number checks sit in the else
		// branch, so they are skipped and control falls to the shared exit at the end.
		iretval = -1;
	} else {
		// Validate new service name
	    NativeAPI.trace(5, "Old sqli name: " + oldtmp + ", new sqli name: " + alias);
		if (!alias.equals(oldtmp)) {
			// Only a changed alias is sent to iadServicesTestName; any nonzero result counts as a
			// conflict.
			iretval = api.iadServicesTestName(NativeAPI.mem, alias, "tcp");
			if (iretval != 0) {
				NativeAPI.trace(5, "SQLI name changed and is not clear");
				ii.setIAVariable("IDS_CONN_MSG", "Service name " + alias + " is already used; please choose a different service name.");
				NativeAPI.writelog("A Conflict was detected with the SQLI TCP/IP Service Name.");
			iretval = -1;
			ii.setIAVariable("IAD_API_RETVAL", Integer.toString(iretval));
			NativeAPI.htexit(2, iretval);
			return;
		} else {
			NativeAPI.writelog("SQLI TCP alias name updated from " + oldtmp + " to " + alias);
			ii.setIAVariable("IAD_PREV_TCP_ALIAS", alias);
		}	
		} else
			NativeAPI.trace(5, "No change in sqli alias");


		// Check DRDA for conflicts.  No match (i.e. "0") is OK.
		portnumber = Integer.parseInt(ip.substitute("$IDS_DRDA_PORTNUMBER$"));
		oldportnumber = Integer.parseInt(ip.substitute("$IAD_PREV_DRDA_PORTNUMBER$"));
		oldtmp = ip.substitute("$IAD_PREV_DRDA_ALIAS$");
		alias = ip.substitute("$IDS_DRDA_ALIAS$");
		NativeAPI.trace(5, "Old drda port: " + Integer.toString(oldportnumber) + ", new drda port: " + Integer.toString(portnumber));
		if (portnumber != oldportnumber) {
			// The DRDA port goes through the same changed-only test as the sqli port, with the
			// same "tcp" protocol string.
			iretval = api.iadServicesTestPort(NativeAPI.mem, portnumber, "tcp");
			if (iretval != 0) {
				NativeAPI.trace(2, "DRDA TCP Port Number was changed and is not clear.");
				ii.setIAVariable("IDS_CONN_MSG", "DRDA port " + 
				    Integer.toString(portnumber) + " is already claimed by another service or is currently in use; please choose a different port.");
				NativeAPI.writelog("A Conflict was detected with the DRDA TCP/IP Port Number.");
				iretval = -1;
				ii.setIAVariable("IAD_API_RETVAL", Integer.toString(iretval));
				NativeAPI.htexit(2, iretval);
				return;
			} else {
				ii.setIAVariable("IAD_PREV_DRDA_PORTNUMBER", portnumber);
				NativeAPI.writelog("DRDA port updated from " + Integer.toString(oldportnumber) + " to " + Integer.toString(portnumber));
			}
		} else
			NativeAPI.trace(5, "No change in DRDA port");

		// Perform name length test on Windows.  If name is too long, fail.
		if (ostype==1 && alias.length() > 18) {
			NativeAPI.writelog("Invalid DRDA TCP server alias length. Server alias cannot be more than 18 characters.");
			ii.setIAVariable("IDS_CONN_LBL", "Invalid Server Alias Length");
			ii.setIAVariable("IDS_CONN_MSG", "DRDA TCP Server alias cannot be more than 18 characters long.");
			// As with the sqli alias, an over-long DRDA alias sets -1 without returning, which
			// skips the server-number and instance checks.
			iretval = -1;
		} else {
			// Validate new service name 
			NativeAPI.trace(5, "Old drda name: " + oldtmp + ", new drda name: " + alias);
			if (!alias.equals(oldtmp)) {
				iretval = api.iadServicesTestName(NativeAPI.mem, alias, "tcp");
				if (iretval != 0) {
					NativeAPI.trace(5, "DRDA TCP service name was changed and is not clear");
					ii.setIAVariable("IDS_CONN_MSG", "DRDA Service name " + alias + " is already used; please choose a different service name.");
					NativeAPI.writelog("A Conflict was detected with the DRDA TCP/IP Service Name.");
					iretval = -1;
					ii.setIAVariable("IAD_API_RETVAL", Integer.toString(iretval));
					NativeAPI.htexit(2, iretval);
					return;
				} else {
					NativeAPI.trace(5, "DRDA TCP service name was changed and is clear.");
					NativeAPI.writelog("DRDA alias changed from " + oldtmp + " to " + alias);
					ii.setIAVariable("IAD_PREV_DRDA_ALIAS", alias);
				}
			} else
				NativeAPI.trace(5, "No change in DRDA alias");

			// check server number
			NativeAPI.trace(5, "Old server number: " + Integer.toString(oldserverno) + ", new server number: " + Integer.toString(serverno));
			// A changed server number is recorded as the new previous value before the instance
			// check runs, even if that check then reports a conflict.
			if (serverno != oldserverno) {
				NativeAPI.writelog("Server number changed from " + Integer.toString(oldserverno) + " to " + Integer.toString(serverno));
				ii.setIAVariable("IAD_PREV_SERVER_NUMBER", serverno);
			}

			// Only a return of 1 is turned into -1 with a message; any other value from
			// iadCheckforInstance is passed through unchanged as IAD_API_RETVAL.
			iretval = api.iadCheckforInstance(NativeAPI.mem, servername, serverno);
			// The message names the server on Windows and the server number elsewhere, chosen here
			// by a case-sensitive match on os.name.
			if (iretval == 1) {
				// message is OS specific
				if (System.getProperty("os.name").indexOf("Windows") != -1)
					ii.setIAVariable("IDS_CONN_MSG", "Server name " + servername + " already exists, please choose a different name");
				else
					ii.setIAVariable("IDS_CONN_MSG", "Server number " + serverno + " already exists on this machine, please choose a different value");
				NativeAPI.writelog("Conflict in server name or server number.");
				iretval = -1;
			}
		}
	}

	// Results are reported only through IAD_API_RETVAL and IDS_CONN_MSG; doit throws nothing for a
	// conflict.
	ii.setIAVariable("IAD_API_RETVAL", Integer.toString(iretval));
	NativeAPI.htexit(2, iretval);
    }
    public String getInstallStatusMessage() { return "Checking connectivity" ; }
    public String getUninstallStatusMessage() { return "Checking connectivity" ; }

    public void install(InstallerProxy ip) throws InstallException {
	doit( (IAProxy) ip);
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
	doit( (IAProxy) up);
    }
}
