/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.PortComposite of the IBM com.ibm.arcs library, written from its callers:
 * a port field with its label beside it.
 */
package com.ibm.arcs.host.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class PortComposite extends Composite {

	private final HostPortText text;

	public PortComposite(Composite parent, int style, int priority) {
		super(parent, style);
		setLayout(new FormLayout());

		HostPortLabel label = new HostPortLabel(this, SWT.NONE);
		FormData labelData = new FormData();
		labelData.top = new FormAttachment(0, 0);
		labelData.left = new FormAttachment(0, 0);
		label.setLayoutData(labelData);

		text = new HostPortText(this, SWT.BORDER, priority);
		FormData textData = new FormData();
		textData.top = new FormAttachment(label, 0, SWT.TOP);
		textData.left = new FormAttachment(label, 10);
		textData.right = new FormAttachment(100, 0);
		text.setLayoutData(textData);
	}

	public HostPortText getPortText() {
		return text;
	}
}
