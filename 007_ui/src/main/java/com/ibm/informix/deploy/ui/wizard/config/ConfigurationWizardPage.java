/*
 * Review page listing each selected deployment job that can show its configuration. Each visit
 * rebuilds the list from the controller's current jobs, since earlier pages may have added or
 * removed some. Next stays disabled while the job list is empty.
 */
package com.ibm.informix.deploy.ui.wizard.config;

import com.ibm.informix.deploy.job.DeploymentJob;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ConfigurationWizardPage extends DeploymentWizardPage {
	private ReviewComposite reviewComposite;

	public ConfigurationWizardPage() {
		super("Configuration", Messages.Configuration_Title, null);
		setDescription(Messages.Configuration_Description);
	}

	@Override
	public void createContent(Composite parent) {
		setHeaderExpanded(true);
		reviewComposite = new ReviewComposite(parent, SWT.BORDER);
	}
	
	@Override
	public void onEnterPage() {
		super.onEnterPage();
		// Clears the previous visit's items and panels so no job is listed twice.
		reviewComposite.disposeAll();
		
		// Casts the raw job list; jobs that do not implement ConfigurationProvider are left out of
		// the review.
		for(DeploymentJob job:(List<DeploymentJob>)(List)getController().getJobs()) {
			if(job instanceof ConfigurationProvider)
				reviewComposite.addItem((ConfigurationProvider)job);
		}
	}
	
	@Override
	public boolean canFlipToNextPage() {
		if(getController().getJobs().isEmpty()) {
			setErrorMessage("Nothing has been selected for the snapshot.  Please make at least one selection on the previous panels.");
			setMessage(null);
			return false;
		}
		else {
			setErrorMessage(null);
			setMessage(Messages.Configuration_Description);
			
			return super.canFlipToNextPage();
		}
	}
}
