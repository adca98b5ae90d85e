/*
 * Builds a fixed administration instruction whose only parameter is "ARCHIVE FAKE"; it has no
 * fields or options.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "ARCHIVE FAKE" command to perform a fake backup.
 */
public final class ArchiveFakeInstruction extends AbstractSQLAdministrationInstruction
{
  /**
   * Constructor.
   */
  public ArchiveFakeInstruction()
  {
    super(buildSQLAdministrationParameters());
  }

  /**
   * Static so that the parameters can be built inside the super(...) call, before any instance
   * method is available.
   */
  private static SQLAdministrationParameters buildSQLAdministrationParameters()
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    sqlAdministrationParameters.addParameters("ARCHIVE FAKE");
    return sqlAdministrationParameters;
  }
}
