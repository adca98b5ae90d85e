/*
 * Holds cipher and key renegotiation times, both -1 by default, and rejects an ENCRYPT_SWITCH
 * parameter that parses into more than two values.
 */
package com.ibm.informix.configuration.encryption;

import com.ibm.arcs.basic.strings.ParameterParse;

public class FrequencyOfRenegotiation {
	
	//The variables for this object. Default values are -1.
	private int cipherSwitchTime;
	private int keySwitchTime;
	
	
	public FrequencyOfRenegotiation(String frequencyRenegotiation) throws Exception {
		this.cipherSwitchTime = -1;
		this.keySwitchTime = -1;
		
		// Only a count above two is rejected; two or fewer values pass.
		if(ParameterParse.parseParameters(frequencyRenegotiation).length > 2) {
			throw new Exception ("ENCRYPT_SWITCH must only have 2 values seperated by a comma");
		}		
	}
		
}
