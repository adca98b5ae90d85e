/*
 * Builds the fixed ONMODE "c" unblock instruction and names ServerBlockInstruction as its undo.
 * Undoing an undo therefore alternates between the two classes.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractUndoableSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class ServerUnblockInstruction extends AbstractUndoableSQLAdministrationInstruction {
  public ServerUnblockInstruction() {
    super(buildSQLAdministrationParameters());
  }

  /**
   * Returns a new instance on each call. The block instruction takes no arguments, so nothing from
   * this object is passed on.
   */
  @Override
  public SQLAdministrationInstruction getUndoInstruction() {
    return new ServerBlockInstruction();
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters() {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("ONMODE", "c", "unblock");
    return parameters;
  }
}
