/*
 * Stand-in for com.ibm.arcs.basic.uniqueid.RandomIdGenerator of the IBM com.ibm.arcs library, written from its
 * callers: random, non-negative ids, none handed out twice.
 */
package com.ibm.arcs.basic.uniqueid;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class RandomIdGenerator {

	private final Random random;
	private final Set<Integer> issued = new HashSet<Integer>();

	public RandomIdGenerator(long seed) {
		random = new Random(seed);
	}

	public synchronized int next() {
		int id;
		do {
			id = random.nextInt(Integer.MAX_VALUE);
		} while (!issued.add(id));
		return id;
	}
}
