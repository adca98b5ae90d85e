/*
 * Holds logical log settings: file count, size of each file, buffer size and a dynamic log
 * allocation mode. The constructor fills defaults, which single setters, the enable/disable
 * methods or setParameters may overwrite. setParameters reads the configuration names LOGFILES,
 * LOGSIZE, DYNAMIC_LOGS and LOGBUFF and reports what it changed.
 */
package com.ibm.informix.configuration.logging;

import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;

import java.util.HashMap;

public class InformixLogicalLog {

	private NaturalNumber numberOfLogFiles;

	private ByteValue logFileSize;

	private ByteValue bufferSize;

	/**
	 * 0 disables dynamic log allocation, 1 is manual and 2 automatic, matching the three
	 * enable/disable methods.
	 */
	private int dynamicLoggingMode;

	public InformixLogicalLog() {
		// default logical log settings
		setDefaults();
	}

	/**
	 * Defaults are 6 files of 10 MiB each, automatic allocation and a 64 KiB buffer.
	 */
	private void setDefaults() {
		numberOfLogFiles = new NaturalNumber(6);
		logFileSize = new ByteValue(10, ByteUnit.MEBIBYTE);
		dynamicLoggingMode = 2;
		bufferSize = new ByteValue(64, ByteUnit.KIBIBYTE);
	}

	public void setNumberOfLogFiles(NaturalNumber numfiles) {
		numberOfLogFiles = numfiles;
	}

	public void setLogFileSize(ByteValue size) {
		logFileSize = size;
	}

	public void setBufferSize(ByteValue size) {
		bufferSize = size;
	}

	/**
	 * Rejects values outside 0-2 before storing, so a failing call leaves the mode unchanged.
	 */
	public void setDynamicLoggingMode(int option) {
		if (option < 0 || option > 2) {
			throw new IllegalArgumentException("dynamic logging mode must be between 0 and 2 inclusive");
		}
		dynamicLoggingMode = option;
	}

	public void disableDynamicLogAllocation() {
		dynamicLoggingMode = 0;
	}

	public void enableManualLogAllocation() {
		dynamicLoggingMode = 1;
	}

	public void enableAutomaticLogAllocation() {
		dynamicLoggingMode = 2;
	}

	public NaturalNumber getNumberOfLogFiles() {
		return numberOfLogFiles;
	}

	public ByteValue getLogFileSize() {
		return logFileSize;
	}

	/**
	 * True for manual (1) and automatic (2) alike.
	 */
	public boolean isDynamicLoggingEnabled() {
		if (dynamicLoggingMode != 0) {
			return true;
		}
		return false;
	}

	public boolean isDynamicLoggingAutomatic() {
		if (dynamicLoggingMode == 2) {
			return true;
		}
		return false;
	}

	public int getDynamicLoggingMode() {
		return dynamicLoggingMode;
	}

	public ByteValue getBufferSize() {
		return bufferSize;
	}

	/**
	 * Changes any of the logical log settings present in the given map.
	 * @return a description of the settings that were changed
	 */
	public String setParameters(HashMap<String, String> parameters) {
		// Keys absent from the map leave their settings unchanged; each key found appends a line
		// starting with a newline, so an empty map gives "".
		String result = "";
		
		if(parameters.containsKey("LOGFILES")) {
			numberOfLogFiles = NaturalNumber.valueOf(parameters.get("LOGFILES"));
			result += "\nlogfiles was changed to " + numberOfLogFiles;
		}
		if(parameters.containsKey("LOGSIZE")) {
			// The value counts kibibytes, so "10240" gives 10240 KiB; non-numeric text throws
			// NumberFormatException after earlier keys were already applied.
			logFileSize = new ByteValue(Integer.valueOf(parameters.get("LOGSIZE")), ByteUnit.KIBIBYTE);
			result += "\nlogsize was changed to " + logFileSize;
		}
		if(parameters.containsKey("DYNAMIC_LOGS")) {
			dynamicLoggingMode = Integer.parseInt(parameters.get("DYNAMIC_LOGS"));
			result += "\ndynamic_logs was changed to " + dynamicLoggingMode;
		}
		if(parameters.containsKey("LOGBUFF")) {
			bufferSize = new ByteValue(Integer.valueOf(parameters.get("LOGBUFF")), ByteUnit.KIBIBYTE);
			result += "\nlogbuff was changed to " + bufferSize;
		}
	
		return result;
	}
}
