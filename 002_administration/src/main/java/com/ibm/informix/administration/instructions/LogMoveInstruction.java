/*
 * Builds an ALTER PLOG administration instruction for a given database argument, with an optional
 * size. The builder runs before the fields are set, and the getters return the raw arguments.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class LogMoveInstruction extends AbstractSQLAdministrationInstruction {

  private final String database;
  private final ByteValue size;
  
  public LogMoveInstruction(final String database, final ByteValue size) {
    super(buildSQLAdministrationParameters(database, size));
    
    this.database = database;
    this.size = size;
  }

  public String getDatabase() {
    return database;
  }

  public ByteValue getSize() {
    return size;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String database, final ByteValue size) {
    
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameters("ALTER PLOG", database);
    
    // With a null size, only the keyword and the database are sent. Otherwise the size is written
    // in KiB by ByteValue.toString, with no lower bound, unlike LogAddInstruction.
    if(size != null)
      parameters.addParameter(size.toString(ByteUnit.KIBIBYTE));
    
    return parameters;
  }
}
