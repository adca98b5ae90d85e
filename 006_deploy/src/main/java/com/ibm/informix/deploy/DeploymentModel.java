/*
 * Keeps the configuration, shared with subclasses, and an ordered list of deployment jobs;
 * duplicates are allowed, and removal drops only the first equal job.
 */
package com.ibm.informix.deploy;

import com.ibm.informix.deploy.job.DeploymentJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeploymentModel {  

    final DeploymentConfiguration configuration;
    private final List<DeploymentJob> deploymentJobs;

    DeploymentModel(DeploymentConfiguration configuration) {
        this.configuration = configuration;
        this.deploymentJobs = new ArrayList<DeploymentJob>();
    }

    public boolean addJob(DeploymentJob job) {
        return this.deploymentJobs.add(job);
    }

    public boolean removeJob(DeploymentJob job) {
        return this.deploymentJobs.remove(job);
    }

    public List<DeploymentJob> getJobs() {
        // Read-only view of the live list, so later additions and removals show through it.
        return Collections.unmodifiableList(this.deploymentJobs);
    }

}
