/*
 * Base custom action for the installer that keeps one proxy in ip and offers helpers to set,
 * default, test and trace installer variables, report failures, and copy bundled resources to
 * files. Radio-button and checkbox helpers read the silent, GUI and console flags of the
 * IfmxInstall session and build variable names by adding suffixes such as _NBUTTONS, _BOOLEAN_n,
 * _DF_BOOLEAN_n and _CB_DEFAULT to the control name. The set and get helpers for one control are
 * meant to be used in pairs, and the get side relies on variables the set side wrote. Most helpers
 * bracket their work with NativeAPI.htEnter and htExit for tracing.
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

public class InformixIA extends CustomCodeAction implements NativeAPIConst, NativeAPIError

{
	/**
	 * Every helper reads or writes installer variables through this proxy, so it must be set
	 * before any helper is called.
	 */
	protected IAProxy	ip;
	protected boolean	areWeInstalling;
	/**
	 * Native helper used to set the sub-installer status and to log I/O errors.
	 */
	NativeAPI api = NativeAPI.Get();

	public InformixIA()
	{
		// A non-null installerProxy at construction means install mode; otherwise the uninstaller
		// proxy is used and may itself be null.
		if (this.installerProxy != null)
		{
			this.areWeInstalling = true;
			this.ip = this.installerProxy;
		}
		else
		{
			this.areWeInstalling = false;
			this.ip = this.uninstallerProxy;
		}
	}

	public boolean isInstall()
	{
		return this.areWeInstalling;
	}

	public boolean isUninstall()
	{
		return !this.areWeInstalling;
	}

	/**
	 * @param sz
	 * @param d
	 */
	public void setIAVariable(String sz, Object d)
	{
		// setVariable returns the previous value, and a null return is traced as a first set; d
		// must be non-null because it is traced with toString.
		Object oldValue = this.ip.setVariable(sz, d);			
		if (oldValue == null)
			NativeAPI.trace(7, "Set IA Variable $" + sz + "$ to '" + d.toString() + "'");
		else
			NativeAPI.trace(7, "Reset IA Variable " +sz + " to '" + d.toString() + "'. old value was '" + oldValue.toString() + "'");
	}

	/**
	 * @param sz
	 * @param d
	 */
	public void setIAVariableDefault(String sz, Object d)
	{
		Object oldValue = this.ip.getVariable(sz);		
		
		// An empty string counts as unset, so a variable holding "" gets the default while one
		// holding "0" keeps its value.
		if (oldValue != null && oldValue.toString().equals("") == false)
		{
			NativeAPI.trace(9, "IA Variable $" + sz + "$ has already a value '" + oldValue.toString() + "'.");
		}
		else
		{
			this.ip.setVariable(sz, d);
			NativeAPI.trace(9, "Set Default value for $" + sz + "$ = '" + d.toString() + "'.");
		}
	}

	/**
	 * @param trace_level
	 * @param sz
	 */
	public void traceIAVariable(int trace_level, String sz)
	{
		String tmp;

		// Only the $sz$ part is substituted, so tracing IFX_PRODUCT_ID holding 5 prints
		// "IFX_PRODUCT_ID = 5.".
		tmp = sz + " = $" + sz + "$.";
		NativeAPI.trace(trace_level, this.ip.substitute(tmp));
	}

	/**
	 * @param message
	 */
	public void logError(String message)
	{
		// The message is added with error code 97 and logged at once.
		CustomError err = (CustomError) this.ip.getService(CustomError.class);
		err.appendError(message, 97);
		err.log();
	}

	/**
	 * @param fail_code
	 */
	public void failCurrentSubInstaller(int fail_code)
	{
		int span = 1;
		int retval;

		NativeAPI.htEnter(span,"InformixIA:failCurrentSubInstaller");
		NativeAPI.trace(2, "Fail code = " + String.valueOf(fail_code));
		this.traceIAVariable(2, "IFX_PRODUCT_ID");
		String sz = this.ip.substitute("$IFX_PRODUCT_ID$");
		// IFX_PRODUCT_ID must hold an integer or parseInt throws NumberFormatException.
		int product = Integer.parseInt(sz);

		// A status of -1 marks the sub-installer as failed; fail_code is only traced.
		retval = api.subInstallerSetStatus(product, -1);

	
		if (retval != 0)
		{
			NativeAPI.writelog("ERROR: Cannot set the status of the current sub-installer to failure.");
		}
		NativeAPI.htExit(span,0);
	}

	/**
	 * @param fail_code
	 */
	public void abortIAInstallation(int fail_code)
	{
		// The cast only succeeds in install mode, when ip holds an InstallerProxy.
		InstallerProxy p = (InstallerProxy) this.ip;

		p.abortInstallation(fail_code);
	}

	/**
	 * @param button_name
	 * @param n_buttons
	 * @param default_button
	 */
	public void setIARadioButtonState(String button_name, int n_buttons, int default_button)
	{
		String sz, sz1;
		IfmxInstall proxy = null;
		Object o = null;
		int span = 2;

		proxy = IfmxInstall.getInstallSession();

		NativeAPI.htEnter(span,"InformixIA:setIARadioButtonState");

		// Silent runs have no screen, so no button variables are created.
		if (proxy.isSilent)
		{
			NativeAPI.trace(9, "NOOP: Silent Mode.");
		}
		else if (isIAVariableSet("$" + button_name + "_NBUTTONS" + "$"))
		{
			/* Not first time into screen. Button already set */

			NativeAPI.trace(9, "Radio Button '" + button_name + "' already set.");
		} else
		{
			int i;

			/* First time into screen. Set variables needed by IA screen */
			this.setIAVariable("$" + button_name + "_NBUTTONS" + "$", n_buttons);
			// Buttons are numbered from 1; console mode stores booleans and GUI mode stores the
			// string "0", and both clear the matching _DF_BOOLEAN_ flag.
			for (i = 1; i <= n_buttons; i++)
			{
				sz1 = "$" + button_name + "_DF_BOOLEAN_" + Integer.toString(i) + "$";
				if (proxy.isConsole)
				{
					sz = "$CONSOLE_" + button_name + "_BOOLEAN_" + Integer.toString(i) + "$";
					this.setIAVariable(sz, false);
					this.setIAVariable(sz1, false);
				} else
				{
					sz = "$" + button_name + "_BOOLEAN_" + Integer.toString(i) + "$";
					this.setIAVariable(sz, "0");
					this.setIAVariable(sz1, "0");
				}
			}
			// Only the default button's flag becomes true, so with button_name DB, 3 buttons and
			// default 2, DB_DF_BOOLEAN_2 is true and DB_DF_BOOLEAN_1 and _3 are false.
			sz = "$" + button_name + "_DF_BOOLEAN_" + Integer.toString(default_button) + "$";
			if (proxy.isConsole)
				this.setIAVariable(sz, true);
			else
				this.setIAVariable(sz, true);
		}

		NativeAPI.htExit(span,0);

	}

	/**
	 * @param button_name
	 * @return
	 */
	public int getIARadioButtonState(String button_name)
	{
		int i, currentstate = 0;
		String sz1;
		IfmxInstall proxy = null;
		Object o1 = null, o2 = null;
		int span = 2;

		proxy = IfmxInstall.getInstallSession(); 
		sz1 = this.ip.substitute("$" + button_name + "_NBUTTONS" + "$");
		// Outside silent mode the _NBUTTONS value must parse as an integer, so
		// setIARadioButtonState must have stored it first; silent mode uses 0 and both loops are
		// skipped.
		int n_buttons = proxy.isSilent ? 0 : Integer.valueOf(sz1).intValue();

		NativeAPI.htEnter(span,"InformixIA:getIARadioButtonState");

		if (proxy.isSilent)
		{
			NativeAPI.trace(9, "NOOP: Silent Mode.");
		} else if (proxy.isGUI)
		{

			// The first button holding "1" gives its 1-based index; 0 means none is selected.
			for (i = 1; i <= n_buttons; i++)
			{
				sz1 = button_name + "_BOOLEAN_" + Integer.toString(i);
				if (this.isIAVarSetTo(sz1, 1))
				{
					currentstate = i;
					break;
				}
			}
		} else
		{
			for (i = 1; i <= n_buttons; i++)
			{
				sz1 = "CONSOLE_" + button_name + "_BOOLEAN_" + Integer.toString(i);
				// Console variables may hold 1 or the boolean true written by the setters, and
				// isIAVarSetTo compares text, so both "1" and "true" are tested.
				if (this.isIAVarSetTo(sz1, 1) || this.isIAVarSetTo(sz1, true))
				{
					currentstate = i;
					break;
				}

			}
		}

		NativeAPI.htExit(span,currentstate);
		return currentstate;
	}

	/**
	 * @param button_name
	 * @param no_of_button
	 * @param default_button
	 */
	public void setIARadioButtonDefault(String button_name, int no_of_button, int default_button)
	{
		int i, currentstate = 0;
		String sz1, sz2;
		Object o = null, o1 = null;
		int span = 2;

		NativeAPI.htEnter(span,"InformixIA:setIARadioButtonDefault");

		// Buttons already holding "1" are kept and all others are cleared in both GUI and console
		// form; if several hold "1", the highest index ends up in currentstate.
		for (i = 1; i <= no_of_button; i++)
		{
			sz2 = "$" + button_name + "_BOOLEAN_" + Integer.toString(i) + "$";
			sz1 = this.ip.substitute(sz2);
			if (sz1.equals("1"))
			{
				NativeAPI.trace(9, "IA Radio Button " + sz2 + " is already selected.");
				currentstate = i;
			} else
			{
				this.setIAVariable(sz2, "0");
				this.setIAVariable("$CONSOLE_" + button_name + "_BOOLEAN_" + Integer.toString(i) + "$", false);
			}
		}
		// When no button was already selected, the default button is turned on in both the GUI and
		// the console variable.
		if (currentstate == 0)
		{
			/* No button is pushed so set the default */
			String name1, name2;
			name1 = button_name + "_BOOLEAN_" + Integer.toString(default_button);
			name2 = "CONSOLE_" + name1;
			NativeAPI.trace(9, "IA Radio Button " + name1 + " was set.");
			this.setIAVariable(name1, 1);
			this.setIAVariable(name2, true);
		}
		NativeAPI.htExit(span,0);
		return;
	}

	/**
	 * @param checkbox_name
	 */
	public void setIACheckBoxState(String checkbox_name)
	{
		IfmxInstall proxy = null;
		Object o;
		int span = 2;

		proxy = IfmxInstall.getInstallSession();

		NativeAPI.htEnter(span,"InformixIA:setIACheckBoxDefault");

		if (proxy.isSilent)
		{
			NativeAPI.trace(9, "NOOP: Silent Mode.");
		} else
		{

			if (proxy.isGUI)
			{
				String name1 = checkbox_name + "_CB_DEFAULT";
				// A checked box sets the default to true only when the default is not already set;
				// an unchecked box forces both the default and the box to 0.
				if (this.isIAVarSetTo(checkbox_name, 1))
				{
					this.setIAVariableDefault(name1, true);
				} else
				{
					this.setIAVariable(name1, 0);
					this.setIAVariable(checkbox_name, 0);
				}
			}
			if (proxy.isConsole)
			{
				// Console mode shows the checkbox as a two-choice question, where BOOLEAN_1 means
				// yes and BOOLEAN_2 means no.
				String temp_str1 = checkbox_name + "_CB_DEFAULT_" + "BOOLEAN_1";
				String temp_str2 = checkbox_name + "_CB_DEFAULT_" + "BOOLEAN_2";
				if (this.isIAVarSetTo(checkbox_name, 1))
				{
					this.setIAVariableDefault(temp_str1, true);
					this.setIAVariableDefault(temp_str2, 0);
				} else
				{
					this.setIAVariable(temp_str1, 0);
					this.setIAVariable(temp_str2, true);
					this.setIAVariable(checkbox_name, 0);
				}

			}
		}
		NativeAPI.htExit(span,0);
		return;
	}

	/**
	 * @param checkbox_name
	 */
	public void getIACheckBoxState(String checkbox_name)
	{
		IfmxInstall proxy = null;
		Object o1 = null, o2 = null;
		int span = 2;
		String temp_str1, temp_str2;
		proxy = IfmxInstall.getInstallSession();

		NativeAPI.htEnter(span,"InformixIA:getIACheckBoxState");

		if (proxy.isSilent)
		{
			NativeAPI.trace(9, "NOOP: Silent Mode.");
		} else if (proxy.isGUI)
		{
			NativeAPI.trace(9, "NOOP: GUI Mode.");
		} else
		{
			// The console answer is mapped back to the checkbox variable: yes gives 1, no gives 0,
			// and no answer also gives 0.
			temp_str1 = checkbox_name + "_CB_DEFAULT_" + "BOOLEAN_1";
			temp_str2 = checkbox_name + "_CB_DEFAULT_" + "BOOLEAN_2";
			this.traceIAVariable(2, temp_str1);
			this.traceIAVariable(2, temp_str2);
			if (this.isIAVarSetTo(temp_str1, 1) || this.isIAVarSetTo(temp_str1, true))
			{
				this.setIAVariable(checkbox_name, 1);
			} else if (this.isIAVarSetTo(temp_str2, 1) || this.isIAVarSetTo(temp_str2, true))
			{
				this.setIAVariable(checkbox_name, 0);
			} else
			{
				NativeAPI.trace(9, "IA BUG: Checkbox did not answer yes or no.");
				this.setIAVariable(checkbox_name, 0);
			}
		}
		NativeAPI.htExit(span,0);
		return;
	}

	public boolean isIAVariableSet(String sz)
	{
		boolean rc = false;
		Object o = this.ip.getVariable(sz);

		// As in setIAVariableDefault, a variable holding "" is treated as not set.
		if (o != null && o.toString().equals("") == false)
		{
			rc = true;
			NativeAPI.trace(9, "IA Variable " + sz + " is set to '" + o.toString() + "'.");
		} else
		{
			NativeAPI.trace(9, "IA Variable '" + sz + "' is NOT set.");
		}

		return rc;
	}

	public boolean isIAVarSetTo(String name, Object rhs)
	{
		boolean rc = false;

		// The comparison is on substituted text against rhs.toString(), so a variable holding "1"
		// matches both 1 and "1", and true matches only "true".
		String lhs  = this.ip.substitute("$" + name + "$");

		if (lhs == null) {
			NativeAPI.trace(9, "IA Variable '$" + name + "$' is NOT set.");
			rc = false;
		} else {
			NativeAPI.trace(9, "IA Variable '$" + name + "$' (" +  ") is set to " + lhs);
			NativeAPI.trace(9, "The Value is '" + rhs.toString() );

			if (lhs.equals(rhs.toString()))
				rc = true;
			else
				rc = false;
		}
		return rc;
	}

	/**
	 * @param resource
	 * @param outfile
	 * @param binary
	 * @return
	 */
	public int getIAResource(String resource, String outfile, boolean binary)
	{
		int rc = 0;
		int span = 2;
		URL url = null;

		NativeAPI.htEnter(span,"InformixIA:getIAResource");
		NativeAPI.trace(3, "Resouce     = " + resource);
		NativeAPI.trace(3, "Destination = " + outfile);

		// Both names may hold $VAR$ placeholders, which are replaced before the lookup and before
		// the file is opened.
		resource = this.ip.substitute(resource);
		outfile = this.ip.substitute(outfile);
		url = this.ip.getResource(resource);

		if (url == null)
		{
			NativeAPI.writelog("Error: Cannot locate resource '" + resource + "' in the installer.");
			rc = -1;
		}
		else
		{

			try
			{
				// Binary mode copies raw bytes in 8192-byte chunks until read returns -1.
				if (binary == true)
				{
					byte[] data = new byte[8192];
					OutputStream os = new FileOutputStream(outfile);
					InputStream in = url.openStream();
					int count = 0;
					count = in.read(data, 0,data.length);
					while(count !=-1) {
				            os.write(data, 0, count);
				            count = in.read(data, 0, data.length);
				        }
					os.flush();
					os.close();
					in.close();
				} else {

					BufferedWriter w = new BufferedWriter(new FileWriter(outfile));
					BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream()));
					String lineIn = null;

					// Text mode replaces variables on each line and ends every line with "\n",
					// whatever the source line ending was.
					while ((lineIn = r.readLine()) != null)
					{
						lineIn = this.ip.substitute(lineIn);
						w.write(lineIn + "\n");
					}

					r.close();
					w.close();
				}
			} catch (IOException ex)
			{
				// Any I/O error while copying is logged and makes the method return -1, the same
				// code used for a missing resource.
				api.logError(-1,"Error: Cannot extract resource '" + resource + "' from the installer.",ex);
				rc = -1;
			}
		}

		NativeAPI.htExit(span,rc);
		return rc;
	}

	public String getInstallStatusMessage()
	{
		// The status text is the class name as given by Class.toString, so a subclass reports its
		// own name.
		return this.getClass().toString();
	}

	public String getUninstallStatusMessage()
	{
		return this.getClass().toString();
	}

	/**
	 * Install and uninstall do nothing here; a subclass can override them.
	 */
	public void install(InstallerProxy p) throws InstallException 
	{
	}

	public void uninstall(UninstallerProxy p) throws InstallException {
	}
}
