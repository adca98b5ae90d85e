/*
 * Stand-in for com.ibm.arcs.status.ui.widgets.BasicValidatedTextWithLabel of the IBM com.ibm.arcs library, written
 * from its callers: a label and a text field beside it that must not be left empty.
 */
package com.ibm.arcs.status.ui.widgets;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class BasicValidatedTextWithLabel extends AbstractStatusPublishingComposite implements IValidatedTextField {

	private final Label label;
	private final Text text;

	public BasicValidatedTextWithLabel(Composite parent, int style, String labelText) {
		super(parent, style);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		label = new Label(this, SWT.NONE);
		label.setText(labelText);
		text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(e -> verifyAndPublishStatus());
	}

	public boolean isValid() {
		return getStatus().isOK();
	}

	public String getText() {
		return text.getText();
	}

	public IStatus getStatus() {
		if (getText().trim().isEmpty()) {
			String name = label.getText().replace(":", "").trim();
			return new Status(IStatus.ERROR, "com.ibm.arcs.ui", name + " is required");
		}
		return Status.OK_STATUS;
	}
}
