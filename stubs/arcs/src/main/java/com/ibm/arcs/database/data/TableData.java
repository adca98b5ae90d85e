/*
 * Stand-in for com.ibm.arcs.database.data.TableData of the IBM com.ibm.arcs library, written from its callers:
 * the rows of a table. No caller reads its members.
 */
package com.ibm.arcs.database.data;

public interface TableData {
}
