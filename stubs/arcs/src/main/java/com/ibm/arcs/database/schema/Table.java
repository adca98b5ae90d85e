/*
 * Stand-in for com.ibm.arcs.database.schema.Table of the IBM com.ibm.arcs library, written from its callers:
 * a table of a database, with its definition and its data.
 */
package com.ibm.arcs.database.schema;

import com.ibm.arcs.database.Database;
import com.ibm.arcs.database.data.TableData;

public interface Table extends Comparable<Table> {

	public String getName();

	public Database getDatabase();

	public Boolean hasDDL();

	public TableDDL getDDL();

	public Boolean hasData();

	public TableData getData();
}
