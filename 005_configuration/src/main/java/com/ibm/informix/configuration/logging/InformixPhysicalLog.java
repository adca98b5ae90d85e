/*
 * Holds physical log settings: file size, overflow path and buffer size. With getters and no
 * setters, the constructor's defaults are the only values.
 */
package com.ibm.informix.configuration.logging;

public class InformixPhysicalLog {
	
	private long fileSize;
	
	private String overflowPath;
	
	private long bufferSize;
	
	public InformixPhysicalLog() {
		//default values
		setDefaults();
	}
	
	private void setDefaults() {
		fileSize = 50000;
		overflowPath = "$INFORMIXDIR/tmp";
		bufferSize = 128;
	}
	
	//Getters
	public long getFileSize() {
		return fileSize;
	}
	
	public String getOverflowPath() {
		return new String(overflowPath);
	}
	
	public long getBufferSize() {
		return bufferSize;
	}
}
