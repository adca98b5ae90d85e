package com.ibm.informix.configuration.network;

/**
 * The informix-server number should be a number within the range of 0-255. Once the provided number 
 * is passed to the constructor, the range will be checked to ensure that the number is within the correct range.
 * 
 * @exception the number provided to the constructor is not within the range 0-255
 *
 */
public class InformixServerNumber
{
	/**
	 * -1 is never seen by callers, because the constructor either stores a value in 0-255 or
	 * throws.
	 */
	private int serverNumber = -1;
	
	public InformixServerNumber(int serverNumber)
	throws Exception
	{
		// Both bounds are inclusive.
		if (serverNumber >=0 && serverNumber <= 255)
		{
			this.serverNumber = serverNumber;
		}
		else
		{
			throw new Exception("Server number has to be within the range of 0-255");
		}
	}
	/**
	 * 
	 * @return - the server number as an integer. All informix-server-number's should be in the range 0-255
	 */
	public int getServerNumber()
	{
		return serverNumber;
	}
}
