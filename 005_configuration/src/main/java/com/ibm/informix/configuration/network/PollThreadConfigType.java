/*
 * Parses a configuration value into protocol, poll thread count, connections per thread and
 * virtual processor class, taken by position from the ParameterParse output. A non-numeric count
 * throws NumberFormatException, and an unknown class yields null.
 */
package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.strings.ParameterParse;

public class PollThreadConfigType
{
	private String protocol = null;
	
	private int numPollThreads;
	
	private int numConnectionsPerThread;
	
	private NettypeVirtualProcessorClass netOrCPU = null;
	
	private String[] parameters;
	
	public PollThreadConfigType(String configParameter)
	throws Exception
	{
		parameters = ParameterParse.parseParameters(configParameter);
		
		if (parameters.length > 4)
		{
			throw new Exception("This argument should only contain four pieces of information");
		}
		
		protocol = parameters[0];
		
		numPollThreads = Integer.parseInt(parameters[1]);
		
		numConnectionsPerThread = Integer.parseInt(parameters[2]);
		
		netOrCPU = NettypeVirtualProcessorClass.getType(parameters[3]);
	}
}
