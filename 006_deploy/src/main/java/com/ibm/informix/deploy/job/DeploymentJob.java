package com.ibm.informix.deploy.job;

/**
 * A runnable deployment job
 *
 */
public interface DeploymentJob extends Runnable {

	/**
	 * @return the job's name
	 */
	public String getName();
}
