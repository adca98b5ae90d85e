// Stand-in for the DRDA JDBC driver that reaches an Informix server's DRDA listener (com.ibm.db2.jcc.DB2Driver:
// the maker's driver may not be used). It accepts jdbc:ids://host:port[/database][:user=..;password=..;other=..]
// and hands the SQL to the server stand-in as IfxDriver does. The URL names no server: the listener at host:port
// is a server of its own, named host_port (see IfxServer: the same seed, its own database).
package com.ibm.db2.jcc;

import com.informix.jdbc.IfxDriver;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

public class DB2Driver extends IfxDriver
{
	static
	{
		try
		{
			DriverManager.registerDriver(new DB2Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public DB2Driver()
	{
		super("jdbc:ids:");
	}

	@Override
	protected String serverName(String host, String port, Map<String, String> properties)
	{
		return host + "_" + port;
	}
}
