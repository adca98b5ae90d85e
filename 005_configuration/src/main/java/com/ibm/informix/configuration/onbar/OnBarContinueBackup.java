package com.ibm.informix.configuration.onbar;

public enum OnBarContinueBackup {

	/**
	 * backupRestart is set to on; backups that fail will be restarted
	 * starting from the last server backup task that was completed.
	 * <br> This parameter has no affect when ON-Bar is not being used
	 * as the backup tool.
	 */
	on, 
	
	/**
	 * backupRestart is disabled; if a backup fails it will not be restarted
	 * from backups that have already been completed. It will be restarted
	 * from the beginning.
	 * <br> This parameter has no affect when ON-Bar is not being used
	 * as the backup tool.
	 */
	off;

	/**
	 * Matches "on" or "off" in any letter case, so "On" and "OFF" both parse. Any other text
	 * throws, and a null argument fails before any comparison.
	 */
	public static OnBarContinueBackup parameterToOnBarContinueBackup(String param) throws Exception {
		if(param.equalsIgnoreCase("on")) {
			return on;
		} 
		else if(param.equalsIgnoreCase("off")) {
			return off;
		}
		else {
			throw new Exception("RESTARTABLE_RESTORE must be either 'ON' or 'OFF'");
		}
	}

	/**
	 * Always writes the uppercase form, so a value read as "on" is written back as "ON".
	 */
	public static String onBarContinueBackupToParameter(OnBarContinueBackup onBar) throws Exception {
		if(onBar == on) {
			return "ON";
		} 
		else if(onBar == off) {
			return "OFF";
		}
		else {
			throw new Exception("OnBarContinueBackup must be either 'on' or 'off'");
		}
	}
}
