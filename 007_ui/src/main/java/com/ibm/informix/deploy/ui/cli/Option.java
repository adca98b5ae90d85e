package com.ibm.informix.deploy.ui.cli;

import com.ibm.informix.deploy.ui.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * Used to describe the options that are used with the Command Line.
 */
public enum Option {

    /** The option to specify the archive/snapshot format. */
    ARCHIVE("archive", 'a', Messages.Option_Format, true, getArchiveDescription()),

    /** The option to use the command line. */
	CLI("command-line", 'c', true, Messages.Option_CLIDescription),

	/** The option to specify to only move data areas. */
	DATA("data", 'd', true, Messages.Option_DataDescription),

	/** The option to specify the snapshot filename and location. */
	FILENAME("filename", 'f', Messages.Option_Path, true, getFilenameDescription()),

	/** The option to display usage information for the command line options. */
    HELP("help", 'h', true, Messages.Option_HelpDescription),

    /** The option to specify the database server(s) and aliases to snapshot. */
	INSTANCE("instance", 'i', Messages.Option_ConnectionInfo, true, getInstanceDescription()),

	/**
	 * The option to specify the user and password of the remote instance.
	 * This is used with the DRDA protocol.
	 */
	USER("user", 'u', "credentials", true, getUserDescription()),

	/** The option to specify snapshot creation but no remote database server. */
	NOSERVER("no-server", 'n', true, getNoServerDescription()),

	/** The option to enable printing the progress of the snapshot creation. */
	VERBOSE("verbose", 'v', true, Messages.Option_VerboseDescription),

	/** The option to display version information for the command line tool. */
	REVISION("revision", 'r', true, Messages.Option_VersionDescription),

	/** The option to display version information for the command line tool. */
	VERSION("version", REVISION.shortcut, REVISION.optional, REVISION.description);



	/** The text option name. */
	public final String name;

	/** The character option name. */
	public final char shortcut;

	/** Whether the option is optional. */
	public final boolean optional;

	/** The name of the option that is used in the syntax */
	public final String argument;

	/** The description of the option provided by the help. */
	public final String[] description;


	/**
	 * Creates a new Option.
	 *
	 * @param name the text name of the option
	 * @param shortcut the character name of the option
	 * @param optional whether the option is optional, or required
	 * @param description the description of the option
	 */
	private Option(final String name, final char shortcut,
			final boolean optional, final String...description) {
		// With no argument name, getFormattedVariable returns "", so the help shows no
		// metavariable for this option.
		this(name, shortcut, null, optional, description);
	}

	/**
	 *	Creates a new Option.
	 *
	 * @param name the text name of the option
	 * @param shortcut the character name of the option
	 * @param argument the display name of the option argument
	 * @param optional whether the option is optional, or required
	 * @param description the description of the option
	 */
	private Option(final String name, final char shortcut, final String argument,
			final boolean optional, final String...description) {
		this.name = name;
		this.shortcut = shortcut;
		this.argument = argument;
		this.optional = optional;
		this.description = description;
	}

	/**
	 * Get a valid option.
	 *
	 * @param optionName the name of the option.
	 * @return the Option or null if none is found.
	 */
	public static Option getOption(final String optionName) {
		// Only the long name is matched, ignoring case; shortcuts are not looked up here. REVISION
		// and VERSION share 'r', so a shortcut lookup would be ambiguous.
		for (Option option : Option.values()) {
			if (option.name.equalsIgnoreCase(optionName)) {
				return option;
			}
		}

		// Also reached for a null name, because equalsIgnoreCase(null) is false.
		return null;
	}

	/**
	 * Display the parameters associated with an option, but not the
	 * usage of the executable.
	 */
	static void displaySyntax() {
		StringBuilder syntaxBuffer = new StringBuilder("ifxdeployassist [");
		StringBuilder helpBuffer = new StringBuilder();

		for (Option option : Option.values()) {
			// Puts a space before every option except the first declared constant.
			if (option != Option.values()[0]) {
				syntaxBuffer.append(" ");
			}

			if (option.optional) {
				syntaxBuffer.append("[");
			}
			syntaxBuffer.append("-" + option.shortcut);
			syntaxBuffer.append(getFormattedVariable(option.argument));
			if (option.optional) {
				syntaxBuffer.append("]");
			}

			// Prints, for example, "   -h, --help" followed by each description line indented
			// eight spaces, then a blank line between options.
			helpBuffer.append("   -" + option.shortcut + ", --" + option.name + getFormattedVariable(option.argument));
			helpBuffer.append(Messages.NEW_LINE);
			for (String line : option.description) {
				helpBuffer.append("        " + line);
				helpBuffer.append(Messages.NEW_LINE);
			}
			helpBuffer.append(Messages.NEW_LINE);
		}

		syntaxBuffer.append("]");
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.print(helpBuffer.toString());
	}

	/**
	 * Display the nested metavariable for an option.
	 * @param argument the option text
	 * @return the argument display
	 */
	static String getFormattedVariable(final String argument) {
		if (argument == null) {
			return "";
		}

		// The leading space lets the result be appended directly after an option name, e.g. "path"
		// gives " <path>".
		return " <" + argument + ">";
	}

	/**
	 * Display the version information of the command line tool.
	 */
	static void displayVersion() {
		// Each label is padded to 18 characters so all values start in the same column.
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Program Name:     " + "ifxdeployassist");
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Build Version:    " + com.ibm.informix.deploy.ui.Version.BuildVersion);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Build ID:         " + com.ibm.informix.deploy.ui.Version.BuildId);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Build Host:       " + com.ibm.informix.deploy.ui.Version.BuildHost);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Build OS:         " + com.ibm.informix.deploy.ui.Version.BuildOS);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Build Date:       " + com.ibm.informix.deploy.ui.Version.BuildDate);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Eclipse Version:  " + com.ibm.informix.deploy.ui.Version.BuildEclipse);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("Java Version:     " + com.ibm.informix.deploy.ui.Version.BuildJava);
	}

	/**
	 * Display the help screen for the options.
	 */
	static void displayHelp() {
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println(Messages.Option_UsageDescription);
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println();
		displayUsage();
	}

	/**
	 * Display the usage information.
	 */
	static void displayUsage() {
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.print(Messages.Option_Usage + ": " + "ifxdeployassist" + " ");
		// This summary is written by hand rather than built from values(). "-cdhnrv" lists the
		// options without an argument, so adding or renaming an option means updating this string.
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println(" [-cdhnrv] [-a <" + Messages.Option_Format + ">] [-f <" + Messages.Option_Path + ">] " +
				"[-i <" + Messages.Option_ConnectionInfo + ">] [-u <" + Option.USER.argument + ">]");
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println();
		displaySyntax();
		// Substitutes the program name into the message's {0} placeholder.
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println(NLS.bind(Messages.Option_Additional, "ifxdeployassist"));
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println();
	}

	/**
	 * Display an error message.
	 * @param message the message to display
	 */
	static void displayError(final String message) {
		com.ibm.informix.deploy.ui.Utility.PRINTSTREAM.println("ifxdeployassist" + ": " + message);
	}

	/**
	 * Display an error message, then the usage information.
	 * @param message the message to display
	 */
	static void displayErrorAndUsage(final String message) {
		// The error is printed before the usage, so it appears above the help text.
		displayError(message);
		displayUsage();
	}

	// *******************************************************************************
	// ****************************** Descriptions  *********************************
	// *******************************************************************************

	private static String[] getFilenameDescription() {
		// Runs while FILENAME is being constructed. Enum constants are initialized in declaration
		// order, so ARCHIVE must stay declared before FILENAME or its shortcut lookup would hit a
		// null. The same applies to DATA for NOSERVER, INSTANCE for USER and REVISION for VERSION.
		final String[] description = { Messages.Option_FilenameDescription, NLS.bind(Messages.Option_FilenameDescription1, "-" + ARCHIVE.shortcut),
				Messages.Option_FilenameDescription2, "  " + Messages.Option_FilenameDescription3 };
		return description;
	}

	private static String[] getInstanceDescription() {
		// The protocol row uses a two-space indent and a 15-wide field, 17 columns in all. This
		// matches the one-space indent plus 16-wide field in getInstanceArgDescription, so the
		// descriptions line up.
		final String[] description = { Messages.Option_InstanceDescription, Messages.Option_InstanceDescription2 + " <" + Messages.Option_Instance + ">:<" + Messages.Option_Host
				+ ">:<" + Messages.Option_Port + ">[:SQLI|DRDA]", getInstanceArgDescription(Messages.Option_Instance, Messages.Option_ServerNameDescription),
				getInstanceArgDescription(Messages.Option_Host, Messages.Option_HostDescription), getInstanceArgDescription(Messages.Option_Port, Messages.Option_PortDescription),
				String.format("  %1$-15s%2$-25s", "SQLI|DRDA", NLS.bind(Messages.Option_ProtocolDescription, "SQLI")), Messages.Option_InstanceDescription3 };
		return description;
	}

	private static String getInstanceArgDescription(Object argument, Object description) {
		// argument must be a String or the cast throws. The " <...>" wrapping counts toward the 16
		// columns, e.g. " <port>" uses 7 and leaves 9 spaces of padding.
		return String.format(" %1$-16s%2$-25s", getFormattedVariable((String) argument), description);
	}

	private static String[] getArchiveDescription() {
		// Each format name is padded to eight characters after a two-space indent so the
		// descriptions align.
		final String[] description = { Messages.Option_ArchiveDescription,
				"  BZIP2   " + Messages.Option_BZip2Description,
				"  GZIP    " + Messages.Option_GZipDescription,
				"  TAR     " + Messages.Option_TarDescription,
				"  ZIP     " + Messages.Option_ZipDescription,
				Messages.Option_ArchiveDescription2 };
		return description;
	}

	private static String[] getNoServerDescription() {
		// "-n" is written literally, while the data flag is read from DATA, which must be declared
		// before NOSERVER.
		final String[] description = {Messages.Option_NoServerDescription, NLS.bind(Messages.Option_NoServerDescription2, "-n", "-" + DATA.shortcut)};
		return description;
	}

	private static String[] getUserDescription() {
	    final String[] description = { "Specify the username and password to connect with.",
	            Messages.Option_InstanceDescription2 + " <username>:<password>", "  <username>   A valid username that is recognized by the Informix instance.",
	            "  <password>   The password corresponding to <username>.",
	            "If the DRDA protocol is specified in the -" + INSTANCE.shortcut + " option, then this is required."};
	    return description;
	}

}
