/*
 * Stand-in for com.ibm.arcs.database.DatabaseServerName of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.database;

public interface DatabaseServerName {

	String getName();
}
