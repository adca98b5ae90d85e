package com.ibm.informix.configuration.network;

import com.ibm.arcs.host.HostName;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Looks up a host name in a hosts file and keeps its address and any trailing description text.
 */
public class HostReader
{
	private Scanner fileIn;
	
	private InetAddress ip = null;
	
	private String description = null;
	
	
	public HostReader(String fileLocation, HostName hostName)
	throws UnknownHostException
	{
		
		try
		{
			fileIn = new Scanner(new FileReader(fileLocation));
			
			String line = null;
			
			// Every matching line is used, so the last match wins; matching is by substring, so a
			// longer name containing this one also counts.
			while (fileIn.hasNextLine() && (line = fileIn.nextLine()) != null)
			{
				if (line.contains(hostName.getName()))
				{
					String[] hostParse = line.trim().split("\\s+", 3);
					
					// The address carries the searched name, not the name written in the file.
					ip = InetAddress.getByAddress(hostName.getName(), InetAddress.getByName(hostParse[0]).getAddress());
					
					try
					{
						description = hostParse[2];
						
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						//This will only occur when there is no description for that host
						//Do nothing in this case
					}
				}
			}
			//This should not be needed, getting the IP address
			//in the above while loop should be successful
			if (ip == null)
			{
				// Resolver lookup when no line matched. A missing file skips this, so the address
				// stays null.
				ip = InetAddress.getByName(hostName.getName());
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Cannot open hosts file.");
		}
		catch (UnknownHostException uhe)
		{
			throw uhe;
		}
		catch (NoSuchElementException e)
		{
			//End of the hosts file reached
		}
	}
	
	/**
	 * 
	 * @return InetAddress will contain the IP address of the host name
	 */
	public InetAddress getInetAddress()
	{
		return ip;
	}
	
	/**
	 * This will return the full description found in the HOSTS file, if there is one.
	 */
	public String getDescription()
	{
		return description;
	}
}
