package com.ibm.informix.configuration;

/**
 * Types of Informix onconfig parameters.
 * 
 */
public enum InformixParameterTypes {
	/**
	 * SIZE marks size-valued parameters and PATH marks file-path parameters.
	 */
	SIZE, PATH

}
