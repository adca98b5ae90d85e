/*
 * Part of the stand-in for the IBM com.ibm.arcs library, written from its callers: the common part of its
 * validated text fields (host name, port, user name, password): a bordered text field that checks its text
 * whenever it changes and publishes the result, with the field's priority as status code.
 */
package com.ibm.arcs.status.ui.widgets;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractValidatedText extends AbstractStatusPublishingComposite implements IValidatedTextField {

	protected final Text text;
	private final int priority;

	protected AbstractValidatedText(Composite parent, int style, int priority) {
		super(parent, 0);
		this.priority = priority;
		setLayout(new FillLayout());
		text = new Text(this, style);
		text.addModifyListener(e -> verifyAndPublishStatus());
	}

	/** @return the error of the text, or null if it is fine */
	protected abstract String check(String value);

	public IStatus getStatus() {
		String error = check(getText());
		return new Status(error == null ? IStatus.OK : IStatus.ERROR, "com.ibm.arcs.ui", priority,
				error == null ? "" : error, null);
	}

	public boolean isValid() {
		return check(getText()) == null;
	}

	public String getText() {
		return text.getText();
	}
}
