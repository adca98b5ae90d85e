/*
 * Builds an ADD MEMORY administration instruction from a byte size, and keeps that size for the
 * getter.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class SharedMemorySegmentAddInstruction extends AbstractSQLAdministrationInstruction {
  private final ByteValue size;

  public SharedMemorySegmentAddInstruction(final ByteValue size) {
    super(buildSQLAdministrationParameters(size));
    this.size = size;
  }

  public ByteValue getSize() {
    return size;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final ByteValue size) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // The size text comes from the toString of the converted KiB value, not from
    // ByteValue.toString with a unit, so its format follows that value type. A null size throws
    // NullPointerException.
    parameters.addParameters("ADD MEMORY", size.getValueAs(ByteUnit.KIBIBYTE).toString());
    return parameters;
  }
}
