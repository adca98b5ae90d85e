/*
 * Sets up the server's network access during install. It adds the SQL service and, optionally, the
 * DRDA TCP service, sets DBSERVERNAME, and adds the matching connections. It then sets SERVERNUM
 * in the config and auto-config, and in NoSQL mode adds a loopback connection and service. Each
 * step runs only when every earlier step returned 0, so the first nonzero code stops the chain.
 * That code is stored in IAD_API_RETVAL and passed to htExit. Failures are written to the log and
 * not thrown.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class iadCreateConnections extends CustomCodeAction {

CustomError iadError = null ;

@Override
public String getInstallStatusMessage() {
	return (this.getClass().toString());
}

@Override
public String getUninstallStatusMessage() {
	return (this.getClass().toString());
}

@Override
public void install(InstallerProxy ip) throws InstallException {
	NativeAPI as = NativeAPI.Get();
	String msg = "";
	int totalNetLocalport = 0;
	int totalNetLocalAlias  = 0;
	int totalNetSqlnet  = 0;

	NativeAPI.htEnter(2, "iadCreateConnections:install") ;

	int err = 0 ;
    iadError = (CustomError)ip.getService(CustomError.class);

    int proto = 0 ;
    int drdaProto = 0 ;

    // Connection-type codes differ by platform. The os.name test is case-sensitive, and anything
    // other than Windows or Solaris gets the third pair.
    if( System.getProperty("os.name").indexOf("Windows") != -1) {
    	proto  = 158 ;
    	drdaProto = 30 ;
    } else if (System.getProperty("os.name").indexOf("Solaris") != -1) {
    	proto  = 126 ;
    	drdaProto = 62 ;
    } else {
    	proto  = 94 ;
    	drdaProto = 30 ;
    }

    String host = "" ;

    String service_name = ip.substitute("$IDS_TCP_ALIAS$") ;
    String drda_alias = ip.substitute("$IDS_DRDA_ALIAS$") ;
    String port = ip.substitute("$IDS_TCP_PORTNUMBER$") ;
    String aln_port = ip.substitute("$IDS_DRDA_PORTNUMBER$") ;
    String dbservername = ip.substitute("$IDS_INFORMIXSERVER$") ;
    String servernum = ip.substitute("$IDS_SERVER_NUMBER$") ;
    int def_base_port = 9090;

    // The default loopback name is "lo_" followed by the TCP alias.
    String local_service_name = ip.substitute("lo_$IDS_TCP_ALIAS$");

	NativeAPI.trace(2, "Adding connections...");

	// Register the SQL service.
	err = as.iadServicesAddService(NativeAPI.mem, service_name, Integer.parseInt(port), "tcp", "");
	if (err != 0) {
		msg = "Failure adding the SQL service " + service_name + ".";
		NativeAPI.writelog(msg);

	} else {
		// Only do DRDA if the user asked to do so.
		boolean boolDRDA = ip.substitute("$IDS_DRDA_BOOLEAN_1$").equals("1") ? true : false;
		if (boolDRDA) {

			err = as.iadServicesAddService(NativeAPI.mem, drda_alias, Integer.parseInt(aln_port), "tcp", "");
			if (err != 0) {
				msg = "Failure Adding the DRDA service " + drda_alias + ".";
				NativeAPI.writelog(msg);
			}
		}

		if (err == 0) {
		// A leading "ol_" is replaced, so "ol_informix" gives "lo_informix". Any other server name
		// keeps the alias-based default.
		if (dbservername.indexOf(("ol_")) == 0) {
			// replace the "ol_"
			local_service_name = "lo_" + dbservername.substring(3);
			System.out.println("local_service_name has a tag: " + dbservername + "; untagged = " + local_service_name);
		}

		String hostname = "";
		try {
		     InetAddress ip_address = InetAddress.getLocalHost();
		     hostname = ip_address.getHostName();

		} catch (UnknownHostException e) {
			// Only UnknownHostException falls back to this name; other failures are not caught
			// here.
			hostname = "*localhost";
		}

		// Set DBSERVERNAME in the server configuration.
		err = as.iadSetConfig(NativeAPI.mem, "DBSERVERNAME", dbservername, "");
		if (err != 0) {
			NativeAPI.writelog("Fail at iadSetConfig DBSERVERNAME.");
		} else {

			// host is still "" and goes in the last argument, the position where
			// iadAddConnection.java passes its options string.
			err = as.iadAddConnection(NativeAPI.mem, dbservername, proto, hostname, Integer.parseInt(port), service_name, host);
			if (err != 0) {
				msg = "Failure adding the SQLI Connection.";
				NativeAPI.writelog(msg);
			} else {

				// Only do DRDA if the user asked to do so.
				if (boolDRDA) {
					err = as.iadAddConnection(NativeAPI.mem, drda_alias, drdaProto, hostname, Integer.parseInt(aln_port), drda_alias, host);
					if (err != 0) {
						msg = "Failure adding the DRDA Connection.";
						NativeAPI.writelog(msg);
					}
				}
				if (err == 0) {
				err = as.iadSetConfig(NativeAPI.mem, "SERVERNUM", servernum, "");
				if (err != 0) {
					NativeAPI.writelog("Fail at iadSetConfig SERVERNUM.");
				} else {

					err = as.iadSetAutoConfig(NativeAPI.mem, 16, servernum);
					if (err != 0) {
						NativeAPI.writelog("Fail at iadSetAutoCfg SERVERNUM.");
					} else {

						if (ip.substitute("$IAD_MODE_NOSQL$").equals("1")) {
							// Add a loopback connection and service for NoSQL.

							int mod_def_base_port = 0;
							// The generated port and service name are used for both the connection
							// and the service, so the two agree. Neither generator call changes
							// err.
							mod_def_base_port = as.iadServicesGeneratePort(NativeAPI.mem, def_base_port);

							String servicename = "";
							servicename = as.iadServicesGenerateName(NativeAPI.mem, local_service_name);

							err = as.iadAddConnection(NativeAPI.mem, local_service_name, proto, "127.0.0.1", mod_def_base_port, servicename, host);
							if (err != 0) {
								NativeAPI.writelog("Fail at iadAddConnection problem a NoSQL Connection.");
							} else {

								err = as.iadServicesAddService(NativeAPI.mem, servicename, mod_def_base_port, "tcp", "");
								if (err != 0) {
									msg = "Failure adding the NoSQL service " + servicename + ".";
									NativeAPI.writelog(msg);
								}
							}
						}
					}
				}
				}
			}
		}
		}
	}

    // Holds the first failing code, or 0 when every requested step succeeded.
    ip.setVariable("IAD_API_RETVAL", err) ;

    NativeAPI.htExit(2, err) ;
}

@Override
public void uninstall(UninstallerProxy arg0) throws InstallException {
}

}
