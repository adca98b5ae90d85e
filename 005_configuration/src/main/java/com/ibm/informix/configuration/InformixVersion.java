/*
 * Represents an Informix version as major, minor, fixpack and build numbers, with an optional
 * platform bit width and edition text when read from a live server. getInformixVersion queries
 * sysmaster through DBINFO and builds an instance; ordering, equality and hashing use only the
 * four numeric parts, so two versions differing only in bits or edition are equal. A fixed list of
 * known versions can also be rendered as text.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.basic.number.IVersion;
import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.number.WholeNumber;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.host.PlatformBits;
import com.ibm.informix.connection.InformixJdbcConnection;
import com.ibm.informix.connection.listener.InformixSystemDatabases;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class InformixVersion implements IVersion<InformixVersion> {
	
	private final WholeNumber major, minor, fixpack;
	private final NaturalNumber build;
	
	//Platform
	private PlatformBits platformBits;
	/**
	 * Level text with its first character removed; null unless the five-argument constructor is
	 * used, in which case getVersionString shows it.
	 */
	private String edition;

	
	/**
	 * Build defaults to 1, and platformBits and edition stay null.
	 */
	public InformixVersion(int major, int minor, int fixpack) {
		this(major, minor, fixpack, 1);
	}
	
	public InformixVersion(int major, int minor, int fixpack, int build) {
		this.major = new WholeNumber(major);
		this.minor = new WholeNumber(minor);
		this.fixpack = new WholeNumber(fixpack);
		this.build = new NaturalNumber(build);
	}
	
	public InformixVersion(int major, int minor, int fixpack, PlatformBits platformBits, String edition) {
		this(major, minor, fixpack, 1);
		this.platformBits = platformBits;
		this.edition = edition;
	}
	
	public static InformixVersion[] getAllInformixVersions()
	{
		InformixVersion[] allInformixVersions = new InformixVersion[]
				{
						new InformixVersion(7, 3, 0),
						new InformixVersion(9, 1, 0),
						new InformixVersion(9, 2, 0),
						new InformixVersion(9, 3, 0),
						new InformixVersion(9, 4, 0),
						new InformixVersion(10, 0, 0),
						new InformixVersion(11, 50, 1),
						new InformixVersion(11, 50, 2),
						new InformixVersion(11, 50, 3),
						new InformixVersion(11, 50, 4),
						new InformixVersion(11, 50, 5)
				};
		return allInformixVersions;
	}
	
	public static String getAllInformixVersionsToString() {
		InformixVersion[] allInformixVersions = getAllInformixVersions();
		String allInformixVersionsAsString = "";
		for (InformixVersion informixVersion: allInformixVersions)
		{
			// Produces entries like 7.3.x for a zero fixpack and 11.50.xC1 otherwise; the array is
			// never empty, so the trailing comma that lastIndexOf finds is always there to strip.
			allInformixVersionsAsString += informixVersion.getMajor() + "." + informixVersion.getMinor() + ".";
			if (informixVersion.getFixpack() == 0)
				allInformixVersionsAsString += "x,"; // TODO What to do with informix versions that aren't fixpacks
			else
				allInformixVersionsAsString += "xC" + informixVersion.getFixpack() + ",";
		}
		
		//removing the last comma
		allInformixVersionsAsString = allInformixVersionsAsString.substring(0, allInformixVersionsAsString.lastIndexOf(","));
		return allInformixVersionsAsString;
	}
	
	public Integer getMajor() { return major.toInteger(); }
	
	public Integer getMinor() { return minor.toInteger(); }

	public Integer getService() { return fixpack.toInteger(); }
	
	public Integer getFixpack() { return getService(); }
	
	public Integer getBuild() { return build.toInteger(); }
	
	public PlatformBits getPlatformBits() { return platformBits; }
	
	@Override
	public int compareTo(InformixVersion o) {
		if (this == o) {
			return 0;
		}
		// All four comparisons are computed up front, then reduced to -1, 0 or 1 by the first
		// non-zero one; for 11.50.2 against 11.50.5, major and minor tie and the fixpack gives -1.
		int majorComp = major.compareTo(o.major),
				minorComp = minor.compareTo(o.minor),
				fixpackComp = fixpack.compareTo(o.fixpack),
				buildComp = build.compareTo(o.build);
		// The first differing component decides the order
		if (majorComp != 0) {
			return majorComp > 0 ? 1 : -1;
		}
		if (minorComp != 0) {
			return minorComp > 0 ? 1 : -1;
		}
		if (fixpackComp != 0) {
			return fixpackComp > 0 ? 1 : -1;
		}
		if (buildComp != 0) {
			return buildComp > 0 ? 1 : -1;
		}
		return 0;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four fields as equals, so equal versions always hash alike.
		result = prime * result + build.hashCode();
		result = prime * result + fixpack.hashCode();
		result = prime * result + major.hashCode();
		result = prime * result + minor.hashCode();
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InformixVersion other = (InformixVersion) obj;
		if (!major.equals(other.major))
			return false;
		if (!minor.equals(other.minor))
			return false;
		if (!fixpack.equals(other.fixpack))
			return false;
		if (!build.equals(other.build))
			return false;
		return true;
	}
	
	public static InformixVersion getInformixVersion(ConnectionParameters connectionParameters) throws SQLException,
	ClassNotFoundException {
		InformixVersion informixVersion = null;

		int major = 0;
		int minor = 0;
		int fixpack = 0;
		String osSpecification = null;
		
		PlatformBits platformBits;
		String edition;
		
		InformixJdbcConnection connection;
		String sysmaster = InformixSystemDatabases.SYSMASTER.getName();
		Statement statement = null;
		
		connection = new InformixJdbcConnection(connectionParameters);
		try {
			connection.changeDatabase(sysmaster);
			statement = connection.getDBConnection().createStatement();
			// The WHERE clause limits the query to the row with tabid 1, so the DBINFO values come
			// back once; if no row is returned the method returns null.
			statement.execute("SELECT DBINFO('version', 'major'), DBINFO('version', 'minor'), DBINFO('version', 'level'), " +
					"DBINFO('version', 'os') FROM " + sysmaster + ":systables WHERE tabid = 1");

			ResultSet results = statement.getResultSet();
			if (results.next()) {
				major = results.getInt(1);
				minor = results.getInt(2);
				// With a level of C5 the edition is 5 and the fixpack parses to 5; with FC5 the
				// edition is C5, parsing fails and the fixpack is 0.
				edition = results.getString(3).substring(1); // Dropping the leading character of the level
				try 
				{
					fixpack = Integer.parseInt(edition);
				}
				catch (NumberFormatException e)
				{
					fixpack = 0; // Non-numeric level, fixpack stays 0
				}
				osSpecification = results.getString(4).trim();
				// An os code of F, in any letter case, means 64-bit; every other code is treated
				// as 32-bit.
				platformBits = osSpecification.equalsIgnoreCase("F") ? PlatformBits.SixtyFour : PlatformBits.ThirtyTwo;
				informixVersion = new InformixVersion(major, minor, fixpack, platformBits, edition);
			}
		} finally {
			// The nested finally makes disconnect run even if closing the statement throws.
			try {
				if (statement != null)
					statement.close();
			} finally {
				connection.disconnect();
			}
		}
		return informixVersion;
	}
	
	public String getVersionString()
	{
		
		// Returns major.minor alone when edition is null or empty; otherwise appends the fixpack,
		// or the raw edition when the fixpack is 0, so major 11, minor 50 with edition C5 gives
		// 11.50.C5.
		return major.value + "." + minor.value + (edition == null || edition.length() == 0 ? "" : "." +(fixpack.value.intValue() == 0 ? edition : fixpack.value));
	}
}
