/*
 * Builds the SQLHosts table from the Windows registry. Each subkey under HKEY_LOCAL_MACHINE
 * Software\Informix\SQLHosts names a database server, and its values supply the protocol, the host
 * and a service name. That service name is looked up in a services file to get the port. The
 * result is a map from server name to (connection type, host name, port), read once in the
 * constructor and then served by the ISQLHostsReader getters, while main runs the reader against
 * the default Windows paths and prints each entry.
 */
package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.tuple.ImmutablePair;
import com.ibm.arcs.basic.tuple.Triple;
import com.ibm.arcs.host.Host;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.windows.registry.RegistryAction;
import com.ibm.arcs.windows.registry.RegistryCommand;
import com.ibm.arcs.windows.registry.RegistryKey;
import com.ibm.arcs.windows.registry.RegistryPath;
import com.ibm.arcs.windows.registry.RegistryRoot;
import com.ibm.arcs.windows.registry.RegistryValue;
import com.ibm.arcs.windows.registry.WindowsRegistryReader;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SQLHostsRegistryReader implements ISQLHostsReader
{
	
	private static final String SQL_HOSTS_PATH = "Software\\Informix\\SQLHosts";
	
	/**
	 * Filled only by the constructor; the getters hand out this map and its key set directly.
	 */
	private Map<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>> sqlHosts;	
	
	public SQLHostsRegistryReader(String hostsLocation)
	throws Exception
	{
		// Delegates with the hosts and services paths built under WINDIR.
		this(WindowsPaths.WINDIR.getPath()+WindowsPaths.hosts.getPath(), WindowsPaths.WINDIR.getPath()+WindowsPaths.services.getPath());
	}
	
	@SuppressWarnings("unchecked")
	public SQLHostsRegistryReader(String hostsLocation, String servicesLocation)
	throws Exception
	{
		Host[] hostInfo = null;
		
		sqlHosts = new HashMap<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>>();
		
		InformixServerConnectionType connectionType = null;
		
		HostName tempHost = null;
		
		//Location in registry of SQLHosts
		RegistryPath sqlHostsPath = new RegistryPath(SQL_HOSTS_PATH,RegistryRoot.HKEY_LOCAL_MACHINE);
		
		RegistryCommand QueryCommand = new RegistryCommand(RegistryAction.Query, RegistryRoot.HKEY_LOCAL_MACHINE,sqlHostsPath);
		
		WindowsRegistryReader wReader = WindowsRegistryReader.getInstance();
		
		// readKeys returns an untyped Vector, so it is cast through Vector<?> to the key type;
		// this is the unchecked cast the annotation covers.
		Vector<RegistryKey> subKeys = (Vector<RegistryKey>) (Vector<?>) wReader.readKeys(QueryCommand).getSubKeys();
		
		//The sub keys under the ..\\SQLHosts is the Informix Server Name
		for (RegistryKey key : subKeys)
		{
			String informixServerName = key.getKeyName();
			
			InformixDatabaseServerName idsn = new InformixDatabaseServerName(informixServerName);
			
			Vector<?> regValuePairs = wReader.readValues(new RegistryCommand(RegistryAction.Query, RegistryRoot.HKEY_LOCAL_MACHINE, key.getKeyPath())).getTypedValues();
			
			ServicesReader ser = null;
			
			for (Object registryPair : regValuePairs)
			{
				RegistryValue rv = (RegistryValue) ((ImmutablePair<?, ?>) registryPair).getSecond();
				
				// Lower-casing lets the substring tests below match names such as HOST or Service.
				String name = rv.getName().toLowerCase();
				
				// This test stands apart from the protocol/service chain, so one value name can
				// match both.
				if (name.contains("host"))
				{
					//remove the '*' that may be put in front of the host name
					String valueToUse = rv.getValue().charAt(0) == '*' ? rv.getValue().substring(1,rv.getValue().length()) : rv.getValue();
					
					// When the catalog knows a host with this name, the first such host is
					// searched for the name, ignoring case; a value of "*db1" is looked up as
					// "db1".
					if ((hostInfo = HostCatalog.getAllHostsWithName(valueToUse)).length > 0)
					{
						for (HostName h : hostInfo[0].getHostNames())
						{
							if(h.getName().equalsIgnoreCase(valueToUse))
							{
								tempHost = h;
								break;
							}
						}
					}
					else
					{
						// A name the catalog does not know is registered there as a new host.
						tempHost = HostCatalog.getNewHost().addHostName(valueToUse);
					}
				}
				if (name.contains("protocol"))
				{
					// valueOf needs the registry text to equal an enum constant name exactly;
					// otherwise IllegalArgumentException leaves the constructor.
					connectionType = InformixServerConnectionType.valueOf(rv.getValue());
				}
				else if (name.contains("service"))
				{
					// ServicesReader scans the services file for this name, and with no match its
					// port stays null.
					ser = new ServicesReader(servicesLocation, rv.getValue());
				}
			}
			// A server with no service value is left out of the map.
			if (ser != null)
				sqlHosts.put(idsn, new Triple<InformixServerConnectionType, HostName, HostPort>(connectionType,tempHost,ser.getHostPort()));
			
		}
		
	}
	
	@Override
	public Map<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>> getSQLHostsParameters()
	{
		return sqlHosts;
	}
	
	@Override
	public Set<InformixDatabaseServerName> getKeySet()
	{
		return sqlHosts.keySet();
	}
	
	@Override
	public Triple<InformixServerConnectionType, HostName, HostPort> getValue(InformixDatabaseServerName informixServerName)
	{
		return sqlHosts.get(informixServerName);
	}
	
	/**
	 * Prints the SQLHosts entries read from the registry.
	 * @param args
	 */
	public static void main(String args[])
	{
		HostCatalog.getLocalHost();
		
		SQLHostsRegistryReader shr = null;
		
		try
		{
			shr = new SQLHostsRegistryReader(WindowsPaths.WINDIR.getPath()+WindowsPaths.hosts.getPath(), WindowsPaths.WINDIR.getPath()+WindowsPaths.services.getPath());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		// Each server is printed as its name, followed by lines for connection type, host and
		// port.
		for (InformixDatabaseServerName idsn : shr.getKeySet())
		{
			System.out.println(idsn.getName());
			Triple<InformixServerConnectionType, HostName, HostPort> regData = shr.getValue(idsn);
			
			System.out.println("Connection Type:\t" + regData.getFirst());
			System.out.println("Host:\t" + regData.getSecond().getName());
			System.out.println("Port:\t" + regData.getThird().getHostPortNumber());
		}
	}
}
