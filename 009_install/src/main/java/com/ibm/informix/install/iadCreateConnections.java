/*
 * Registers the database server's network entries during install: it adds a TCP service for the
 * SQL alias, optionally a DRDA service, sets DBSERVERNAME, adds the matching connection entries,
 * and sets SERVERNUM in both the configuration and the auto-configuration. In NoSQL mode it also
 * adds a loopback connection and service on a generated port. Each step runs only if every earlier
 * step returned 0, so the chain stops at the first failure, which is written to the log. A nonzero
 * final code is stored in the installer variable IAD_API_RETVAL.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class iadCreateConnections extends com.zerog.ia.api.pub.CustomCodeAction 
{
	CustomError iadError = null;

	public String getInstallStatusMessage()
	{
		return(this.getClass().toString());
	}

	public String getUninstallStatusMessage()
	{
		return(this.getClass().toString());
	}

	public void install( com.zerog.ia.api.pub.InstallerProxy install ) throws InstallException
	{
		NativeAPI api = NativeAPI.Get();
		int retval;
		int numFaults=0;
		int retCount=0;

		NativeAPI.htEnter(2, "iadCreateConnections:install");
	
		iadError = (CustomError)install.getService(CustomError.class);

		int protocol1;
		int protocol2;
		
		// The two protocol codes passed to iadAddConnection depend on the OS name: protocol1
		// serves the SQL and NoSQL connections, protocol2 the DRDA one.
		if (System.getProperty("os.name").indexOf("Windows") != -1) 
		{
			protocol1 = 158;
			protocol2 = 30;
		}
		else if (System.getProperty("os.name").indexOf("Solaris") != -1)
		{
			protocol1 = 126;
			protocol2 = 62;
		}
		else
		{
			protocol1 = 94;
			protocol2 = 30;
		}
		
		 
		String options = ""; 
		String alias_name1 = install.substitute("$IDS_TCP_ALIAS$"); 
		String alias_name2 = install.substitute("$IDS_DRDA_ALIAS$"); 
		// Ports must be decimal integers; Integer.parseInt otherwise throws NumberFormatException,
		// which leaves install without the trace exit call.
		String portnumber1 = install.substitute("$IDS_TCP_PORTNUMBER$"); 
		String portnumber2 = install.substitute("$IDS_DRDA_PORTNUMBER$"); 
		String servername = install.substitute("$IDS_INFORMIXSERVER$");
		String serverID = install.substitute("$IDS_SERVER_NUMBER$");
		// Base value handed to the native port generator for the NoSQL listener.
		int nosql_base = 9090;
		// The default local service name is "lo_" followed by the TCP alias; it is replaced below
		// when the server name carries the "ol_" prefix.
		String lo_service_name = install.substitute("lo_$IDS_TCP_ALIAS$"); 
			
			
		NativeAPI.trace(2, "Adding connections...");
		
		retval = api.iadServicesAddService(NativeAPI.mem, alias_name1, 
		Integer.parseInt(portnumber1), "tcp", options);

		if (retval != 0) 
		{
			NativeAPI.writelog("Failure adding the SQL service " + 
				alias_name1 + ".");
		}
		else 
		{
			// The DRDA variable must be exactly "1"; any other value skips DRDA without touching
			// retval, so the flow continues with the SQL service's 0.
			if ((install.substitute("$IDS_DRDA_BOOLEAN_1$")).equals("1")) 
			{
				retval = api.iadServicesAddService(NativeAPI.mem, alias_name2, 
					Integer.parseInt(portnumber2), "tcp", options);

				if (retval != 0) 
				{
					NativeAPI.writelog(
						"Failure Adding the DRDA service " +
						alias_name2 + ".");
				}
			}

			// Here retval reflects the DRDA add when it ran, so a DRDA failure also stops the
			// connection steps.
			if (retval == 0) 
			{
				// Example: server name "ol_demo" gives the local service name "lo_demo".
				if (servername.indexOf("ol_") == 0) 
				{
					lo_service_name = "lo_" + servername.substring(3);
					System.out.println("local_service_name has a tag: " + 
						servername + "; untagged = " + 
						lo_service_name);
					
				}
				else if (servername.indexOf("on_") == 0);

				InetAddress localhost;
				String host_alias;
							
				try
				{
					// The local host name becomes the connection host; if it cannot be resolved,
					// the literal "*localhost" is used instead.
					localhost = InetAddress.getLocalHost();
					host_alias = localhost.getHostName();
				}
				catch(UnknownHostException u)
				{
					host_alias = "*localhost";
				}		

				retval = api.iadSetConfig(NativeAPI.mem, "DBSERVERNAME", servername, "");
				if (retval != 0)
				{
					NativeAPI.writelog("Fail at iadSetConfig DBSERVERNAME.");
				}
				else
				{
					retval = api.iadAddConnection(NativeAPI.mem, servername, protocol1,
						host_alias, Integer.parseInt(portnumber1),
						alias_name1, options);

					if (retval != 0) 
					{
						NativeAPI.writelog(
							"Failure adding the SQLI Connection.");
					}
					else if ((install.substitute("$IDS_DRDA_BOOLEAN_1$")).equals("1")) 
					{
						retval = api.iadAddConnection(NativeAPI.mem, alias_name2, protocol2,
							host_alias, Integer.parseInt(portnumber2),
							alias_name2, options);

						if (retval != 0) 
						{
							NativeAPI.writelog(
								"Failure adding the DRDA Connection.");
						}
					}

					// Reached with the result of the SQLI add or, when DRDA is enabled, of the
					// DRDA add.
					if(retval == 0)
					{
						retval = api.iadSetConfig(NativeAPI.mem, "SERVERNUM", serverID, "");
						if (retval != 0)
						{
							NativeAPI.writelog("Fail at iadSetConfig SERVERNUM.");
						}
						else
						{
							// 16 selects the SERVERNUM auto-configuration entry
							retval = api.iadSetAutoConfig(NativeAPI.mem, 16, serverID);
							if (retval != 0)
							{
								NativeAPI.writelog("Fail at iadSetAutoCfg SERVERNUM.");
							}
							else if((install.substitute("$IAD_MODE_NOSQL$")).equals("1"))
							{
								int gen_port = api.iadServicesGeneratePort(NativeAPI.mem, nosql_base);
								String gen_service = api.iadServicesGenerateName(NativeAPI.mem, lo_service_name);
								
								retval = api.iadAddConnection(NativeAPI.mem, lo_service_name, protocol1,
									"127.0.0.1", gen_port,
									gen_service, options);
									
								if (retval != 0)
								{
									NativeAPI.writelog("Fail at iadAddConnection problem a NoSQL Connection.");
								}
								else
								{
									retval = api.iadServicesAddService(NativeAPI.mem, gen_service,
											gen_port, "tcp", options);

									if (retval != 0) 
									{
										NativeAPI.writelog(
											"Failure adding the NoSQL service " + 
											gen_service + ".");
									}
								}
							}
						}
					}
				}
			}
		}		
		
		// Only failures are recorded; a successful run leaves IAD_API_RETVAL unchanged.
		if(retval != 0)
		{
			install.setVariable("IAD_API_RETVAL", retval);
		}

	
		NativeAPI.htExit(2, retval);	
	}

	public void uninstall( com.zerog.ia.api.pub.UninstallerProxy ip ) throws com.zerog.ia.api.pub.InstallException
	{
	}

	
}
