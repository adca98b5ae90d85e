/*
 * Pairs a database name label with a DbNameText field and forwards validity, text, status and
 * status listeners to that field, so callers can treat the composite as one validated text field.
 * The label sits at the top-left and the field stretches from 10 pixels right of the label to the
 * right edge, aligned with the label's top.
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

public class DBNameComposite extends Composite implements IValidatedTextField {

	private DbNameText dbNameText;

	public DBNameComposite(Composite parent, int style, int priority) {
		super(parent, style);

		FormLayout layout = new FormLayout();
		setLayout(layout);

		DbNameLabel label = new DbNameLabel(this, SWT.NONE);
		FormData labelFormData = new FormData();
		labelFormData.top = new FormAttachment(0, 0);
		labelFormData.left = new FormAttachment(0, 0);
		label.setLayoutData(labelFormData);

		dbNameText = new DbNameText(this, SWT.BORDER, priority);
		FormData numberTextFormData = new FormData();
		numberTextFormData.right = new FormAttachment(100, 0);
		numberTextFormData.left = new FormAttachment(label, 10, SWT.DEFAULT);
		numberTextFormData.top = new FormAttachment(label, 0, SWT.TOP);
		dbNameText.setLayoutData(numberTextFormData);

		// Sizes the composite to its children's preferred size at creation; a parent layout may
		// later set other bounds.
		pack();

	}

	@Override
	protected void checkSubclass() {
		// Disable the check that this class is subclassed.
	}

	public boolean isValid() {
		return dbNameText.isValid();
	}

	public String getText() {
		return dbNameText.getText();
	}

	@Override
	public Status getStatus() {
		return dbNameText.getStatus();
	}

	public void addStatusListener(IStatusListener listener) {
		dbNameText.addStatusListener(listener);
	}

	public DbNameText getDbNameText() {
		return dbNameText;
	}
}
