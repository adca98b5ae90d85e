/*
 * Stand-in for com.ibm.arcs.basic.tuple.Triple of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.basic.tuple;

public class Triple<A, B, C> {

	private final A first;
	private final B second;
	private final C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}
}
