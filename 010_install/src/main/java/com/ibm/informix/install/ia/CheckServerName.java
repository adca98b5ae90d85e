/*
 * Validates the server name entered in the installer. It rejects a name whose instance path
 * already exists. When the name differs from the last accepted one, it also rejects a name already
 * used as a tcp service, then derives fresh SQLI and DRDA service aliases and stores each as both
 * the current and the previous value. The outcome goes to IAD_API_RETVAL: -1 on conflict, with
 * IDS_CONN_MSG holding a message for the user, and 0 otherwise. Install and uninstall run the same
 * check.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.NativeAPI;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Ensure that a proposed INFORMIXSERVER name can be installed
 *
 * Make sure that a INFORMIXSERVER name does not conflict with 
 * existing data or software.
 *
 */

public class CheckServerName extends CustomCodeAction
{

	private void doit(IAProxy p) throws InstallException
	{
		NativeAPI api = NativeAPI.Get();
		boolean debugFlag = p.substitute("$DEBUG$").equalsIgnoreCase("TRUE");
		CustomError			err = (CustomError)p.getService(CustomError.class);

		// Local Variables
		String inst_path ;
		String prev_servername;
		String ids_i_servername, ids_tcp_alias, ids_drda_alias;
		String prev_tcp_alias, prev_drda_alias;
		int ids_port, ids_drda_port;
		int rc;
		String untagged;
		String ids_drda_alt;

		// Get Values From Installer
		ids_i_servername = p.substitute("$IDS_INFORMIXSERVER$");
		inst_path=p.substitute("$IDS_INSTANCE_PATH$");
		prev_servername=p.substitute("$IAD_PREV_SERVERNAME$");
		
		ids_tcp_alias = p.substitute("$IDS_TCP_ALIAS$");
		ids_drda_alias = p.substitute("$IDS_DRDA_ALIAS$");

		// Integer.parseInt throws NumberFormatException if either port variable is empty or
		// non-numeric, and nothing here catches it.
		ids_port= Integer.parseInt(p.substitute("$IDS_TCP_PORTNUMBER$"));
		ids_drda_port= Integer.parseInt(p.substitute("$IDS_DRDA_PORTNUMBER$"));

		err.appendMessage("Servername received as " + ids_i_servername + " tcp_alias = " + ids_tcp_alias
			+ " port "  + Integer.toString(ids_port));
		err.log();
		err.appendMessage("DRDA alias " + ids_drda_alias + " port " + Integer.toString(ids_drda_port));
		err.log();

		// First, make sure INSTANCE_PATH is not in conflict
		rc = api.iadCheckInstancePath(NativeAPI.mem,inst_path);

		// Any positive result from the instance-path check counts as a conflict and ends the check
		// before any service lookup.
		if (rc>0)
		{
			p.setVariable("IDS_CONN_MSG","Server name" + ids_i_servername + " already found with database chunks; please choose a different server name.");
			err.appendError("Conflict in server name - path " + inst_path + " already exists.", 97);
			err.log();
			p.setVariable("IAD_API_RETVAL", "-1");
			return ;
		}

		// Services are tested and regenerated only when the name changed since the last accepted
		// value, so running again with the same name keeps the aliases already stored.
		if (!prev_servername.equals(ids_i_servername))
		{
			if (debugFlag)	System.out.println("User changed instance name from "+prev_servername+
				" to " + ids_i_servername);
			err.appendMessage("Detected change in servername from " + 
					prev_servername + " to " + ids_i_servername + " -- Regenerating services to match");
			err.log();

			// Check tcp name
			rc = api.iadServicesTestName(NativeAPI.mem,ids_i_servername, "tcp");
			// Only a result of exactly 1 counts as a clash; any other code falls through to alias
			// generation.
			if (rc==1)
				{
				p.setVariable("IDS_CONN_MSG", "Server name " + ids_i_servername + " already used; please choose a different server name.");
					err.appendError("Conflict in server name", 97);
					p.setVariable("IAD_API_RETVAL","-1");
					err.log();
					return;
				}
			
			/* if INFORMIXSERVER conventionally starts with ol_ or on_, base services name on the untagged part */
			int ol_ = ids_i_servername.indexOf("ol_");

			if (ol_ != 0) 	ol_ = ids_i_servername.indexOf("on_");

			// ol_ ends up 0 only when the name starts with ol_ or, failing that, with on_. For
			// example, ol_demo gives untagged demo and DRDA base dr_demo, while myserver gives
			// dr_myserver.
			if (ol_ == 0)
			{
				untagged = ids_i_servername.substring(3);
				if (debugFlag) System.out.println("INFORMIXSERVER has a tag: " + ids_i_servername + "; untagged = " + untagged);
			}
			else untagged = ids_i_servername;

				ids_drda_alt = "dr_" + untagged;

			// The SQLI alias is generated from the full server name and the DRDA alias from the
			// dr_ name, so only the DRDA alias drops the tag.
			prev_tcp_alias = api.iadServicesGenerateName(NativeAPI.mem,ids_i_servername);
			prev_drda_alias = api.iadServicesGenerateName(NativeAPI.mem,ids_drda_alt);

			// Update variables in the Installer 
			p.setVariable("IDS_INFORMIXSERVER",ids_i_servername);
			// Recording the new name as the previous one keeps the next run from regenerating the
			// aliases again.
			p.setVariable("IAD_PREV_SERVERNAME",ids_i_servername);
			p.setVariable("IDS_TCP_ALIAS",prev_tcp_alias);
			p.setVariable("IAD_PREV_TCP_ALIAS",prev_tcp_alias);  // reset to what service new name generated
			p.setVariable("IDS_DRDA_ALIAS",prev_drda_alias);
			p.setVariable("IAD_PREV_DRDA_ALIAS",prev_drda_alias); // reset to what service new name generated
			if (debugFlag) System.out.println("Updating server name to " + ids_i_servername + ", sqli service to " + prev_tcp_alias + ", drda service to " +prev_drda_alias );
			
	} // User changed Informixserver name

		// Reached both when the name is unchanged and after a successful regeneration.
		p.setVariable("IAD_API_RETVAL", "0");

	}

	public String getInstallStatusMessage()
	{
		return "Checking servername for conflicts";
	}

	public String getUninstallStatusMessage()
	{
		return "Checking servername for conflicts";
	}


	public void install(InstallerProxy p) throws InstallException 
	{
		doit(p);

	}

	public void uninstall(UninstallerProxy p) throws InstallException 
	{
		doit(p);
	}

}
