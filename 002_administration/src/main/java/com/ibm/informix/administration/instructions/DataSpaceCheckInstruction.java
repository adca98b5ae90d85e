/*
 * Builds the administration instruction that checks extents, either for all spaces or for one
 * named space. The static builder fixes the parameters inside the super call, and the name is kept
 * only for the getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class DataSpaceCheckInstruction extends AbstractSQLAdministrationInstruction {
  private final String name;

  public DataSpaceCheckInstruction() {
    this(null);
  }

  public DataSpaceCheckInstruction(String name) {
    super(buildSQLAdministrationParameters(name));
    this.name = name;
  }

  public String getName() {
    return name;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(String name) {
    SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameter("CHECK EXTENTS");
    // A null name adds only the keyword, which is what the no-argument constructor depends on;
    // getName then returns null.
    if (name != null) parameters.addParameter(name);
    return parameters;
  }
}
