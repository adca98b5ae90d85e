package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "DROP BLOBSPACE" command to drop a blobspace.
 */
public final class BlobSpaceDeleteInstruction extends AbstractSQLAdministrationInstruction
{
  private final String name;

  /**
   * Constructor.
   *
   * @param name the blobspace name.
   */
  public BlobSpaceDeleteInstruction(final String name)
  {
    // The name is the only argument the drop needs, and it is what BlobSpaceCreateInstruction
    // passes as its undo.
    super(buildSQLAdministrationParameters(name));
    this.name = name;
  }

  /**
   * @return the blobspace name.
   */
  public String getName()
  {
    return name;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String name)
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    sqlAdministrationParameters.addParameters("DROP BLOBSPACE", name);
    return sqlAdministrationParameters;
  }
}
