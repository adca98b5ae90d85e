/*
 * Holds a DRDA connection's settings and renders them as a JDBC URL. User, password, database,
 * extra JDBC parameters and type-map additions live in the superclass, while server name, host,
 * port and connection type are read through the wrapped listener parameters.
 * getConnectionParametersBuilder copies every setting into a new DrdaConnectionParametersBuilder,
 * whose getConnectionParameters rebuilds an equivalent object. buildUrl yields both the usable URL
 * and a copy with the password masked.
 */
package com.ibm.informix.protocol.drda;

import com.ibm.arcs.database.DatabaseName;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.database.connection.AbstractConnectionParameters;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.informix.connection.InformixConnectionParameters;
import com.ibm.informix.connection.listener.InformixListenerParameters;

import java.util.List;
import java.util.Map;

/**
 * Parameters of a DRDA connection to an Informix server: jdbc:ids://host:port/database:user=..;password=..;
 * The connection is opened by the DRDA driver that DriverManager holds for that URL.
 */
public class DrdaConnectionParameters extends AbstractConnectionParameters implements InformixConnectionParameters
{
	/**
	 * Source of host, port, server name and connection type; it must not be null, since those
	 * accessors and buildUrl dereference it.
	 */
	private final InformixListenerParameters informixListenerParameters;

	public
	DrdaConnectionParameters(final InformixListenerParameters informixListenerParameters, final String userName, final String userPassword, final DatabaseName databaseName, final List<String> jdbcParameters, final Map<String, Class<?>> typeMapAdditions)
	{
		// The protocol is a fresh DrdaProtocol, so getDatabaseProtocol() in buildUrl gives the
		// sub-protocol ids.
		super(DrdaConnectionParameters.class, null, new DrdaProtocol(), databaseName, userName, userPassword, jdbcParameters, typeMapAdditions);

		this.informixListenerParameters = informixListenerParameters;
	}

	@Override
	public
	DrdaConnectionParametersBuilder getConnectionParametersBuilder()
	{
		final DrdaConnectionParametersBuilder connectionParametersBuilder	= new DrdaConnectionParametersBuilder();

		// Replaces the builder's default of drsoctcp with the listener's connection type.
		connectionParametersBuilder.setInformixServerConnectionType(informixListenerParameters.getInformixServerConnectionType());
		connectionParametersBuilder.setHostName(getHostName());
		connectionParametersBuilder.setHostPort(getHostPort());
		connectionParametersBuilder.setDatabaseServerName(getDatabaseServerName());
		connectionParametersBuilder.setDatabaseName(getDatabaseName());
		connectionParametersBuilder.setUserName(getUserName());
		connectionParametersBuilder.setUserPassword(getUserPassword());
		connectionParametersBuilder.addJdbcParameter(getJdbcParameters());
		connectionParametersBuilder.addToTypeMap(getTypeMapAdditions());

		return(connectionParametersBuilder);
	}

	public
	InformixListenerParameters getListenerParameters()
	{
		return informixListenerParameters;
	}

	public
	DatabaseServerName getDatabaseServerName()
	{
		return(informixListenerParameters.getDatabaseServerName());
	}

	public
	HostName getHostName()
	{
		return(informixListenerParameters.getHostName());
	}

	public
	HostPort getHostPort()
	{
		return(informixListenerParameters.getHostPort());
	}

	public
	boolean isNetworkCapable()
	{
		return(informixListenerParameters.getInformixServerConnectionType().isNetworkCapable());
	}

	public
	String getUrl()
	{
		return(buildUrl(getUserPassword()));
	}

	public
	String getUrlWithHiddenPassword()
	{
		// The mask is eight asterisks whatever the real password is, so the URL shows neither the
		// password nor its length.
		return(buildUrl("********"));
	}

	private
	String buildUrl(final String suppliedPassword)
	{
		final StringBuilder stringBuilder = new StringBuilder("jdbc:" + getDatabaseProtocol().getJdbcSubProtocol());

		stringBuilder.append("://" + informixListenerParameters.getHostName());
		stringBuilder.append(":" + informixListenerParameters.getHostPort());
		stringBuilder.append("/" + getDatabaseName().getName());

		// The colon separating database from parameters is written only when a user or extra
		// parameters follow it.
		if ((hasUserName()) || (hasExtraJdbcParameters()))
		{
			stringBuilder.append(':');
		}

		if (hasUserName())
		{
			stringBuilder.append("user=" + getUserName() + ";password=" + suppliedPassword + ";");
		}

		if (hasExtraJdbcParameters())
		{
			// Extras come after the credentials, and this semicolon ends the list as the
			// credentials' own trailing one does.
			appendExtraJdbcParametersToUrl(stringBuilder);
			stringBuilder.append(';');
		}

		return(stringBuilder.toString());
	}
}
