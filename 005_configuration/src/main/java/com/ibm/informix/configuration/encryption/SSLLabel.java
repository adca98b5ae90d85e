package com.ibm.informix.configuration.encryption;

public class SSLLabel {
	
	//This is the SSL certificate label
	String label = null;
	
	/**
	 * A null label throws NullPointerException at length(), before the size check is reached.
	 */
	public SSLLabel(String label) throws Exception {
		
		//Certificate label must be less than or equal to 512 characters
		if(label.length() <= 512) {
			this.label = label;
		}else {
			throw new Exception ("SSL_KEYSTORE_LABEL must be 512 characters or less");
		}
	}

	public String getSSLLabel() {
		return label;
	}
	
}
