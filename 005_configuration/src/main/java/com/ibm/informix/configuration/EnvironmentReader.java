package com.ibm.informix.configuration;

import com.ibm.arcs.host.HostCatalog;

import java.io.File;
import java.util.HashMap;

/**
 * Holds the Informix variables of this JVM's own process environment, captured once when the
 * object is built.
 */
public class EnvironmentReader {

	private final HashMap<EnvironmentVariable, String> informixVariables = new HashMap<>();
	

	public EnvironmentReader() {
		informixVariables.put(EnvironmentVariable.INFORMIXSERVER, System.getenv(EnvironmentVariable.INFORMIXSERVER.getDisplayName()));
		informixVariables.put(EnvironmentVariable.INFORMIXDIR, System.getenv(EnvironmentVariable.INFORMIXDIR.getDisplayName()));
		informixVariables.put(EnvironmentVariable.ONCONFIG, System.getenv(EnvironmentVariable.ONCONFIG.getDisplayName()));
		// INFORMIXDIR must already be in the map at this point, because the non-Windows fallback
		// reads it from there.
		String sqlHosts = null;
		// Only a Windows kernel takes INFORMIXSQLHOSTS as it is. Every other kernel type falls
		// back to INFORMIXDIR/etc/sqlhosts.
		switch (HostCatalog.getLocalHost().getOperatingEnvironment().getKernel().getKernelType()) {
		case Windows:
			sqlHosts = getWindowsSqlHosts();
			break;
		default:
			sqlHosts = getUnixSqlHosts();
			break;

		}
		informixVariables.put(EnvironmentVariable.INFORMIXSQLHOSTS, sqlHosts);
	}

	/**
	 * Getting the environment variable for Unix system
	 * 
	 * @return the SQLHOSTS path, or null if it cannot be determined
	 */
	private String getUnixSqlHosts() {
		String sqlhosts = System.getenv(EnvironmentVariable.INFORMIXSQLHOSTS.getDisplayName());
		if (sqlhosts == null) {
			String informixHome = informixVariables.get(EnvironmentVariable.INFORMIXDIR);
			if (informixHome != null) {
				// The separator is a fixed forward slash. For example, INFORMIXDIR=/opt/informix
				// gives /opt/informix/etc/sqlhosts.
				sqlhosts = informixHome + "/etc/sqlhosts";
			}

		}
		return sqlhosts;
	}

	/**
	 * Getting the environment variable for Windows system
	 * 
	 * @return the SQLHOSTS value, or null if it is not set
	 */
	private String getWindowsSqlHosts() {
		return System.getenv(EnvironmentVariable.INFORMIXSQLHOSTS.getDisplayName());
	}


	/**
	 * Returns null for unset variables and for keys never stored here, such as PATH.
	 */
	public String get(EnvironmentVariable key) {
		return informixVariables.get(key);
	}

	/**
	 * Returning the absolute path to the onconfig file.
	 * 
	 * @return absolute path to the onconfig file.
	 */
	public String getOnconfigAbsolutePath() {
		String informixHome = informixVariables.get(EnvironmentVariable.INFORMIXDIR);
		String onconfig = informixVariables.get(EnvironmentVariable.ONCONFIG);
		// For example, /opt/informix and onconfig.std give /opt/informix/etc/onconfig.std on Unix.
		// If either part is unset, the result is null.
		if (informixHome != null && onconfig != null)
			return informixHome + File.separator + "etc" + File.separator + onconfig;
		else
			return null;
	}
}
