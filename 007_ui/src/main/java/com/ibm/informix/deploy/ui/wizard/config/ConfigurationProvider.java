/*
 * Lets a job name itself and build its review panel.
 */
package com.ibm.informix.deploy.ui.wizard.config;

import org.eclipse.swt.widgets.Composite;

public interface ConfigurationProvider {
	public String getName();
	public void createConfiguration(Composite parent);
}
