/*
 * Builds the deployment wizard's page sequence and decides when the wizard may close. addPages
 * starts with an auto-detect page only when reading a connection from the environment succeeds and
 * the controller accepts it. It then adds the connection, location, bundle, spaces, configuration,
 * progress and summary pages in that order. The canClose flag stays false until the dialog's page
 * listener sets it on reaching the summary page; canFinish reports it, and performCancel uses it
 * to skip the confirmation prompt. Pages reach the shared DeploymentController through
 * getController.
 */
package com.ibm.informix.deploy.ui.wizard;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.Utility;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.bundle.BundleWizardPage;
import com.ibm.informix.deploy.ui.wizard.config.ConfigurationWizardPage;
import com.ibm.informix.deploy.ui.wizard.connect.ConnectionParametersWizardPage;
import com.ibm.informix.deploy.ui.wizard.detect.AutoDetectInstanceWizardPage;
import com.ibm.informix.deploy.ui.wizard.location.SnapshotLocationWizardPage;
import com.ibm.informix.deploy.ui.wizard.progress.ProgressWizardPage;
import com.ibm.informix.deploy.ui.wizard.spaces.SpacesWizardPage;
import com.ibm.informix.deploy.ui.wizard.summary.SummaryWizardPage;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

public class DeploymentWizard extends Wizard {

	private final DeploymentController controller;

	/**
	 * Package-private so DeploymentWizardDialog's page listener can set it to true when the
	 * summary page appears; nothing here resets it.
	 */
	boolean canClose = false;

	// Pages
	AutoDetectInstanceWizardPage autoDetectIDSPage;
	ConnectionParametersWizardPage connectionParametersPage;
	public SnapshotLocationWizardPage packageLocationPage;
	/**
	 * The dialog's page listener reads bundlePage and dataSpacesPage directly, so addPages must
	 * have run before any page-change event arrives.
	 */
	BundleWizardPage bundlePage;
	SpacesWizardPage dataSpacesPage;
	ConfigurationWizardPage configurationPage;
	ProgressWizardPage progressPage;
	public SummaryWizardPage summaryPage;

	public DeploymentWizard(final DeploymentController controller) {
		this.controller = controller;
	}

	@Override
	public void addPages() {

		setWindowTitle(Messages.Wizard_AppTitle);

		// Try to find a connection environment variable, but don't force it.
		try {
			// Any Throwable from this call or from setConnection jumps to the catch, so the
			// auto-detect page is added only when both succeed; otherwise the wizard starts at the
			// connection page.
			final ConnectionParameters connectionParameters = Utility.getConnectionFromEnvironment();
			this.controller.setConnection(connectionParameters);

			// Only add the auto-detect instance page if a connection was found
			// in the environment
			this.autoDetectIDSPage = new AutoDetectInstanceWizardPage();
			this.addPage(this.autoDetectIDSPage);
		} catch (final Throwable e) {
			// continue without the auto-detect page
		}

		// Navigation follows the order of the addPage calls, so reordering them changes the page
		// sequence.
		this.connectionParametersPage = new ConnectionParametersWizardPage();
		this.addPage(this.connectionParametersPage);

		this.packageLocationPage = new SnapshotLocationWizardPage();
		this.addPage(this.packageLocationPage);

		this.bundlePage = new BundleWizardPage();
		this.addPage(this.bundlePage);

		this.dataSpacesPage = new SpacesWizardPage();
		this.addPage(this.dataSpacesPage);

		this.configurationPage = new ConfigurationWizardPage();
		this.addPage(this.configurationPage);

		this.progressPage = new ProgressWizardPage();
		this.addPage(this.progressPage);

		this.summaryPage = new SummaryWizardPage();
		this.addPage(this.summaryPage);
	}

	@Override
	public boolean performFinish() {
		// No extra work is done on finish; closing is gated entirely by canFinish.
		return true;
	}

	@Override
	public boolean canFinish() {
		return this.canClose;
	}

	@Override
	public boolean performCancel() {
		// Once the summary page has been reached, cancelling closes the wizard at once without
		// asking.
		if (this.canFinish())
			return this.performFinish();

		final MessageBox messageBox = new MessageBox(this.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		messageBox.setMessage(Messages.Wizard_CancelQuestion);
		messageBox.setText(Messages.Wizard_CancelTitle);

		// Returning true lets the dialog close; answering NO keeps the wizard open on the current
		// page.
		final int answer = messageBox.open();
		if (answer == SWT.YES) {
			return true;
		} else {
			return false;
		}
	}

	public DeploymentController getController() {
		return this.controller;
	}
}
