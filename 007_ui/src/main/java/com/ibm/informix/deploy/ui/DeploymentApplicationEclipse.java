package com.ibm.informix.deploy.ui;

import com.ibm.informix.deploy.ui.cli.CommandLine;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * An implementation of
 * {@link org.eclipse.equinox.app.IApplication IApplication} that is only
 * used when the plugin is loaded by Eclipse.
 * 
 */
public class DeploymentApplicationEclipse implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		// Must run before anything touches the Version class, whose static initializer reads this
		// field and fails while it is still null.
		Utility.productVersion = context.getBrandingBundle().getVersion();
		final String[] args = (String[]) context.getArguments().get(
				"application.args");  //$NON-NLS-1$

		final int status = new CommandLine(args).execute();
		// close eclipse forcefully
		if (status != CommandLine.SUCCESS)
			System.exit(status);
		// Only reached when status is SUCCESS, because any other code has already exited the JVM.
		return status;
	}

	public void stop() {

	}
}
