/*
 * Wraps one boolean flag that converts to and from the integer form 1 or 0.
 */
package com.ibm.informix.configuration;

public class StateInformation {
	private boolean state;
	
	public StateInformation(boolean state){
		this.state = state;
	}
	
	/**
	 * Any other int leaves the flag at false.
	 */
	public StateInformation(int state){
		if(state == 1){
			this.state = true;
		}
		else if(state == 0){
			this.state = false;
		}
		//else do nothing (take default value)
	}
	
	public boolean getState(){
		return state;
	}
	
	public int getNumericalState(){
		if(state)
			return 1;
		return 0;
	}
}
