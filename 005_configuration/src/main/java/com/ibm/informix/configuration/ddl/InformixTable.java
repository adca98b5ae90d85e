/*
 * Adapts an Informix table to the Table interface, holding a lock mode and the Database it belongs
 * to.
 */
package com.ibm.informix.configuration.ddl;

import com.ibm.arcs.database.Database;
import com.ibm.arcs.database.data.TableData;
import com.ibm.arcs.database.schema.Table;
import com.ibm.arcs.database.schema.TableDDL;

public class InformixTable implements Table
{
	private InformixTableLockMode lockMode;

	/**
	 * Final, so only the constructor sets it; the constructor sets it to null, which getDatabase
	 * then returns.
	 */
	private final Database database;

	public InformixTable (String name)
	{
		this.database = null;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public Database getDatabase()
	{
		return this.database;
	}

	@Override
	public Boolean hasDDL()
	{
		return null;
	}

	@Override
	public TableDDL getDDL()
	{
		return null;
	}

	@Override
	public Boolean hasData()
	{
		return null;
	}

	@Override
	public TableData getData()
	{
		return null;
	}

	@Override
	public int compareTo(Table o)
	{
		return 0;
	}
}
