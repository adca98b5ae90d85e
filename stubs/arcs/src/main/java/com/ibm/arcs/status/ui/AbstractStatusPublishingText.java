/*
 * Stand-in for com.ibm.arcs.status.ui.AbstractStatusPublishingText of the IBM com.ibm.arcs library, written from
 * its callers: a text field that checks its text (getStatus, isValid) and publishes the result to its listeners.
 */
package com.ibm.arcs.status.ui;

import com.ibm.arcs.status.IStatusPublisher;
import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.arcs.status.ui.widgets.IValidatedTextField;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractStatusPublishingText extends Text implements IValidatedTextField, IStatusPublisher {

	private final Set<IStatusListener> listeners = new CopyOnWriteArraySet<IStatusListener>();

	public AbstractStatusPublishingText(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void checkSubclass() {
		// subclassing is what this class is for
	}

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

	/** Checks the text again and publishes the status it has now. */
	public void verifyAndPublishStatus() {
		publishStatus(getStatus());
	}
}
