/*
 * Text field for the instance name. It is valid only when the text is non-empty and has no spaces,
 * as judged by StringUtils.containsSpaces. Each edit is handed to the inherited
 * verifyAndPublishStatus. getStatus builds a new Status from the current text on every call, with
 * the given priority as its code.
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

public class InstanceNameText extends AbstractStatusPublishingComposite
	implements IValidatedTextField {

	private Text serverText;

	private final int priority;

	public InstanceNameText(Composite parent, int style, int priority) {
		super(parent, SWT.NONE);

		this.priority = priority;
		
		setLayout(new FillLayout());
		
		serverText = new Text(this, style);
		serverText.setToolTipText(Messages.ToolTip_EnterInformixInstanceName);
		
		serverText.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				verifyAndPublishStatus();
			}
		});
	}
	
	@Override
	public boolean isValid() {
		// Must agree with getStatus: text that is empty or contains spaces is invalid.
		if (getText().length() > 0 && !StringUtils.containsSpaces(getText())) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public String getText() {
		return serverText.getText();
	}

	@Override
	public Status getStatus() {
		Status status;
		
		// Emptiness is tested first, so an empty field reports the required-name error, not the
		// spaces error. "my server" gives the spaces error, and "my_server" gives an OK status
		// with an empty message.
		if (getText().length() == 0) {
			status = new Status(IStatus.ERROR,
					"com.ibm.informix.ui",
					priority,
					Messages.Error_InstanceNameIsRequired,
					null);
		}
		else if (StringUtils.containsSpaces(getText())) {
			status = new Status(IStatus.ERROR,
					"com.ibm.informix.ui",
					priority,
					Messages.Error_InstanceNameCannotContainSpaces,
					null);
		}
		else {
			status = new Status(IStatus.OK,
					"com.ibm.informix.ui",
					priority,
					"",
					null);
		}
		
		return status;
	}
}
