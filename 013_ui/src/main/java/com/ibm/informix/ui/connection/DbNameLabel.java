package com.ibm.informix.ui.connection;

import com.ibm.informix.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DbNameLabel extends Composite {

	private Label dbNameLabel;

	public DbNameLabel(Composite parent, int style) {
		// SWT.NONE | SWT.NONE is 0. The caller's style goes to the inner Label instead.
		super(parent, SWT.NONE | SWT.NONE);

		FillLayout layout = new FillLayout();
		this.setLayout(layout);

		dbNameLabel = new Label(this, style);

		// Text and tooltip come from the Messages bundle. The tooltip matches the one on the
		// database name field.
		dbNameLabel.setText(Messages.Label_DatabaseName);
		dbNameLabel.setToolTipText(Messages.ToolTip_EnterDatabaseName);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that this class is subclassed.
	}

	/**
	 * Sets the displayed text of the label.
	 * 
	 * @param text
	 *            Updates the displayed text of the label.
	 */
	public void setText(String text) {
		dbNameLabel.setText(text);
	}

	/**
	 * Sets the tooltip on the label.
	 * 
	 * @param text
	 *            The tooltip text to display.
	 */
	public void setToolTipText(String text) {
		dbNameLabel.setToolTipText(text);
	}
}
