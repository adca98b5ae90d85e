/*
 * Wizard page that holds a ConnectionParametersComposite and keeps the page's completion state and
 * error message in step with the status the composite publishes.
 */
package com.ibm.informix.ui.connection.wizards;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.informix.ui.connection.ConnectionParametersComposite;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class NewConnectionParameterWizardPage extends WizardPage {
	
	private ConnectionParametersComposite connectionParameterComposite;

	private static final String PAGE_NAME = "New Connection Parameter";

	protected NewConnectionParameterWizardPage() {
		super(PAGE_NAME);
		
		setMessage("Create new connection parameter");
		setTitle(PAGE_NAME);
	}

	@Override
	public void createControl(Composite parent) {
		final Composite mainComp = new Composite(parent, SWT.BORDER);
		mainComp.setLayout(new FillLayout());
		
		setControl(mainComp);
		// The page starts incomplete and becomes complete only when the composite reports an OK
		// status.
		setPageComplete(false);
		
		connectionParameterComposite = new ConnectionParametersComposite(mainComp, SWT.BORDER);

		connectionParameterComposite.addStatusListener(new IStatusListener() {
			
			@Override
			public void handleStatusUpdate(IStatus status) {
				// Any severity other than OK, warnings included, blocks the page and shows that
				// status's message as the error.
				if (status.getSeverity() == IStatus.OK) {
					setPageComplete(true);
					setErrorMessage(null);
				}
				else {					
					setPageComplete(false);			
					
					String errorMsg = status.getMessage();
					setErrorMessage(errorMsg);
				}				
			}		
		});
	}

	/**
	 * Usable only after createControl, because the composite is created there; before that the
	 * field is null.
	 */
	public ConnectionParameters getConnectionParameters() {
		return connectionParameterComposite.getConnectionParameters();
	}
}
