package com.ibm.informix.deploy.ui.wizard;

import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.ui.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ExpandAdapter;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;

/**
 * Base page that puts a collapsible template-instance header above each page's content. Subclasses
 * supply only createContent.
 */
public abstract class DeploymentWizardPage extends WizardPage {

	private Composite container;
	private TemplateInstanceComposite templateInstanceComposite;
	private ExpandItem templateItem;

	protected DeploymentWizardPage(final String pageName, final String title, final ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	protected DeploymentController getController() {
		return ((DeploymentWizard) getWizard()).getController();
	}

	/**
	 * Final, so every page gets the header band. Subclasses build their content in createContent,
	 * which gets the container below the header.
	 */
	public final void createControl(final Composite parent) {
		// Wrap the provided composite
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout());
		top.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		// Take control
		this.setControl(top);

		// Draw the header band
		createHeader(top);

		// Create a host container between the header band and the provided page
		// implementation
		this.container = new Composite(top, SWT.NONE);
		this.container.setLayout(new FillLayout(SWT.VERTICAL));
		this.container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Now the host container has been instantiated, hand off to the
		// implementing page to create it's content
		createContent(this.container);
	}

	protected void createHeader(final Composite parent) {

		ExpandBar expandBar = getExpandBar(parent);

		templateInstanceComposite = new TemplateInstanceComposite(expandBar, SWT.BORDER);

		// Index 0 places the template item first in the bar.
		templateItem = new ExpandItem(expandBar, SWT.NONE, 0);
		templateItem.setText(Messages.WizardPage_TemplateTitle);
		// The height is measured once, while the value labels are still empty; update does not
		// resize the item.
		templateItem.setHeight(templateInstanceComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		templateItem.setControl(templateInstanceComposite);

		this.setHeaderExpanded(false);
	}

	private ExpandBar getExpandBar(final Composite parent) {
		ExpandBar expandBar = new ExpandBar(parent, SWT.V_SCROLL);
		expandBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		expandBar.addExpandListener(new ExpandAdapter() {
			@Override
			public void itemCollapsed(ExpandEvent e) {
				layout();
			}

			@Override
			public void itemExpanded(ExpandEvent e) {
				layout();
			}

			private void layout() {
				// Deferred so the parent lays out after the bar has applied the new expanded
				// state.
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						expandBar.getParent().layout();
					}
				});
			}
		});
		return expandBar;
	}

	protected void setHeaderExpanded(final boolean expanded) {
		// Null until createHeader has run.
		if (templateItem != null)
			templateItem.setExpanded(expanded);
	}

	/**
	 * Called before the page is entered, when the pages it depends on have
	 * changed: a page that shows the template instance fills itself here.
	 */
	public void beforeEnterPage() {
	}

	/**
	 * Called by the dialog each time this page becomes current. The controller must hold a
	 * template instance with a server name by then, or this throws.
	 */
	public void onEnterPage() {
		// Only refresh the header once it has been created
		if (this.templateInstanceComposite != null) {
			final InformixInstance config = getController().getConfiguration().getTemplateInstance();
			this.templateInstanceComposite.update(config);
			this.templateItem.setText(Messages.WizardPage_TemplateTitle + " - " + config.getDatabaseServerName().getName());
		}
	}

	protected abstract void createContent(Composite parent);
}
