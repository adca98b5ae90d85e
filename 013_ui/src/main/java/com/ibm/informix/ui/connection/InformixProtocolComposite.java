/*
 * Puts the protocol label and the protocol combo in one row. It forwards the IValidatedTextField
 * calls, the status listener and getProtocol to the combo, so callers see the combo's always-valid
 * state and its selected protocol.
 */
package com.ibm.informix.ui.connection;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.arcs.status.ui.widgets.IValidatedTextField;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class InformixProtocolComposite extends Composite implements
		IValidatedTextField {
	
	protected final InformixProtocolLabel label;
	protected final InformixProtocolCombo combo;

	public InformixProtocolComposite(Composite parent, int style, int priority) {
		super(parent, style);
		
		label = new InformixProtocolLabel(this,SWT.NONE);
		// SWT.BORDER reaches the inner Combo together with READ_ONLY. The composite that wraps the
		// combo gets no style.
		combo = new InformixProtocolCombo(this, SWT.BORDER, priority);
		setLayout();
	}

	/**
	 * Must run after both children exist, because the layout data refer to them. The label is
	 * pinned top-left; the combo sits 10 pixels to its right, top-aligned with it and stretched to
	 * the right edge.
	 */
	protected void setLayout() {
		setLayout(new FormLayout());

		FormData labelFd = new FormData();
		labelFd.top = new FormAttachment(0, 0);
		labelFd.left = new FormAttachment(0, 0);
		label.setLayoutData(labelFd);

		FormData serverFd = new FormData();
		serverFd.right = new FormAttachment(100, 0);
		serverFd.left = new FormAttachment(label, 10);
		serverFd.top = new FormAttachment(label, 0, SWT.TOP);
		combo.setLayoutData(serverFd);
	}

	@Override
	protected void checkSubclass() {
		// nothing necessary
	}
	
	@Override
	public boolean isValid() {
		return combo.isValid();
	}
	
	@Override
	public String getText() {
		return combo.getText();
	}

	public DatabaseProtocol getProtocol() {
		return combo.getProtocol();
	}

	@Override
	public Status getStatus() {
		return combo.getStatus();
	}

	@Override
	public void addStatusListener(IStatusListener listener) {
		combo.addStatusListener(listener);
	}
}
