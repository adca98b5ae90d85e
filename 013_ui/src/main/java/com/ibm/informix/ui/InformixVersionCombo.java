package com.ibm.informix.ui;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;
import com.ibm.informix.configuration.InformixVersion;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * This class has a combo box to select the different Informix versions
 *
 */
public class InformixVersionCombo extends AbstractStatusPublishingComposite
{
	///The combo box
	private Combo combo;
	
	///A local ok status so we don't create them all the time
	private Status statusOK = new Status(IStatus.OK, "com.ibm.informix.ui", 10, "", null);

	/** Create a label and a read-only combo.
	 * @param parent				Parent composite
	 * @param style					Composite style
	 */
	public InformixVersionCombo(Composite parent, int style)
	{
		// Call superclass
		super(parent, style);

		// Set up the layout for this composite
		setLayout(new FormLayout());

		// Create label for the combo
		Label label = new Label(this, SWT.NONE);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		label.setLayoutData(data);
		label.setText(Messages.Label_InformixVersion);
				
		// Create combo with an entry for each informix version
		combo = new Combo(this, SWT.PUSH | SWT.READ_ONLY);
		// The status never changes, but each selection still republishes it to the parent.
		combo.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
				verifyAndPublishStatus();
			}
		});
		
		// Items come from one comma-separated string, so no version text may contain a comma;
		// getValue parses whichever item is selected.
		combo.setItems(InformixVersion.getAllInformixVersionsToString().split(","));

		// Position the combo to the right of the label
		data = new FormData();
		data.left = new FormAttachment(label, 10, SWT.DEFAULT);
		data.top = new FormAttachment(label, 0, SWT.TOP);
		combo.setLayoutData(data);
		
		// Select the first entry
		combo.select(0);
	}
	

	/**
	 * Return the Informix version selected.
	 * @return			Informix version
	 */
	public InformixVersion getValue()
	{
		
		// Splits the text on its first two dots into three parts. Example: "11.50.x" gives 11, 50,
		// 0, and "11.70.xC4" gives 11, 70 and its last character 4. With fewer dots the last piece
		// repeats, so "12" gives 12, 12, 2. Extra dots stay in the third part, and non-numeric
		// parts make Integer.parseInt throw NumberFormatException.
		String comboString = combo.getText();
		String[] values = new String[3];
		for(int i=0; i < 3; i++)
		{
			if(comboString.contains(".")==true)
			{
				values[i] = comboString.substring(0, comboString.indexOf("."));
				comboString = comboString.substring(comboString.indexOf(".") + 1).trim();
			}
			else
				values[i] = comboString;
			
		}
		
		if(values[2].equals("x"))
			return new InformixVersion(Integer.parseInt(values[0]),Integer.parseInt(values[1]),0);
		else
		{
			// Only the last character of the third part is used
			int arrayIndex = values[2].length() -1;
			return new InformixVersion(Integer.parseInt(values[0]),Integer.parseInt(values[1]),Integer.parseInt(values[2].substring(arrayIndex)));
		}
	}
	
	/** Return the status of this composite, which is always OK */
	@Override
	public IStatus getStatus()
	{
		// Any selection is accepted because the combo is read-only and offers only the listed
		// versions.
		return statusOK;
	}
}
