/*
 * Wraps a SmartLOBSpaceDeleteInstruction, either built from a space name or passed in whole, in an
 * administration command bound to connection parameters. It is not undoable itself.
 * SmartLOBSpaceCreate uses it as its undo command.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SmartLOBSpaceDeleteInstruction;

/**
 * Issues a "drop a smartblobspace" command.
 */
public class SmartLOBSpaceDelete extends AbstractSQLAdministrationCommand
{
  /**
   * @see SmartLOBSpaceDeleteInstruction#SmartLOBSpaceDeleteInstruction(String)
   */
  public SmartLOBSpaceDelete(final ConnectionParameters connectionParameters, final String name)
  {
    super(
    connectionParameters,
    new SmartLOBSpaceDeleteInstruction(name));
  }

  /**
   * Constructor.
   */
  public SmartLOBSpaceDelete(final ConnectionParameters connectionParameters, final SmartLOBSpaceDeleteInstruction sqlAdministrationInstruction)
  {
    super(connectionParameters, sqlAdministrationInstruction);
  }

  @Override
  public AbstractSQLAdministrationCommand newConnectionParameters(final ConnectionParameters connectionParameters)
  {
    // Moves the command to other connection parameters by building a new command that reuses the
    // same instruction object.
    return new SmartLOBSpaceDelete(
    connectionParameters,
    getSQLAdministrationInstruction());
  }

  @Override
  public SmartLOBSpaceDeleteInstruction getSQLAdministrationInstruction()
  {
    // The cast matches the instruction type that both constructors pass to the superclass.
    return (SmartLOBSpaceDeleteInstruction) sqlAdministrationInstruction;
  }

  /**
   * @see SmartLOBSpaceDeleteInstruction#getName()
   */
  public String getName()
  {
    return getSQLAdministrationInstruction().getName();
  }
}
