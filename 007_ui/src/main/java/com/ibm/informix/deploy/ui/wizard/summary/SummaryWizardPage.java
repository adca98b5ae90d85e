/*
 * Final wizard page, which offers neither Next nor Back. complete and error make the wizard
 * container show this page, then fill the summary in success or error mode. Both rely on
 * createContent having already created the summary composite.
 */
package com.ibm.informix.deploy.ui.wizard.summary;

import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SummaryWizardPage extends DeploymentWizardPage {

	private SummaryComposite summaryComposite;

	public SummaryWizardPage() {
		super("Summary", Messages.Summary_Title, null);
		
		setDescription(Messages.Summary_Description);
	}

	@Override
	public void createContent(Composite composite) {

		summaryComposite = new SummaryComposite(composite, SWT.NONE,
				getController());
		
		setHeaderExpanded(true);
	}

	@Override
	public boolean canFlipToNextPage() {
		// Always false, so Next stays disabled on this page.
		return false;
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Returning null leaves the wizard no earlier page, so Back is disabled.
		return null;
	}
	
	public void complete() {
		showThisPage();
		
		summaryComposite.populate();
	}
	
	public void error(String details) {
		showThisPage();
		
		summaryComposite.populate(details);
	}
	
	private void showThisPage() {
		// Switches the wizard to this page before the caller fills in its content.
		getContainer().showPage(this);
	}

}
