/*
 * Puts the instance-name label and the instance-name text field in one row. Validation, text,
 * status and status listeners are forwarded to the text field, so this composite is valid exactly
 * when the field is.
 */
package com.ibm.informix.ui.connection;

import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.arcs.status.ui.widgets.IValidatedTextField;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class InstanceNameComposite extends Composite implements IValidatedTextField {

	protected final InstanceNameText serverText;

	public InstanceNameComposite(Composite parent, int style, int priority) {
		super(parent, style);
		
		setLayout(new FormLayout());
		
		InstanceNameLabel label = new InstanceNameLabel(this, SWT.NONE);
		
		FormData labelFd = new FormData();
		labelFd.top = new FormAttachment(0, 0);
		labelFd.left = new FormAttachment(0, 0);
		label.setLayoutData(labelFd);		
		
		// The priority given here becomes the code of every status the field reports.
		serverText = new InstanceNameText(this, SWT.BORDER, priority);
		
		// Same arrangement as the protocol row: 10 pixels right of the label, top-aligned with it
		// and stretched to the right edge.
		FormData serverFd = new FormData();
		serverFd.right = new FormAttachment(100, 0);
		serverFd.left = new FormAttachment(label, 10);
		serverFd.top = new FormAttachment(label, 0, SWT.TOP);
		serverText.setLayoutData(serverFd);
		
		// Sizes the composite to its preferred size once the children and their layout data are in
		// place.
		pack();
	}

	@Override
	protected void checkSubclass() {
		// nothing necessary
	}

	@Override
	public boolean isValid() {
		return serverText.isValid();
	}

	@Override
	public String getText() {
		return serverText.getText();
	}

	@Override
	public Status getStatus() {
		return serverText.getStatus();
	}

	@Override
	public void addStatusListener(IStatusListener listener) {
		serverText.addStatusListener(listener);
	}
}
