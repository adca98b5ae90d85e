/*
 * Holds the settings for one SQLI JDBC connection: user, password, database name, JDBC parameters
 * and type-map additions go to the base class, while host, port, server name and connection type
 * come from the wrapped InformixListenerParameters. The constructor rejects listener parameters
 * whose protocol class is not exactly SqliProtocol. The same values feed a JDBC URL (plain or with
 * the password masked), a new SqliConnectionParametersBuilder for copying or editing, and a string
 * form produced by the shared XML serializer catalog.
 */
package com.ibm.informix.protocol.sqli;

import com.ibm.arcs.database.DatabaseName;
import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.arcs.database.connection.AbstractConnectionParameters;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.arcs.serialization.xml.catalog.HybridXmlSerializerCatalog;
import com.ibm.arcs.serialization.xml.catalog.XmlSerializerCatalog;
import com.ibm.informix.connection.InformixConnectionParameters;
import com.ibm.informix.connection.listener.InformixListenerParameters;
import com.informix.jdbc.IfxDriver;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public class SqliConnectionParameters extends AbstractConnectionParameters implements InformixConnectionParameters
{
	/**
	 * One driver instance shared by every object of this class and passed to the base class
	 * constructor.
	 */
	private final static IfxDriver ifxDriver						= new IfxDriver();
	
	private final InformixListenerParameters informixListenerParameters;
	
	public
	SqliConnectionParameters(final InformixListenerParameters informixListenerParameters, final String userName, final String userPassword, final DatabaseName databaseName, final List<String> jdbcParameters, final Map<String, Class<?>> typeMapAdditions)
	{
		super(SqliConnectionParameters.class, ifxDriver, new SqliProtocol(), databaseName, userName, userPassword, jdbcParameters, typeMapAdditions);

		this.informixListenerParameters = informixListenerParameters;

		// Must come after the field assignment because it dereferences informixListenerParameters,
		// so a null listener object fails here with a NullPointerException; the boolean result is
		// ignored and the check works only through its exception.
		validateDatabaseConnectionProtocol();
	}

	private
	boolean validateDatabaseConnectionProtocol()
	{
		// Compares exact classes, so a subclass of SqliProtocol is rejected; the method either
		// returns true or throws, never false.
		if (
				informixListenerParameters.getDatabaseProtocol().getClass().equals(SqliProtocol.class)
			)
		{
			return(true);
		}
		throw(new RuntimeException("Listener parameters contains invalid database connection protocol for a SQLI connection"));
	}
	
	/**
	 * The builder's constructor already sets an SqliProtocol; setting this object's protocol again
	 * succeeds only if its class is exactly SqliProtocol, which the constructor check has ensured
	 * for the listener's protocol.
	 */
	@Override
	public
	SqliConnectionParametersBuilder getConnectionParametersBuilder()
	{
		final SqliConnectionParametersBuilder connectionParametersBuilder	= new SqliConnectionParametersBuilder();
		
		connectionParametersBuilder.setDatabaseProtocol(getDatabaseProtocol());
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
		// Decided by the listener's server connection type, not by the protocol, whose own
		// isNetworkCapable always returns true.
		if (!informixListenerParameters.getInformixServerConnectionType().isNetworkCapable())
		{
			return false;
		}
		
		return true;
	}

	public
	String getUrl()
	{
		return(getUrl(false));
	}
	
	/**
	 * Same URL as getUrl, but the password is replaced by asterisks so the result can be shown or
	 * logged.
	 */
	public
	String getUrlWithHiddenPassword()
	{
		return(getUrl(true));
	}	
	
	@Override
	public
	String toString()
	{
		try
		{
			final XmlSerializerCatalog xmlSerializerCatalog = HybridXmlSerializerCatalog.getSharedInstance();
			// The serializer is looked up for the runtime class, so a subclass is written by its
			// own registered serializer; a CoreException is rethrown unchecked, wrapping its
			// cause.
			return(xmlSerializerCatalog.getSerializerForClass(getClass()).toHierarchicalParameter(this, xmlSerializerCatalog).toString());
		}
		catch (CoreException e)
		{
			throw(new RuntimeException(e.getCause()));
		}
	}

	private
	String getUrl(final boolean hidePassword)
	{
		return(buildUrl(hidePassword));
	}
	
	private final
	String buildUrl(final boolean hidePassword)
	{
		final StringBuilder stringBuilder = new StringBuilder("jdbc:" + getDatabaseProtocol().getJdbcSubProtocol());
		String				suppliedPassword;
		
		if (hidePassword)
		{
			suppliedPassword = "********";
		}
		else
		{
			suppliedPassword = getUserPassword();
		}

		stringBuilder.append("://" + informixListenerParameters.getHostName());
		stringBuilder.append(":" + informixListenerParameters.getHostPort());
		
		// A blank or whitespace-only database name drops the "/name" segment, so the port is
		// followed directly by ":INFORMIXSERVER=".
		if (getDatabaseName().getName().trim().length() > 0)
		{
			stringBuilder.append("/" + getDatabaseName().getName());
		}
		
		stringBuilder.append(":INFORMIXSERVER=" + informixListenerParameters.getDatabaseServerName().getName());
		
		// This separator is written only when something follows the server entry, so the URL never
		// ends in a stray semicolon.
		if ((hasUserName()) || (hasExtraJdbcParameters()))
		{
			stringBuilder.append(';');
		}

		if (hasUserName())
		{
			stringBuilder.append("user=" + getUserName() + ";password=" + suppliedPassword);

			// A second semicolon separates the password from the extra parameters, and only when
			// there are any.
			if (hasExtraJdbcParameters())
			{
				stringBuilder.append(';');
			}
		}

		// Extra JDBC parameters are added last, after the separators above have been placed.
		appendExtraJdbcParametersToUrl(stringBuilder);
		
		return(stringBuilder.toString());
	}
	
}
