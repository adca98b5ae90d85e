/*
 * Stand-in for com.ibm.arcs.basic.unit.ByteUnit of the IBM com.ibm.arcs library, written from its callers:
 * units of data size, decimal (KB) and binary (KiB, MiB, GiB, TiB).
 */
package com.ibm.arcs.basic.unit;

import java.math.BigDecimal;

public enum ByteUnit {
	BYTE(1L, "B"),
	KILOBYTE(1000L, "KB"),
	KIBIBYTE(1L << 10, "KiB"),
	MEBIBYTE(1L << 20, "MiB"),
	GIBIBYTE(1L << 30, "GiB"),
	TEBIBYTE(1L << 40, "TiB");

	private final BigDecimal bytes;
	private final String abbreviation;

	private ByteUnit(long bytes, String abbreviation) {
		this.bytes = BigDecimal.valueOf(bytes);
		this.abbreviation = abbreviation;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	/** The number of bytes in one of this unit. */
	BigDecimal getBytes() {
		return bytes;
	}

	static ByteUnit valueOfAbbreviation(String abbreviation) {
		for (ByteUnit unit : values()) {
			if (unit.abbreviation.equals(abbreviation)) {
				return unit;
			}
		}
		throw new IllegalArgumentException("unknown byte unit: " + abbreviation);
	}
}
