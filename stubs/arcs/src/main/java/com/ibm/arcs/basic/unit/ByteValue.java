/*
 * Stand-in for com.ibm.arcs.basic.unit.ByteValue of the IBM com.ibm.arcs library, written from its callers:
 * an amount of data in a unit, converted exactly between units.
 */
package com.ibm.arcs.basic.unit;

import java.math.BigDecimal;

public final class ByteValue implements Comparable<ByteValue> {

	private final BigDecimal value;
	private final ByteUnit unit;

	public ByteValue(long value, ByteUnit unit) {
		this(BigDecimal.valueOf(value), unit);
	}

	private ByteValue(BigDecimal value, ByteUnit unit) {
		this.value = value;
		this.unit = unit;
	}

	/**
	 * Parses the form that {@link #toString()} writes: a number, a space and the unit's abbreviation (e.g. "10 MiB").
	 */
	public ByteValue(String text) {
		String[] parts = text.trim().split("\\s+");
		if (parts.length != 2) {
			throw new IllegalArgumentException("not a byte value: " + text);
		}
		this.value = new BigDecimal(parts[0]);
		this.unit = ByteUnit.valueOfAbbreviation(parts[1]);
	}

	/** The amount in this value's own unit. */
	public BigDecimal getValue() {
		return value;
	}

	/** The amount in the given unit (exact: every unit is a product of powers of 2 and 10). */
	public BigDecimal getValueAs(ByteUnit target) {
		return value.multiply(unit.getBytes()).divide(target.getBytes());
	}

	public ByteValue convertTo(ByteUnit target) {
		return new ByteValue(getValueAs(target), target);
	}

	/** @return the sum, in this value's unit */
	public ByteValue add(ByteValue other) {
		return new ByteValue(value.add(other.getValueAs(unit)), unit);
	}

	/** @return the difference, in this value's unit */
	public ByteValue subtract(ByteValue other) {
		return new ByteValue(value.subtract(other.getValueAs(unit)), unit);
	}

	@Override
	public int compareTo(ByteValue other) {
		return getValueAs(ByteUnit.BYTE).compareTo(other.getValueAs(ByteUnit.BYTE));
	}

	/** @return the amount in the given unit, as a plain number */
	public String toString(ByteUnit target) {
		return getValueAs(target).toPlainString();
	}

	@Override
	public String toString() {
		return value.toPlainString() + " " + unit.getAbbreviation();
	}
}
