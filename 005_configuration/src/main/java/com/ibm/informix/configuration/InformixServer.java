/*
 * Read-only view of an Informix server's location settings, version, name and data spaces,
 * implemented by InformixInstance, which fills every value when it is built.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.database.DatabaseServerName;
import com.ibm.informix.configuration.space.InformixDataSpace;

import java.util.Collection;

public interface InformixServer {
	
	public Collection<InformixDataSpace> getInformixDataSpaces() throws Exception;
	
	public DatabaseServerName getDatabaseServerName();
	
	public String getInformixDir();

	public String getOnconfig();

	public String getSQLHosts();

	public String getPath();

	public InformixVersion getInformixVersion();
	

}
