/*
 * Decides whether the terminal program chosen in the installer variable IAD_TERMINAL can be found,
 * and returns that as the rule's result. In console mode, surrounding double quotes are first
 * stripped from the value. For dterm or xterm it probes a fixed set of system directories. For
 * other it checks the separate IAD_TERMINAL_PATH value. Any other value leaves the result false.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeRule;

import java.io.File;

public class CheckTermExists extends CustomCodeRule 
{
	NativeAPI nativeApi = NativeAPI.Get();
	
    /**
     * Evaluates this custom code rule.
     * 
     */
    public boolean evaluateRule() 
    {
		boolean termExists = false;
		String terminal;
		String usrBin = "/usr/bin/";
		String usrSbin = "/usr/sbin/";
		String usr = "/usr/";
		String usrOpenwinBin = "/usr/openwin/bin/";
		String bin = "/bin/";
		String usrBinX11 = "/usr/bin/X11/";
		String usrX11Bin = "/usr/X11/bin/";
		
		terminal = ruleProxy.substitute("$IAD_TERMINAL$");
		// Quotes are stripped only when the value has at least two characters and both starts and
		// ends with a quote, so a value of just two quotes becomes an empty string.
		if(((ruleProxy.substitute("$INSTALLER_UI$")).equals("CONSOLE")) 
			&& (terminal.length() > 1) 
			&& (terminal.charAt(0) == '"') 
			&& (terminal.charAt(terminal.length()-1) == '"')){
			terminal = terminal.subSequence(1, terminal.length()-1).toString();  
			nativeApi.trace(2, "#### CONSOLE DEBUG#### IDEentry: " + terminal + "\n");
		}
		
		if (terminal.equals("dterm") || terminal.equals("xterm"))
		{
			// The checks stop at the first directory that holds a file with that name, so the
			// order only decides how many lookups run.
			if (new File(usrBin + terminal).exists() || 
				new File(usrSbin + terminal).exists() || 
				new File(usr + terminal).exists() || 
				new File(usrOpenwinBin + terminal).exists() ||
				new File(bin + terminal).exists() ||
				new File(usrBinX11 + terminal).exists() ||
				new File(usrX11Bin + terminal).exists())
			{
				termExists = true;
			}
			else
			{
				termExists = false;
			}
		}
		else if (terminal.equals("other"))
		{
			String terminalPath = ruleProxy.substitute("$IAD_TERMINAL_PATH$");
			
			if (new File(terminalPath).exists())
			{
				termExists = true;				
			}
			else
			{
				termExists = false;
			}
		}
		

		nativeApi.trace(2, "###CheckTermExists### termExists:" + termExists);
		
		return termExists;
    }   
}
