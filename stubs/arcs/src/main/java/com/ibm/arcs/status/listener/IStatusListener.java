/*
 * Stand-in for com.ibm.arcs.status.listener.IStatusListener of the IBM com.ibm.arcs library, written from its
 * callers: told each status a publisher publishes.
 */
package com.ibm.arcs.status.listener;

import org.eclipse.core.runtime.IStatus;

public interface IStatusListener {

	void handleStatusUpdate(IStatus status);
}
