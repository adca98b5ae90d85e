/*
 * Stand-in for com.ibm.arcs.host.PlatformBits of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.host;

public enum PlatformBits {
	ThirtyTwo, SixtyFour
}
