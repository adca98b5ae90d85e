/*
 * Builds a fixed administration instruction: ONMODE with the "e" flag and FLUSH as its last
 * argument. It is one of four sibling classes that differ only in that last word, and it has no
 * fields.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SQLStatementCacheFlushInstruction extends AbstractSQLAdministrationInstruction {
  public SQLStatementCacheFlushInstruction() {
    super(buildSQLAdministrationParameters());
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters() {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("ONMODE", "e", "FLUSH");
    return parameters;
  }
}
