/*
 * Maps a numeric 0-2 setting to an RSS and SDS encryption level and back, in the constants' order:
 * 0 doNotEncrypt, 1 encryptIfPossible, 2 alwaysEncrypt.
 */
package com.ibm.informix.configuration.encryption;

public enum encryptionLevelRssSDS 
{ 
	doNotEncrypt,
	encryptIfPossible,
	alwaysEncrypt;
	
	//Encryption for RSS and SDS is the same
	public static encryptionLevelRssSDS numericToRSSSDSencryption (String input) throws Exception {
		encryptionLevelRssSDS RssSDSreturnValue;
		
		// Non-numeric text fails in Integer.parseInt with NumberFormatException; a number outside
		// 0-2, such as -1, falls to the default and throws.
		switch(Integer.parseInt(input)) {
		case 0:  
			RssSDSreturnValue = encryptionLevelRssSDS.doNotEncrypt;
			break;
		case 1:  
			RssSDSreturnValue = encryptionLevelRssSDS.encryptIfPossible;
			break;
		case 2:
			RssSDSreturnValue = encryptionLevelRssSDS.alwaysEncrypt;
			break;
    	default: {
    		throw new Exception ("ENCRYPT_SMX must be a value 0-2");
    	}
		}
		
		return RssSDSreturnValue;
	}
	
	public static int rssSDSencryptionToNumeric (encryptionLevelRssSDS input) throws Exception {
		int returnValue;
		
		// A null input throws NullPointerException when switched on.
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
				throw new Exception ("'"+ input + " must be of type encryptionLevelRssSDS");
			}
		}
		
		return returnValue;
	}
}
