/*
 * Runs the deployment jobs in sequence and shows one ProgressComposite per job. onEnterPage builds
 * the rows, registers this page on each publishing job, then starts the first job on a new thread.
 * Each fireComplete starts the next job from the shared iterator, and when none remain the summary
 * page is completed on the display thread. An error is passed to the summary page and does not
 * start further jobs. Both Next and Back are disabled.
 */
package com.ibm.informix.deploy.ui.wizard.progress;

import com.ibm.informix.deploy.IProgressListener;
import com.ibm.informix.deploy.ProgressPublisher;
import com.ibm.informix.deploy.job.DeploymentJob;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizard;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardPage;

import java.util.Iterator;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProgressWizardPage extends DeploymentWizardPage implements IProgressListener
{
    private Composite contentComposite;
    /**
     * Advanced only by nextJob, which runs at page entry and after each completed job.
     */
    private Iterator<DeploymentJob> jobsIterator;

    public ProgressWizardPage()
    {
        super("Packaging", Messages.Progress_Title + "...", null); //$NON-NLS-1$ //$NON-NLS-2$
        setDescription(Messages.Progress_Description);
    }

    @Override
    protected void createContent(Composite parent)
    {
        ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setLayout(new GridLayout(1, false));
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        
        contentComposite = new Composite(scrolledComposite, SWT.NULL);
        contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        GridLayout layout = new GridLayout(1, false);
        layout.verticalSpacing = 15;
        contentComposite.setLayout(layout);
        
        scrolledComposite.setContent(contentComposite);

        setHeaderExpanded(true);        
    }

    @Override
    public void onEnterPage()
    {
        super.onEnterPage();
        
        // The iterator is taken before the loop, which walks the list separately, so the job
        // sequence starts from the first job.
        jobsIterator = getController().getJobs().iterator();

        for(DeploymentJob job : getController().getJobs()) {
            // The row registers itself on a publishing job in its constructor, so such a job
            // reports to both the row and this page.
            Composite child = new ProgressComposite(job, contentComposite, 0);
            child.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
            
            Label separator = new Label(contentComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
            separator.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
            
            if(job instanceof ProgressPublisher) {
                ((ProgressPublisher)job).registerListener(this);
            }
        }
        
        // Lays out the rows just added so they get sizes and become visible.
        contentComposite.layout();

        // The first job starts only after every row and listener is in place, so no early progress
        // event is missed.
        nextJob();
    }
    
    private void nextJob()
    {
        if(jobsIterator.hasNext()) {
            // Each job runs on its own thread. The next one starts only from fireComplete, so jobs
            // do not overlap.
            Thread thread = new Thread(jobsIterator.next());
            thread.start();
        } else {
            // With an empty job list, this runs at once and completes the summary page.
            finish();
        }
    }
    
    private void finish()
    {
        // nextJob can be reached from a job's completion callback off the UI thread, so the
        // summary update is posted with asyncExec.
        getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                ((DeploymentWizard)getWizard()).summaryPage.complete();
            }});
    }

    @Override
    public boolean canFlipToNextPage()
    {
        return false;
    }
    
    @Override
    public IWizardPage getPreviousPage()
    {
        // Returning null removes the way back once jobs have started.
        return null; // Cannot go back
    }

    /**
     * Progress display is left to the per-job rows.
     */
    @Override
    public void fireStart()
    {
    }

    @Override
    public void fireUpdate(double percent)
    {
    }

    @Override
    public void fireUpdate(String message)
    {
    }

    @Override
    public void fireComplete()
    {
        nextJob();
    }

    @Override
    public void fireError(final Throwable throwable)
    {
        fireUpdate(Messages.Progress_error + ": " + throwable.getMessage());
        // nextJob is not called here, so jobs after a failed one never start.
        getShell().getDisplay().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                ((DeploymentWizard) getWizard()).summaryPage.error(throwable.getMessage());
            }

        });
    }
}
