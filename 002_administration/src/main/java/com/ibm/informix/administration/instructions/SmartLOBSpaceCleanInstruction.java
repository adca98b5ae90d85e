/*
 * Builds a "clean sbspace" administration instruction for a named space, and keeps the name for
 * the getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SmartLOBSpaceCleanInstruction extends AbstractSQLAdministrationInstruction {

  private final String name;

  public SmartLOBSpaceCleanInstruction(final String name) {
    super(buildSQLAdministrationParameters(name));
    this.name = name;
  }

  public String getName() {
    return name;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String name) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // The keyword here is lower case, while the create and drop sbspace instructions use upper
    // case. The name is passed without any check.
    parameters.addParameters("clean sbspace", name);
    return parameters;
  }
}
