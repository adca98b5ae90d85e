/*
 * Holds an Informix DBSERVERNAME and its list of aliases, each alias pointing back to this server.
 * The name is validated once in the constructor; aliases are added one at a time or from a parsed
 * list, under the same character rule and a cap of 32. main exercises construction, including a
 * rejected name, and prints the resulting name and aliases.
 */
package com.ibm.informix.connection.listener;

import com.ibm.arcs.basic.strings.ParameterParse;

import java.util.Vector;

public class InformixServerName {
	private String dbServerName;
	private Vector<InformixServerAlias> aliases;
	
	public InformixServerName(String serverName)
	throws IllegalArgumentException {
	this.dbServerName = null;
	this.aliases = null;
	
	// Same character rule as InformixServerAlias: "Localhost" fails on the uppercase L,
	// "localhost" passes. The alias list exists only after a successful check.
	if (serverName.matches("[^A-Z\n\t@-]*")) {
		this.dbServerName = serverName;
		aliases = new Vector<InformixServerAlias>();
	} else {
		throw new IllegalArgumentException("DBSERVERNAME must be a well formed.\n" +
				"It must:\n" + 
				"Begin with a letter and can include any printable character, except the following characters:\n" +
				"* Uppercase characters\n"   +    
				"* A field delimiter (space or tab)\n" + 
				"* A newline character\n" +                   
				"* A comment character\n" +     
		"* A hyphen, minus, or @ character");
	}
	}
	/**
	 * 
	 * @return
	 *   a string representing the INFORMIX DBSERVERNAME
	 */
	public String getName() {
	return this.dbServerName;
	}
	
	/**
	 * 
	 * @return
	 *   list of the server DBSERVERALIASES
	 */
	public Vector<InformixServerAlias> getDbServerAliases() {
	return this.aliases;
	}
	
	void addDBServerAlias(String alias)
	throws Exception {	
	// The size check runs before adding, so at most 32 aliases are kept and the 33rd call throws.
	if (this.aliases.size() < 32) {
		this.aliases.addElement(new InformixServerAlias(alias, this));
	} else {
		throw new Exception("DBSERVERALIASES has to be a list no greater than 32 aliases");
	}
	}
	
	void addDBServerAliases(String dbServerAliases)
	throws Exception {
	String aliases[] = (String []) null;
	// The whole string is split by ParameterParse first; adding stops at the first invalid alias
	// or at the limit, and the aliases already added stay in place.
	String aliasList[] = ParameterParse.parseParameters(dbServerAliases);
	
	for(String toAdd : aliasList) {
		try {
		addDBServerAlias(toAdd);
		} catch (Exception e) {
		throw e;
		}
	}
	}
	
	public String toString() {
	return this.dbServerName;
	}
	
	public static void main(String args[]) {
	InformixServerName serverName = null;
	
	try {
		serverName = new InformixServerName("Localhost");       
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	/* Add the following aliases */
	try {
		serverName = new InformixServerName("localhost");
		serverName.addDBServerAlias("mymaching");
		serverName.addDBServerAlias("my_host");
		serverName.addDBServerAliases("myhost,ourhost,mayo,ids0");
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	System.out.println(serverName.getName());
	
	for (InformixServerAlias alias :   serverName.getDbServerAliases()) {
		System.out.println((alias).getAliasName());
	}
	}
}
