/*
 * Builds a CREATE SBSPACE administration instruction from a name, a path, a size and an optional
 * offset. It then stores the raw arguments for the getters.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public class SmartLOBSpaceCreateInstruction extends AbstractSQLAdministrationInstruction {

  private final String name, path;
  private final ByteValue size, offset;
  
  public SmartLOBSpaceCreateInstruction(final String name, final String path, final ByteValue size, final ByteValue offset) {
    super(buildSQLAdministrationParameters(name, path, size, offset));
    this.name = name;
    this.path = path;
    this.size = size;
    this.offset = offset;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  public ByteValue getSize() {
    return size;
  }

  public ByteValue getOffset() {
    return offset;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(String name, String path, ByteValue size, ByteValue offset) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    // The size is required, and a null size throws NullPointerException. Its text comes from the
    // KiB value's own toString, while the offset uses ByteValue.toString in KiB, so the two may be
    // formatted differently.
    parameters.addParameters("CREATE SBSPACE", name, path, size.getValueAs(ByteUnit.KIBIBYTE).toString());
    // A null offset leaves only the keyword, name, path and size.
    if(offset != null)
      parameters.addParameter(offset.toString(ByteUnit.KIBIBYTE));
    return parameters;
  }
}
