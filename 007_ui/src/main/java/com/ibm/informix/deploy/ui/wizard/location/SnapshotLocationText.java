/*
 * Holds the snapshot path in a read-only text and re-validates it on every change through
 * verifyAndPublishStatus. An empty path is an error and an existing file is a warning about
 * overwriting; anything else is OK. isValid checks only for a non-empty path, so an existing file
 * still counts as valid.
 */
package com.ibm.informix.deploy.ui.wizard.location;

import com.ibm.arcs.status.ui.AbstractStatusPublishingText;
import com.ibm.informix.deploy.ui.Messages;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;

public class SnapshotLocationText extends AbstractStatusPublishingText
{
    private final int priority;
    
    public SnapshotLocationText(Composite parent, int style, int priority)
    {
        super(parent, style);
        
        this.priority = priority;
        
        setToolTipText(Messages.SnapshotLocation_PathTooltip);
        // The user cannot type here; the path changes only through setText.
        setEditable(false);
        
        addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent event)
            {
                verifyAndPublishStatus();
            }
        });
    }
    
    @Override
    public IStatus getStatus()
    {
        String text = getText();
        IStatus status;
        if (text.isEmpty()) {
            // The constructor's priority becomes the status code, and "packageLocation" is the
            // plugin id.
            status = new Status(IStatus.ERROR, "packageLocation", priority,
                Messages.SnapshotLocation_ErrorStatusMsg, null);
        }
        else {
            File file = new File(text);
            // The file system is checked on every call, so the result can change without any edit,
            // for example if the file is created later.
            if(file.exists()) {
                status = new Status(IStatus.WARNING, "packageLocation", priority,
                    "The specified file already exists.  The existing file will be overwritten if you continue.",
                    null);
            } else {
                // The shared OK_STATUS carries no priority code.
                status = Status.OK_STATUS;
            }
        }
        return status;
    }
    
    @Override
    public boolean isValid()
    {
        String text = getText();
        return (text.isEmpty() == false);
    }
}
