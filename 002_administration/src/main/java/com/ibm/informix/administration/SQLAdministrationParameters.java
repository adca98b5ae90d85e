package com.ibm.informix.administration;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/*
 * The SQL Administration Parameters class makes it easier to create the string for the procedure
 * calls like this:
 * 
 *    EXECUTE FUNCTION SYSADMIN:ADMIN ('scheduler_enable','0')
 *    EXECUTE FUNCTION SYSADMIN:TASK ('drop users','user_a','user_b')
 * 
 */
public final class SQLAdministrationParameters
{
	private final Vector<String> parameters;
	/**
	 * The 28th parameter is accepted and the 29th throws, for every add or insert method.
	 */
	private static final int maxParameters = 28;
	
	/*
	 * Instanciates the SQLAdministrationParameters class
	 */
	public SQLAdministrationParameters()
	{
		this.parameters = new Vector<String>();
	}

	/*
	 * Gets the maximum fixed number of parameters that can be used.
	 */
	public static int getMaximumParameters()
	{
		return maxParameters;
	}
	
	/*
	 * Add a single parameter
	 */
	public void addParameter(String parameter)
	{
		if (parameters.size() < maxParameters)
		{
			parameters.add(parameter);
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException("Maximum parameters has been reached");
		}
	}

	/*
	 * Add a list of parameters
	 */
	public void addAllParameters(List<String> parameterList)
	{
		// All or nothing: with 26 present, adding a list of 3 (29) is rejected and nothing is
		// added.
		if ((parameters.size() + parameterList.size()) <= maxParameters)
		{
			parameters.addAll(parameterList);
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException("Attempt to exceed maximum parameters");
		}
	}

	/*
	 * Add several parameters
	 */
	public void addParameters(String... parameters)
	{
		// Adds one at a time, so on overflow the parameters before the limit stay added.
		for (String parameter:parameters)
		{
			addParameter(parameter);
		}
	}
	
	/*
	 * Inserts a parameter into position index
	 */
	public void insertParameter(String parameter, int index)
	{
		if (parameters.size() < maxParameters)
		{
			// An index outside 0..size() is rejected by Vector itself.
			parameters.insertElementAt(parameter,index);
		}
		else
		{
			throw new ArrayIndexOutOfBoundsException("Maximum parameters has been reached");
		}
	}

	/*
	 * Gets the size of the parameters
	 */
	public int size()
	{
		return parameters.size();
	}
	
	public String getParameter(int index)
	{
		return this.parameters.get(index);
	}
	
	/*
	 * Returns the SQL Statement as string using EXECUTE FUNCTION SYSADMIN:TASK with the parameters
	 */
	public String toTaskString()
	{
		StringBuilder sql = new StringBuilder();
		// Example: parameters drop users and user_a give EXECUTE FUNCTION SYSADMIN:TASK ('drop
		// users','user_a').
		sql.append("EXECUTE FUNCTION SYSADMIN:TASK ");
		sql.append(this.parametersToString());
		return sql.toString();
	}

	/*
	 * Returns the SQL Statement as string using EXECUTE FUNCTION SYSADMIN:ADMIN with the parameters
	 */
	public String toAdminString()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("EXECUTE FUNCTION SYSADMIN:ADMIN ");
		sql.append(this.parametersToString());
		return sql.toString();
	}

	/*
	 * Based on the parameters, returns a parenthesized list of quoted strings
	 */
	private String parametersToString()
	{
		StringBuilder sql = new StringBuilder();
		// With no parameters, this yields "()".
		sql.append("(");
		Iterator<String> iterator = this.parameters.iterator();
		while (iterator.hasNext())
		{
			String parameter = iterator.next();
			// Example: a and it's give ('a','it''s').
			sql.append("'");
			// Double embedded quotes so a parameter cannot end the SQL literal
			sql.append(parameter == null ? null : parameter.replace("'", "''"));
			sql.append("'");
			if (iterator.hasNext())
			{
				sql.append(",");
			}
		}
		sql.append(")");
		return sql.toString();
	}
}
