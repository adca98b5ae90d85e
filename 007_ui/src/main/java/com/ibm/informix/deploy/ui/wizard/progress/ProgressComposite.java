/*
 * Shows one job's progress as a row: the job name, a progress bar and a status message. Jobs that
 * publish progress get a determinate bar and register this composite as their listener; other jobs
 * get an indeterminate bar. Every widget change is posted to the display thread with asyncExec, so
 * the callbacks may come from a job's own thread. The bar stays paused with "(Waiting)" until
 * fireStart.
 */
package com.ibm.informix.deploy.ui.wizard.progress;

import com.ibm.informix.deploy.IProgressListener;
import com.ibm.informix.deploy.ProgressPublisher;
import com.ibm.informix.deploy.job.DeploymentJob;
import com.ibm.informix.deploy.ui.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class ProgressComposite extends Composite implements IProgressListener
{
    /**
     * The bar runs from 0 to 1000, so percent is shown in tenths. For example, 42.37 becomes
     * (int)(10*42.37) = 423.
     */
    private static final int PERCENTFACTOR = 10;
    private final ProgressBar progressBar;
    private final CLabel messageLabel;
    private double percent;
    
    public ProgressComposite(DeploymentJob job, Composite parent, int style)
    {
        super(parent, style);
        
        GridLayout layout = new GridLayout(1, false);
        layout.verticalSpacing = 0;
        setLayout(layout);
        
        Label label = new Label(this, SWT.WRAP | SWT.LEFT);
        label.setText(job.getName());
        label.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        
        if(job instanceof ProgressPublisher) {
            progressBar = new ProgressBar(this, SWT.SMOOTH);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100 * PERCENTFACTOR); // Scale the maximum so finer granularity is available
            ((ProgressPublisher)job).registerListener(this);
        } else {
            progressBar = new ProgressBar(this, SWT.INDETERMINATE);
        }
        progressBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        // Stays paused until fireStart sets NORMAL.
        progressBar.setState(SWT.PAUSED);
        
        messageLabel = new CLabel(this, SWT.LEFT);
        messageLabel.setText("(Waiting)");
        messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
    }

    public void setMessage(final String message)
    {
        // asyncExec queues the update on the UI thread without blocking the caller.
        getDisplay().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                messageLabel.setText(message);
            }});
    }
    
    public void setPercent(final double percent)
    {
        // Skips posting when the value has not changed. Because the field starts at 0.0, the
        // setPercent(0) in fireStart posts nothing the first time.
        if(this.percent != percent) {
            this.percent = percent;
            getDisplay().asyncExec(new Runnable() {
                @Override
                public void run()
                {
                    // Uses the captured parameter, not the field, so each runnable applies its own
                    // value. The cast truncates toward zero.
                    progressBar.setSelection((int)(PERCENTFACTOR*percent));
                }});
        }
    }

    /**
     * Sets the state of the progress bar.
     * 
     * @param state one of NORMAL, ERROR or PAUSED.  This is from the SWT
     *      constants starting with "SWT."
     */
    public void setState(final int state)
    {
        getDisplay().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                progressBar.setState(state);
            }});
    }

    @Override
    public void fireStart()
    {
        setState(SWT.NORMAL);
        setPercent(0);
    }
    
    @Override
    public void fireUpdate(double percent)
    {
        setPercent(percent);
    }

    @Override
    public void fireUpdate(String message)
    {
        setMessage(message);
    }

    @Override
    public void fireComplete()
    {
        // 100 maps to selection 1000, a full bar.
        setPercent(100);
        setMessage("(Finished)");
    }

    @Override
    public void fireError(Throwable error)
    {
        // Marks the bar red-state ERROR, then routes the prefixed text through setMessage. A null
        // error message appears as the text "null".
        setState(SWT.ERROR);
        fireUpdate(Messages.Progress_error + ": " + error.getMessage());
    }
}
