/*
 * Hosts the deployment wizard in a fixed-size dialog with relabelled buttons, and changes button
 * visibility as pages change. The constructor registers a page-changed listener that calls
 * onEnterPage on every DeploymentWizardPage. On the location page it resets the bundle and spaces
 * pages, and on the progress page it hides Back and Next. On the summary page it swaps Cancel for
 * a Close button and sets the wizard's canClose flag. The wizard passed in must be a
 * DeploymentWizard, since the listener casts it.
 */
package com.ibm.informix.deploy.ui.wizard;

import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.location.SnapshotLocationWizardPage;
import com.ibm.informix.deploy.ui.wizard.progress.ProgressWizardPage;
import com.ibm.informix.deploy.ui.wizard.summary.SummaryWizardPage;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DeploymentWizardDialog extends WizardDialog {

	public DeploymentWizardDialog(final Shell parentShell, final IWizard newWizard) {
		super(parentShell, newWizard);
		// Page area of 640 by 540 pixels.
		setPageSize(new Point(640, 540));
		addPageChangedListener(new DeploymentWizardPageChangedListener(newWizard));
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		this.getButton(IDialogConstants.BACK_ID).setText(Messages.Wizard_Back);
		this.getButton(IDialogConstants.NEXT_ID).setText(Messages.Wizard_Next);
		this.getButton(IDialogConstants.FINISH_ID).setText(Messages.Wizard_Finish);
		// Finish stays hidden until the summary page shows it as the Close button.
		this.getButton(IDialogConstants.FINISH_ID).setVisible(false);
		this.getButton(IDialogConstants.CANCEL_ID).setText(Messages.Wizard_Cancel);
	}

	class DeploymentWizardPageChangedListener implements IPageChangedListener {

		private final DeploymentWizard deploymentWizard;

		/**
		 * Throws ClassCastException here if the wizard is not a DeploymentWizard.
		 */
		DeploymentWizardPageChangedListener(final IWizard wizard) {
			deploymentWizard = (DeploymentWizard) wizard;
		}

		public void pageChanged(final PageChangedEvent event) {

			final IWizardPage page = (IWizardPage) event.getSelectedPage();
			if (page instanceof DeploymentWizardPage) {
				((DeploymentWizardPage) page).onEnterPage();
			}

			// These branches run after onEnterPage, so the page has already refreshed its header
			// before the buttons change.
			if (page instanceof SnapshotLocationWizardPage) {
				/*
				 * We may have changed the location path and want to reintialise bundle and spaces page with
				 * default settings.
				 */
				deploymentWizard.bundlePage.beforeEnterPage();
				deploymentWizard.dataSpacesPage.beforeEnterPage();

			} else if (page instanceof ProgressWizardPage) {
				// The buttons are hidden rather than disabled, and nothing in this listener shows
				// them again, so the user cannot step back once the progress page is reached.
				DeploymentWizardDialog.this.getButton(IDialogConstants.BACK_ID).setVisible(false);
				DeploymentWizardDialog.this.getButton(IDialogConstants.NEXT_ID).setVisible(false);
			} else if (page instanceof SummaryWizardPage) {
				DeploymentWizardDialog.this.getButton(IDialogConstants.CANCEL_ID).setVisible(false);
				DeploymentWizardDialog.this.getButton(IDialogConstants.FINISH_ID).setText(Messages.Wizard_Close);
				DeploymentWizardDialog.this.getButton(IDialogConstants.FINISH_ID).setVisible(true);
				DeploymentWizardDialog.this.getButton(IDialogConstants.FINISH_ID).setEnabled(true);
				// Makes canFinish true, which also lets performCancel close without the
				// confirmation box.
				deploymentWizard.canClose = true;
			}
		}
	}
}
