/*
 * Stand-in for com.ibm.arcs.ui.widgets.UsernameLabel of the IBM com.ibm.arcs library, written from its callers:
 * the label of a user name field.
 */
package com.ibm.arcs.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UsernameLabel extends Label {

	public UsernameLabel(Composite parent, int style) {
		super(parent, style);
		setText("User name:");
	}

	@Override
	protected void checkSubclass() {
		// a label with its text
	}
}
