/*
 * Stand-in for com.ibm.arcs.status.ui.AbstractStatusPublishingComposite of the IBM com.ibm.arcs library, written
 * from its callers: a composite that checks its content (getStatus) and publishes the result to its listeners.
 */
package com.ibm.arcs.status.ui;

import com.ibm.arcs.status.IStatusPublisher;
import com.ibm.arcs.status.listener.IStatusListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractStatusPublishingComposite extends Composite implements IStatusPublisher {

	private final Set<IStatusListener> listeners = new CopyOnWriteArraySet<IStatusListener>();

	public AbstractStatusPublishingComposite(Composite parent, int style) {
		super(parent, style);
	}

	public void addStatusListener(IStatusListener listener) {
		listeners.add(listener);
	}

	public void removeStatusListener(IStatusListener listener) {
		listeners.remove(listener);
	}

	public Set<IStatusListener> getStatusListeners() {
		return Collections.unmodifiableSet(listeners);
	}

	public void publishStatus(IStatus status) {
		for (IStatusListener listener : listeners) {
			listener.handleStatusUpdate(status);
		}
	}

	/** Checks the content again and publishes the status it has now. */
	public void verifyAndPublishStatus() {
		publishStatus(getStatus());
	}
}
