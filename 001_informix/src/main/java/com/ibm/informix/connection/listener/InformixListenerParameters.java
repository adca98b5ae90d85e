/*
 * Holds the four values that describe an Informix listener (server name, detailed connection type,
 * host name and port) as an immutable ListenerParameters. The generic protocol is not stored but
 * derived from the connection type on each call. Equality and hashing combine all four fields,
 * with two nulls counting as equal, so instances can serve as map keys. The text form comes from
 * whichever XML serializer the shared catalog returns for this class, so toString depends on that
 * lookup.
 */
package com.ibm.informix.connection.listener;

import com.ibm.arcs.basic.parameter.hierarchical.HierarchicalParameter;
import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.database.connection.listener.ListenerParameters;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.informix.connection.InformixDatabaseServerName;

import org.eclipse.core.runtime.CoreException;

public final class InformixListenerParameters implements ListenerParameters{

	private final InformixDatabaseServerName databaseServerName;
	private final InformixServerConnectionType informixServerConnectionType;
	private final HostName hostName;
	private final HostPort hostPort;

	/**
	 * 
	 * Creates a new instance of <code>InformixListenerParameters</code>.
	 * <br>
	 * @param databaseServerName
	 * @param informixServerConnectionType
	 * @param hostName
	 * @param hostPort
	 */
	public InformixListenerParameters(
			InformixDatabaseServerName databaseServerName,
			InformixServerConnectionType informixServerConnectionType, 
			HostName hostName,
			HostPort hostPort){
		
		// No argument is checked for null; a null connection type makes getDatabaseProtocol throw
		// NullPointerException, and any null field makes the XML serializer's
		// toHierarchicalParameter fail.
		this.databaseServerName = databaseServerName;
		this.informixServerConnectionType = informixServerConnectionType;
		this.hostName = hostName;
		this.hostPort = hostPort;
	}
	
	/**
	 * @see com.ibm.arcs.database.connection.listener.ListenerParameters#getDatabaseProtocol()
	 */
	public DatabaseProtocol getDatabaseProtocol() {
		// Derived rather than stored: the connection type's product selects DRDA or SQLI in
		// InformixServerConnectionType, so drsoctcp yields the DRDA protocol and onsoctcp the SQLI
		// one.
		return this.informixServerConnectionType.getDatabaseProtocol();
	}

	/**
	 * @see com.ibm.arcs.database.connection.listener.ListenerParameters#getDatabaseServerName()
	 */
	public DatabaseServerName getDatabaseServerName() {
		return this.databaseServerName;
	}

	/**
	 * @see com.ibm.arcs.database.connection.listener.ListenerParameters#getHostName()
	 */
	public HostName getHostName() {
		return this.hostName;
	}

	/**
	 * @see com.ibm.arcs.database.connection.listener.ListenerParameters#getHostPort()
	 */
	public HostPort getHostPort() {
		return this.hostPort;
	}

	/**
	 * 
	 * @return
	 * 	detailed connection type
	 */
	public InformixServerConnectionType getInformixServerConnectionType() {
		return informixServerConnectionType;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		try {
			// Builds a hierarchical parameter tree through the shared catalog's serializer for
			// this class and prints it; a CoreException is rethrown unchecked carrying only its
			// cause, because toString cannot declare checked exceptions.
			XmlSerializerCatalog catalog = HybridXmlSerializerCatalog.getSharedInstance();
			HierarchicalParameter child = catalog.getSerializerForClass(InformixListenerParameters.class)
					.toHierarchicalParameter(this, catalog);
			return child.toString();
			
		} catch (CoreException e) {
			throw new RuntimeException(e.getCause());
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A 31-multiplier fold in the same field order that equals checks them, with a null field
		// contributing 0; with all four fields null the result goes 1, 31, 961, 29791, 923521.
		result = prime
				* result
				+ ((databaseServerName == null) ? 0 : databaseServerName
						.hashCode());
		result = prime * result
				+ ((hostName == null) ? 0 : hostName.hashCode());
		result = prime * result
				+ ((hostPort == null) ? 0 : hostPort.hashCode());
		result = prime
				* result
				+ ((informixServerConnectionType == null) ? 0
						: informixServerConnectionType.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the class is final, instanceof accepts only InformixListenerParameters itself,
		// which keeps equals symmetric.
		if (!(obj instanceof InformixListenerParameters)) {
			return false;
		}
		final InformixListenerParameters other = (InformixListenerParameters) obj;
		if (databaseServerName == null) {
			if (other.databaseServerName != null)
				return false;
		} else if (!databaseServerName.equals(other.databaseServerName))
			return false;
		if (hostName == null) {
			if (other.hostName != null)
				return false;
		} else if (!hostName.equals(other.hostName))
			return false;
		if (hostPort == null) {
			if (other.hostPort != null)
				return false;
		} else if (!hostPort.equals(other.hostPort))
			return false;
		// Enum constants are singletons, so reference comparison is enough for the connection type
		// and also treats two nulls as equal.
		if (informixServerConnectionType != other.informixServerConnectionType)
			return false;
		return true;
	}

}
