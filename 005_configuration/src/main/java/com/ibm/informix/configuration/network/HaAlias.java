/*
 * Keeps one database server name as the HA alias, together with the network that name must belong
 * to. A new name is accepted only when InformixNetwork.isInServerNetwork finds a listener whose
 * server name equals it. The list of possible aliases is rebuilt from that network's server
 * listeners on each call.
 */
package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.tuple.ImmutablePair;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.informix.connection.InformixDatabaseServerName;

import java.util.Vector;

public class HaAlias
{
	
	private static final String CLASSTYPE="HA_ALIAS";
	
	private InformixDatabaseServerName haAlias;
	
	private InformixNetwork availableAliases;
	
	@SuppressWarnings("unused")
	private HaAlias()
	{
		
	}
	
	HaAlias(InformixDatabaseServerName haAlias, InformixNetwork networkInfo)
	{
		this();
		this.haAlias = haAlias;
		
		availableAliases = networkInfo;
	}
	
	void setDatabaseServerName(InformixDatabaseServerName haAlias)
	throws Exception
	{
		// The Boolean half reports the match; the listener half is not used here.
		ImmutablePair<Boolean, ServerListenerParameters> status = availableAliases.isInServerNetwork(haAlias);
		
		if (status.getFirst())
		{
			this.haAlias = haAlias;
		}
		else
		{
			throw new Exception("The new Database Instance Name is not in your server listener network");
		}
	}
	
	InformixDatabaseServerName getDatabaseServerName()
	{
		return haAlias;
	}
	
	void setAvailableAliases(InformixNetwork networkInfo)
	{
		this.availableAliases = networkInfo;
	}
	
	/**
	 * Returns a fresh Vector with one name per server listener, in listener order, so changing it
	 * does not change the network.
	 */
	Vector<DatabaseServerName> getAvailableAliases()
	{
		Vector<DatabaseServerName> databaseServerNames = new Vector<DatabaseServerName>();
		Vector<ServerListenerParameters> tempAliases = availableAliases.getServerListenerParameters();
		
		for (ServerListenerParameters sp : tempAliases)
		{
			databaseServerNames.addElement(sp.getListenerParameters().getDatabaseServerName());
		}

		return databaseServerNames;
	}
	
	static String getParameterClassType()
	{
		return CLASSTYPE;
	}
}
