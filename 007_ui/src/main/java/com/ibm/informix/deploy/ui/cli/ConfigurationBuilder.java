package com.ibm.informix.deploy.ui.cli;

import com.ibm.arcs.database.DatabaseProtocol;
import com.ibm.arcs.database.DatabaseProtocols;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.deploy.DeploymentConfiguration;
import com.ibm.informix.deploy.DeploymentController;
import com.ibm.informix.deploy.archive.Format;
import com.ibm.informix.deploy.ui.Messages;
import com.ibm.informix.deploy.ui.Utility;
import com.ibm.informix.protocol.drda.DrdaProtocol;

import java.util.HashMap;
import java.util.Objects;

/**
 * Builds a
 * {@link com.ibm.informix.deploy.DeploymentConfiguration DeploymentConfiguration}
 * instance from user-provided inputs.
 * 
 */
public class ConfigurationBuilder {

	/**
	 * Holds all user input compiled during processing.
	 */
	private final DeploymentConfiguration deploymentConfig;

	/**
	 * The controller that will execute the work represented by the populated
	 * configuration.
	 */
	private final DeploymentController controller;

	/**
	 * User-supplied database instance location, in host/port/name/protocol
	 * format.
	 */
	private String[] connectionInfo;

	/**
	 * Database access credentials.
	 */
	private String[] credentials;

	/**
	 * Assigned from command line with the desired database protocol. Defaults
	 * to SQLI if not supplied.
	 */
	private DatabaseProtocol dbProtocol = Utility.DEFAULTDBPROTOCOL;

	/**
	 * Provides access to {@link Option} enumeration from key (short letter)
	 * representation.
	 */
	private static final HashMap<Character, Option> optionsMap = new HashMap<Character, Option>(
			Option.values().length);

	/**
	 * Creates the configuration and controller and fills them from the
	 * command line arguments.
	 * 
	 * @param args
	 *            the command line arguments for the program's execution
	 * @throws Exception
	 *             if the arguments could not be processed
	 */
	ConfigurationBuilder(String[] args) throws Exception {
		deploymentConfig = new DeploymentConfiguration();
		controller = new DeploymentController(deploymentConfig);

		// With null arguments nothing is parsed and the configuration keeps its defaults.
		if (args != null)
			this.processParameters(args);
	}

	/**
	 * First accessor method (after constructor) for outside parties to gain
	 * access to this object's work.
	 * 
	 * @return the controller that may be manipulated
	 */
	DeploymentController getController() {
		return controller;
	}

	/**
	 * Decides if in-GUI or command line-run mode is requested and flips
	 * appropriate instance variables.
	 * 
	 * @param parameters
	 *            the command line arguments
	 * @throws Exception
	 *             upon error parsing command line parameters
	 */
	private void processParameters(String[] parameters) throws Exception {
		// Collect list options one character at a time
		for (int index = 0; index < parameters.length; index++) {
			// A flag that takes a value advances index, so grouped value flags consume the
			// following arguments in letter order. Example: {"-XY", "v1", "v2"} gives X the value
			// v1 and Y the value v2, and the loop then resumes at index 3.
			for (char shortcut : getOptions(parameters[index]))
				switch (getOption(shortcut)) {
				case ARCHIVE:
					readFormat(getParameter(parameters, ++index));
					break;
				case CLI:
					deploymentConfig.commandLine = true;
					break;
				case DATA:
					deploymentConfig.includeData = true;
					break;
				case FILENAME:
					deploymentConfig.setSnapshotFilename(getParameter(
							parameters, ++index));
					break;
				case HELP:
					// Returning here ignores every later flag, including invalid ones.
					deploymentConfig.help = true; // No other flags evaluated
					return;
				case INSTANCE:
					readInstance(getParameter(parameters, ++index));
					break;
				case USER:
					readCredentials(getParameter(parameters, ++index));
					break;
				case NOSERVER:
					deploymentConfig.includeServer = false;
					break;
				case VERBOSE:
					deploymentConfig.verbose = true;
					break;
				case VERSION:
				case REVISION:
					// Like help, this stops parsing immediately.
					deploymentConfig.version = true;
					return;
				default:
					// An Option constant without a case above ends up here. CommandLine reports it
					// as UNIMPLEMENTEDOPTION.
					throw new UnsupportedOperationException(String
							.valueOf(shortcut));
				}
		}
	}

	/**
	 * Ensures that the target database instance meets program requirements
	 * before continuing processing.
	 * 
	 * @param instance
	 *            the supplied database location, in
	 *            <code>host:port:name[:protocol]</code> format
	 * @throws Exception
	 *             if an invalid protocol/host combination was supplied
	 */
	private void readInstance(String instance) throws Exception {
		// Parse the user-provided protocol ID, if necessary
		final String[] parts = instance.split(":"); //$NON-NLS-1$
		// String.split drops trailing empty strings. "h:1526:srv:" gives 3 parts and keeps the
		// current protocol, while "h:1526" gives 2 parts and is rejected. Empty middle fields such
		// as "h::srv" still count.
		if (parts.length == 4)
			dbProtocol = DatabaseProtocols.getDatabaseProtocol(parts[3]);
		else if (parts.length != 3)
			throw new IllegalArgumentException(instance);

		// All parts are kept, but connect reads only host, port and name.
		connectionInfo = parts;
	}

	/**
	 * Retrieves data source access credentials (exposed as CLI vars) and saves
	 * for later use by the application.
	 * 
	 * @param user
	 *            both username and password supplied in a single parameter
	 * @throws Exception
	 *             if the entry does not conform to required format
	 */
	private void readCredentials(String user) throws Exception {
		// Exactly one colon is accepted, so a password containing ':' is rejected. "u:" splits to
		// 1 part and is rejected, while ":p" is accepted with an empty user name.
		String[] parts = user.split(":"); //$NON-NLS-1$
		if (parts.length == 2)
			credentials = parts;
		else
			throw new IllegalArgumentException("Invalid username/password format"); //$NON-NLS-1$
	}

	/**
	 * Saves the archive format selected by the user for later processing
	 * (archive creation).
	 * 
	 * @param format
	 *            the name of a valid archive format
	 */
	private void readFormat(String format) {
		// Matching is case-insensitive. An unknown name throws IllegalArgumentException from
		// valueOf, which CommandLine reports as IMPROPERSYNTAX.
		deploymentConfig.setArchiveFormat(Format.valueOf(format.toUpperCase()));
	}

	/**
	 * Builds the connection parameters from the command line or the
	 * environment and hands them to the controller.
	 * 
	 * @throws Exception
	 *             if the parameters are incomplete or the connection fails
	 */
	public void connect() throws Exception {
		ConnectionParameters cp = null;
		// Without an instance, connection details come from the environment, and -user credentials
		// are applied there when given. The else-if below belongs to this outer if.
		if (connectionInfo == null)
			// Read the connection details from the environment
			if (credentials == null)
				cp = com.ibm.informix.deploy.Utility
						.getConnectionFromEnvironment();
			else
				cp = com.ibm.informix.deploy.Utility.getConnectionFromEnvironment(credentials[0],
						credentials[1]);
		else if (credentials == null) {
			// DRDA needs credentials only when an instance is given explicitly. The environment
			// path above does not check this.
			if (dbProtocol instanceof DrdaProtocol)
				throw new IllegalStateException(
						"Username and password (-" + Option.USER.shortcut //$NON-NLS-1$
								+ ") must be specified when using the DRDA protocol"); //$NON-NLS-1$
			cp = com.ibm.informix.deploy.Utility.getConnectionParameters(connectionInfo[0],
					connectionInfo[1], connectionInfo[2], dbProtocol);
		}
		else
			cp = com.ibm.informix.deploy.Utility.getConnectionParameters(connectionInfo[0],
					connectionInfo[1], connectionInfo[2], dbProtocol, credentials[0], credentials[1]);

		try {
			controller.setConnection(cp);
		} catch (Exception e) {
			// Only the cause of the failure is chained. IllegalStateException makes CommandLine
			// report MISSINGREQUIRED.
			throw new IllegalStateException(Messages.CLI_NoConnection, e.getCause());
		}
	}

	/**
	 * Returns the option characters contained in a command line parameter.
	 * Accepts either one long name or a group of short flags.
	 * 
	 * @param parameter
	 *            the parameter that stemmed from a command line
	 * @return character array for each flag entered in the parameter
	 * @throws Exception
	 *             if the entry does not conform to required format
	 */
	private static char[] getOptions(String parameter) throws Exception {
		// Must start with dash (-)
		if (parameter.length() < 2 || parameter.charAt(0) != '-')
			throw new IllegalArgumentException(parameter);
		// A lone "-" is rejected above, because at least one character must follow the dash.
		switch (parameter.charAt(1)) {
		case '-':
			// Long name
			return new char[] { Objects.requireNonNull(
					Option.getOption(parameter.substring(2)), parameter.substring(1)).shortcut };
		default:
			// Short - comprised of 1+ letters
			return parameter.substring(1).toCharArray();
		}
	}

	/**
	 * Ensures that a parameter exists as the next item in the collection.
	 * 
	 * @param parameters
	 *            the command line arguments
	 * @param index
	 *            the position of the value that should follow a flag
	 * @return the command line parameter
	 */
	private static String getParameter(String[] parameters, int index) {
		if (index < parameters.length)
			// Next item in array
			return parameters[index];
		// The message is the last argument. When the value flag is the final argument, that is the
		// flag itself.
		throw new ArrayIndexOutOfBoundsException(
				parameters[parameters.length - 1]);
	}

	/**
	 * Ensures that only supported parameter flags were provided at the
	 * command line.
	 * 
	 * @param key
	 *            the flag character that was entered
	 * @return value and meaning of the provided input
	 */
	private static Option getOption(char key) {
		Option option = optionsMap.get(key);
		// An unknown letter surfaces as NullPointerException carrying the letter, which
		// CommandLine reports as INVALIDOPTION.
		if (option == null)
			throw new NullPointerException(String.valueOf(key));
		return option;
	}

	static {
		// Static initializers run in textual order, so the map declared above already exists here.
		// Moving this block above that declaration would not compile.
		for (Option option : Option.values())
			optionsMap.put(option.shortcut, option);
	}
}
