/*
 * Wizard page that hosts the connection form and mirrors the form's status in the page message
 * line. On Next it builds connection parameters, hands them to the controller and moves to the
 * package location page. It listens to the form's status updates and re-reads the form's full
 * status each time, so the Next button and the message stay in step with the fields.
 */
package com.ibm.informix.deploy.ui.wizard.connect;

import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizard;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import java.sql.SQLException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

public class ConnectionParametersWizardPage extends DeploymentWizardPage
		implements IStatusListener {

	ConnectionParametersComposite cpc;

	public ConnectionParametersWizardPage() {
		super("ConnectionParameters",
				Messages.ConnectionParameters_Title, null);
		setDescription(Messages.ConnectionParameters_Description);
	}

	@Override
	public void createContent(Composite parent) {
		cpc = new ConnectionParametersComposite(parent, SWT.NONE);
		cpc.addStatusListener(this);
		// Shows the form's initial status without waiting for the first update.
		applyToStatusLine(cpc.getStatus());
	}
	
	@Override
	protected void createHeader(Composite parent) {
	}

	@Override
	public IWizardPage getNextPage() {
		try {
			// If getConnectionParameters or setConnection throws, an SQLException is caught first
			// so the driver's message appears under its own text. Any other failure, invalid
			// fields included, gets the generic message. Returning null keeps the wizard on this
			// page.
			getController().setConnection(cpc.getConnectionParameters());
			return (((DeploymentWizard) getWizard()).packageLocationPage);
		} catch (SQLException sqlExcn) {
			MessageBox errorMessage = new MessageBox(getShell(), SWT.OK);
			errorMessage.setMessage(
					Messages.ConnectionParameters_ErrorCannotConnectWithInfo +
					Messages.NEW_LINE + 
					sqlExcn.getMessage());
			errorMessage.open();
		} catch (Exception e) {
			MessageBox errorMessage = new MessageBox(getShell(), SWT.OK);
			errorMessage.setMessage(
					Messages.ConnectionParameters_ErrorCannotConnectToInstance +
					Messages.NEW_LINE +
					e.getMessage());
			errorMessage.open();
		}
		return (null);
	}

	public boolean canFlipToNextPage() {
		// Any severity other than OK, warnings included, keeps Next disabled.
		if (cpc.getStatus().getSeverity() != IStatus.OK)
			return (false);

		return (true);
	}

	public boolean isPageComplete() {
		return (false);
	}

	public void handleStatusUpdate(IStatus status) {
		// The passed status is ignored in favour of the form's aggregate status, which already
		// includes the credential checks.
		IStatus stat = cpc.getStatus();
		if (stat != null)
			applyToStatusLine(stat);
		else {
			setErrorMessage(null);
			setMessage(null);
		}
		getWizard().getContainer().updateButtons();
	}

	private void applyToStatusLine(IStatus status) {
		String msg = status.getMessage();
		// An empty message becomes null so the line is cleared rather than left blank; ERROR and
		// any severity not listed go to the error line.
		if (msg.length() == 0)
			msg = null;
		switch (status.getSeverity()) {
		case IStatus.OK:
			setErrorMessage(null);
			setMessage(msg);
			break;
		case IStatus.WARNING:
			setErrorMessage(null);
			setMessage(msg, WizardPage.WARNING);
			break;
		case IStatus.INFO:
			setErrorMessage(null);
			setMessage(msg, WizardPage.INFORMATION);
			break;
		default:
			setErrorMessage(msg);
			setMessage(null);
			break;
		}
	}

}
