/*
 * Shows the instance-name caption and tooltip from Messages in a Label that fills the composite.
 * setText and setToolTipText change that inner label.
 */
package com.ibm.informix.ui.connection;

import com.ibm.informix.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class InstanceNameLabel extends Composite {
	
	private final Label serverLabel;

	public InstanceNameLabel(Composite parent, int style) {
		// Unlike the protocol label, the caller's style goes to the inner label and the composite
		// itself gets none.
		super(parent, SWT.NONE);
		
		setLayout(new FillLayout());

		serverLabel = new Label(this, style);
		serverLabel.setText(Messages.Label_InformixInstanceName);
		serverLabel.setToolTipText(Messages.ToolTip_EnterInformixInstanceName);
	}

	@Override
	protected void checkSubclass() {
		// allows subclassing
	}
	
	public void setText(String string) {
		serverLabel.setText(string);
	}

	public void setToolTipText(String toolTip) {
		serverLabel.setToolTipText(toolTip);
	}
}
