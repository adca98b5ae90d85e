/*
 * Builds a STOP MIRRORING administration instruction for the named space, the counterpart of
 * SpaceMirrorStartInstruction, and keeps the name for the getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SpaceMirrorStopInstruction extends AbstractSQLAdministrationInstruction {
  private final String name;

  public SpaceMirrorStopInstruction(final String name) {
    super(buildSqlAdministrationParameters(name));
    this.name = name;
  }

  private static SQLAdministrationParameters buildSqlAdministrationParameters(final String name) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // No trimming or null check happens before the name is added, unlike in the data space create
    // builder.
    parameters.addParameters("STOP MIRRORING", name);
    return parameters;
  }

  public String getName() {
    return name;
  }
}
