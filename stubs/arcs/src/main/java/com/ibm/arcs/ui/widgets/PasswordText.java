/*
 * Stand-in for com.ibm.arcs.ui.widgets.PasswordText of the IBM com.ibm.arcs library, written from its callers:
 * a password field, its characters hidden; any password is accepted.
 */
package com.ibm.arcs.ui.widgets;

import com.ibm.arcs.status.ui.widgets.AbstractValidatedText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PasswordText extends AbstractValidatedText {

	public PasswordText(Composite parent, int style, int priority) {
		super(parent, style | SWT.PASSWORD, priority);
		text.setToolTipText("Enter the password of the user");
	}

	@Override
	protected String check(String value) {
		return null;
	}
}
