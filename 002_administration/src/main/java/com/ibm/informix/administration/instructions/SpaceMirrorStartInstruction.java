/*
 * Builds a START MIRRORING administration instruction for the named space.
 * SpaceMirrorStopInstruction builds the matching stop, but neither class is declared as the
 * other's undo.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SpaceMirrorStartInstruction extends AbstractSQLAdministrationInstruction {
  private final String name;

  public SpaceMirrorStartInstruction(final String name) {
    super(buildSqlAdministrationParameters(name));
    this.name = name;
  }

  public String getName() {
    return name;
  }

  private static SQLAdministrationParameters buildSqlAdministrationParameters(final String name) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // The name is not checked here, so a null or blank name is handed to addParameters as given.
    parameters.addParameters("START MIRRORING", name);
    return parameters;
  }
}
