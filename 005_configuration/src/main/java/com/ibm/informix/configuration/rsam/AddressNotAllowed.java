package com.ibm.informix.configuration.rsam;

import com.ibm.arcs.basic.strings.ParameterParse;

/**
 * This class is for storing the memory addresses that cannot be used for memory 
 * allocation at server initialization (SHMNOACCESS).
 * <p><b>Remarks:</b></p>
 * <p>This parameter is ideal for when a host has LAN cards with address ranges 
 * that overlap with the address range of shared memory segments.</p>
 * <p>You can specify up to 10 addresses:</p>
 * <ul>
 * <li>Addresses must be separated by commas only.
 * <li>Specify a range of addresses with a colon (:) for the first and last 
 * address of the range.
 * </ul>
 * <p>For example: SHMNOACCESS 0x70000000:0x80000000 (will disable the complete range)</p>
 */
public class AddressNotAllowed {
	private String[] addresses = null;
	
	public AddressNotAllowed(String parameter) throws Exception {
		// The limit of ten counts the entries returned by parseParameters. When there are more,
		// the entries stay stored even though the constructor throws.
		this.addresses = ParameterParse.parseParameters(parameter);
		if(this.addresses.length > 10) {
			throw new Exception("SHMNOACCESS can not be a list of more than 10 addresses");
		}
	}
	
	/**
	 * Rejoins the entries with commas and no spaces. For example,
	 * {"0x70000000:0x80000000","0x90000000"} gives "0x70000000:0x80000000,0x90000000", and an
	 * empty list gives "". The trim only removes whitespace at the two ends.
	 */
	public String getAddressNotAllowed() {
		String address = "";
		for(int i = 0; i < this.addresses.length; i++) {
			if( i == this.addresses.length - 1 ) {
				address += this.addresses[i];
			} else {
				address += this.addresses[i] + ",";
			}
		}
		return address.trim();
	}
}
