package com.ibm.informix.deploy.ui.cli;

import com.ibm.informix.deploy.IProgressListener;
import com.ibm.informix.deploy.ProgressPublisher;
import com.ibm.informix.deploy.job.DeploymentJob;

import java.io.PrintStream;

/**
 * This gives visual progress in the Command Line for the elapsed time.
 * 
 * 
 */
public class ProgressCLI implements IProgressListener {

	/** Each increase of 5 percent is represented by one character. */
	private static final int FACTOR = 5;

	/** The deployment job to which this class is listening to. */
	private final DeploymentJob deploymentJob;

	/** The stream to print to the screen. */
	private final PrintStream printStream;

	/** The current percent progress. */
	private int percent;

	/**
	 * Creates a new ProgressCLI.
	 * @param deploymentJob the object that publishes the progress.
	 * @param printStream the stream to print the progress to
	 */
	public ProgressCLI(final DeploymentJob deploymentJob, final PrintStream printStream) {
		this.deploymentJob = deploymentJob;
		this.printStream = printStream;
		
		// Jobs that do not publish progress get no bar.
		if( deploymentJob instanceof ProgressPublisher ) {
		    ((ProgressPublisher) deploymentJob).registerListener( this );
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireStart()
	 */
	@Override
	public void fireStart() {
		printStream.println(deploymentJob.getName());
		printStream.print("[                     ]");
		// The carriage return moves the cursor back to the line start, so the bars overwrite the
		// blank frame printed above.
		printStream.print("\r[");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireUpdate(double)
	 */
	@Override
	public void fireUpdate(double progress) {
		// Bars are added only in whole 5-percent steps and the remainder carries over. For
		// example, with percent at 10 and progress 27.9, steps is (27 - 10) / 5 = 3, three bars
		// print and percent becomes 25. A lower progress prints nothing.
		if (progress - percent >= FACTOR) {
			int steps = ((int) progress - percent) / FACTOR;

			for (int step = 0; step < steps; step++) {
				percent += FACTOR;
				printStream.print("|");
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireUpdate(java.lang.String)
	 */
	@Override
	public void fireUpdate(String message) {}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireComplete()
	 */
	@Override
	public void fireComplete() {
		// At 100 percent, updates have printed 20 bars. This adds the last bar, closes the frame
		// and ends the line.
		printStream.println("|] (Finished)");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.informix.deploy.IProgressListener#fireError(java.lang.Throwable)
	 */
	@Override
	public void fireError(Throwable e) {
		// Ends the partly drawn bar line with a marker.
		printStream.println("X");
	}




}
