package com.ibm.informix.install.ia;

import java.util.Comparator;

/**
 * Sorts strings in descending order (see InformixCustomCodeAction.reverseMap).
 */
public class ReverseCompare implements Comparator<String> {

	public int compare(String s1, String s2) {
		return s2.compareTo(s1);
	}
}
