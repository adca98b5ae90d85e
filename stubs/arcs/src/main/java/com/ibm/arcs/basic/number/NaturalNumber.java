/*
 * Stand-in for com.ibm.arcs.basic.number.NaturalNumber of the IBM com.ibm.arcs library, written from its callers:
 * an integer that is one or more.
 */
package com.ibm.arcs.basic.number;

public class NaturalNumber extends WholeNumber {

	public NaturalNumber(int value) {
		super(value);
		if (value < 1) {
			throw new IllegalArgumentException(value + " is not a natural number");
		}
	}

	public static NaturalNumber valueOf(String text) {
		return new NaturalNumber(Integer.parseInt(text.trim()));
	}
}
