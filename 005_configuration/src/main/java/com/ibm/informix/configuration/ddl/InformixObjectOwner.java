/*
 * Holds an object owner name that is checked once at construction and, being final, never changes,
 * so every instance has a name of at most 32 chars with no spaces.
 */
package com.ibm.informix.configuration.ddl;

import com.ibm.arcs.basic.strings.StringUtils;

public class InformixObjectOwner 
{
	private final String owner;
	
	public InformixObjectOwner (String owner)
	{
		validateOwner (owner);
		this.owner = owner;
	}
	
	//Getters
	public String getOwner ()
	{
		return this.owner;
	}
	
	/**
	 * Length is checked first, so a null owner fails there with NullPointerException.
	 */
	private static void validateOwner (String owner)
	{
		validateLength (owner);
		validateSpaces (owner);
	}

	private static void validateLength (String owner)
	{
		if (owner.length () > 32)
		{
			throw new IllegalArgumentException ("length of owner cannot exceed 32 bytes");
		}
	}
	
	private static void validateSpaces (String owner)
	{
		if (StringUtils.containsSpaces (owner))
		{
			throw new IllegalArgumentException ("owner cannot contain spaces");
		}
	}
}
