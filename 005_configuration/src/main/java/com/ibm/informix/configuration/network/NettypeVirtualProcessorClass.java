/*
 * Names the two virtual processor classes; getType matches NET or CPU ignoring case and returns
 * null for anything else.
 */
package com.ibm.informix.configuration.network;

public enum NettypeVirtualProcessorClass
{
	NET,
	
	CPU;
	
	public static NettypeVirtualProcessorClass getType(String name)
	{
		if (name.equalsIgnoreCase("NET"))
		{
			return NET;
		}
		else if (name.equalsIgnoreCase("CPU"))
		{
			return CPU;
		}
		
		return null;
	}
}
