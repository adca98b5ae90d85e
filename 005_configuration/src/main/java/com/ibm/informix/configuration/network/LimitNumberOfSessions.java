/*
 * Holds a maximum session count and a logging flag, and renders them as a comma-separated
 * configuration value, so 200 and true give "200,1".
 */
package com.ibm.informix.configuration.network;

public class LimitNumberOfSessions
{
	private static final String CLASSTYPE="LIMITNUMSESSIONS";
	
	private int maxConnections;
	
	private boolean logging;
	
	@SuppressWarnings("unused")
	private LimitNumberOfSessions()
	{
		
	}
	
	LimitNumberOfSessions(int maxConnections, boolean logging)
	throws Exception
	{
		this();
		
		try
		{
			// The count is validated before logging is set, so a rejected count throws out of the
			// constructor.
			setMaxConnections(maxConnections);
		}
		catch (Exception e)
		{
			throw e;
		}
		
		this.logging = logging;
	}
	
	void setMaxConnections(int maxConnections)
	throws Exception
	{
		// Only counts of one or more are stored; zero and negative counts throw with different
		// messages and leave the old value in place.
		if (maxConnections > 0)
		{
			this.maxConnections = maxConnections;
		}
		else if (maxConnections == 0)
		{
			throw new Exception("This is possible, but only DBSA's will be able to connection to this Dynamic Server.");
		}
		else
		{
			throw new Exception("You can only have a positive number of Max Connections.");
		}
	}
	
	int getMaxConnections()
	{
		return maxConnections;
	}
	
	void setLogging(boolean logging)
	{
		this.logging = logging;
	}
	
	int getLogging()
	throws Exception
	{
		// true maps to 1 and false to 0 for the parameter string.
		if (logging)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	public boolean isLogging()
	{
		return logging;
	}
	
	public String getLimitNumSessionsConfigurationParameter()
	throws Exception
	{
		
		String tempStr = null;
		
		try
		{
			tempStr = new String(Integer.toString(maxConnections) + "," + getLogging());
		}
		catch (Exception e)
		{
			throw e;
		}
		return tempStr;
	}
	
	public String getClassParameterType()
	{
		return CLASSTYPE;
	}
}
