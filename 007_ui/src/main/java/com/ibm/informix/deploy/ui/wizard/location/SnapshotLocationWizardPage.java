/*
 * Hosts the snapshot location composite and mirrors its group status in the page's message area.
 * createContent builds the composite, subscribes this page to its status and shows the initial
 * status. Each later update re-reads that status, refreshes the messages and asks the container to
 * refresh its buttons. Next is allowed unless the status is ERROR, while isPageComplete always
 * returns false.
 */
package com.ibm.informix.deploy.ui.wizard.location;

import com.ibm.arcs.status.listener.IStatusListener;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SnapshotLocationWizardPage extends DeploymentWizardPage implements IStatusListener
{
    SnapshotLocationComposite snapshotLocationComposite;

    public SnapshotLocationWizardPage()
    {
        super("SnapshotLocation", Messages.SnapshotLocation_Title, null);
        setDescription(Messages.SnapshotLocation_Description);
    }

    @Override
    public void createContent(Composite parent)
    {
        snapshotLocationComposite = new SnapshotLocationComposite(parent, SWT.NULL, getController());
        snapshotLocationComposite.addStatusListener(this);

        applyToStatusLine(snapshotLocationComposite.getStatus());
    }

    @Override
    public boolean canFlipToNextPage()
    {
        // A WARNING, such as an existing file, still lets the user go on.
        if (snapshotLocationComposite.getStatus().getSeverity() != IStatus.ERROR) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public void onEnterPage()
    {
        super.onEnterPage();
        // Reloads the configured filename each time the page is shown.
        snapshotLocationComposite.init();
    }

    @Override
    public boolean isPageComplete()
    {
        return false;
    }

    @Override
    public void handleStatusUpdate(IStatus status)
    {
        // The passed status is ignored, and the composite's combined status is read instead. A
        // null result clears both messages.
        IStatus newStatus = snapshotLocationComposite.getStatus();
        if (newStatus != null) {
            applyToStatusLine(newStatus);
        } else {
            setErrorMessage(null);
            setMessage(null);
        }

        // Button state depends on canFlipToNextPage, so it is refreshed after every status change.
        getWizard().getContainer().updateButtons();
    }

    private void applyToStatusLine(IStatus status)
    {
        String message = status.getMessage();
        // An empty message is turned into null so the area is cleared rather than showing blank
        // text.
        if (message.length() == 0)
            message = null;
        switch (status.getSeverity()) {
        case IStatus.OK:
            setErrorMessage(null);
            // OK shows the page description as a normal message.
            setMessage(Messages.SnapshotLocation_Description);
            break;
        case IStatus.WARNING:
            setErrorMessage(null);
            setMessage(message, IMessageProvider.WARNING);
            break;
        case IStatus.INFO:
            setErrorMessage(null);
            setMessage(message, IMessageProvider.INFORMATION);
            break;
        // ERROR and any other severity are shown as the error message.
        default:
            setErrorMessage(message);
            setMessage(null);
            break;
        }
    }
}
