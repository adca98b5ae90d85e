/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.HostPortLabel of the IBM com.ibm.arcs library, written from its callers:
 * the label of a port field.
 */
package com.ibm.arcs.host.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HostPortLabel extends Label {

	public HostPortLabel(Composite parent, int style) {
		super(parent, style);
		setText("Port:");
	}

	@Override
	protected void checkSubclass() {
		// a label with its text
	}
}
