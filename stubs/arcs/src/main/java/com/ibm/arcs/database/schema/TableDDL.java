/*
 * Stand-in for com.ibm.arcs.database.schema.TableDDL of the IBM com.ibm.arcs library, written from its callers:
 * the definition of a table. No caller reads its members.
 */
package com.ibm.arcs.database.schema;

public interface TableDDL {
}
