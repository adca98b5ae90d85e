package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

/**
 * Determines whether the specified executable file exists.
 *
 * Used for determining whether any <i>*term</i> terminal type exists.
 */
public class CheckTermExists extends CustomCodeRule {

    NativeAPI nativeApi = NativeAPI.Get();
    /**
     * Rule code.
     */
    public boolean evaluateRule() {
	/*
	Here we get the terminal emulator selected by the user (IAD_TERMINAL).

	If this is xterm or dterm,
	    Check that <terminal> exists in /usr/bin, /usr/sbin, /usr, /usr/openwin/bin, /bin, /usr/bin/X11 or /usr/X11/bin
	Otherwise, if it is "other",
	    Check that IAD_TERMINAL_PATH exists
	*/
	boolean termExists=false;
	String binDir="/usr/bin/";
	String sbinDir="/usr/sbin/";
	String usrDir="/usr/";
	String openwinBinDir="/usr/openwin/bin/";
	String rootBinDir="/bin/";
	String x11BinDir="/usr/bin/X11/";
	String usrX11BinDir="/usr/X11/bin/";
	String terminal=CustomCodeRule.ruleProxy.substitute("$IAD_TERMINAL$");
        // In console mode the entry may be surrounded by quotes; strip them.
        if (CustomCodeRule.ruleProxy.substitute("$INSTALLER_UI$").equals("CONSOLE") && terminal.length() > 1 &&
            terminal.charAt(0) == '\"' && terminal.charAt(terminal.length()-1) == '\"') {
          // The length check keeps a lone quote from counting as both the opening and closing
          // quote; "\"xterm\"" becomes xterm.
          terminal = terminal.subSequence(1, terminal.length()-1).toString();
          nativeApi.trace(2,"#### CONSOLE DEBUG#### IDEentry: "+terminal+"\n");
        }
        
	// Any value other than dterm, xterm or other leaves termExists false, so the rule fails.
	if (terminal.equals("dterm") ||
	    terminal.equals("xterm")) {
	    // The first directory holding the terminal ends the search.
	    if (new File(binDir+terminal).exists() ||
		new File(sbinDir+terminal).exists() ||
		new File(usrDir+terminal).exists() ||
		new File(openwinBinDir+terminal).exists() ||
		new File(rootBinDir+terminal).exists() ||
		new File(x11BinDir+terminal).exists() ||
		new File(usrX11BinDir+terminal).exists()) {
		termExists = true;
	    }
	    else {
		termExists = false;
	    }
	}
	else if (terminal.equals("other")) {
	    String terminalPath = CustomCodeRule.ruleProxy.substitute("$IAD_TERMINAL_PATH$");
	    // Because exists() is used, IAD_TERMINAL_PATH passes if it names any existing file or
	    // directory.
	    if (new File(terminalPath).exists()) {
		termExists = true;
	    }
	    else {
		termExists = false;
	    }
	}
	nativeApi.trace(2,"###CheckTermExists### termExists:"+termExists);
	if (termExists)
	    return true;
	else
	    return false;
    } 
}
