/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.HostNameText of the IBM com.ibm.arcs library, written from its callers:
 * the name of a host, required and without spaces.
 */
package com.ibm.arcs.host.ui.widgets;

import com.ibm.arcs.basic.strings.StringUtils;
import com.ibm.arcs.host.Host;
import com.ibm.arcs.status.ui.widgets.AbstractValidatedText;

import org.eclipse.swt.widgets.Composite;

public class HostNameText extends AbstractValidatedText {

	public HostNameText(Composite parent, int style, int priority) {
		super(parent, style, priority);
		text.setToolTipText("Enter the name of the host of the database server");
	}

	@Override
	protected String check(String value) {
		if (value.isEmpty()) {
			return "Host name is required";
		}
		return StringUtils.containsSpaces(value) ? "Host name cannot contain spaces" : null;
	}

	/** @return true if the host name is one of this machine */
	public boolean isLocalHost() {
		return Host.isLocalHost(getText());
	}
}
