package com.ibm.informix.configuration.network;

import com.ibm.arcs.basic.strings.StringUtils;
import com.ibm.arcs.host.HostPort;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Finds the first services entry whose name equals serviceName, ignoring case, and keeps its port;
 * the port stays null when nothing matches.
 */
public class ServicesReader
{
	private String serviceName;
	
	private HostPort hostPort;
	
	private String description;
	
	public ServicesReader(String fileLoc, String serviceName)
	throws FileNotFoundException
	{
		this.serviceName = serviceName;
		
		// A missing file throws FileNotFoundException before any scanner is opened.
		FileReader fileReader = new FileReader(fileLoc);
		
		Scanner fileIn = new Scanner(fileReader);
		
		try
		{
			String line = null;
			// nextLine throws NoSuchElementException at end of file instead of returning null, so
			// a search without a match ends in the catch below.
			while ((line = fileIn.nextLine()) != null)
			{
				
				//decompose the line into its parts and check to ensure there are at least two parts
				String[] parts = decomposeLine(line);
				
				if(isValidLineDecomposition(parts))
				{
					String tempServiceName = extractServiceName(parts);
					if(serviceName.equalsIgnoreCase(tempServiceName))
					{
						String port = extractPortNumber(parts);
						
						// A non-numeric port throws NumberFormatException out of the constructor;
						// the finally block still closes the file.
						hostPort = new HostPort(Integer.parseInt(port));
						
						this.description = extractDescription(parts);
	
						break;
					}
				}
			}
		}
		catch (NoSuchElementException e)
		{
			//End of the services file reached without a match
		}
		finally
		{
			fileIn.close();
		}
	}
	
	/**
	 * The requested name of the service
	 * 
	 * @return String representation of service name
	 */
	public String getServiceName()
	{
		return serviceName;
	}
	
	/**
	 * The description of the matching services entry; currently always empty
	 * @return
	 */
	public String getDescription()
	{
		return description;
	}
	
	public HostPort getHostPort()
	{
		return hostPort;
	}
	
	//######################################################################
	//######################################################################
	//						Private Methods
	//######################################################################
	//######################################################################
	
	/**
	 * Splits the line on white space characters
	 * @param line
	 * @return
	 */
	private String[] decomposeLine(String line)
	{
		// A line with leading white space yields an empty first part, so its service name is "".
		String[] parts = line.split("\\s+");
		
		return parts;
	}
	
	/**
	 * A line is usable when it has at least a service name and a port
	 */
	private boolean isValidLineDecomposition(String[] pieces)
	{
		if (pieces.length < 2)
		{
			return false;
		}
		
		return true;
	}
	
	private String extractServiceName(String[] parts)
	{
		return StringUtils.removeLeadingTrailingSpaces(parts[0]);
	}
	
	private String extractPortNumber(String[] parts)
	{
		String port;
			
		String portAsString = parts[1];
		
		// e.g. "1526/tcp" gives "1526"; the protocol after the slash is dropped.
		port = portAsString.split("/")[0];
		
		return StringUtils.removeLeadingTrailingSpaces(port);
	}
	
	private String extractDescription(String[] parts)
	{
		return "";
	}
}
