// Stand-in for the Informix server and JDBC driver: the maker's driver may not be used. This driver accepts
// jdbc:informix-sqli://host:port[/database]:INFORMIXSERVER=name[;user=..;password=..;other=..] and opens the
// embedded H2 database of the server INFORMIXSERVER names (see IfxServer); host and port are not used.
package com.informix.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens an in-process H2 session, not a server session: the password in the URL or properties is
 * never read or checked, unlike the real driver, which authenticates with it. A missing user falls
 * back to the JVM's user.name, and the database name is lowercased before it becomes the session's
 * schema.
 */
public class IfxDriver implements Driver
{
	private final String prefix;

	private final Pattern urlPattern;

	static
	{
		try
		{
			DriverManager.registerDriver(new IfxDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public IfxDriver()
	{
		this("jdbc:informix-sqli:");
	}

	/** A driver of the URLs prefix//host:port[/database][:name=value;...] (DB2Driver's are jdbc:ids:). */
	protected IfxDriver(String prefix)
	{
		this.prefix = prefix;
		urlPattern = Pattern.compile(Pattern.quote(prefix) + "//([^:/]*):([^:/]*)(?:/([^:]*))?(?::(.*))?");
	}

	/** @return the name of the server of the URL's host, port and parameters: here the INFORMIXSERVER parameter */
	protected String serverName(String host, String port, Map<String, String> properties)
	{
		return properties.get("INFORMIXSERVER");
	}

	@Override
	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(prefix);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		Matcher matcher = urlPattern.matcher(url);
		if (!matcher.matches())
		{
			throw new SQLException("Invalid Informix URL: " + url, "08001");
		}
		Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		if (info != null)
		{
			info.forEach((key, value) -> properties.put(key.toString(), value.toString()));
		}
		if (matcher.group(4) != null)
		{
			for (String pair : matcher.group(4).split(";"))
			{
				int equals = pair.indexOf('=');
				if (equals > 0)
				{
					properties.put(pair.substring(0, equals).trim(), pair.substring(equals + 1));
				}
			}
		}
		String serverName = serverName(matcher.group(1), matcher.group(2), properties);
		if (serverName == null || serverName.isBlank())
		{
			throw new SQLException("INFORMIXSERVER is not set in " + url, "08001");
		}
		String user = properties.get("user");
		if (user == null || user.isBlank())
		{
			user = System.getProperty("user.name");
		}
		String database = matcher.group(3) == null ? "" : matcher.group(3).trim().toLowerCase(Locale.ROOT);

		Connection connection = IfxServer.open(serverName.trim());
		try
		{
			try (PreparedStatement statement = connection.prepareStatement("SET @ifx_user = ?"))
			{
				statement.setString(1, user);
				statement.execute();
			}
			if (!database.isEmpty())
			{
				useDatabase(connection, database);
			}
		}
		catch (SQLException e)
		{
			connection.close();
			throw e;
		}
		return IfxSql.wrap(connection, serverName.trim());
	}

	/** Makes the database (an H2 schema of the server's H2 database) the connection's current one. */
	private static void useDatabase(Connection connection, String database) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement("SELECT COUNT(*) FROM information_schema.schemata WHERE schema_name = ?"))
		{
			statement.setString(1, database);
			try (ResultSet result = statement.executeQuery())
			{
				result.next();
				if (result.getInt(1) == 0)
				{
					throw new SQLException("Database not found or no system permission: " + database, "IX000", -329);
				}
			}
		}
		connection.setSchema(database);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion()
	{
		return 1;
	}

	@Override
	public int getMinorVersion()
	{
		return 0;
	}

	@Override
	public boolean jdbcCompliant()
	{
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
