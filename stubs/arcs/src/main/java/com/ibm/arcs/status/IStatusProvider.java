/*
 * Stand-in for com.ibm.arcs.status.IStatusProvider of the IBM com.ibm.arcs library, written from its callers:
 * something whose state can be checked; the status code is its priority (lower comes first).
 */
package com.ibm.arcs.status;

import org.eclipse.core.runtime.IStatus;

public interface IStatusProvider {

	IStatus getStatus();
}
