/*
 * Stand-in for com.ibm.arcs.database.connection.ConnectionParametersKeys of the IBM com.ibm.arcs library, written
 * from its callers: the keys under which connection parameters are written to XML.
 */
package com.ibm.arcs.database.connection;

import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterKeyMatcher;
import com.ibm.arcs.basic.parameter.hierarchical.matcher.HierarchicalParameterMatcher;
import com.ibm.arcs.basic.strings.StringMatcherExact;

public enum ConnectionParametersKeys {
	DatabaseProtocol, HostName, PortNumber, DatabaseServerName, DatabaseName, UserName, Password, ExtraJdbcParameters;

	private final HierarchicalParameterMatcher matcher = new HierarchicalParameterKeyMatcher(
			new StringMatcherExact(name()));

	public String getKey() {
		return name();
	}

	public HierarchicalParameterMatcher getMatcher() {
		return matcher;
	}
}
