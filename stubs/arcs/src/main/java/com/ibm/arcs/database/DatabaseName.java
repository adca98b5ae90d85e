/*
 * Stand-in for com.ibm.arcs.database.DatabaseName of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.database;

public interface DatabaseName {

	String getName();
}
