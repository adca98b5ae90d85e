package com.ibm.informix.deploy.ui.cli;

import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.job.BundleJob;
import com.ibm.informix.deploy.job.DataSpacesJob;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.Utility;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizard;
import com.ibm.informix.deploy.ui.wizard.DeploymentWizardDialog;

import java.util.HashMap;

import org.eclipse.swt.widgets.Display;

/**
 * The Deployment Assistant's command line.
 * 
 */
public class CommandLine {

	/**
	 * No error occurred during (or prior to) command processing
	 */
	public static final int SUCCESS = 0;

	/**
	 * An exception was thrown while handling command line and/or execution
	 * processing
	 */
	public static final int ERROR = 1;

	/**
	 * A required command line parameter was not supplied
	 */
	public static final int MISSINGARGUMENT = 2;

	/**
	 * An invalid character was supplied as a command line parameter
	 */
	public static final int INVALIDOPTION = 3;

	/**
	 * Improper command line syntax was encountered
	 */
	public static final int IMPROPERSYNTAX = 4;

	/**
	 * Not enough information was supplied through the command line to
	 * complete the configuration
	 */
	public static final int MISSINGREQUIRED = 5;

	/**
	 * Command line flag that has not been implemented yet was supplied
	 */
	public static final int UNIMPLEMENTEDOPTION = 6;

	/**
	 * Most recent action's result.
	 */
	public static int cliCode = SUCCESS;

	/**
	 * Provides access to {@link Option} enumeration from key (short letter)
	 * representation.
	 */
	private static final HashMap<Character, Option> optionsMap = new HashMap<Character, Option>(
			Option.values().length);
	static {
		// One entry per shortcut letter. If two options shared a letter, the later constant would
		// silently replace the earlier.
		for (Option option : Option.values())
			optionsMap.put(option.shortcut, option);
	}

	/**
	 * Holds the command line arguments, as they came.
	 */
	private final String[] parameters;

	/**
	 * The controller that coordinates all program actions. Reused throughout
	 * the application.
	 */
	private DeploymentController controller;

	/**
	 * A new set of command line parameters.
	 * 
	 * @param args
	 *            the parameters the user entered on the command line
	 */
	public CommandLine(String[] args) {
		this.parameters = args;
	}

	/**
	 * Executes the series of commands encapsulated by the provided inputs,
	 * either on the command line or through the wizard.
	 * 
	 * @return the results of the most recent command as an integer code
	 */
	public int execute() {
		// 1. Build a full configuration, with the CLI being a stepping stone
		ConfigurationBuilder cb = null;
		// The exception type from parsing selects the exit code. UnsupportedOperationException
		// means a recognized but unhandled flag. IllegalArgumentException means bad syntax or an
		// unknown format name. NullPointerException means an unknown letter or long name.
		// ArrayIndexOutOfBoundsException means a flag had no value.
		try {
			// Populate the configuration from each command line flag
			cb = new ConfigurationBuilder(parameters);
			controller = cb.getController();

			// Help is checked before version, and both skip connecting and every job.
			if (controller.getConfiguration().help) {
				Option.displayHelp();
				return SUCCESS;
			}

			if (controller.getConfiguration().version) {
				Option.displayVersion();
				return SUCCESS;
			}
		} catch (UnsupportedOperationException e) {
			// Recognized but unimplemented flag
			Option.displayErrorAndUsage(Messages.CLI_Unimplemented + " -" //$NON-NLS-1$
					+ e.getMessage());
			return UNIMPLEMENTEDOPTION;
		} catch (IllegalArgumentException e) {
			Option.displayErrorAndUsage(Messages.CLI_Improper
					+ ' ' + e.getMessage());
			return IMPROPERSYNTAX;
		} catch (NullPointerException e) {
			Option.displayErrorAndUsage(Messages.CLI_Invalid + " -" //$NON-NLS-1$
					+ e.getMessage());
			return INVALIDOPTION;
		} catch (ArrayIndexOutOfBoundsException e) {
			Option.displayErrorAndUsage(Messages.CLI_MissingArg + ' '
					+ e.getMessage());
			return MISSINGARGUMENT;
		} catch (Exception e) {
			Option.displayError(e.getMessage());
			return ERROR;
		}

		// Command line interface or wizard
		return controller.getConfiguration().commandLine ? executeCLI(cb)
				: executeGUI();
	}

	/**
	 * Performs command line processing on the object configuration constructed
	 * during command line parsing.
	 * 
	 * @param configurationBuilder
	 *            the configuration object being built
	 * @return the result of the most recent command
	 */
	private int executeCLI(ConfigurationBuilder configurationBuilder) {
		// Errors here are reported through the static cliCode. When nothing throws, it is returned
		// unchanged from its current value.
		try {
			// 2. Once a complete configuration is present ...
			configurationBuilder.connect();
			// 3. Build the multi-step jobs for each selected feature
			processSnapshotData();
			// 4. Export data & compress host environment
			new Progress(controller, Utility.PRINTSTREAM).run();
		} catch (IllegalStateException e) {
			Option.displayErrorAndUsage(e.getMessage());
			// connect also throws IllegalStateException when the connection fails, so that case
			// reports MISSINGREQUIRED too.
			cliCode = MISSINGREQUIRED;
		} catch (Throwable e) {
			Option.displayError(e.getMessage());
			cliCode = ERROR;
		}

		return cliCode;
	}

	/**
	 * Presents the user with the application's window.
	 * 
	 * @return a system-defined exit code value
	 */
	private int executeGUI() {
		// This local shadows the static cliCode, so the wizard result never changes the shared
		// field.
		int cliCode = 0; // Return code of the wizard dialog
		// Disposed in the finally block even when the wizard throws.
		final Display display = new Display(); // no running workbench: a plain SWT display
		try {
			final DeploymentWizard dWizard = new DeploymentWizard(controller);
			final DeploymentWizardDialog dialog = new DeploymentWizardDialog(
					display.getActiveShell(), dWizard);
			dialog.create();
			// Blocks until the dialog closes and returns its window return code.
			cliCode = dialog.open();
		} catch (Throwable e) {
			Option.displayError(e.getMessage());
			cliCode = ERROR;
		} finally {
			display.dispose();
		}

		return cliCode;
	}

	/**
	 * Decides the work that is to be accomplished - archive the file system,
	 * archive the dbspace data, or both. Validates that enough data has been
	 * collected to complete the target process.
	 * 
	 * @throws Exception
	 *             if a configuration parameter is missing
	 */
	private void processSnapshotData() throws Exception {
		// The configuration is validated before any job is queued. The IllegalStateException maps
		// to MISSINGREQUIRED in executeCLI.
		if (!controller.getConfiguration().isComplete())
			throw new IllegalStateException(Messages.CLI_NoRequired);

		if (controller.getConfiguration().includeServer)
			controller.addJob(new BundleJob(controller));

		if (controller.getConfiguration().includeData)
			controller.addJob(new DataSpacesJob(controller));
	}
}
