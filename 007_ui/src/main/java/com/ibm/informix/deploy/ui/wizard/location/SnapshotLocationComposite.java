/*
 * Builds a three-column row (label, read-only path text, Browse button) for choosing where the
 * snapshot archive is saved. Browse opens a save dialog whose filters follow Format.values()
 * order, and the chosen path and format are written to both the text and the controller's
 * configuration. init() copies the configured filename back into the text. The text is added as a
 * status publisher, so its validation becomes part of this composite's group status.
 */
package com.ibm.informix.deploy.ui.wizard.location;

import com.ibm.arcs.status.ui.group.GroupStatusPublishingComposite;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.archive.Format;
import com.ibm.informix.deploy.ui.Messages;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

public class SnapshotLocationComposite extends GroupStatusPublishingComposite
{
    final SnapshotLocationText    snapshotLocationText;
    final Button                  browseButton;
    private final DeploymentController controller;
    
    /**
     * Two spaces are put on each side of the Browse label to widen the button.
     */
    private final static String SPACE = "  ";
    
    public SnapshotLocationComposite(Composite parent, int style, DeploymentController controller)
    {
        super(parent, style);
        this.controller = controller;
        setLayout(new GridLayout(3, false));
        
        Label label = new Label(this, SWT.NULL);
        label.setText(Messages.SnapshotLocation_Location);

        // Priority 0 goes into the text's status objects as their code.
        snapshotLocationText = new SnapshotLocationText(this, SWT.BORDER, 0);
        snapshotLocationText.setLayoutData(
                new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
        
        browseButton = new Button(this, SWT.NULL);
        browseButton.setText(SPACE + Messages.SnapshotLocation_Browse + SPACE);
        browseButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                showFileDialog();
            }
        });
        
        // Without this, the page reading this composite's status would never see the path's error
        // or warning.
        addStatusPublisher(snapshotLocationText);
    }
    
    public String getValue()
    {
        return snapshotLocationText.getText();
    }

    public void init()
    {
        // Setting the text fires the text's modify listener, so the status is re-checked whenever
        // the page loads the configured filename.
        snapshotLocationText.setText(controller.getConfiguration().getSnapshotFilename());
    }
    
    private void showFileDialog()
    {
        FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
        fileDialog.setText(Messages.SnapshotLocation_SaveAsTitle);
        fileDialog.setFilterExtensions(getFilterExtensions());
        fileDialog.setFilterNames(getFilterNames());
        fileDialog.setOverwrite(true);
        // Preselects the filter of the second Format constant.
        fileDialog.setFilterIndex(1);
        
        String file = fileDialog.open();
        if (file != null) {
            // If the file has no extension or it doesn't match one of the valid formats, add the extension of 
            // the selected filter.
            Format format = Format.getFormatForFile(file);
            // Filter positions map to Format constants because both filter arrays are built from
            // Format.values() in order. For example, with the second filter selected, an
            // unrecognised name "snap" becomes "snap" plus the second constant's extension.
            if(format == null) {
                format = Format.values()[fileDialog.getFilterIndex()];
                file = file + format.getExtension();
            }
            snapshotLocationText.setText(file);
            // Filename and format are stored together so the configuration holds a consistent
            // pair.
            controller.getConfiguration().setSnapshotFilename(file);
            controller.getConfiguration().setArchiveFormat(format);
        }
    }

    /**
     * Produces one "*" + extension pattern per Format. The order must stay the same as in
     * getFilterNames, because showFileDialog maps the filter index straight to Format.values().
     */
    private String[] getFilterExtensions()
    {
        java.util.List<String> list = new ArrayList<String>(Format.values().length);
        for(Format format : Format.values()) {
            list.add("*" + format.getExtension());
        }
        return list.toArray(new String[list.size()]);
    }
    
    /**
     * Labels read as the constant's name followed by its pattern in parentheses, for example NAME
     * (*ext).
     */
    private String[] getFilterNames()
    {
        java.util.List<String> list = new ArrayList<String>(Format.values().length);
        for(Format format : Format.values()) {
            list.add(format.name() + " (*" + format.getExtension() + ")");
        }
        return list.toArray(new String[list.size()]);
    }
}
