/*
 * Shows a yes/no question with two radio buttons, Yes preselected, and reports which one the user
 * chose. Both buttons share one parent, so SWT keeps them mutually exclusive.
 */
package com.ibm.informix.deploy.ui.wizard.detect;

import com.ibm.informix.configuration.InformixServer;
import com.ibm.informix.deploy.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AutoDetectInstanceComposite extends Composite {

	final Button yesButton;
	final Button noButton;
	
	public AutoDetectInstanceComposite(Composite parent, int style, InformixServer configuration) {
		super(parent, style);
		
		GridLayout gl = new GridLayout(1, false);
		gl.horizontalSpacing = 20;
		gl.verticalSpacing = 20;
		setLayout(gl);
	
		Composite qcomp = new Composite(this, SWT.NONE);
		qcomp.setLayout(new GridLayout());
		
		Label label = new Label(qcomp, SWT.NONE);
		label.setText(Messages.AutoDetect_PackageQuestion);
		
		yesButton = new Button(qcomp, SWT.RADIO);
		yesButton.setText(Messages.AutoDetect_Yes);
		yesButton.setSelection(true);
		noButton = new Button(qcomp, SWT.RADIO);
		noButton.setText(Messages.AutoDetect_No);
	}
	
	/**
	 * False means No is chosen, because exactly one radio in the shared parent is selected.
	 */
	public boolean isYesSelected() {
		return (yesButton.getSelection());
	}
	
}
