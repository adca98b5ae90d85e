/*
 * Stand-in for com.ibm.arcs.status.forward.AllStatusForwarder of the IBM com.ibm.arcs library, written from its
 * callers: forwards every status it publishes to all its listeners.
 */
package com.ibm.arcs.status.forward;

import com.ibm.arcs.status.IStatusPublisher;
import com.ibm.arcs.status.listener.IStatusListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.IStatus;

public abstract class AllStatusForwarder implements IStatusPublisher {

	private final Set<IStatusListener> listeners = new CopyOnWriteArraySet<IStatusListener>();

	public void addStatusListener(IStatusListener listener) {
		listeners.add(listener);
	}

	public void removeStatusListener(IStatusListener listener) {
		listeners.remove(listener);
	}

	public void publishStatus(IStatus status) {
		for (IStatusListener listener : listeners) {
			listener.handleStatusUpdate(status);
		}
	}
}
