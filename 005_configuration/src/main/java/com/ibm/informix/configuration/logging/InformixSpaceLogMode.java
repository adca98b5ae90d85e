/*
 * Lists the logging modes a space can have; UNLOGGED is the default.
 */
package com.ibm.informix.configuration.logging;

public enum InformixSpaceLogMode
{
	ANSI, LOGGED_UNBUFFERED, LOGGED_BUFFERED, UNLOGGED;
	
	public static InformixSpaceLogMode getDefaultDatabaseSpaceLogMode ()
	{
		return UNLOGGED;
	}
}
