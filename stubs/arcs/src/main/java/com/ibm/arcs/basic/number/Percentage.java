/*
 * Stand-in for com.ibm.arcs.basic.number.Percentage of the IBM com.ibm.arcs library, written from its callers:
 * a percentage from 0 to 100.
 */
package com.ibm.arcs.basic.number;

public class Percentage {

	private final int value;

	public Percentage(int value) {
		if (value < 0 || value > 100) {
			throw new IllegalArgumentException(value + " is not a percentage (0-100)");
		}
		this.value = value;
	}

	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
