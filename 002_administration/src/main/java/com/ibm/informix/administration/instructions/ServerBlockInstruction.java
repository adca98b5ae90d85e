/*
 * Builds the fixed ONMODE "c" block instruction and names ServerUnblockInstruction as its undo.
 * The two classes form a pair in which each reverses the other.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractUndoableSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class ServerBlockInstruction extends AbstractUndoableSQLAdministrationInstruction {
  public ServerBlockInstruction() {
    super(buildSQLAdministrationParameters());
  }

  /**
   * Returns a new instance on each call. The unblock instruction takes no arguments, so nothing
   * from this object is passed on.
   */
  @Override
  public SQLAdministrationInstruction getUndoInstruction() {
    return new ServerUnblockInstruction();
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters() {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("ONMODE", "c", "block");
    return parameters;
  }
}
