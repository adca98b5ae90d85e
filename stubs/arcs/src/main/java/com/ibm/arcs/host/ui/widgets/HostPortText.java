/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.HostPortText of the IBM com.ibm.arcs library, written from its callers:
 * a TCP/IP port number, from 1 to 65535.
 */
package com.ibm.arcs.host.ui.widgets;

import com.ibm.arcs.status.ui.widgets.AbstractValidatedText;

import org.eclipse.swt.widgets.Composite;

public class HostPortText extends AbstractValidatedText {

	public HostPortText(Composite parent, int style, int priority) {
		super(parent, style, priority);
		text.setToolTipText("Enter the port number the database server listens on");
	}

	@Override
	protected String check(String value) {
		if (value.isEmpty()) {
			return "Port is required";
		}
		if (value.matches("\\d{1,5}") && Integer.parseInt(value) >= 1 && Integer.parseInt(value) <= 65535) {
			return null;
		}
		return "Port must be a number from 1 to 65535";
	}
}
