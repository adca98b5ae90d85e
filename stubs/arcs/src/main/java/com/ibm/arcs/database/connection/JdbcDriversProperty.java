/*
 * Stand-in for com.ibm.arcs.database.connection.JdbcDriversProperty of the IBM com.ibm.arcs library, written from its
 * callers: the jdbc.drivers system property, the colon-separated list of driver classes that DriverManager loads.
 */
package com.ibm.arcs.database.connection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JdbcDriversProperty {

	private static final String PROPERTY = "jdbc.drivers";

	/**
	 * puts the driver class at the index of the list (or at its end), unless it is already listed
	 */
	public static synchronized void addValue(int index, String driverClass) {
		String value = System.getProperty(PROPERTY, "");
		List<String> drivers = new ArrayList<String>();
		if (!value.isEmpty()) {
			drivers.addAll(Arrays.asList(value.split(":")));
		}
		if (!drivers.contains(driverClass)) {
			drivers.add(Math.min(index, drivers.size()), driverClass);
			System.setProperty(PROPERTY, String.join(":", drivers));
		}
	}
}
