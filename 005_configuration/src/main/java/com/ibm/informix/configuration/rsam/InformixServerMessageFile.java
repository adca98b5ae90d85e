package com.ibm.informix.configuration.rsam;

/**
 * <p>This class holds the console and message path settings of the server message file.</p>
 */
public class InformixServerMessageFile {
	private String console;
	private  String msgpath;
	
	public InformixServerMessageFile() {
		this.setDefaults();
	}
	
	private void setDefaults() {
		
	}
}
