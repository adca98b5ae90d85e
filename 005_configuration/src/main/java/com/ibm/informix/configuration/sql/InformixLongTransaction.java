/*
 * Holds two Percentage values set to 70 and 80 by the constructor.
 */
package com.ibm.informix.configuration.sql;

import com.ibm.arcs.basic.number.Percentage;

public class InformixLongTransaction {

	private Percentage amountAllowedToBeFilled;
	private Percentage amountHaveBeenFilled;
	
	public InformixLongTransaction (){
		setDefaults();
	}
	
	private void setDefaults(){
		try{
			this.amountAllowedToBeFilled = new Percentage(70);
			this.amountHaveBeenFilled = new Percentage(80);
		}catch(Exception e){
			System.err.println("Problem in InformixLongTransaction constructor");
		}
	}
	
}
