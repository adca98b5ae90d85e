/*
 * Stand-in for com.ibm.arcs.database.DatabaseIdentifier of the IBM com.ibm.arcs library, written from its callers:
 * the name of a database object.
 */
package com.ibm.arcs.database;

public interface DatabaseIdentifier {

	String getValue();
}
