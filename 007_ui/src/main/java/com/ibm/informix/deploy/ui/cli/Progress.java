/*
 * Runs the controller's deployment jobs one at a time on the command line and reports how they
 * end. run checks the configuration, prints a header and attaches a ProgressCLI bar to each job in
 * verbose mode, registers itself on every job that publishes progress, then starts the first job.
 * Each fireComplete callback takes the next job from a shared iterator, so run must set that
 * iterator before any callback arrives. Errors set CommandLine.cliCode to 1, and the summary is
 * printed only in verbose mode after the last job.
 */
package com.ibm.informix.deploy.ui.cli;

import com.ibm.informix.configuration.EnvironmentVariable;
import com.ibm.informix.configuration.InformixInstance;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.IProgressListener;
import com.ibm.informix.deploy.Messages;
import com.ibm.informix.deploy.ProgressPublisher;
import com.ibm.informix.deploy.job.DeploymentJob;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the deployment jobs one after another and prints their progress.
 *
 */
public class Progress implements IProgressListener {

	private static final String TAB = "   ";
	private final DeploymentController controller;
	private final PrintStream printStream;
	/**
	 * Shared by run and the listener callbacks; it stays null until run reaches the start of the
	 * jobs, so nextJob must not be called before then.
	 */
	private Iterator<DeploymentJob> jobsIterator;

	/**
	 * Constructor.
	 * @param controller the packaging/deployment controller
	 * @param printStream progress is printed to this output
	 */
	public Progress( DeploymentController controller, PrintStream printStream ) {
		this.controller = controller;
		this.printStream = printStream;
	}
	
	/**
	 * Initialize the progress.
	 * @throws Exception
	 */
	public void run() throws Exception {
	    
	    // An incomplete configuration is reported through fireError, which sets the exit code to
	    // 1, and no job is started.
	    if( !controller.getConfiguration().isComplete() ) { fireError( new IllegalArgumentException(Messages.Packager_ErrorSnapshotDataNotProvided) ); return; }
	    
	    final boolean verbose = controller.getConfiguration().verbose;
		final List <DeploymentJob> jobs = controller.getJobs();
		
		if( !jobs.isEmpty() ) {
		
		    // print header
	        if( verbose ) {
	            displayTemplateInstanceInfo( controller.getConfiguration().getTemplateInstance() );

		        printStream.println();
		        printStream.println(com.ibm.informix.deploy.ui.Messages.Progress_Title);
		        printStream.println(com.ibm.informix.deploy.ui.Messages.Progress_Description);
	        }
	        
			for( final DeploymentJob job : jobs ) {
	
			    // attach progress listener
			    if( verbose ) {
	                // The ProgressCLI registers itself with the job in its own constructor, so no
	                // reference to it needs to be kept here.
	                new ProgressCLI( job, printStream );
			    }
			    
                // Only jobs that are ProgressPublishers get this listener, and only their
                // fireComplete moves the run on to the next job.
                if( job instanceof ProgressPublisher ) {
                    ((ProgressPublisher) job).registerListener( this );
                }
	            
				
			}
		}
		
		// start jobs
		jobsIterator = controller.getJobs().iterator();
		// With an empty job list this goes straight to the summary branch, which prints only in
		// verbose mode.
		nextJob();
	}

	/**
	 * Displays information about the template instance.
	 *
	 * @param instance the template instance
	 */
	private void displayTemplateInstanceInfo( final InformixInstance instance ) {
	    
	    printStream.println();
	    printStream.print( EnvironmentVariable.INFORMIXSERVER.getDisplayName() + ":  ");

	    // The version string is printed in parentheses after the server name on the same line as
	    // the INFORMIXSERVER label.
	    printStream.println(TAB + instance.getDatabaseServerName() + " (" + instance.getInformixVersion().getVersionString() + ")" );
	    printStream.print(EnvironmentVariable.INFORMIXDIR.getDisplayName() + ":     ");
	    printStream.println(TAB + instance.getInformixDir());
	}

	/**
     * Starts the next job in the loop.
     */
    private void nextJob() {
        // Starts at most one job per call; the later jobs are started by fireComplete calling back
        // here.
        if(jobsIterator.hasNext()) {
            if(controller.getConfiguration().verbose) printStream.println();
            jobsIterator.next().run();
        } else {
            // Reached once every job from the iterator has been started and the last one has
            // completed.
            if(controller.getConfiguration().verbose) finish();
        }
    }
	
	
	/**
	 * Prints the summary after all jobs have finished.
	 */
	private void finish() {
		printStream.println();
		printStream.println( com.ibm.informix.deploy.ui.Messages.Summary_success );
		printStream.println();
		printStream.println( com.ibm.informix.deploy.ui.Messages.Summary_snapshotsLocation.toUpperCase() );
		printStream.println( com.ibm.informix.deploy.ui.Messages.Summary_serverLocation + ":" );
		printStream.println( TAB + com.ibm.informix.deploy.ui.Messages.getServerSummary( controller.getConfiguration() ) );
		printStream.println( com.ibm.informix.deploy.ui.Messages.Summary_spacesLocation + ":" );
		printStream.println( TAB + com.ibm.informix.deploy.ui.Messages.getSpacesSummary( controller.getConfiguration() ) );
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireStart()
	 */
	@Override
	public void fireStart() {}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireUpdate(java.lang.String)
	 */
	@Override
	public void fireUpdate(String message) {}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireUpdate(double)
	 */
	@Override
	public void fireUpdate(double progress) {}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireComplete()
	 */
	@Override
	public void fireComplete() {
		// Chains the jobs: the completion of one job starts the next.
		nextJob();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireError(java.lang.Throwable)
	 */
	@Override
	public void fireError(Throwable e) {
		// Does not call nextJob, so this listener starts no further job after an error.
		CommandLine.cliCode = 1;
		printStream.println(com.ibm.informix.deploy.ui.Messages.Progress_error + ": " + e.getMessage());
	}

}
