/*
 * Reads a sqlhosts-style text file once, in the constructor, and fills a map from each server name
 * to its connection type, host name and port. Each line loses any text from '#' onward, blank
 * lines are skipped, tabs become spaces, the first column is taken as the server name and the rest
 * is split by ParameterParse. Host names are reused from HostCatalog where a host with that name
 * exists, and ports are resolved through a ServicesReader over /etc/services. The three accessors
 * only read the map the constructor built.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.basic.strings.ParameterParse;
import com.ibm.arcs.basic.tuple.Triple;
import com.ibm.arcs.host.Host;
import com.ibm.arcs.host.HostCatalog;
import com.ibm.arcs.host.HostName;
import com.ibm.arcs.host.HostPort;
import com.ibm.informix.configuration.network.ISQLHostsReader;
import com.ibm.informix.configuration.network.ServicesReader;
import com.ibm.informix.connection.InformixDatabaseServerName;
import com.ibm.informix.connection.listener.InformixServerConnectionType;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLHostsFileReader implements ISQLHostsReader{
	private final HashMap<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>> sqlHosts = new HashMap<>();
	private Scanner fileIn;
	private final static String SERVICES_FILE_NAME = "/etc/services";
	private final Logger logger = LoggerFactory.getLogger(SQLHostsFileReader.class);
	
	public SQLHostsFileReader(String fileName){
		try {
			fileIn = new Scanner(new FileReader(fileName));
			InformixDatabaseServerName serverName = null;
			String line, parameters;
			while(fileIn.hasNext()){
				line = fileIn.nextLine();
				// The reluctant "#+?" finds the first '#', and the line is cut there, so a line
				// that starts with '#' becomes empty and is skipped below.
				Matcher m = Pattern.compile("#+?").matcher(line);
				//if there's a comment (anything after #) cut it out
				if(m.find())
					line = line.substring(0, line.indexOf("#")).trim();
				//skip blank lines
				if(line.equals(""))
					continue;
				else{
					//tabs are treated as spaces
					if(line.contains("\t")){
						// Each tab is replaced by one space, so "srv\tonsoctcp" becomes "srv
						// onsoctcp" and the space split below works on it.
						m = Pattern.compile("\t+?").matcher(line); 
						if(m.find())
							line = m.replaceAll(" ");
					}
					//the first column is the server name, the rest are its parameters
					if(line.contains(" ")){
						try{
							// For "srv onsoctcp host1 svc", the name is "srv" and line becomes
							// "onsoctcp host1 svc".
							serverName = new InformixDatabaseServerName(line.substring(0, line.indexOf(" ")).trim());
							line = line.substring(line.indexOf(" ")).trim();
						} catch(Exception e){}
					}
					else {
						try{
							serverName = new InformixDatabaseServerName(line.trim());
							line = "";
						} catch (Exception e){}
					}
					if(!line.equals(""))
						parameters = line.trim();
					else
						parameters = "";
					// Index 0 must match an InformixServerConnectionType constant exactly for
					// valueOf, index 1 is the host name, and index 2 is handed to ServicesReader
					// to get the port.
					String[] paramParts = ParameterParse.parseParameters(parameters);
					if(paramParts.length >= 3){
						logger.debug(serverName.getName() + " " + paramParts[0] + " " + paramParts[1] + " " + paramParts[2]);
						Host[] hosts = HostCatalog.getAllHostsWithName(paramParts[1]);
						HostName hname = null;
						//before possibly creating new HostName, check if it already has one added
						if(hosts.length > 0){
							// Reuses the HostName object of the first matching catalog host rather
							// than adding a duplicate name.
							for(HostName candidate : hosts[0].getHostNames()){
								if(paramParts[1].equals(candidate.getName())){
									hname = candidate;
									break;
								}
							}
						}else{
							// No catalog host has this name, so a new host is registered carrying
							// it.
							hname = HostCatalog.getNewHost().addHostName(paramParts[1]);
						}
						ServicesReader servicesReader = new ServicesReader(SERVICES_FILE_NAME, paramParts[2]);
						// A server name seen twice keeps only its last line's entry, since put
						// replaces the earlier value.
						sqlHosts.put(serverName, new Triple<InformixServerConnectionType, HostName, HostPort>
								(InformixServerConnectionType.valueOf(paramParts[0]), hname, new HostPort(servicesReader.getHostPort().getHostPortNumber())));
					}
					else throw new RuntimeException("SQL Hosts file has fewer than 4 columns");
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file is only reported on stderr; the reader then holds an empty map.
			System.err.println("Cannot open sqlhosts file.");
		} 
	}
		
	@Override
	public HashMap<InformixDatabaseServerName, Triple<InformixServerConnectionType, HostName, HostPort>> 
	getSQLHostsParameters() {
		// Returns the internal map itself, so changes by callers alter this reader's contents.
		return sqlHosts;
	}

	@Override
	public Set<InformixDatabaseServerName> getKeySet() {
		return sqlHosts.keySet();
	}

	@Override
	public Triple<InformixServerConnectionType, HostName, HostPort> getValue(InformixDatabaseServerName key) {
		return sqlHosts.get(key);
	}

}
