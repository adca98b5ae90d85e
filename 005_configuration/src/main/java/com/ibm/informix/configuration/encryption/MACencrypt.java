/*
 * Names the four MAC encryption levels; isMacEncryptType accepts any of those names regardless of
 * case, so "Medium" passes and "none" does not.
 */
package com.ibm.informix.configuration.encryption;

public enum MACencrypt 
{ 
	off,
	low,
	medium,
	high;

	public static boolean isMacEncryptType(String macType) 
	{
		if (macType.equalsIgnoreCase("off")) {return true;}
		if (macType.equalsIgnoreCase("low")) {return true;}
		if (macType.equalsIgnoreCase("medium")) {return true;}
		if (macType.equalsIgnoreCase("high")) {return true;}
		return false;
	}
}
