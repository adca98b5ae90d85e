/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.HostNameLabel of the IBM com.ibm.arcs library, written from its callers:
 * the label of a host name field.
 */
package com.ibm.arcs.host.ui.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HostNameLabel extends Label {

	public HostNameLabel(Composite parent, int style) {
		super(parent, style);
		setText("Host name:");
	}

	@Override
	protected void checkSubclass() {
		// a label with its text
	}
}
