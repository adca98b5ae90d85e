/*
 * Pairs an Informix version with a bit architecture; InformixVersionParametersComposite builds one
 * from its two combos, and callers read both parts through the getters, since no setters exist.
 */
package com.ibm.informix.ui;

import com.ibm.arcs.host.PlatformBits;
import com.ibm.informix.configuration.InformixVersion;

public class IDSVersionParameters
{
	private InformixVersion informixVersion;
	private PlatformBits informixBitArchitecture;
	
	/**
	 * Stores both arguments as given, with no null check.
	 */
	public IDSVersionParameters(InformixVersion newInformixVersion, PlatformBits newInformixBitArchitecture)
	{
		informixVersion = newInformixVersion;
		informixBitArchitecture = newInformixBitArchitecture;
	}
	
	public InformixVersion getInformixVersion()
	{
		return informixVersion;
	}
	
	public PlatformBits getInformixBitArchitecture()
	{
		return informixBitArchitecture;
	}

}
