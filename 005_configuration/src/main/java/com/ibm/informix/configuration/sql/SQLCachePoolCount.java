/*
 * Parses a numeric string and keeps it only within 1 to 256 inclusive; "0" and "257" both throw.
 */
package com.ibm.informix.configuration.sql;

public class SQLCachePoolCount  {
	
	private int sqlCachePool;
	
	public SQLCachePoolCount(String sqlCachePool) throws Exception {
		
		int temp = Integer.parseInt(sqlCachePool);
		
		if(temp >= 1 && temp <= 256)
			this.sqlCachePool = temp;
		else
			throw new Exception("STMT_CACHE_NUMPOOL must be a value 1-256");
	}
	
	public int getSQLCachePoolCount(){
		
		return this.sqlCachePool;
	}
}
