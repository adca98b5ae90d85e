/*
 * Stand-in for com.ibm.arcs.ui.widgets.UsernameText of the IBM com.ibm.arcs library, written from its callers:
 * a user name, which may be left empty (callers that need one check that) but holds no spaces.
 */
package com.ibm.arcs.ui.widgets;

import com.ibm.arcs.basic.strings.StringUtils;
import com.ibm.arcs.status.ui.widgets.AbstractValidatedText;

import org.eclipse.swt.widgets.Composite;

public class UsernameText extends AbstractValidatedText {

	public UsernameText(Composite parent, int style, int priority) {
		super(parent, style, priority);
		text.setToolTipText("Enter the user name");
	}

	@Override
	protected String check(String value) {
		return StringUtils.containsSpaces(value) ? "User name cannot contain spaces" : null;
	}
}
