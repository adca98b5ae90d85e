// Stand-in for the Informix server and JDBC driver: wraps an H2 connection and its statements, rewriting the
// Informix syntax the tools send into H2 SQL before it runs. String literals are left as they are.
package com.informix.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class IfxSql implements InvocationHandler
{
	/** the methods of Connection and Statement whose first argument is SQL */
	private static final Set<String> sqlMethods = Set.of("prepareStatement", "prepareCall", "nativeSQL", "execute", "executeQuery",
			"executeUpdate", "executeLargeUpdate", "addBatch");

	private static final Pattern informixSyntax = Pattern.compile("(?i)"
			// 1: a string literal, kept
			+ "('(?:[^']|'')*')"
			// 2: DBINFO('version', part) reads the part from the seeded table sysmaster.dbinfo_version
			+ "|\\bDBINFO\\s*\\(\\s*'version'\\s*,\\s*('(?:[^']|'')*')\\s*\\)"
			// EXECUTE FUNCTION f(...) is SELECT f(...)
			+ "|\\bEXECUTE\\s+FUNCTION\\b"
			// 3: SELECT FIRST n is SELECT TOP n
			+ "|\\bSELECT\\s+FIRST\\s+(\\d+)"
			// the built-in DBSERVERNAME is the name of the connection's server
			+ "|\\bDBSERVERNAME\\b"
			// 4, 5: database:table and database:owner.table name the table in the database's schema
			+ "|\\b([a-z_][\\w$]*)\\s*:\\s*(?:(?:[a-z_][\\w$]*|\"[^\"]*\")\\s*\\.\\s*)?([a-z_][\\w$]*)");

	private final Object target;
	private final String serverName;

	private IfxSql(Object target, String serverName)
	{
		this.target = target;
		this.serverName = serverName;
	}

	static Connection wrap(Connection connection, String serverName)
	{
		return (Connection) Proxy.newProxyInstance(IfxSql.class.getClassLoader(), new Class<?>[] { Connection.class },
				new IfxSql(connection, serverName));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable
	{
		if (arguments != null && arguments.length > 0 && arguments[0] instanceof String && sqlMethods.contains(method.getName()))
		{
			arguments[0] = rewrite((String) arguments[0]);
		}
		Object result;
		try
		{
			result = method.invoke(target, arguments);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
		if (method.getName().equals("createStatement"))
		{
			result = Proxy.newProxyInstance(IfxSql.class.getClassLoader(), new Class<?>[] { Statement.class }, new IfxSql(result, serverName));
		}
		return result;
	}

	String rewrite(String sql)
	{
		Matcher matcher = informixSyntax.matcher(sql);
		StringBuilder rewritten = new StringBuilder();
		while (matcher.find())
		{
			String replacement;
			if (matcher.group(1) != null)
			{
				replacement = matcher.group();
			}
			else if (matcher.group(2) != null)
			{
				replacement = "(SELECT val FROM sysmaster.dbinfo_version WHERE part = " + matcher.group(2) + ")";
			}
			else if (matcher.group(3) != null)
			{
				replacement = "SELECT TOP " + matcher.group(3);
			}
			else if (matcher.group(4) != null)
			{
				replacement = matcher.group(4) + "." + matcher.group(5);
			}
			else if (matcher.group().regionMatches(true, 0, "DBSERVERNAME", 0, 12))
			{
				replacement = "'" + serverName.replace("'", "''") + "'";
			}
			else
			{
				replacement = "SELECT";
			}
			matcher.appendReplacement(rewritten, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(rewritten);
		return rewritten.toString();
	}
}
