package com.ibm.informix.install.Rules;

import com.zerog.ia.api.pub.CustomCodeRule;
import com.zerog.ia.api.pub.CustomCodeRuleProxy;

/**
 * Rule that fires (returns true) when the memory chosen for the server cannot cover the requested
 * users. The message variable is written on every evaluation.
 */
public class MaxInfxUsers extends CustomCodeRule
{
	private static int minBuffSize   = 4;	// memory (MB) needed, regardless if users
	private static int memPerUser    = 1;	// additional memory (MB) needed per user
	private static int memPerDSUser  = 5;	// additional memory (MB) needed per dss (PDQ) user

	private CustomCodeRuleProxy proxy = ruleProxy ;

	private boolean debug = proxy.substitute("$DEBUG$").equals("TRUE") ;

	public boolean evaluateRule()
	{
		int     memAllocated;		// in MB - the memory allocated by the user
		boolean errorFound = false;	// set if an error has been found
		String  errmsg     = null;	// any error message will be returned here

		if(debug)
		{ 
		    System.out.println("MaxInfxUsers Beginning.");
		}


		// There are two ways to set memAllocated, consider the given information and define it

		if (proxy.substitute("$IDS_MEM_SEL_BOOLEAN_2$").equals("1") ||
			proxy.substitute("$IDS_MEM_PCT_SEL$").equals("1"))
		{
			// User set memory by percentage, need to calculate memAllocated
			memAllocated = getMemAllocatedFromPct() ;
			if(debug)
			{
				System.out.println("User allocated memory using Percentage.");
			}
		}
		else
		{
			// User set memory by MB 
			memAllocated = Integer.parseInt(proxy.substitute("$IDS_MEM_SIZE$")) ;
			if(debug)
			{
				System.out.println("User allocated memory using MB.");
			}
		}

		if(debug)
		{
			System.out.println("Memory Allocated by user: " + memAllocated );
		}

		// Check the allocated memory against what the requested users need
		if (!isUsersValid(memAllocated))
		{
			errorFound = true ;
			errmsg = "The number of users granted access to the database server " +
				 "exceeds the capacity of the memory allocated to the server. You must " +
				 "decrease the number of users or allocate more memory for the database server." ;

			if(debug)
			{
				System.out.println("Invalid number of concurrent users provided.");
				System.out.println("Errmsg: " + errmsg);
			}
		}
		// Written on every run. errmsg stays null when the user count fits.
		proxy.setVariable("IDS_INVALID_NUM_USERS_MSG",errmsg);

		if(debug)
		{
			System.out.println("MaxInfxUsers Ending.");
		}
		// True means a problem was found, which is the reverse of "valid".
		return errorFound ; 
	}

	private int getMemAllocatedFromPct()
	{
		// converts the chosen percentage of 80% of the available memory into MB
		int totalavail = Integer.parseInt(proxy.substitute("$IDS_MEM_TOTAL_AVAIL$")) ;
		int pct = Integer.parseInt(proxy.substitute("$IDS_MEM_PCT$")) ;
		// Only 80% of the available memory is counted. pct / 100.0 is floating division; pct / 100
		// would give 0 for anything under 100. Example: 2000 MB at 50% gives 2000 * 0.8 * 0.5 =
		// 800.
		double dRet = totalavail * 0.8 * (pct / 100.0);

		Double d = new Double(dRet);
		if(debug)
		{
			System.out.println("Percentage Memory Allocated: " + pct);
			System.out.println("Total Memory Available" + totalavail);
		}
		// intValue truncates toward zero, so 799.6 MB becomes 799.
		return d.intValue() ;
	}

	private boolean isUsersValid(int memAllocated)
	{
		int	numUsers ;			// the number of simultaneous users named by the user
		int	numDSUsers ;			// the number of exec parallel PDQ users named by the user
		int minRequired ;			// the minimum memory required by the number of users

		//pull relevant data from variables
		numUsers = Integer.parseInt(proxy.substitute("$IDS_NUM_USERS$")) ;
		numDSUsers = Integer.parseInt(proxy.substitute("$IDS_NUM_DSUSERS$")) ;

		// Example: 10 users and 2 PDQ users need 10*1 + 2*5 + 4 = 24 MB.
		minRequired = (numUsers * memPerUser) + (numDSUsers * memPerDSUser) + minBuffSize ;

		if(debug)
		{
			System.out.println("IDS_NUM_USERS: " + numUsers );
			System.out.println("IDS_NUM_DSUSERS: " + numDSUsers );
			System.out.println("Min Required Memory: " + minRequired);
		}

		// Exactly the required amount passes.
		return memAllocated >= minRequired ;
	}

}
