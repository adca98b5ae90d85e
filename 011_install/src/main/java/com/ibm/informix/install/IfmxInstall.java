package com.ibm.informix.install;

import java.io.File;

/* This class handles information and status about the installation
 * it handles the basic methods required to create a valid installer 
 */
public final class IfmxInstall implements NativeAPIError, NativeAPIConst {
	private static IfmxInstall singleton = null;
	private NativeAPI nativeApi = NativeAPI.Get();  // singleton

	/**
	 * "amd64" is reported as "x86_64"; any other architecture string is kept exactly as the JVM
	 * gives it.
	 */
	public String cpuarch =
		(System.getProperty("os.arch").equals("amd64")?
		"x86_64" : System.getProperty("os.arch"));

	public String osname = System.getProperty("os.name");
	public String osarch = System.getProperty("os.arch");


	// set these true if the OS matches.
	public boolean isMac = false;
	public boolean isWindows = false;
	public boolean isLinux = false;

	// set true if the CPU is an INTEL compatible CPU
	public boolean isIntel = false;

	// set true if we are doing a silent install
	public boolean isSilent = false;

	// set true if we are doing a console install
	public boolean isConsole = false;

	// set true if we are doing a GUI install
	public boolean isGUI = false;

	// set true if linux is detected and RPM is available
	public boolean isRPMAvailable = false;

	int installType = 0;

	/**
	 * This class is here to handle anything it can that is platform agnostic
	 *
	 */
	private IfmxInstall() { 
		isMac = osname.equals("Mac OS X");
		// Matched case-insensitively anywhere in the name, so every Windows variant counts, while
		// Mac and Linux need an exact name.
		isWindows = osname.toLowerCase().indexOf("windows") != -1;
		isLinux = osname.equals("Linux");
		isIntel = 
			osarch.equals("x86") || 
			osarch.equals("i386") || 
			osarch.equals("amd64") || 
			osarch.equals("x86_64");

		// check if rpmbuild is available
		setInstallCapabilities();
	}

	/* Sets some variables used during the install process 
	 * currently checks if rpmbuild is available for linux
	 */
	private void setInstallCapabilities() {
		File f;
		if ( isLinux ) {
			// Only this fixed path is checked; an rpmbuild installed elsewhere leaves
			// isRPMAvailable false.
			f = new File("/usr/bin/rpmbuild");
			if (f.exists() && ! f.isDirectory() ) {
				isRPMAvailable = true;
			}
		}
	}

	/**
	 * Both this and registerSubInstaller create the one shared instance on first call and return
	 * it afterwards.
	 */
	public static IfmxInstall getInstallSession() {
		if ( singleton == null )
			singleton = new IfmxInstall();
		return singleton;
	}

	public static IfmxInstall registerSubInstaller() {
		if ( singleton == null )
			singleton = new IfmxInstall();
		return singleton;
		
	}
}
