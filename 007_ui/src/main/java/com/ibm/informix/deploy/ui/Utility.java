package com.ibm.informix.deploy.ui;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.informix.protocol.sqli.SqliProtocol;

import java.io.PrintStream;

/**
 * Provides programmatic capabilities that are used from numerous disparate
 * locations.
 * 
 */
public class Utility {

	/**
	 * Assigned a value in DeploymentApplicationEclipse.
	 */
	public static org.osgi.framework.Version productVersion;

	/**
	 * Program name used where the tool refers to itself.
	 */
	public static final String PROGRAM = "ifxdeployassist"; //$NON-NLS-1$

	/**
	 * Command line progress output goes to standard output.
	 */
	public static final PrintStream PRINTSTREAM = System.out;
	
	/**
	 * The default DB protocol for use by this program, though it can be
	 * changed by the user.
	 */
	public static final DatabaseProtocol DEFAULTDBPROTOCOL = new SqliProtocol();
}
