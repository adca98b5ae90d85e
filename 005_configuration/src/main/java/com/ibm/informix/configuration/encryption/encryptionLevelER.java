/*
 * Converts the ENCRYPT_SMX setting between its numeric text form 0, 1 or 2 and the three
 * encryption levels, in both directions, throwing on anything else.
 */
package com.ibm.informix.configuration.encryption;

public enum encryptionLevelER 
{ 
	doNotEncrypt,
	encryptIfPossible,
	alwaysEncrypt;
	
	public static encryptionLevelER numericToEncryptionLevelER(String input) throws Exception {
		encryptionLevelER returnValue;
		
		// Non-numeric text such as "x" makes parseInt throw NumberFormatException, while "3"
		// reaches the default branch.
		switch(Integer.parseInt(input)) {
		case 0:  
			returnValue = encryptionLevelER.doNotEncrypt;
			break;
		case 1:  
			returnValue = encryptionLevelER.encryptIfPossible;
			break;
		case 2:
			returnValue = encryptionLevelER.alwaysEncrypt;
			break;
    	default: {
    		throw new Exception ("ENCRYPT_SMX must be a value 0-2");
    	}
		}
		
		return returnValue;
	}
	
	public static int encryptionLevelERToNumeric (encryptionLevelER input) throws Exception {
		int returnValue;
		
		// A null input throws NullPointerException here, before any case.
		switch(input) {
		case doNotEncrypt:  
			returnValue = 0;
			break;
		case encryptIfPossible:  
			returnValue = 1;
			break;
		case alwaysEncrypt:
			returnValue = 2;
			break;
		default: {
				throw new Exception ("'"+ input + " must be of type encryptionLevelER");
			}
		}
		
		return returnValue;
	}
}
