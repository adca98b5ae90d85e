/*
 * Checks each MAC encryption level parsed from an ENCRYPT_MAC parameter against MACencrypt, and
 * joins the stored levels back into one comma-separated string.
 */
package com.ibm.informix.configuration.encryption;

import com.ibm.arcs.basic.strings.ParameterParse;

public class EncryptionLevelMAC {
	//MAC settings
	String[] macEncryptionLevels;
	
	public EncryptionLevelMAC(String macEncryptionLevelParam) throws Exception {
		macEncryptionLevels = ParameterParse.parseParameters(macEncryptionLevelParam);
		
		// Names match ignoring case, so "HIGH" passes; one unknown level rejects the whole
		// parameter.
		for (String level : macEncryptionLevels) {	
			if (!MACencrypt.isMacEncryptType(level)) {
				throw new Exception ("ENCRYPT_MAC must be a list of: off, low, medium, or high");
			} 
		}
	}
	
	public String getEncryptionLevelMAC() {
		String tempMACEncryptLevels = "";
		
		if(macEncryptionLevels != null) {

			// A comma follows every level but the last, so levels low and high give "low,high",
			// and an empty array gives "".
			for (int i = 0; i < macEncryptionLevels.length; ++i) {
				if (i != (macEncryptionLevels.length - 1)) {
					tempMACEncryptLevels += macEncryptionLevels[i] + ",";
				} else {
					tempMACEncryptLevels += macEncryptionLevels[i];
				}
				
			}

			return tempMACEncryptLevels;	
		}
		return tempMACEncryptLevels;
	}
	
}
