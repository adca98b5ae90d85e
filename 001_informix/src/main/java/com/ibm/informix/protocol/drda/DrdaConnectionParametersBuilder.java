/*
 * Collects DRDA connection settings and turns them into DrdaConnectionParameters, starting from
 * the DRDA protocol and the drsoctcp connection type until a setter changes them.
 */
package com.ibm.informix.protocol.drda;

import com.ibm.informix.connection.InformixConnectionParametersBuilder;
import com.ibm.informix.connection.listener.InformixListenerParameters;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

public
class DrdaConnectionParametersBuilder extends InformixConnectionParametersBuilder
{
	public
	DrdaConnectionParametersBuilder()
	{
		setDatabaseProtocol(new DrdaProtocol());
		setInformixServerConnectionType(InformixServerConnectionType.drsoctcp);
	}

	@Override
	public
	DrdaConnectionParameters getConnectionParameters()
	{
		// Runs before anything is built, so settings that fail validation produce no parameters
		// object.
		validate();

		// Server name, connection type, host and port are packed into one listener object, from
		// which the parameters later read them.
		final InformixListenerParameters informixListenerParameters = new InformixListenerParameters(getDatabaseServerName(), getInformixServerConnectionType(), getHostName(), getHostPort());
		return(new DrdaConnectionParameters(informixListenerParameters, getUserName(), getUserPassword(), getDatabaseName(), getAllJdbcParameters(), getTypeMap()));
	}
}
