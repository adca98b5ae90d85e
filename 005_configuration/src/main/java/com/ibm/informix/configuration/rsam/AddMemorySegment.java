package com.ibm.informix.configuration.rsam;

import com.ibm.arcs.basic.strings.ParameterParse;

/**
 * This class is for storing the SHMVIRT_ALLOCSEG parameter to the Informix
 * configuration. This parameter requires two values separated by a comma:
 * <ul>
 * <li> First value is the percentage of the total shared memory allocated for
 * segment.
 * <li> Second value is the alarm level (0-5).
 * </ul>
 * 
 * <p>Example:</p>
 * <pre>
 *   AddMemorySegment AddMemorySegment = new AddMemorySegment("10.0,4");
 * </pre>
 */
public class AddMemorySegment {
	private String[] params = null;
	private double percentage;			// The amount of shared memory for the segment
	private int alarmLevel;			// The alarm level 0-5
	
	public AddMemorySegment(String parameter) throws Exception {
		// The parsed list must hold at least two values. Only the first two are read, and any
		// further values are ignored.
		this.params = ParameterParse.parseParameters(parameter);
		// The percentage has only a lower bound of 0. The alarm level must lie within 0-5
		// inclusive.
		if(Double.parseDouble(params[0]) < 0 || Integer.parseInt(params[1]) < 0 || Integer.parseInt(params[1]) > 5) {
			throw new Exception("SHMVIRT_ALLOCSEG parameter must be a decimal percentage for the first number and " +
								"an alarm level from 0-5 for the second number");
		} else {
			this.percentage = Double.parseDouble(params[0]);
			this.alarmLevel = Integer.parseInt(params[1]);
		}
	}
	
	public String getAddMemorySegment() {
		// The percentage is printed as a double, so input "10,4" comes back as "10.0,4".
		return (this.percentage + "," + this.alarmLevel);
	}
}
