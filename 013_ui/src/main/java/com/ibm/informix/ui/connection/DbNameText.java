/*
 * A text field for a database name that validates on every edit: each modification calls
 * verifyAndPublishStatus, and both isValid and getStatus reject any text containing spaces.
 */
package com.ibm.informix.ui.connection;

import com.ibm.arcs.basic.strings.StringUtils;
import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;
import com.ibm.arcs.status.ui.widgets.IValidatedTextField;
import com.ibm.informix.ui.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DbNameText extends AbstractStatusPublishingComposite implements IValidatedTextField {

	private Text dbNameText;

	private final int priority;

	public DbNameText(Composite parent, int style, int priority) {
		super(parent, SWT.NONE);

		this.priority = priority;

		FillLayout fillLayout = new FillLayout();
		this.setLayout(fillLayout);

		dbNameText = new Text(this, style | SWT.NONE);
		dbNameText.setToolTipText(Messages.ToolTip_EnterDatabaseName);
		dbNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				verifyAndPublishStatus();
			}
		});
	}

	/**
	 * An empty field counts as valid here; ConnectionParametersComposite substitutes the sysmaster
	 * database for it.
	 */
	public boolean isValid() {
		if (!StringUtils.containsSpaces(getText())) {
			return true;
		}
		return false;
	}

	public String getText() {
		return dbNameText.getText();
	}

	/**
	 * The status carries this widget's priority as its code, so a group can rank this error
	 * against other fields' statuses; the OK status has an empty message.
	 */
	@Override
	public Status getStatus() {
		Status status;

		if (StringUtils.containsSpaces(getText())) {
			status = new Status(IStatus.ERROR, "com.ibm.informix.ui", priority, //$NON-NLS-1$
					Messages.Error_DatabaseNameCannotContainSpaces, null);
		}

		else {
			status = new Status(IStatus.OK, "com.ibm.informix.ui", priority, "", null); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return status;
	}
}
