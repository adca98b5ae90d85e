package com.ibm.informix.ui;

import com.ibm.arcs.host.ui.widgets.BitArchitectureCombo;
import com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Lays out the version combo and the bit-architecture combo on one row and registers both as
 * status publishers to the group.
 */
public class InformixVersionParametersComposite extends GroupStatusPublishingComposite

{
	private InformixVersionCombo versionCombo;
	private BitArchitectureCombo bitCombo;

	public InformixVersionParametersComposite(Composite parent, int style)
	{
		/// Call the superclass
		super(parent, style);

    	// Set up the layout for the configuration parent
    	setLayout(new FormLayout());

    	//// Instantiate the widget used to select the Informix version
    	versionCombo = new InformixVersionCombo(this, SWT.NONE);
    	// Place it in the top left corner
    	FormData data = new FormData();
    	data.top = new FormAttachment(0, 0);
    	data.left = new FormAttachment(0, 0);
    	versionCombo.setLayoutData(data);
    	addStatusPublisher(versionCombo);
    	

        //// Instantiate the widget used to select the bit architecture
    	bitCombo = new BitArchitectureCombo(this, SWT.NONE);
        // Position it to the right of the version combo
    	data = new FormData();
        data.left = new FormAttachment(versionCombo, 10, SWT.DEFAULT);
    	data.top = new FormAttachment(versionCombo, 0, SWT.TOP);
        bitCombo.setLayoutData(data);
        addStatusPublisher(bitCombo);
	}
	
	/**
	 * Reads both combos at call time; nothing is cached.
	 */
	public IDSVersionParameters getValue()
	{
		IDSVersionParameters parameters = new IDSVersionParameters(
				versionCombo.getValue(),
				bitCombo.getValue()
				);
				
		return parameters;
		
	}

}
