/*
 * Stand-in for com.ibm.arcs.host.ui.widgets.HostComposite of the IBM com.ibm.arcs library, written from its callers:
 * a host name field with its label beside it.
 */
package com.ibm.arcs.host.ui.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class HostComposite extends Composite {

	private final HostNameText text;

	public HostComposite(Composite parent, int style, int priority) {
		super(parent, style);
		setLayout(new FormLayout());

		HostNameLabel label = new HostNameLabel(this, SWT.NONE);
		FormData labelData = new FormData();
		labelData.top = new FormAttachment(0, 0);
		labelData.left = new FormAttachment(0, 0);
		label.setLayoutData(labelData);

		text = new HostNameText(this, SWT.BORDER, priority);
		FormData textData = new FormData();
		textData.top = new FormAttachment(label, 0, SWT.TOP);
		textData.left = new FormAttachment(label, 10);
		textData.right = new FormAttachment(100, 0);
		text.setLayoutData(textData);
	}

	public HostNameText getHostNameText() {
		return text;
	}
}
