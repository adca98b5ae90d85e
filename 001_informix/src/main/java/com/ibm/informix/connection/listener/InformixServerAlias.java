/*
 * Pairs a DBSERVERALIAS string with the InformixServerName it refers to; instances can be created
 * only from within this package, through the constructor that validates the alias text.
 */
package com.ibm.informix.connection.listener;

public class InformixServerAlias {

  private String  aliasName;
  private InformixServerName realServerName;
  
  private InformixServerAlias() {
    aliasName = null;
    realServerName = null;
  }
  
  InformixServerAlias(String aliasName, InformixServerName realServerName) throws Exception {
    this();
    
    // The pattern accepts a string containing no uppercase A to Z, newline, tab, '@' or '-'; for
    // example "my_host" passes and "My-host" fails.
    if (aliasName.matches("[^A-Z\n\t@-]*")) {
      this.aliasName = aliasName;
      this.realServerName = realServerName;
    } else {
      throw new Exception("DBSERVERNAME must be a well formed.\n" +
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
   *   the alias as a string
   */
  public String getAliasName() {
    return aliasName;
  }

  /**
   * 
   * @return
   *   the server this is an alias for.
   */
  public InformixServerName getRealDatabaseServerName() {
    return realServerName;
  }
}
