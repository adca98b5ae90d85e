/*
 * Holds the server listeners and client listener parameters of one Informix network, and answers
 * whether a server name belongs to it by a linear scan of the server listeners.
 */
package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.tuple.ImmutablePair;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixListenerParameters;

import java.util.Vector;

public class InformixNetwork
{
	private Vector<ServerListenerParameters> listeners = new Vector<ServerListenerParameters>();
	
	private Vector<InformixListenerParameters> clients = new Vector<InformixListenerParameters>();
	
	InformixNetwork()
	{
		
	}
	
	/**
	 * Returns the live Vector, so callers that add listeners to it change this network.
	 */
	public Vector<ServerListenerParameters> getServerListenerParameters()
	{
		return listeners;
	}
	
	public Vector<InformixListenerParameters> getListenerParameters_Clients()
	{
		return clients;
	}
	
	ImmutablePair<Boolean, ServerListenerParameters> isInServerNetwork(InformixDatabaseServerName informixServerName)
	{
		InformixDatabaseServerName tempInformixServerName;
		
		for (ServerListenerParameters listener : listeners)
		{
			// The cast fails with ClassCastException if a listener carries some other
			// DatabaseServerName type.
			tempInformixServerName = (InformixDatabaseServerName) listener.getListenerParameters().getDatabaseServerName();
			if (tempInformixServerName.equals(informixServerName))
			{
				return new ImmutablePair<Boolean, ServerListenerParameters>(true, listener);
			}
		}
		
		// No match yields (false, null), so callers check getFirst before using the listener.
		return new ImmutablePair<Boolean, ServerListenerParameters>(false, null);
	}
}
