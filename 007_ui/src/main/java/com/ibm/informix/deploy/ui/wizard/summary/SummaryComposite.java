/*
 * Builds the content of the final wizard page in one of two modes. populate() fills the server and
 * spaces location labels from the controller's configuration under the success message.
 * populate(String) switches to error mode: it hides the location group, replaces the message and
 * shows the details text.
 */
package com.ibm.informix.deploy.ui.wizard.summary;

import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SummaryComposite extends Composite {

	private final Label infoLabel;

	private final Label serverLabel;
	private final Label spacesLabel;
	private final Text detailsText;

	private final Group packageGroup;
	
	private final DeploymentController controller;

	public SummaryComposite(Composite parent, int style, DeploymentController controller) {
		super(parent, style);
		
		this.controller = controller;

		{
			GridLayout layout = new GridLayout(1, false);
			// The wide vertical spacing separates the message, the location group and the details
			// area.
			layout.verticalSpacing = 30;

			setLayout(layout);
		}

		infoLabel = new Label(this, SWT.WRAP | SWT.LEFT);
		infoLabel.setText(Messages.Summary_success);
		infoLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				1, 1));

		packageGroup = new Group(this, SWT.NONE);
		packageGroup.setText(Messages.Summary_snapshotsLocation);

		{
			GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);

			packageGroup.setLayoutData(gd);
		}

		{
			// Two columns pair each caption label with its value label on one row.
			GridLayout layout = new GridLayout(2, false);
			layout.horizontalSpacing = 30;
			layout.verticalSpacing = 15;

			packageGroup.setLayout(layout);
		}

		{
			Label shortLabel = new Label(packageGroup, SWT.NONE);
			// The caption and its value label share a row because the grid has two columns; the
			// value takes the remaining width and wraps.
			shortLabel.setText(Messages.Summary_serverLocation + ':');
		}

		serverLabel = new Label(packageGroup, SWT.WRAP);
		{
			GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);

			serverLabel.setLayoutData(gd);
		}

		{
			Label shortLabel = new Label(packageGroup, SWT.NONE);
			shortLabel.setText(Messages.Summary_spacesLocation + ':');
		}

		spacesLabel = new Label(packageGroup, SWT.WRAP);
		{
			GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1);

			spacesLabel.setLayoutData(gd);
		}
		
		detailsText = new Text(this, SWT.MULTI | SWT.WRAP);
		{
			detailsText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

			detailsText.setEditable(false);
			
			// Kept hidden until populate(String) reports an error.
			detailsText.setVisible(false);
		}

	}
	
	/**
	 * Reads the configuration at call time, so the labels reflect whatever the controller holds
	 * when the page is completed.
	 */
	public void populate() {
		serverLabel.setText(Messages.getServerSummary(controller.getConfiguration()));
		spacesLabel.setText(Messages.getSpacesSummary(controller.getConfiguration()));
	}
	
	/**
	 * The switch is one way; nothing here shows the location group again or hides the details.
	 */
	public void populate(String details) {
		packageGroup.setVisible(false);
		
		detailsText.setVisible(true);
		
		infoLabel.setText(Messages.Summary_errorOccured);
		
		detailsText.setText(details);
	}

}
