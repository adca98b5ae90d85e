/*
 * Stand-in for com.ibm.arcs.host.ui.FileLocations of the IBM com.ibm.arcs library, written from its callers:
 * the locations of an instance's ONCONFIG and sqlhosts files, as chosen in a FileLocationComposite.
 */
package com.ibm.arcs.host.ui;

public class FileLocations {

	private final String onconfigLocation;
	private final String sqlhostsLocation;

	public FileLocations(String onconfigLocation, String sqlhostsLocation) {
		this.onconfigLocation = onconfigLocation;
		this.sqlhostsLocation = sqlhostsLocation;
	}

	public String getOnconfigLocation() {
		return onconfigLocation;
	}

	public String getSqlhostsLocation() {
		return sqlhostsLocation;
	}
}
