/*
 * Lists the two lock granularities an Informix table can use, PAGE being the default.
 */
package com.ibm.informix.configuration.ddl;

public enum InformixTableLockMode
{
	PAGE, ROW;
	
	public InformixTableLockMode getDefaultLockmode ()
	{
		return PAGE;
	}
}
