/*
 * Builds an ONMODE "z" administration instruction aimed at one session id, and keeps that id for
 * the getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class SessionTerminateInstruction extends AbstractSQLAdministrationInstruction {
  private final Integer sessionId;

  public SessionTerminateInstruction(final Integer sessionId) {
    super(buildSQLAdministrationParameters(sessionId));
    this.sessionId = sessionId;
  }

  public Integer getSessionId() {
    return sessionId;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final Integer sessionId) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // The id is sent as decimal text after the flag, so 57 becomes "57". A null id throws
    // NullPointerException during construction, before the field is set.
    parameters.addParameters("ONMODE", "z", sessionId.toString());
    return parameters;
  }
}
