/*
 * Wizard page that hosts a SpacesComposite and a SpacesUIJob built for it. Ticking the include
 * checkbox sets includeData on the controller's configuration and adds the job to the controller;
 * unticking clears the flag and removes the job. Each time the page is entered, the tree is
 * reloaded from the template instance's data spaces.
 */
package com.ibm.informix.deploy.ui.wizard.spaces;

import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class SpacesWizardPage extends DeploymentWizardPage {
	
	SpacesComposite dataSpacesComposite;

	private SpacesUIJob spacesJob;

	public SpacesWizardPage() {
		super("DataSpacesTree", Messages.InstanceData_Title, null);

		setDescription(Messages.InstanceData_Description);
	}

	@Override
	protected void createContent(Composite composite) {

		dataSpacesComposite = new SpacesComposite(composite, SWT.NONE);

		spacesJob = new SpacesUIJob(getController(), dataSpacesComposite);
		
		// This is a second listener on the same checkbox: the composite's own listener handles
		// enabling, and this one handles the job and the configuration flag.
		dataSpacesComposite.dataSpacesButton
				.addSelectionListener(new SelectionAdapter() {

					@Override
					public void widgetSelected(SelectionEvent event) {
						boolean selected = ((Button) event.widget)
								.getSelection();
						
						job(selected);
					}
				});
	}
	
	private void job(boolean b) {
		getController().getConfiguration().includeData = b;
		
		if (b)
			getController().addJob(spacesJob);
		else
			getController().removeJob(spacesJob);
	}

	@Override
	public void beforeEnterPage() {
		try {
			// Runs on every entry to the page, so the tree is rebuilt each time, while the
			// checkbox keeps its state.
			dataSpacesComposite.populate(getController().getConfiguration()
					.getTemplateInstance().getInformixDataSpaces());
		} catch (Exception e) {
			// the tree is left as it is when the template instance can't be read
		}
	}
}
