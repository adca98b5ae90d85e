/*
 * Parses a numeric string and keeps it only when at least 128, so "127" throws and "128" is
 * stored.
 */
package com.ibm.informix.configuration.sql;

public class NonPDQMemory {
	
	private int nonPDQmem;
	
	public NonPDQMemory(String nonPDQMemory) throws Exception {
		
		if(Integer.parseInt(nonPDQMemory) >= 128)
			this.nonPDQmem = Integer.parseInt(nonPDQMemory);
		else
			throw new Exception("DS_NONPDQ_QUERY_MEM must be at least 128");
		
	}
	
	public int getNonPDQMemory(){
		
		return this.nonPDQmem;
	}

}
