/*
 * Holds first and next extent sizes and a StateInformation, which the constructor sets to 0, 0 and
 * a StateInformation built with 1.
 */
package com.ibm.informix.configuration.space;

import com.ibm.informix.configuration.StateInformation;

public class Tablespace {
	
	private int firstExtentSize;
	private int nextExtentSize;
	private StateInformation tableSpaceStats;
	
	public Tablespace(){
		setDefaults();
	}
	
	//Set default values to tablespace attributes
	private void setDefaults(){
		this.firstExtentSize = 0;
		this.nextExtentSize = 0;
		this.tableSpaceStats = new StateInformation(1);
	}

}
