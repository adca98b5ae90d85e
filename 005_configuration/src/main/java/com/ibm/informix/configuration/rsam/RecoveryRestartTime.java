package com.ibm.informix.configuration.rsam;

/*
 * This parameter is for specifying how long a server restart can run during a recovery.
 */
public class RecoveryRestartTime {
	private int restartTime;
	
	public RecoveryRestartTime(String parameter) throws Exception {
		int restartTime = Integer.parseInt(parameter);
		// 0 is accepted on its own. Any other time must fall within 60-1800 inclusive, so 59 and
		// 1801 both throw.
		if(restartTime != 0 && (restartTime < 60 || restartTime > 1800) ) {
			throw new Exception("RTO_SERVER_RESTART must be 0 or 60-1800");
		} else {
			this.restartTime = restartTime;
		}
	}
	
	public int getRecoveryRestartTime() {
		return this.restartTime;
	}
}
