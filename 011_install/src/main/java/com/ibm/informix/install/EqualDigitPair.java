package com.ibm.informix.install;

/**
 * One interval of a range that GenerateRegEx splits: both bounds have the same number of digits, and each
 * digit of the lower bound is not greater than the same digit of the upper bound (EX: 100-129, 9-9).
 */
public class EqualDigitPair {

	private final int lower;
	private final int upper;

	public EqualDigitPair(int lower, int upper) {
		this.lower = lower;
		this.upper = upper;
	}

	/* EX: 100-129 GIVES 1[0-2][0-9], 138-138 GIVES 138 */
	public String toRegexString() {
		String low = Integer.toString(lower);
		String high = Integer.toString(upper);
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < low.length(); i++) {
			char l = low.charAt(i);
			char h = high.charAt(i);
			if (l == h)
				regex.append(l);
			else
				regex.append('[').append(l).append('-').append(h).append(']');
		}
		return regex.toString();
	}
}
