/*
 * Wraps a single Label that fills the composite and shows the connection-protocol caption and
 * tooltip from Messages. setText and setToolTipText go to that inner label, so the tooltip appears
 * over the text.
 */
package com.ibm.informix.ui.connection;

import com.ibm.informix.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class InformixProtocolLabel extends Composite {

	private final Label dbConnectionProtocolLabel;

	public InformixProtocolLabel(Composite parent, int style) {
		// The caller's style goes to this composite, while the inner label is always created
		// plain.
		super(parent, style);

		setLayout(new FillLayout());

		dbConnectionProtocolLabel = new Label(this, SWT.NONE);

		dbConnectionProtocolLabel.setToolTipText(Messages.ToolTip_DatabaseConnectionProtocol);
		dbConnectionProtocolLabel.setText(Messages.Label_DatabaseConnectionProtocol);
	}

	protected void checkSubclass() {
		// allows subclassing
	}

	public void setText(String string) {
		dbConnectionProtocolLabel.setText(string);
	}

	@Override
	public void setToolTipText(String toolTipText) {
		dbConnectionProtocolLabel.setToolTipText(toolTipText);
	}
}
