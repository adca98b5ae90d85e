/*
 * Builds a fixed ONMODE "F" administration instruction. It takes no arguments and keeps no fields,
 * so every instance carries the same parameters.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SharedMemorySegmentFreeInstruction extends AbstractSQLAdministrationInstruction {
  public SharedMemorySegmentFreeInstruction() {
    super(buildSqlAdministrationParameters());
  }

  private static SQLAdministrationParameters buildSqlAdministrationParameters() {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("ONMODE", "F");
    return parameters;
  }
}
