/*
 * Fills the installer's USER_INSTALL_DIR variable from the INFORMIXDIR environment value, unless
 * the directory was already given by a -DUSER_INSTALL_DIR= option on the command line or by a
 * USER_INSTALL_DIR key in the properties file named after -f. The command line is split on spaces
 * and double-quoted tokens are rejoined into whole options. A -DCHOSEN_INSTALL_FEATURE_LIST=
 * option is copied into the installer variable and takes precedence over the same key in the
 * properties file. Uninstall does nothing.
 */
package com.ibm.informix.install.ia;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SetUserInstallDir extends InformixCustomCodeAction {
	
	
	public void install(InstallerProxy ip) throws InstallException {
		boolean INFORMIXDIR_exists     = false;
		boolean INSTALLDIR_in_install_file = false;
        boolean debug = ip.substitute("$DEBUG$").equals("TRUE"); 
        
        // When the bundle license was already accepted the whole method is skipped, leaving
        // USER_INSTALL_DIR and the feature list untouched.
        if (ip.substitute("$BUNDLE_LICENSE_ACCEPTED$").equals("TRUE")) {
			return;
		}
		String INFORMIXDIR = ip.substitute("$lax.nl.env.INFORMIXDIR$");
		if (INFORMIXDIR.equals(""))
			INFORMIXDIR_exists = false;
		else{
			INFORMIXDIR_exists = true;
			if (debug) System.out.println("INFORMIXDIR=" + INFORMIXDIR);			
		}
		// The Java command property is tried first; the launcher's exact-case argument variable is
		// only the fallback when that comes back empty.
		String cmdLine = ip.substitute("$prop.sun.java.command$");
		if (cmdLine.equals(""))
			cmdLine = ip.substitute("$lax.nl.env.exact_case.cmdLineArgs$");
        if (debug) System.out.println("Command line options : " + cmdLine);
        
        boolean CHOSEN_INSTALL_FEATURE_LIST_in_cmd = false;
        boolean USER_INSTALL_DIR_on_cmdLine = false;

		
		String InstallFile = null;        
        
        
        // Loop through space separated substrings;
        String[] args = cmdLine.split(" ");
        int len = args.length;	
        boolean inFileName = false;
        String arg = "";
        //  set to true when -f is seen
        // set back to false when on the next iteration (where the filename is expected) 
        boolean nextArgFile = false;  
        for(int i = 0; i < len; i++) {
        	if (args[i].length()>0) {   // ignore space in between options
        		String s = args[i];
        		char s_first = s.charAt(0);
        		char s_last  = s.charAt(s.length()-1);
        		
	        	if (debug) System.out.println("arg :" +s+"start"+s_first+":"+s_last+":");
	        	// Rejoins quoted options broken by the space split. For example, -f "/tmp/my file"
	        	// gives the tokens -f, "/tmp/my and file". The second token opens a quote, so arg
	        	// becomes /tmp/my with inFileName true, and the third closes it to /tmp/my file.
	        	// Options are only acted on once inFileName is false again.
	        	if ((inFileName == false) && (s_first=='\"') && (s_last=='\"'))
	        		arg = s.subSequence(1, s.length()-1).toString();
	        	else if ((inFileName == false) && (s_first!='\"') && (s_last!='\"'))
	        		arg = s;
	        	else if (( inFileName == true) && (s_first!='\"') && (s_last!='\"'))
	        		arg = arg+" "+s;
	        	else if (( inFileName == true) && (s_last=='\"')) {
	        		arg = arg+" "+s.subSequence(0, s.length()-1);
	        		inFileName = false;
	        	}
	        	else if ((s_first=='\"') && (s_last!='\"')) {
	        		inFileName = true;
	        		arg = s.subSequence(1,s.length()).toString();
	        	}
	           
	        	if (inFileName == false) {
		        	if (debug) System.out.println("option: " + arg);
		        	if (arg.startsWith("-DUSER_INSTALL_DIR="))
		                USER_INSTALL_DIR_on_cmdLine = true;
	        	
		            if(arg.startsWith("-DCHOSEN_INSTALL_FEATURE_LIST=")) {
		            	CHOSEN_INSTALL_FEATURE_LIST_in_cmd = true;
		            	ip.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$",
		            			arg.substring(("-DCHOSEN_INSTALL_FEATURE_LIST=").length()));
		            }
		            // This check comes before the -f test so that the flag set by -f is consumed
		            // by the next whole option, not by -f itself.
		            if (nextArgFile == true) {
		            	InstallFile = arg;
		            	nextArgFile = false;
		            }
	                if((nextArgFile == false) && (arg.equals("-f"))){
		              nextArgFile = true; 
		            }

	           }
        	}
        }
        
        if ( InstallFile != null) {
        	try {
	            if (debug) System.out.println("installfile = "+InstallFile); 
	            String line;

	            BufferedReader inBuff = new BufferedReader(new FileReader(InstallFile));
	            while ((line = inBuff.readLine()) != null) {
	            	String[] sarray;
	            	// Splitting with limit 2 keeps any further '=' inside the value, so the key is
	            	// whatever precedes the first '='.
	            	sarray = line.split("=",2);
	            	System.out.println("\treading property : "+sarray[0]);
	              	if ( sarray[0].equals("USER_INSTALL_DIR"))
	              		INSTALLDIR_in_install_file = true;
	
	              	// A feature list given on the command line wins, so the file's value is only
	              	// applied when none was seen there.
	              	if (! CHOSEN_INSTALL_FEATURE_LIST_in_cmd) {
	              		if (sarray[0].equals("CHOSEN_INSTALL_FEATURE_LIST"))
	              			ip.setVariable("$CHOSEN_INSTALL_FEATURE_LIST$", sarray[1]);
	              	}
	            }
	        }catch (FileNotFoundException e) {
		            System.out.println("Problem opening install properties file");
		            if (debug) e.printStackTrace();
                    // An unopenable properties file aborts the install with -984, while a read
                    // failure below aborts with -989.
                    ip.abortInstallation(-984);
		    }catch (IOException e) {
		            System.out.println("Problem reading install properties file");
		            if (debug) e.printStackTrace();
		            ip.abortInstallation(-989);
		    }

        }
        
        // INFORMIXDIR is used only as a default, so an explicit directory on the command line or
        // in the properties file is left in place.
        if (INFORMIXDIR_exists && !USER_INSTALL_DIR_on_cmdLine && !INSTALLDIR_in_install_file) {
        	ip.setVariable("USER_INSTALL_DIR", INFORMIXDIR);
        }        
	}

	public void uninstall(UninstallerProxy up) throws InstallException {
	}

}
