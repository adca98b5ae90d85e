/*
 * Runs the onsecurity tool against the install directory according to the user's choices and
 * reports the outcome through installer variables. install maps the selection variables into four
 * choice fields, createCommandLine turns them into arguments and the run-script flag,
 * executeCommand runs the tool and stores its standard output as tmp/secure.sh, and checkResult
 * confirms that file is non-empty. These methods share the instance fields, must run in that
 * order, and each appends to one message text. Uninstall does nothing.
 */
package com.ibm.informix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class IAfixInformixdirSecurity extends CustomCodeAction
{
	@Override
	public String getInstallStatusMessage() {return "Fixing INFORMIXDIR security....";}
	
	@Override
	public String getUninstallStatusMessage() {return "Fixing INFORMIXDIR security....";}
	
	@Override
	public void install(InstallerProxy ip) throws InstallException
	{
		String cmd[] = null;
		
        // Defaults used when no selection variable equals "1": customize with trust owner, trust
        // group and trust directory.
        action1Property = CUSTOMIZE_FIX;
        action2UserProperty = TRUST_OWNER;
        action2GroupProperty = TRUST_GROUP;
        action2PermissionProperty = TRUST_GLOBAL_WRITE;

        // In each group the first variable whose value is exactly "1" wins, and later ones are not
        // checked.
        if(ip.substitute("$DIR_SEC_SEL_BOOLEAN_1$").compareTo("1") == 0)
        	action1Property = IAfixInformixdirSecurity.this.AUTO_FIX;
        else if(ip.substitute("$DIR_SEC_SEL_BOOLEAN_2$").compareTo("1") == 0)
        	action1Property = IAfixInformixdirSecurity.this.GENERATE_SCRIPTS;
        else if(ip.substitute("$DIR_SEC_SEL_BOOLEAN_3$").compareTo("1") == 0)
        	action1Property = IAfixInformixdirSecurity.this.CUSTOMIZE_FIX;
        
        if(ip.substitute("$ACTION2_USER_BOOLEAN_1$").compareTo("1") == 0)
        	action2UserProperty = IAfixInformixdirSecurity.this.CHANGE_OWNER;
        else if(ip.substitute("$ACTION2_USER_BOOLEAN_2$").compareTo("1") == 0)
        	action2UserProperty = IAfixInformixdirSecurity.this.TRUST_OWNER;
        else if(ip.substitute("$ACTION2_USER_BOOLEAN_3$").compareTo("1") == 0)
        	action2UserProperty = IAfixInformixdirSecurity.this.IGNORE_OWNER;

        if(ip.substitute("$ACTION2_GROUP_BOOLEAN_1$").compareTo("1") == 0)
        	action2GroupProperty = IAfixInformixdirSecurity.this.CHANGE_GROUP;
        else if(ip.substitute("$ACTION2_GROUP_BOOLEAN_2$").compareTo("1") == 0)
        	action2GroupProperty = IAfixInformixdirSecurity.this.REMOVE_GROUP_WRITE;
        else if(ip.substitute("$ACTION2_GROUP_BOOLEAN_3$").compareTo("1") == 0)
        	action2GroupProperty = IAfixInformixdirSecurity.this.TRUST_GROUP;
        else if(ip.substitute("$ACTION2_GROUP_BOOLEAN_4$").compareTo("1") == 0)
        	action2GroupProperty = IAfixInformixdirSecurity.this.IGNORE_GROUP;

        if(ip.substitute("$ACTION2_PERM_BOOLEAN_1$").compareTo("1") == 0)
        	action2PermissionProperty = IAfixInformixdirSecurity.this.REMOVE_GLOBAL_WRITE;
        else if(ip.substitute("$ACTION2_PERM_BOOLEAN_2$").compareTo("1") == 0)
        	action2PermissionProperty = IAfixInformixdirSecurity.this.TRUST_GLOBAL_WRITE;
        else if(ip.substitute("$ACTION2_PERM_BOOLEAN_3$").compareTo("1") == 0)
        	action2PermissionProperty = IAfixInformixdirSecurity.this.IGNORE_GLOBAL_WRITE;
		
		// The install directory is both the last onsecurity argument and the parent of the
		// tmp/secure.sh output.
		checkLocation = ip.substitute("$USER_INSTALL_DIR$");
		// onsecurity is run from the installer temp directory; if exec cannot start it, the
		// exception is reported as a failure.
		command = ip.substitute("$INSTALLER_TEMP_DIR$") + "/onsecurity";
		
		// Reset before building the command, because createCommandLine, executeCommand and
		// checkResult all append to the message text.
		this.onsecurity_exitcode = 0;
		this.onsecurity_stdout = "";
		
		cmd = createCommandLine();
		// Short-circuit: the output file is checked only when the process ran and exited with 0.
		if(executeCommand(cmd) && checkResult()){
			this.onsecurity_exitcode = 0;
			this.onsecurity_stdout += "SUCCESS \n";
			ip.setVariable("ONSECURITY_ACTION_EXITCODE", this.onsecurity_exitcode);
			ip.setVariable("ONSECURITY_ACTION_STDOUT", this.onsecurity_stdout);
			ip.setVariable("ONSECURITY_RUN_SCRIPT_REQUIRED", this.requiredToRunGeneratedScript);
		}
		else{
			// Both branches publish the same three variables; only the exit code (0 or 1) and the
			// last message differ, and the run-script flag is whatever createCommandLine set.
			this.onsecurity_exitcode = 1;
			this.onsecurity_stdout += "Fix INFORMIXDIR security failed \n";
			ip.setVariable("ONSECURITY_ACTION_EXITCODE", this.onsecurity_exitcode);
			ip.setVariable("ONSECURITY_ACTION_STDOUT", this.onsecurity_stdout);
			ip.setVariable("ONSECURITY_RUN_SCRIPT_REQUIRED", this.requiredToRunGeneratedScript);
		}
	}
	
	@Override
	public void uninstall(UninstallerProxy iuip) throws InstallException
	{
	}
	
	/**
	 * Builds the argument array and sets requiredToRunGeneratedScript as a side effect. Example:
	 * custom with trustowner, trustgroup and trustdirectory gives onsecurity -r -U add -G add -O
	 * add <install dir> with the flag at 1.
	 */
	private String[] createCommandLine(){
		Vector<String> c = new Vector<String>();
		c.add(this.command);
		
		// auto and generate both pass only -r; they differ just in the flag, 1 for auto and 0 for
		// generate.
		if(action1Property.equalsIgnoreCase(AUTO_FIX)){
			c.add("-r");
			this.requiredToRunGeneratedScript = 1;
		}
		else if(action1Property.equalsIgnoreCase(GENERATE_SCRIPTS)){
			c.add("-r");
			this.requiredToRunGeneratedScript = 0;
		}
		else if(action1Property.equalsIgnoreCase(CUSTOMIZE_FIX)){
			c.add("-r");
			this.requiredToRunGeneratedScript = 1;
			c.add("-U");
			// The owner choice overwrites the flag set with -r above, so changeowner leaves it at
			// 0.
			if (action2UserProperty.equalsIgnoreCase(CHANGE_OWNER)) {
				c.add("chown");
				this.requiredToRunGeneratedScript = 0;
			}
			else if (action2UserProperty.equalsIgnoreCase(TRUST_OWNER)) {
				c.add("add");
				this.requiredToRunGeneratedScript = 1;
			}
			else if (action2UserProperty.equalsIgnoreCase(IGNORE_OWNER)) {
				c.add("ignore");
				this.requiredToRunGeneratedScript = 1;
			}
			
			c.add("-G");
			if (action2GroupProperty.equalsIgnoreCase(CHANGE_GROUP)) {
				c.add("chgrp");
				this.requiredToRunGeneratedScript = 0;
			}
			else if (action2GroupProperty.equalsIgnoreCase(TRUST_GROUP) ) {
				c.add("add");
				// Because the flag is only ever 0 or 1, "&= 1" keeps its value, so a 0 from an
				// earlier chown choice survives, while chgrp or chmod forces 0.
				this.requiredToRunGeneratedScript &= 1;
			}
			else if(action2GroupProperty.equalsIgnoreCase(IGNORE_GROUP)) {
				c.add("ignore");
				this.requiredToRunGeneratedScript &= 1;
			}
			else if(action2GroupProperty.equalsIgnoreCase(REMOVE_GROUP_WRITE)) {
				c.add("chmod");
				this.requiredToRunGeneratedScript = 0;
			}	
			
			c.add("-O");
			if (action2PermissionProperty.equalsIgnoreCase(REMOVE_GLOBAL_WRITE)) {
				c.add("chmod");
				this.requiredToRunGeneratedScript = 0;
			}
			else if(action2PermissionProperty.equalsIgnoreCase(TRUST_GLOBAL_WRITE)) {
				c.add("add");
				this.requiredToRunGeneratedScript &= 1;
			}
			else if(action2PermissionProperty.equalsIgnoreCase(IGNORE_GLOBAL_WRITE))	{
				c.add("ignore");
				this.requiredToRunGeneratedScript &= 1;
			}	
		}
		
		// The checked directory is always the final argument.
		c.add(checkLocation);
		
		String []cmd = c.toArray(new String[0]);
		String s="Attempting to run ";
		for(int j=0; j<cmd.length; j++){
			s +=" " + cmd[j];
		}
		// The echoed command line is the first entry of this run's message text.
		this.onsecurity_stdout += s + "\n";
		return cmd;		
	}
	
	/**
	 * Runs onsecurity without a shell and saves everything it prints on standard output, line by
	 * line, as <install dir>/tmp/secure.sh, truncating any earlier copy. Returns false on a
	 * non-zero exit code or any exception, adding the reason to the message text.
	 */
	private boolean executeCommand(String [] cmd){
		try{
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String s;
			
			if (p == null){
				return false;
			}			
			
			// mkdirs also creates missing parents; its result is not checked, so a failure shows
			// up only when the file is opened.
			File tmpDir = new File(checkLocation + "/tmp");
			
			if(tmpDir.isDirectory() == false)
				tmpDir.mkdirs();
			
			File scriptFile = new File(checkLocation + "/tmp/" + "secure.sh");
			
			if(scriptFile.isFile() == false)
				scriptFile.createNewFile();
			
			DataOutputStream sf = new DataOutputStream(new FileOutputStream(scriptFile));
			
			// Standard output is read to its end before waitFor, so the exit code is taken after
			// all output has been copied.
			while((s = in.readLine()) != null){
				sf.writeBytes(s);
				sf.writeBytes("\n");
			}
			in.close();
			sf.close();
			
			try {
				int rc = p.waitFor();
				p.destroy();
				if (rc != 0) {
					this.onsecurity_stdout += "onsecurity exited with code " + rc + "\n";
					return false;
				}
			} catch (Exception ex) {
				this.onsecurity_stdout += ex.getMessage() + "\n";
				return false;
			}			
		}
		catch(Exception e){
			this.onsecurity_stdout += e.getMessage() + "\n";
			return false;
		}
		return true;
	}
	
	/**
	 * Success needs secure.sh to be a regular file with at least one byte; a zero exit code with
	 * no output still counts as failure.
	 */
	private boolean checkResult(){
		File f = new File(checkLocation + "/tmp/secure.sh");
		if(f.isFile() && f.length() > 0){
			this.onsecurity_stdout += "Script actions successfully generated. \n";
			return true;
		}
		this.onsecurity_stdout += "Failed to generate script actions. \n";
		return false;
	}
	
	/**
	 * Selection values are compared case-insensitively in createCommandLine; install only ever
	 * assigns these constants to the choice fields.
	 */
	private final String AUTO_FIX = "auto";
	private final String GENERATE_SCRIPTS = "generate";
	private final String CUSTOMIZE_FIX = "custom";
	private final String CHANGE_OWNER = "changeowner";
	private final String TRUST_OWNER = "trustowner";
	private final String IGNORE_OWNER = "ignoreowner";
	private final String CHANGE_GROUP = "changegroup";
	private final String TRUST_GROUP = "trustgroup";
	private final String IGNORE_GROUP = "ignoregroup";
	private final String REMOVE_GROUP_WRITE = "removewrite";
	private final String REMOVE_GLOBAL_WRITE = "removepublicwrite";
	private final String TRUST_GLOBAL_WRITE = "trustdirectory";
	private final String IGNORE_GLOBAL_WRITE = "ignoredirectory";
	private String action1Property, action2UserProperty, action2GroupProperty, action2PermissionProperty;

	
	private String command;
	private String checkLocation;
	/**
	 * Accumulates the command line, step results and error messages, and is published as
	 * ONSECURITY_ACTION_STDOUT.
	 */
	private String onsecurity_stdout;
	/**
	 * 0 on success and 1 on failure; published as ONSECURITY_ACTION_EXITCODE.
	 */
	private int onsecurity_exitcode;

	/*
	 * Published as ONSECURITY_RUN_SCRIPT_REQUIRED; set from the selected onsecurity actions:
	 * 0 for "generate" and for the chown / chgrp / chmod actions, 1 otherwise.
	 */
	private int requiredToRunGeneratedScript;
	
	
}
