/*
 * Stand-in for com.ibm.arcs.basic.number.WholeNumber of the IBM com.ibm.arcs library, written from its callers:
 * an integer that is zero or more.
 */
package com.ibm.arcs.basic.number;

public class WholeNumber implements Comparable<WholeNumber> {

	public final Integer value;

	public WholeNumber(int value) {
		if (value < 0) {
			throw new IllegalArgumentException(value + " is not a whole number");
		}
		this.value = value;
	}

	public Integer toInteger() {
		return value;
	}

	@Override
	public int compareTo(WholeNumber other) {
		return value.compareTo(other.value);
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && value.equals(((WholeNumber) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
