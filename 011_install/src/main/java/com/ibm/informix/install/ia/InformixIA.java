/*
 * Wraps the installer framework's proxy, installer or uninstaller, and gives custom actions
 * helpers to read, write and trace its named variables. Values are read by substituting "$NAME$"
 * text or by getVariable, and written through setVariable, with each step traced by the shared
 * native API. Radio-button and checkbox helpers keep GUI and console state in parallel variables
 * built from one base name plus suffixes such as _NBUTTONS, _BOOLEAN_n, _DF_BOOLEAN_n and
 * _CB_DEFAULT, so a set call must run before the matching get call reads them. Most helpers do
 * nothing in silent mode, and getIAResource copies a bundled resource to disk.
 */
package com.ibm.informix.install.ia;

import com.ibm.informix.install.IfmxInstall;
import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.NativeAPIConst;
import com.ibm.informix.install.NativeAPIError;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;

/**
 * Custom action whose install and uninstall do nothing; subclasses supply the real steps and call
 * the helpers below.
 */
public class InformixIA extends CustomCodeAction implements NativeAPIConst, NativeAPIError {

    /**
     * Whichever proxy the constructor picked; every variable read and write goes through it.
     */
    protected IAProxy  ip;
    protected boolean  areWeInstalling;
    /**
     * One native API instance per action, used for trace, log and sub-installer status calls.
     */
    NativeAPI	       nativeAPI	      = NativeAPI.Get ();

    /**
     * Both proxies are inherited fields filled in by the framework; a non-null installerProxy
     * means an install run, otherwise the uninstaller proxy is used even if it too is null.
     */
    public InformixIA () {
        // Custom actions get automagic access to an IA Installer or
        // Uninstaller proxy object.
        // If we are running in the Installer, the installerProxy is set.
        if (installerProxy != null) {
            areWeInstalling = true;
            ip = installerProxy;
        } else {
            areWeInstalling = false;
            ip = uninstallerProxy;
        }
    }

    public boolean
    isInstall () {
        return areWeInstalling;
    }

    public boolean
    isUninstall () {
        return !areWeInstalling;
    }

    public void
    setIAVariable (String var, Object value) {
        Object old;

        // setVariable hands back the previous value, so null means the variable is being set for
        // the first time; value must be non-null because its toString is traced.
        old = ip.setVariable (var, value);
        if (old == null) {
            nativeAPI.trace (7, "Set IA Variable $" + var +
                             "$ to '" + value.toString () + "'");
        } else {
            nativeAPI.trace (7, "Reset IA Variable " + var +
                             " to '" + value.toString () +
                             "'. old value was '" + old.toString () + "'");
        }
    }

    public void
    setIAVariableDefault (String var, Object value) {
        Object defaultSet;

        defaultSet = ip.getVariable (var);
        // An empty string counts as unset, the same test isIAVariableSet uses, so only blank or
        // missing variables receive the default.
        if (defaultSet == null || defaultSet.toString ().equals ("")) {
            ip.setVariable (var, value);
            nativeAPI.trace (9, "Set Default value for $" + var +
                             "$ = '" + value.toString () + "'.");
        } else {
            nativeAPI.trace (9, "IA Variable $" + var +
                             "$ has already a value '" +
                             defaultSet.toString () + "'.");
        }
    }

    public void
    traceIAVariable (int ln, String var) {
        String str;

        // For var "IFX_PRODUCT_ID" this builds "IFX_PRODUCT_ID = $IFX_PRODUCT_ID$.", which
        // substitute turns into the name followed by its current value.
        str = var + " = $" + var + "$.";
        nativeAPI.trace (ln, ip.substitute (str));
    }

    public void
    logError (String errStr) {
        CustomError err;

        // The error service is fetched from the proxy, so this works from both installer and
        // uninstaller runs.
        err = (CustomError) ip.getService (CustomError.class);
        err.appendError (errStr, 97);
        err.log ();
    }

    public void
    failCurrentSubInstaller (int sts) {
        int	     product_id;

        nativeAPI.htEnter (1, "InformixIA:failCurrentSubInstaller");

        nativeAPI.trace (2, "Fail code = %d" + String.valueOf (sts));

        // Trace the product ID.
        traceIAVariable (2, "IFX_PRODUCT_ID");
        // parseInt throws NumberFormatException if the product ID variable is unset or not
        // numeric, so it must hold an integer before this call.
        product_id = Integer.parseInt (ip.substitute ("$IFX_PRODUCT_ID$"));

        // Ask the host installer to mark the sub-installer as failed.
        if (nativeAPI.subInstallerSetStatus (product_id, -1) != 0) {
            nativeAPI.writelog (
		"ERROR: Cannot set the status of the "+
                "current sub-installer to failure."
            );
        }

        nativeAPI.htExit (1, 0);
    }

    public void
    abortIAInstallation (int status) {
        ((InstallerProxy)ip).abortInstallation (status);
    }

    public void
    setIARadioButtonState (String var, int nbuttons, int def) {
        String dfAction;
        String confAction;
        int    i;
        Object obj							     = null;
        Object installMode						     = null;
        int    confBtnIndex						     = 0;
        IfmxInstall ii							     =
			IfmxInstall.getInstallSession ();

        nativeAPI.htEnter (2, "InformixIA:setIARadioButtonState");

        // Silent mode shows no buttons, so no variables are created.
        if (ii.isSilent) {
            nativeAPI.trace (9, "NOOP: Silent Mode.");
        } else {
	    // See if we have already set the state for this radio button.
	    // If we have, we're done.
            if (isIAVariableSet ("$" + var + "_NBUTTONS" + "$")) {
                nativeAPI.trace (9, "Radio Button '" + var +
                                    "' already set.");
                nativeAPI.htExit (2, 0);
                return;
            }

            // Set the number of buttons.
            setIAVariable ("$" + var + "_NBUTTONS" + "$", nbuttons);

	    // Set all of the button values to the default values.
            for (i = 1; i <= nbuttons; i++) {
                dfAction  = "$" + var + "_DF_BOOLEAN_" + Integer.toString (i) +
                            "$";
                if (ii.isConsole) {
                    confAction = "$CONSOLE_" + var + "_BOOLEAN_" +
                                 Integer.toString (i) + "$";
		    setIAVariable (confAction, false);
		    setIAVariable (dfAction, false);
                } else {
                    confAction = "$" + var + "_BOOLEAN_" +
                                 Integer.toString (i) + "$";
		    setIAVariable (confAction, "0");
		    setIAVariable (dfAction, "0");
		}
            }

	    // Set the selected button value to true.
            dfAction = "$" + var + "_DF_BOOLEAN_" + Integer.toString (def) +
                       "$";
            if (ii.isConsole) {
		setIAVariable (dfAction, true);
            } else {
		setIAVariable (dfAction, true);
	    }
        }
        nativeAPI.htExit (2, 0);
        return;
    }

    public int
    getIARadioButtonState (String var) {
        Object obj;
        int    nbuttons, i, state;
        String findState;
        IfmxInstall ii;

        state = 0;
        obj = null;
	ii = IfmxInstall.getInstallSession ();

        nativeAPI.htEnter (2, "InformixIA:getIARadioButtonState");

        if (ii.isSilent) {
            nativeAPI.trace (9, "NOOP: Silent Mode.");
            nativeAPI.htExit (2, state);
            return state;
        }
        // Get the number of radio buttons.
        nbuttons = Integer.valueOf (
			ip.substitute ("$" + var + "_NBUTTONS" + "$")
		   ).intValue ();
        if (ii.isGUI) {
	    // Find the selected button.
            for (i = 1; i <= nbuttons; ++i) {
                findState = var + "_BOOLEAN_" + Integer.toString (i);
                // GUI buttons hold the text "1" when selected; the first such button wins and its
                // number is returned.
                if (isIAVarSetTo (findState, 1)) {
                    state = i;
                    nativeAPI.htExit (2, state);
                    return state;
                }
            }
        } else {		// Console mode.
	    // Find the selected button.
            for (i = 1; i <= nbuttons; ++i) {
                findState = "CONSOLE_" + var + "_BOOLEAN_" + Integer.toString (i);
		// Console values may be stored as 1 or as Boolean true, so both forms are tested; for
		// CONSOLE_X_BOOLEAN_2 = true the result is 2, and 0 means nothing was selected.
		if (isIAVarSetTo (findState, 1) || isIAVarSetTo (findState, true)) {
		    state = i;
		    break;
		}
	    }
	}
        nativeAPI.htExit (2, state);
        return state;
    }

    public void
    setIARadioButtonDefault (String var, int nbuttons, int def) {
        String defaultName;
	String consoleName;
        int    i, state;
        Object obj;
	Object obj2;

	state   = 0;
        obj     = null;
	obj2    = null;

        nativeAPI.htEnter (2, "InformixIA:setIARadioButtonDefault");

	// Loop thru the buttons.
        for (i = 1; i <= nbuttons; ++i) {
            // Default value.
            defaultName = "$" + var + "_BOOLEAN_" +
                          Integer.toString (i)+ "$";

	    // A button already holding "1" is kept; if several do, state ends up as the
	    // highest-numbered one, and every other button is cleared in both GUI and console form.
	    if (ip.substitute (defaultName).equals ("1")) {
		state   = i;
		nativeAPI.trace (9, "IA Radio Button " + defaultName + 
				    " is already selected.");
            } else {
		setIAVariable (defaultName, "0");
		setIAVariable ("CONSOLE_" + var + "_BOOLEAN_" + Integer.toString (i), false);
	    }
        }

	// Was the selected button set?
	if (state == 0) {
            // Try to set the appropriate value into the $CONSOLE_xxx$
            // and $xxx$ variables.
            defaultName	= var + "_BOOLEAN_" + Integer.toString (def);
            consoleName	= "CONSOLE_" + defaultName;
	    nativeAPI.trace (9, "IA Radio Button " + defaultName + 
				" was set.");
	    setIAVariable (defaultName, 1);
	    setIAVariable (consoleName, true);
	}
		
        nativeAPI.htExit (2, 0);
        return;
    }

    public void
    setIACheckBoxState (String var) {
        String dfName;
        String dfName1;
        String dfName2;
        IfmxInstall ii;

	// Get an install session.
	ii = IfmxInstall.getInstallSession ();

        nativeAPI.htEnter (2, "InformixIA:setIACheckBoxDefault");

	if (ii.isSilent) {
            nativeAPI.trace (9, "NOOP: Silent Mode.");
            nativeAPI.htExit (2, 0);
	    return;
	}

        // In GUI the checkbox variable itself holds 1 when ticked; the _CB_DEFAULT copy is set to
        // true only if it is still blank, while an unticked box clears both.
        if (ii.isGUI) {
            // Name of the variable that contains the "default" changing value.
            dfName = var + "_CB_DEFAULT";
            // Set the "default" variable from the checkbox value.

	    if (isIAVarSetTo (var, 1)) {
                setIAVariableDefault (dfName, true);
	    }
	    else {
                setIAVariable (dfName, 0);
                setIAVariable (var, 0);
	    }
	}

        // Console shows the checkbox as a two-choice pair, answer 1 meaning yes and 2 meaning no;
        // setIAVariableDefault leaves either answer alone if it already has a value.
        if (ii.isConsole) {
            // Name of the variable that contains the "default" changing value.
            dfName1 = var + "_CB_DEFAULT_BOOLEAN_1";
            dfName2 = var + "_CB_DEFAULT_BOOLEAN_2";

	    if (isIAVarSetTo (var, 1)) {
                setIAVariableDefault (dfName1, true);
                setIAVariableDefault (dfName2, 0);
	    }
	    else {
                setIAVariable (dfName1, 0);
                setIAVariable (dfName2, true);
                setIAVariable (var, 0);
	    }
	}

        nativeAPI.htExit (2, 0);
        return;
    }

    public void
    getIACheckBoxState (String var) {
        String str1;
        String str2;
        Object obj     = null;
        Object obj2    = null;
        IfmxInstall ii;

	// Get an install session.
	ii = IfmxInstall.getInstallSession ();

        nativeAPI.htEnter (2, "InformixIA:getIACheckBoxState");

	if (ii.isSilent) {
            nativeAPI.trace (9, "NOOP: Silent Mode.");
	}
	else {
	    // GUI mode writes the checkbox variable directly, so there is nothing to copy back.
	    if (ii.isGUI) {
		nativeAPI.trace (9, "NOOP: GUI Mode.");
	    }
	    else {
		str1 = var + "_CB_DEFAULT_BOOLEAN_1";
		str2 = var + "_CB_DEFAULT_BOOLEAN_2";

		traceIAVariable (2, str1);
		traceIAVariable (2, str2);

		// Did the user answer Yes?
		if (isIAVarSetTo (str1, 1) || isIAVarSetTo (str1, true)) {
		    setIAVariable (var, 1);
		}
		else {
		    // Did the user answer No?
		    if (isIAVarSetTo (str2, 1) || isIAVarSetTo (str2, true)) {
			setIAVariable (var, 0);
		    }
		    else {
			nativeAPI.trace (9,
			    "IA BUG: Checkbox did not answer yes or no.");
			setIAVariable (var, 0);
		    }
		}
	    }
	}

        nativeAPI.htExit (2, 0);
        return;
    }

    // Returns true if the IA variable is set, otherwise returns false.
    public boolean
    isIAVariableSet (String iaVar) {
        Object valueSet;

        valueSet = ip.getVariable (iaVar);
        if (valueSet == null || valueSet.toString().equals ("")) {
            nativeAPI.trace (9, "IA Variable '" + iaVar + "' is NOT set.");
	    return false;
        } else {
            nativeAPI.trace (9, "IA Variable " + iaVar + " is set to '" +
                                valueSet.toString() + "'.");
	    return true;
        }
    }

    // Returns true if the value of the IA variable equals value.
    public boolean
    isIAVarSetTo (String iaVar, Object value) {
        // Comparison is by text, so Integer 1 matches "1" and Boolean true matches "true"; only a
        // null substitute result counts as unset.
        String retV = ip.substitute ("$" + iaVar + "$");

	if (retV == null) {
            nativeAPI.trace (9, "IA Variable '$" + iaVar + "$' is NOT set.");
	    return false;
        } else {
            nativeAPI.trace (9, "IA Variable '$" + iaVar + "$' (" +
			")" +
			" is set to " + retV);
	    nativeAPI.trace (9, "The Value is '" + value.toString ());
            if (retV.equals (value.toString ())) {
		return true;
	    }
	    else {
		return false;
	    }
        }
    }

    public int
    getIAResource (String resource, String destination, boolean isBinary) {
        URL	     resourceURL;
        int	     retSts;
        String	     actualResource;
        String	     actualDestination;
        Object	     obj;

        obj   = null;
        retSts = 0;

        nativeAPI.htEnter (2, "InformixIA:getIAResource");

        nativeAPI.trace (3, "Resouce     = " + resource);
        nativeAPI.trace (3, "Destination = " + destination);

        // Turn the resource and destination into real strings.
        actualResource    = ip.substitute (resource);
        actualDestination = ip.substitute (destination);

        // Load the resource URL.
        resourceURL = ip.getResource (actualResource);
        // A missing resource returns -1 without touching the destination file.
        if (resourceURL == null) {
            nativeAPI.writelog ("Error: Cannot locate resource '" +
                                actualResource + "' in the installer."
            );
            retSts = -1;
        } else {
            try {
                // Binary mode copies raw bytes in 8192-byte chunks until read returns -1, with no
                // variable substitution.
                if (isBinary == true) {
                    byte buf[]				     = new byte[8192];
                    OutputStream fo			     =
			new FileOutputStream (actualDestination);
                    InputStream in			     =
			resourceURL.openStream ();
                    int n  = 0;
                    long tl = 0;

                    n = in.read (buf, 0, buf.length);
                    while (n != -1) {
                        fo.write (buf, 0, n);
                        tl = tl + n;
                        n  = in.read (buf, 0, buf.length);
                    }
                    fo.flush ();
                    fo.close ();
                    in.close ();
                } else {
                    BufferedWriter bo	=
			new BufferedWriter (
				new FileWriter (actualDestination)
		    );
                    BufferedReader bi	=
			new BufferedReader (
				new InputStreamReader (
					resourceURL.openStream ()
			));
                    String str = null;

                    // Text mode substitutes variables on each line and ends every line with "\n",
                    // whatever line endings the resource had.
                    while ((str = bi.readLine ()) != null) {
                        String actualLine = ip.substitute (str);
                        bo.write (actualLine + "\n");
                    }
                    bi.close ();
                    bo.close ();
                }
            } catch (IOException io) {
                // Any I/O failure during the copy is logged with its exception and yields -1;
                // success returns 0.
                nativeAPI.logError (-1, "Error: Cannot extract resource '" +
                                        actualResource + "' from the installer.", io);
                retSts = -1;
            }
        }
        nativeAPI.htExit (2, retSts);
        return retSts;
    }

	 @Override
	public String getInstallStatusMessage() {
		
		return this.getClass().toString();
	}

	 @Override
	public String getUninstallStatusMessage() {
		
		return this.getClass().toString();
	}

	 @Override
	public void uninstall (UninstallerProxy proxy) throws InstallException {
		 		
	}

	 /**
	  * Empty so that subclasses override install and uninstall with the real work.
	  */
	 @Override
	public void install (InstallerProxy proxy) throws InstallException {
		
	}
}
