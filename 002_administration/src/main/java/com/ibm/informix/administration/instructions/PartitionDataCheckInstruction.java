/*
 * Wraps a CHECK DATA request for a numbered target as an administration instruction, keeping the
 * number for the getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class PartitionDataCheckInstruction extends AbstractSQLAdministrationInstruction {
  private final Integer number;

  public PartitionDataCheckInstruction(final Integer number) {
    super(buildSQLAdministrationParameters(number));
    this.number = number;
  }

  public Integer getNumber() {
    return number;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final Integer number) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // The number is sent as its decimal text, so 42 becomes "42". A null number throws
    // NullPointerException here, during construction.
    parameters.addParameters("CHECK DATA", number.toString());
    return parameters;
  }
}
