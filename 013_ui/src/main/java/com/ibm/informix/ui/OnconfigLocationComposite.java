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
 * A labelled text field plus browse button for the ONCONFIG file. While visible, getStatus reports
 * the first failing check; while hidden it always reports OK.
 */
public class OnconfigLocationComposite extends AbstractStatusPublishingComposite
{
	private Label onconfigLocationLabel;

	/// File for the path entered in the text field, or null if empty
	private File onconfigPath = null;

	/// Text field for specifying the file location
	private Text onconfigText;
	
	private Button browseButton;
	
	/**
	 * Used as the code of every Status this composite creates.
	 */
	private int priority;
	
	/// Boolean for the visibility of the composite
	private boolean isVisible = true;

	/// A local OK status so we don't have to create them all the time
	private Status statusOK;

	/** Constant for file dialog NamesFilter */
	private static final String FileDialogNamesFilter[] = { Messages.Label_AllFilesFilter };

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
	public OnconfigLocationComposite(final Composite parent, int style, int priority)
	{
		// Call superclass
		super(parent, style);

		// Set up the layout
		setLayout(new FormLayout());

		//set status priority
		this.priority = priority;

		// Create a local OK status
		statusOK = new Status(IStatus.OK, "com.ibm.informix.ui", priority, "", null);

		// Create label for text field
		onconfigLocationLabel = new Label(this, SWT.NONE);
		onconfigLocationLabel.setText(Messages.Label_OnConfigFileLocation);
		FormData data = new FormData();
		data.top = new FormAttachment(0, 0);
		data.left = new FormAttachment(0, 0);
		onconfigLocationLabel.setLayoutData(data);

		// Create text field
		onconfigText = new Text(this, SWT.BORDER);
		onconfigText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent event)
			{
				// Keeps onconfigPath in step with the text: null when empty, otherwise a File for
				// the typed path. This runs for typed edits and for setText from the browse
				// dialog.
				onconfigPath = new File(onconfigText.getText());
				if (onconfigText.getText().equals(""))
					onconfigPath = null;
				verifyAndPublishStatus();
			}
		});
		onconfigText.setEnabled(true);
		
		///Listener included to detect changes on keyboard and therefore update status messages. 
		///without this,  messages only updated when the cursor clicks on a different widget, 
		///because that sort of listener can pick up on mouse clicks, but not keyboard changes
		onconfigText.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent event)
			{
				onconfigPath = new File(onconfigText.getText());
				if (onconfigText.getText().equals(""))
					onconfigPath = null;
				verifyAndPublishStatus();
			}
		});

		// Position the text field to the right of the label
		data = new FormData();
		data.top = new FormAttachment(onconfigLocationLabel, 0, SWT.TOP);
		data.left = new FormAttachment(onconfigLocationLabel, 5, SWT.RIGHT);
		onconfigText.setLayoutData(data);

		// Create the browse button
		browseButton = new Button(this, SWT.NONE);
		browseButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent event)
			{
				// The dialog opens on the current text. A cancelled dialog returns null and leaves
				// the field unchanged; setting the text fires the modify listener, which
				// revalidates.
				FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
				dialog.setFileName(onconfigText.getText());
				dialog.setFilterNames(FileDialogNamesFilter);
				dialog.setFilterExtensions(FileDialogExtensionsFilter);
				String name = dialog.open();
				if (name != null)
				{
					onconfigText.setText(name);
				}
			}
		});
		browseButton.setEnabled(true);

		// data still belongs to the text field here, so its right edge stops 5 pixels left of the
		// button and the field stretches with the composite.
		data.right = new FormAttachment(browseButton, -5, SWT.LEFT);
		data.right = new FormAttachment(browseButton, -5, SWT.LEFT);
		// Position the button to the right of the text field
		data = new FormData();
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(onconfigText, 0, SWT.TOP);
		browseButton.setLayoutData(data);
		browseButton.setText(Messages.Label_OnConfileFileBrowseButton);
	}

	/**
	 * Return the ONCONFIG file location.
	 * 
	 * @return ONCONFIG file location
	 */
	public String getValue()
	{
		// Raw text, empty when nothing was entered; it is not checked here.
		return onconfigText.getText();
	}

	/** Return the validation status of the ONCONFIG file location */
	@Override
	public IStatus getStatus()
	{
		// We need to validate if we are visible
		if (isVisible)
		{
			// Get the name of the program file
			String name = getValue();
			// Checks run in this order and the first failure wins: empty, missing, directory,
			// unreadable. Non-empty text means the listeners have already set onconfigPath.
			if (name.length() == 0)
				return new Status(IStatus.ERROR, "com.ibm.informix.ui", priority, Messages.Error_OnConfigFileLocationIsRequired, null);

			// Make sure the file exists
			if (!onconfigPath.exists())
				return new Status(IStatus.ERROR, "com.ibm.informix.ui", priority, Messages.Error_OnConfigFileDoesNotExist, null);

			// Make sure the filepath is not a directory
			if (onconfigPath.isDirectory())
				return new Status(IStatus.ERROR, "com.ibm.informix.ui", priority, Messages.Error_OnConfigFileCannotBeADirectory, null);

			if (!onconfigPath.canRead())
				return new Status(IStatus.ERROR, "com.ibm.informix.ui", priority, Messages.Error_OnConfigFileIsNotReadable, null);
		}

		// At this point, everything checks out so return an OK status
		return statusOK;
	}

	/**
	 * Make this composite invisible and update the status that it is disabled.
	 */
	public void disableLocation()
	{
		// OK is published so a hidden field stops blocking the group; getStatus also skips all
		// checks while isVisible is false.
		isVisible = false;
		onconfigLocationLabel.setVisible(false);
		onconfigText.setVisible(false);
		browseButton.setVisible(false);
		// Send the OK status to the parent
		publishStatus(statusOK);
	}

	/**
	 * Bring this composite back into view.
	 */
	public void enableLocation()
	{
		// Re-validates the text kept while hidden, so an empty or bad path shows its error again
		// at once.
		isVisible = true;
		onconfigLocationLabel.setVisible(true);
		onconfigText.setVisible(true);
		browseButton.setVisible(true);
		// Send the current validation status to the parent
		verifyAndPublishStatus();
	}
	
	public void editLabelText(String newLabel)
	{
		onconfigLocationLabel.setText(newLabel);
	}
}
