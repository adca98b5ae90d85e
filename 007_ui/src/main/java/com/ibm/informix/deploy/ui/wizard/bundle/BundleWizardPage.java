/*
 * Wizard page that lets the user include the server instance in the deployment and pick its files.
 * The instance checkbox sets the shared includeServer flag and adds or removes a single
 * BundleUIJob on the controller. The composite's status drives both the message line and whether
 * Next is enabled, and beforeEnterPage refills the composite from the current template instance.
 */
package com.ibm.informix.deploy.ui.wizard.bundle;

import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class BundleWizardPage extends DeploymentWizardPage implements IStatusListener {
	private BundleComposite bundleComposite;
	private BundleUIJob bundleJob;

	public BundleWizardPage() {
		super("BundleTree", Messages.InstanceBundle_Title, null);
		setDescription(Messages.InstanceBundle_Description);
	}

	@Override
	protected void createContent(Composite parent) {
		bundleComposite = new BundleComposite(parent, SWT.NONE);
		bundleComposite.addStatusListener(this);
		
		// One job object per page, so the later add and remove calls refer to the same instance.
		bundleJob = new BundleUIJob(getController(), bundleComposite);
		bundleComposite.instanceButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				job(((Button)e.widget).getSelection());
			}
		});
		
		// Restores the saved choice so the checkbox, the enabled state and the controller's job
		// list agree once the page is built.
		boolean include = getController().getConfiguration().includeServer;
		bundleComposite.instanceButton.setSelection(include);
		bundleComposite.setInstanceEnabled(include);
		job(include);
	}
	
	/**
	 * Keeps the configuration flag and the controller's job list in step with each other.
	 */
	private void job(boolean add) {
		getController().getConfiguration().includeServer = add;
		if(add)
			getController().addJob(bundleJob);
		else
			getController().removeJob(bundleJob);
	}
	
	public void beforeEnterPage() {
		bundleComposite.populate(getController().getConfiguration().getTemplateInstance());
	}
	
	BundleComposite getBundleComposite() {
		return bundleComposite;
	}

	@Override
	public boolean canFlipToNextPage() {
		// Only ERROR blocks Next; WARNING and INFO still let the user go on.
		if(bundleComposite.getStatus().getSeverity() == IStatus.ERROR)
			return false;
		else
			return true;
	}

	@Override
	public void handleStatusUpdate(IStatus status) {
		IStatus cs = bundleComposite.getStatus();
		if(cs != null)
			applyToStatusLine(cs);
		else {
			setErrorMessage(null);
			setMessage(null);
		}
		
		// Makes the container query canFlipToNextPage again; any exception from this call is
		// ignored.
		try {
			getContainer().updateButtons();
		}
		catch(Exception e) {
		}
	}

	private void applyToStatusLine(IStatus cs) {
		String message = cs.getMessage();
		// An empty message becomes null, so the setters clear the line instead of showing blank
		// text.
		if(message.length() == 0)
			message = null;
		
		// OK shows the page description rather than the status text; ERROR and any other severity,
		// such as CANCEL, go to the error line.
		switch(cs.getSeverity()) {
		case IStatus.OK:
			setErrorMessage(null);
			setMessage(Messages.InstanceBundle_Description);
			break;
		case IStatus.INFO:
			setErrorMessage(null);
			setMessage(message, IStatus.INFO);
			break;
		case IStatus.WARNING:
			setErrorMessage(null);
			setMessage(message, IStatus.WARNING);
			break;
		default:
			setErrorMessage(message);
			setMessage(null);
			break;
		}
		
	}
}
