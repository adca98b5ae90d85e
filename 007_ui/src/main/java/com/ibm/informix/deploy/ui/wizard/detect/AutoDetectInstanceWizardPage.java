/*
 * Wizard page that asks the yes/no question through AutoDetectInstanceComposite and picks the next
 * page from the answer.
 */
package com.ibm.informix.deploy.ui.wizard.detect;

import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizard;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class AutoDetectInstanceWizardPage extends DeploymentWizardPage {

	AutoDetectInstanceComposite adic;
	
	public AutoDetectInstanceWizardPage() {
		super("AutoDetectIDS",
				Messages.AutoDetect_Title, null);
		setDescription(Messages.AutoDetect_Description);
	}
	
	@Override
	public void createContent(Composite parent) {
		
		adic = new AutoDetectInstanceComposite(
			parent,
			SWT.NONE,
			getController().getConfiguration().getTemplateInstance());
		
		setHeaderExpanded(true);
		
	}
	
	@Override
	public IWizardPage getNextPage() {
		// Yes jumps straight to the package location page; No falls back to the next page from the
		// base class.
		if (adic.isYesSelected())
			return (((DeploymentWizard) getWizard()).packageLocationPage);
		else
			return (super.getNextPage());
	}
	
}
