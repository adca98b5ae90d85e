package com.ibm.informix.ui;

import com.ibm.arcs.status.ui.AbstractStatusPublishingComposite;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The SQL hosts counterpart of the ONCONFIG picker, with the same layout, listeners and check
 * order but a fixed English label and messages instead of Messages entries.
 */
public class SQLHostsLocationComposite extends AbstractStatusPublishingComposite
{
	///A text field specifying the hosts file location
	private Text sqlText;
	
	private Button sqlBrowseButton;

	/// File for the path entered in the text field, or null if empty
	private File sqlHostPath = null;

	private Label sqlLocationLabel; 
	
	private final int priority;
	
	/// Boolean for the visibility of the composite
	private boolean isVisible = true;

	/// A local OK status so we don't have to create them all the time
	private Status statusOK;

	/** Constant for file dialog NamesFilter */
	private static final String FileDialogNamesFilter[] = { "All Files(*.*)" };

	/** Constant for file dialog extension filter */
	private static final String FileDialogExtensionsFilter[] = { "*.*" };

	/**
	 * Create a file-browse control
	 * 
	 * @param parent
	 *            Parent composite
	 * @param style
	 *            Composite style
	 * @param priority
	 *            Status priority
	 */
	public SQLHostsLocationComposite(final Composite parent, int style, int priority)
	{
		// Call superclass
		super(parent, style);

		// Set up the layout
		setLayout(new FormLayout());

		this.priority = priority;

		// Create a local OK status
		statusOK = new Status(IStatus.OK, "onconfigFile", priority, "everything is alright", null);

		// Create label for text field
		sqlLocationLabel = new Label(this, SWT.NONE);
		sqlLocationLabel.setText("SQL Host File Location");
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		sqlLocationLabel.setLayoutData(data);
		sqlLocationLabel.setEnabled(true);

		// Create text field
		sqlText = new Text(this, SWT.BORDER);
		sqlText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
				// Null for empty text, otherwise a File for the path; getStatus relies on this
				// being set whenever the text is non-empty.
				sqlHostPath = new File(sqlText.getText());

				if (sqlText.getText().equals(""))
					sqlHostPath = null;
				verifyAndPublishStatus();
			}

		});
		sqlText.setEnabled(true);
		// Also revalidates on key release so keyboard edits update the status as each key is
		// released.
		sqlText.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent event)
			{
				sqlHostPath = new File(sqlText.getText());

				if (sqlText.getText().equals(""))
					sqlHostPath = null;
				verifyAndPublishStatus();
			}
		});

		// Position the text field to the right of the label
		data = new FormData();
		data.top = new FormAttachment(sqlLocationLabel, 0, SWT.TOP);
		data.left = new FormAttachment(sqlLocationLabel, 5, SWT.RIGHT);
		sqlText.setLayoutData(data);

		// Create the browse button
		sqlBrowseButton = new Button(this, SWT.NONE);
		sqlBrowseButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent event)
			{
				// Cancel returns null and keeps the current text; choosing a file sets the text,
				// which triggers revalidation.
				FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
				dialog.setFileName(sqlText.getText());
				dialog.setFilterNames(FileDialogNamesFilter);
				dialog.setFilterExtensions(FileDialogExtensionsFilter);
				String name = dialog.open();
				if (name != null)
				{
					sqlText.setText(name);
				}
			}
		});
		sqlBrowseButton.setEnabled(true);

		// Still the text field's FormData: its right edge ends 5 pixels left of the button.
		data.right = new FormAttachment(sqlBrowseButton, -5, SWT.LEFT);

		// Position the button to the right of the text field
		data = new FormData();
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(sqlText, 0, SWT.TOP);
		sqlBrowseButton.setLayoutData(data);
		sqlBrowseButton.setText("Browse");

	}

	/**
	 * Return the SQL hosts file location.
	 * 
	 * @return SQL hosts file location
	 */
	public String getValue()
	{
		return sqlText.getText();
	}

	/** Return the validation status of the SQL hosts file location */
	@Override
	public IStatus getStatus()
	{
		// We need to validate if we are visible
		if (isVisible)
		{
			// Get the name of the program file
			String name = getValue();
			// The first failure wins, checked in order: empty, missing, directory, unreadable.
			if (name.length() == 0)
			{
				return new Status(IStatus.ERROR, "sqlHostFile", priority, "SQL Host File Location is required", null);
			}

			// Make sure the file exists
			if (!sqlHostPath.exists())
				return new Status(IStatus.ERROR, "sqlHostFile", priority, "SQL host file does not exist", null);

			// Make sure the filepath is not a directory
			if (sqlHostPath.isDirectory())
				return new Status(IStatus.ERROR, "sqlHostFile", priority, "SQL host file cannot be a directory", null);

			if (!sqlHostPath.canRead())
				return new Status(IStatus.ERROR, "sqlHostFileFile", priority, "SQL host file is not readable, must change permissions", null);

		}

		// At this point, everything checks out so return an OK status
		return statusOK;
	}

	///Shows or hides the location controls
	public void updateSQLHostsFileLocationVisibility(boolean visibility)
	{
		// True shows the row and revalidates; false hides it and publishes OK.
		if(visibility)
		{
			enableLocation();
		}
		else
		{
			disableLocation();
		}
	}
	
	/**
	 * Make this composite invisible and update the status that it is disabled.
	 */
	public void disableLocation()
	{
		// Publishing OK keeps the hidden field from holding an error in the group.
		isVisible = false;
		sqlLocationLabel.setVisible(false);
		sqlText.setVisible(false);
		sqlBrowseButton.setVisible(false);
		// Send the OK status to the parent
		publishStatus(statusOK);
	}

	/**
	 * Bring this composite back into view.
	 */
	public void enableLocation()
	{
		isVisible = true;
		sqlLocationLabel.setVisible(true);
		sqlText.setVisible(true);
		sqlBrowseButton.setVisible(true);
		// Validate and send the resulting status to the parent
		verifyAndPublishStatus();
	}

	///Labels can be edited here
	public void editLabelText(String newLabel)
	{
		// Replaces the hard-coded label set in the constructor.
		sqlLocationLabel.setText(newLabel);
	}
}
