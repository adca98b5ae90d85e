/*
 * Stand-in for com.ibm.arcs.basic.tuple.ImmutablePair of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.basic.tuple;

public class ImmutablePair<A, B> implements Pair<A, B> {

	private final A first;
	private final B second;

	public ImmutablePair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public A getFirst() {
		return first;
	}

	@Override
	public B getSecond() {
		return second;
	}
}
