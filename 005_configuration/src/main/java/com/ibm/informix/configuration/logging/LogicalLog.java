/*
 * Holds logical log settings in fields filled with fixed defaults, and gives help text for each
 * configuration name in LogicalLogFields. With getters only, callers always see the defaults: 6
 * files of 10000 KB, a 64-byte buffer, and dynamicLogs as a ByteValue of 2 KB.
 */
package com.ibm.informix.configuration.logging;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;

public class LogicalLog
{
	//map.get("LOGSIZE") -- this is the size of each file
	
	//map.get("LOGFILES") -- this is the number of files

	//map.get("LOGBUFF") -- this is the log buffer (in KB)
	
	//map.get("DYNAMIC_LOGS") -- 0=disable, 1=manual, 2=auto
	
	private ByteValue logSize;
	private int logFiles;
	private ByteValue bufferSize;
	private ByteValue dynamicLogs;

	public LogicalLog()
	{
		setDefaultValues();
	}
	
	public ByteValue getLogSize()
	{
		return logSize;
	}
	
	public int getNumberLogs()
	{
		return logFiles;
	}
	
	public ByteValue getBufferSize()
	{
		return bufferSize;
	}
	
	public ByteValue getDynamicLogs()
	{
		return dynamicLogs;
	}

	private void setDefaultValues()
	{
		this.logSize = new ByteValue(10000, ByteUnit.KILOBYTE);
		this.logFiles = 6;
		this.bufferSize = new ByteValue(64, ByteUnit.BYTE);
		this.dynamicLogs = new ByteValue(2, ByteUnit.KILOBYTE);
	}
	
	/**
	 * Names the four logical log configuration keys that getHelp describes.
	 */
	public static enum LogicalLogFields
	{
		LOGFILES,
		LOGSIZE,
		DYNAMIC_LOGS,
		LOGBUFF;
	}
	
	/**
	 * Returns a fixed description per field; a null field throws NullPointerException at the
	 * switch, and the AssertionError covers any constant without a case.
	 */
	public static String getHelp(LogicalLogFields field)
	{
		switch(field)
		{
		case LOGFILES:
			return "The number of logical log files";
		case LOGSIZE:
			return "The size of each logical log, in KB";
		case DYNAMIC_LOGS:
			return "The type of dynamic log allocation.\nAcceptable values are:\n 2 Automatic. IDS adds a new logical log to the root dbspace when necessary. 1 Manual. IDS notifies the DBA to add new logical logs when necessary. 0 Disabled";
		case LOGBUFF:
			return "The size of the logical log buffer, in KB";
		default:
			throw new AssertionError("Invalid field specified");
		}
	}
}
