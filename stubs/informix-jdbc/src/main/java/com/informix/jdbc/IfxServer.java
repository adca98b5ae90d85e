// Stand-in for the Informix server: one embedded H2 database per server name, each Informix database (sysmaster,
// sysadmin, user databases) an H2 schema of it. A new server database runs the seed SQL file named by the system
// property informix.standin.seed (or the environment variable INFORMIX_STANDIN_SEED). With informix.standin.data
// (or INFORMIX_STANDIN_DATA) naming a directory, each server is the H2 file database <directory>/<server name>
// and outlives the process; without it, it lives in memory as long as the JVM. sysadmin:admin and sysadmin:task
// are the Java functions admin and task below: each records its command in sysadmin.command_history.
package com.informix.jdbc;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

public final class IfxServer
{
	/** the servers this JVM has already opened */
	private static final Set<String> openedServers = new HashSet<>();

	private IfxServer()
	{
	}

	/** Opens a session on the server's H2 database, creating and seeding the database the first time. */
	static synchronized Connection open(String serverName) throws SQLException
	{
		String directory = setting("informix.standin.data", "INFORMIX_STANDIN_DATA");
		String h2Url;
		boolean isNew;
		if (directory == null)
		{
			h2Url = "jdbc:h2:mem:" + serverName + ";DB_CLOSE_DELAY=-1";
			isNew = openedServers.add(serverName);
		}
		else
		{
			Path file = Path.of(directory, serverName).toAbsolutePath();
			h2Url = "jdbc:h2:file:" + file;
			isNew = !Files.exists(Path.of(file + ".mv.db"));
		}
		// OFFSET is a column of syschunks (the chunk's offset), not a keyword, in the SQL the tools send
		Connection connection = new org.h2.Driver().connect(h2Url + ";DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=OFFSET", new Properties());
		if (isNew)
		{
			try (Statement statement = connection.createStatement())
			{
				String seed = setting("informix.standin.seed", "INFORMIX_STANDIN_SEED");
				if (seed != null)
				{
					statement.execute("RUNSCRIPT FROM '" + seed.replace("'", "''") + "' CHARSET 'UTF-8'");
				}
				statement.execute("CREATE SCHEMA IF NOT EXISTS sysadmin");
				statement.execute("CREATE ALIAS IF NOT EXISTS sysadmin.admin FOR '" + IfxServer.class.getName() + ".admin'");
				statement.execute("CREATE ALIAS IF NOT EXISTS sysadmin.task FOR '" + IfxServer.class.getName() + ".task'");
			}
			catch (SQLException e)
			{
				connection.close();
				openedServers.remove(serverName);
				throw e;
			}
		}
		return connection;
	}

	private static String setting(String property, String environmentVariable)
	{
		String value = System.getProperty(property, System.getenv(environmentVariable));
		return value == null || value.isBlank() ? null : value;
	}

	/** sysadmin:admin: runs the command and returns its command_history number, negative when it failed. */
	public static int admin(Connection connection, String... arguments) throws SQLException
	{
		String[] outcome = run(connection, arguments);
		return Integer.parseInt(outcome[0]);
	}

	/** sysadmin:task: runs the command and returns its message. */
	public static String task(Connection connection, String... arguments) throws SQLException
	{
		return run(connection, arguments)[1];
	}

	/** Runs the command, records it in command_history and returns its signed number and its message. */
	private static String[] run(Connection connection, String[] arguments) throws SQLException
	{
		String executed = String.join(" ", arguments).trim();
		int status = 0;
		String message;
		try
		{
			message = perform(connection, arguments, executed.toLowerCase(Locale.ROOT));
		}
		catch (SQLException | RuntimeException e)
		{
			status = -1;
			message = e.getMessage();
		}
		int number;
		try (Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT COALESCE(MAX(cmd_number), 0) + 1 FROM sysadmin.command_history"))
		{
			result.next();
			number = result.getInt(1);
		}
		try (PreparedStatement statement = connection.prepareStatement("INSERT INTO sysadmin.command_history (cmd_number, cmd_exec_time, "
				+ "cmd_user, cmd_hostname, cmd_executed, cmd_ret_status, cmd_ret_msg) VALUES (?, LOCALTIMESTAMP(0), @ifx_user, ?, ?, ?, ?)"))
		{
			statement.setInt(1, number);
			statement.setString(2, clientHostName());
			statement.setString(3, executed);
			statement.setInt(4, status);
			statement.setString(5, message);
			statement.executeUpdate();
		}
		return new String[] { Integer.toString(status < 0 ? -number : number), message };
	}

	/** Does the plain state change a command makes on the server, or checks the space or chunk it names; others are only recorded. */
	private static String perform(Connection connection, String[] arguments, String executed) throws SQLException
	{
		if (executed.equals("onmode c block") || executed.equals("onmode c unblock"))
		{
			boolean block = executed.endsWith(" block");
			if (isBlocked(connection) == block)
			{
				throw new SQLException(block ? "The server is already blocked" : "The server is not blocked");
			}
			return block ? "The server is blocked" : "The server is unblocked";
		}
		switch (arguments[0].trim().toLowerCase(Locale.ROOT))
		{
		case "create dbspace":
		case "create blobspace":
		case "create sbspace":
			return createSpace(connection, arguments);
		case "drop dbspace":
		case "drop blobspace":
		case "drop sbspace":
			return dropSpace(connection, arguments[1]);
		case "add mirror":
			// the space and its chunk at path and offset (a size comes between them)
			requireSpace(connection, arguments[1]);
			requireChunk(connection, arguments[1], arguments[2], arguments.length > 4 ? arguments[4] : "0");
			break;
		case "alter chunk online":
		case "alter chunk offline":
			requireChunk(connection, null, arguments[1], arguments[2]);
			break;
		case "start mirroring":
		case "stop mirroring":
		case "alter plog":
			requireSpace(connection, arguments[1]);
			break;
		default:
			break;
		}
		return "Recorded: " + String.join(" ", arguments).trim();
	}

	private static boolean hasSpace(Connection connection, String name) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM sysmaster.sysdbspaces WHERE name = ?"))
		{
			statement.setString(1, name);
			return statement.executeQuery().next();
		}
	}

	/** Fails when the server has no space of that name. */
	private static void requireSpace(Connection connection, String name) throws SQLException
	{
		if (!hasSpace(connection, name))
		{
			throw new SQLException("Space " + name + " does not exist");
		}
	}

	/** Fails when the space (any space when null) has no chunk of that path at that offset (in KiB). */
	private static void requireChunk(Connection connection, String space, String path, String offset) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM sysmaster.syschunks c, sysmaster.sysdbspaces d "
				+ "WHERE c.dbsnum = d.dbsnum AND c.fname = ? AND CAST(c.offset AS BIGINT) * c.pagesize = ? AND d.name = COALESCE(CAST(? AS VARCHAR), d.name)"))
		{
			statement.setString(1, path);
			statement.setLong(2, bytes(offset));
			statement.setString(3, space);
			if (!statement.executeQuery().next())
			{
				throw new SQLException("Chunk " + path + " at offset " + offset.trim() + " KB does not exist");
			}
		}
	}

	/** @return the bytes of a size or offset argument in KiB */
	private static long bytes(String kibibytes)
	{
		return new BigDecimal(kibibytes.trim()).multiply(BigDecimal.valueOf(1024)).longValue();
	}

	/** The server is blocked when the last successful block or unblock command was a block. */
	private static boolean isBlocked(Connection connection) throws SQLException
	{
		try (Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery("SELECT LOWER(cmd_executed) FROM sysadmin.command_history WHERE cmd_ret_status = 0 "
						+ "AND LOWER(cmd_executed) IN ('onmode c block', 'onmode c unblock') ORDER BY cmd_number DESC LIMIT 1"))
		{
			return result.next() && result.getString(1).endsWith(" block");
		}
	}

	/**
	 * A new space with its first chunk: a row in sysmaster.sysdbspaces and one in sysmaster.syschunks, whose size
	 * and offset are in pages and its page size in bytes. The arguments are the name, path, size, offset and (not
	 * for an sbspace) page size, in KiB; the offset is 0 and the page size the server's default, 2 KiB, when absent.
	 */
	private static String createSpace(Connection connection, String[] arguments) throws SQLException
	{
		String name = arguments[1];
		String path = arguments[2];
		long size = bytes(arguments[3]);
		long offset = arguments.length > 4 ? bytes(arguments[4]) : 0;
		long pageSize = arguments.length > 5 && !arguments[0].trim().equalsIgnoreCase("create sbspace") ? bytes(arguments[5]) : 2048;
		if (hasSpace(connection, name))
		{
			throw new SQLException("Space " + name + " already exists");
		}
		// the chunk first (the space's number is the next one), so that a chunk the seed's syschunks cannot hold leaves no space
		try (PreparedStatement statement = connection.prepareStatement("INSERT INTO sysmaster.syschunks (chknum, dbsnum, fname, chksize, "
				+ "offset, pagesize) SELECT (SELECT COALESCE(MAX(chknum), 0) + 1 FROM sysmaster.syschunks), COALESCE(MAX(dbsnum), 0) + 1, "
				+ "?, ?, ?, ? FROM sysmaster.sysdbspaces"))
		{
			statement.setString(1, path);
			statement.setLong(2, size / pageSize);
			statement.setLong(3, offset / pageSize);
			statement.setLong(4, pageSize);
			statement.executeUpdate();
		}
		try (PreparedStatement statement = connection.prepareStatement("INSERT INTO sysmaster.sysdbspaces (dbsnum, name) "
				+ "SELECT COALESCE(MAX(dbsnum), 0) + 1, ? FROM sysmaster.sysdbspaces"))
		{
			statement.setString(1, name);
			statement.executeUpdate();
		}
		return "Space " + name + " created with chunk " + path;
	}

	/** Removes the space and its chunks from sysmaster.sysdbspaces and sysmaster.syschunks. */
	private static String dropSpace(Connection connection, String name) throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement("DELETE FROM sysmaster.syschunks WHERE dbsnum IN "
				+ "(SELECT dbsnum FROM sysmaster.sysdbspaces WHERE name = ?)"))
		{
			statement.setString(1, name);
			statement.executeUpdate();
		}
		try (PreparedStatement statement = connection.prepareStatement("DELETE FROM sysmaster.sysdbspaces WHERE name = ?"))
		{
			statement.setString(1, name);
			if (statement.executeUpdate() == 0)
			{
				throw new SQLException("Space " + name + " does not exist");
			}
		}
		return "Space " + name + " dropped";
	}

	/** The client's host: the connection comes from this machine. */
	private static String clientHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return InetAddress.getLoopbackAddress().getHostName();
		}
	}
}
