package com.ibm.informix.ui;

import com.ibm.arcs.host.ui.FileLocations;
import com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Stacks the ONCONFIG and SQL hosts file pickers vertically and registers both as status
 * publishers so their statuses reach this group.
 */
public class FileLocationComposite extends GroupStatusPublishingComposite

{
	private OnconfigLocationComposite onconfigLocationComposite;
	private SQLHostsLocationComposite hostsLocationComposite;
	private boolean allVisible = true;

	public FileLocationComposite(Composite parent, int style)
	{
		/// Call the superclass
		super(parent, style);

    	// Set up the layout for the configuration parent
    	setLayout(new FormLayout());

    	//// Instantiate the composite used to browse for ONCONFIG
    	///file
    	onconfigLocationComposite = new OnconfigLocationComposite(this, SWT.NONE, 0);
    	// Fill the entire parent
    	FormData data = new FormData();
    	data.top = new FormAttachment(0, 0);
    	data.left = new FormAttachment(0, 0);
    	data.right = new FormAttachment(100, 0);
    	onconfigLocationComposite.setLayoutData(data);
    	// ONCONFIG uses priority 0 and the hosts picker priority 1; each child uses that value as
    	// the code of every Status it creates.
    	addStatusPublisher(onconfigLocationComposite);
    	

    	//// Instantiate the widget used to browse for SQLHosts
    	///file

    	////moves this composite under the onconfig text field
    	hostsLocationComposite = new SQLHostsLocationComposite(this, SWT.NONE, 1);
    	// Fill the entire parent
    	data = new FormData();
    	// 1024 is SWT.BOTTOM: the hosts row starts 10 pixels below the bottom edge of the ONCONFIG
    	// row.
    	data.top = new FormAttachment(onconfigLocationComposite, 10, 1024);
    	// 16384 is SWT.LEFT: the hosts row's left edge lines up with the ONCONFIG row's left edge.
    	data.left = new FormAttachment(onconfigLocationComposite, 0, 16384);
    	data.right = new FormAttachment(100, 0);
    	hostsLocationComposite.setLayoutData(data);
    	addStatusPublisher(hostsLocationComposite);
	}
	
	/**
	 * Both values are the raw text of the fields, which can be empty while the fields are hidden.
	 */
	public FileLocations getValue()
	{
		FileLocations fileLocations = new FileLocations(
				onconfigLocationComposite.getValue(),
				hostsLocationComposite.getValue()
				);
		return fileLocations;
		
	}
	
	/**
	 * Alter the visibility of the SQL Host File Locator, as long as all locations are visible
	 * @param check- whether the SQL Host File Locator should be visible
	 */
	public void updateSQLHostsVisibility(boolean check)
	{
		// While all locations are hidden this request is ignored, so a per-file toggle can never
		// re-show the hosts row on its own.
		if(allVisible)
		{
			if(check)
			{

				hostsLocationComposite.updateSQLHostsFileLocationVisibility(true);
				hostsLocationComposite.update();
			}
			else
			{
				hostsLocationComposite.updateSQLHostsFileLocationVisibility(false);
				hostsLocationComposite.update();

			}
		}
	}
	
	/**
	 * Hiding makes both children publish OK. Showing re-validates both and also re-shows the hosts
	 * row, even if it was hidden earlier through updateSQLHostsVisibility(false).
	 */
	public void updateFileLocationVisibility(boolean visibility)
	{
		allVisible = visibility;
		
		if(allVisible)
		{
			onconfigLocationComposite.enableLocation();
			hostsLocationComposite.enableLocation();

		}
		else
		{
			onconfigLocationComposite.disableLocation();
			hostsLocationComposite.disableLocation();

		}
	}
	///Labels can be edited here
	
	public void editOnconfigLocationLabel(String changedText)
	{
		onconfigLocationComposite.editLabelText(changedText);
	}
	
	public void editSQLHostLocationLabel(String changedText)
	{
		hostsLocationComposite.editLabelText(changedText);
	}
}
