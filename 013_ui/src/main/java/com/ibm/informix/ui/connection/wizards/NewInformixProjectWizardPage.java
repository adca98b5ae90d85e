/*
 * Wizard page that shows a single labeled Name text field for a new Informix project.
 */
package com.ibm.informix.ui.connection.wizards;

import com.ibm.arcs.status.ui.widgets.BasicValidatedTextWithLabel;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class NewInformixProjectWizardPage extends WizardPage 
{
	private static final String PAGE_NAME = "newTimeSeriesProjectPage";

	public NewInformixProjectWizardPage() 
	{
		super(PAGE_NAME);
		setMessage("Creates a new Informix project");
		setTitle("New Informix Project");
	}

	public void createControl(Composite parent) 
	{
		final Composite mainComp = new Composite(parent, SWT.NONE);
		setControl(mainComp);
	
		FormLayout fl = new FormLayout();
		mainComp.setLayout(fl);

		// Name
		BasicValidatedTextWithLabel name = new BasicValidatedTextWithLabel(mainComp, SWT.NONE, "Name:");
		// The field is inset 12 pixels from the left, right and top edges. It has no bottom
		// attachment, so it keeps its preferred height.
		FormData data = new FormData();
		data.right = new FormAttachment(100, -12);
		data.top = new FormAttachment(0, 12);
		data.left = new FormAttachment(0, 12);
		name.setLayoutData(data);		
	}
}
