/*
 * Stand-in for com.ibm.arcs.basic.number.IVersion of the IBM com.ibm.arcs library, written from its callers:
 * a version, ordered against other versions of its kind.
 */
package com.ibm.arcs.basic.number;

public interface IVersion<T> extends Comparable<T> {
}
