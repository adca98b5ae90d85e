/*
 * Builds a fixed administration instruction: ONMODE with the "e" flag and OFF as its last
 * argument. It takes no arguments and has no fields, so every instance carries the same
 * parameters.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SQLStatementCacheOffInstruction extends AbstractSQLAdministrationInstruction {
  public SQLStatementCacheOffInstruction() {
    super(buildSQLAdministrationParameters());
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters() {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("ONMODE", "e", "OFF");
    return parameters;
  }
}
