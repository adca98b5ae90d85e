package com.ibm.informix.configuration.onbar;

/**
 * <p>Stores information about the ON-Bar debug level. The parameter BAR_DEBUG is used
 * for storing this field and can only have values 0-9.</p>
 */
public class OnBarDebugLevel {
	private int debugLevel;
	
	/**
	 * Accepts 0 through 9 inclusive. Non-numeric text fails in Integer.parseInt with
	 * NumberFormatException before the range check.
	 */
	public OnBarDebugLevel(String parameter) throws Exception {
		int bdLevel = Integer.parseInt(parameter);
		if(bdLevel < 0 || bdLevel > 9) {
			throw new Exception("BAR_DEBUG must be a value 0-9");
		} else {
			this.debugLevel = bdLevel;
		}
	}
	
	public int getOnBarDebugLevel() {
		return this.debugLevel;
	}
}
