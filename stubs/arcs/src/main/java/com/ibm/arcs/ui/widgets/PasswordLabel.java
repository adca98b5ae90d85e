/*
 * Stand-in for com.ibm.arcs.ui.widgets.PasswordLabel of the IBM com.ibm.arcs library, written from its callers:
 * the label of a password field.
 */
package com.ibm.arcs.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PasswordLabel extends Label {

	public PasswordLabel(Composite parent, int style) {
		super(parent, style);
		setText("Password:");
	}

	@Override
	protected void checkSubclass() {
		// a label with its text
	}
}
