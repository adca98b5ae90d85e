package com.ibm.informix.configuration.logging;

import com.ibm.informix.configuration.InformixParameterTypes;

/**
 * The constant names equal the map keys that InformixLogicalLog.setParameters reads.
 */
public enum InformixLogicalLogParameters {
	
	LOGFILES(InformixParameterTypes.SIZE), 	//the number of logs; discrete number
	LOGSIZE(InformixParameterTypes.SIZE),	//the size of each log, in kilobytes.
	DYNAMIC_LOGS(InformixParameterTypes.PATH),	//the dynamic log allocation mode, e.g. 0
	LOGBUFF(InformixParameterTypes.SIZE);	//the size of the logical log buffer. This is returned in kilobytes.
	
private InformixParameterTypes dbParamType; 
	
	private InformixLogicalLogParameters(InformixParameterTypes dbParamType) {
		this.dbParamType = dbParamType;
	}
	
	public InformixParameterTypes getDatabaseParameterType() {
		return this.dbParamType;
	}
}
