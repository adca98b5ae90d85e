/*
 * Stand-in for com.ibm.arcs.basic.tuple.Pair of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.basic.tuple;

public interface Pair<A, B> {

	public A getFirst();

	public B getSecond();
}
