/*
 * Builds a DROP SBSPACE administration instruction for the named space, and keeps the name for the
 * getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SmartLOBSpaceDeleteInstruction extends AbstractSQLAdministrationInstruction {

  private final String name;

  public SmartLOBSpaceDeleteInstruction(final String name) {
    super(buildExecuteParameters(name));
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Plays the same role as the builders in the sibling classes under a different method name. The
   * name is added after the keyword without any check.
   */
  private static SQLAdministrationParameters buildExecuteParameters(String name) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("DROP SBSPACE", name);
    return parameters;
  }
}
