/*
 * Holds the tuning for one Informix listener: poll thread count, connections per poll thread and
 * the virtual processor class. New instances start at one poll thread, 50 connections per thread
 * and class NET. Setters check counts against ranges held in static fields.
 */
package com.ibm.informix.configuration.network;

import com.ibm.informix.connection.listener.InformixListenerParameters;

public class ServerListenerParameters
{
	private InformixListenerParameters informixListenerParameters;
	
	private int numOfPollThreads;
	private static final int numOfPollThreads_MIN = 1;
	/**
	 * This field is static and not final, so setNumOfPollThreads_MAX on any instance changes the
	 * limit for all instances.
	 */
	private static int numOfPollThreads_MAX = 100;
	
	private int numOfConnections;
	private static int numOfConnections_MIN_PER_POLL_THREAD = 1;
	private static int numOfConnections_MAX_PER_POLL_THREAD = 350;
	private static final int numOfConnections_DEFAULT = 50;
	
	private NettypeVirtualProcessorClass nettypeVPClass;
	
	
	public ServerListenerParameters(InformixListenerParameters listenerParameters)
	{
		informixListenerParameters = listenerParameters;
		
		setDefaults();
	}
	
	private  void setDefaults()
	{
		numOfPollThreads = numOfPollThreads_MIN;
		numOfConnections = numOfConnections_DEFAULT;
		
		// NET is only the default; setVPClass accepts any value, including null.
		nettypeVPClass = NettypeVirtualProcessorClass.NET;
	}
	
	
	public  void setListenerParameters(InformixListenerParameters listenerParameters)
	{
		informixListenerParameters = listenerParameters;
	}
	
	public  InformixListenerParameters getListenerParameters()
	{
		return informixListenerParameters;
	}
	
	public  void setNumOfPollThreads(int numberOfPollThreads)
	throws Exception
	{
		// Both bounds are inclusive: with the default maximum, 1 and 100 are accepted, while 0 and
		// 101 throw.
		if (numberOfPollThreads >= numOfPollThreads_MIN && numberOfPollThreads <= numOfPollThreads_MAX)
		{
			numOfPollThreads = numberOfPollThreads;
		}
		else
		{
			throw new Exception("The number provided for the Number Of Poll Threads is out of range ["+numOfPollThreads_MIN+"-"+numOfPollThreads_MAX+"]");
		}
	}
	
	public  int getNumOfPollThreads()
	{
		return numOfPollThreads;
	}
	
	/**
	 * Set the maximum number of poll threads accepted by setNumOfPollThreads; the limit is shared by all instances
	 * @param numberOfPollThreads
	 */
	public  void setNumOfPollThreads_MAX(int numberOfPollThreads)
	{
		numOfPollThreads_MAX = numberOfPollThreads;
	}
	
	public  int getNumOfPollThreads_MAX()
	{
		return numOfPollThreads_MAX;
	}
	
	/**
	 * Set the number of connections per poll thread. When perPollThread is false, numOfConnections
	 * is a total that is divided over the poll threads.
	 * @param numOfConnections
	 * @param perPollThread
	 */
	public  void setNumOfConnections(int numOfConnections, boolean perPollThread)
	throws Exception
	{
		if (perPollThread)
		{
			// Per-thread counts are checked against the minimum of 1.
			if (numOfConnections < numOfConnections_MIN_PER_POLL_THREAD)
			{
				throw new Exception("The provided Number of Connections is below the minimum amount: min =  "+numOfConnections_MIN_PER_POLL_THREAD);
			}
			else
			{
				this.numOfConnections = numOfConnections;
			}
		}
		else
		{
			// A total is split with integer division over the current poll thread count, so
			// setNumOfPollThreads should run first. For example, 120 over 3 threads stores 40, 121
			// also stores 40, and 2 over 3 threads gives 0 and throws.
			if ((numOfConnections/numOfPollThreads) < numOfConnections_MIN_PER_POLL_THREAD)
			{
				throw new Exception("The provided Number of Connections is below the minimun amount per poll thread: min = "+numOfConnections_MIN_PER_POLL_THREAD+" per poll thread");
			}
			else
			{
				this.numOfConnections = (numOfConnections/numOfPollThreads);
			}
		}
	}
	
	public  int getNumOfConnectionsPerPollThread()
	{
		return numOfConnections;
	}
	
	public  void setVPClass(NettypeVirtualProcessorClass vpClassToChangeTo)
	{
		nettypeVPClass = vpClassToChangeTo;
	}
	
	public  NettypeVirtualProcessorClass getNettypeVPClass()
	{
		return nettypeVPClass;
	}
}
