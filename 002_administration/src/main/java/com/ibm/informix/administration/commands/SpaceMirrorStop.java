/*
 * Undoable command that stops mirroring for a named space through a SpaceMirrorStopInstruction.
 * Its undo is a SpaceMirrorStart for the same space name and connection parameters, which mirrors
 * how SpaceMirrorStart undoes to this class.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SpaceMirrorStopInstruction;

/**
 * Stop mirror.
 */
public class SpaceMirrorStop extends AbstractUndoableSQLAdministrationCommand
{
  /**
   * @see SpaceMirrorStopInstruction#SpaceMirrorStopInstruction(String)
   */
  public SpaceMirrorStop(final ConnectionParameters connectionParameters, final String spaceName)
  {
    super(
    connectionParameters,
    new SpaceMirrorStopInstruction(spaceName));
  }

  /**
   * Constructor.
   */
  public SpaceMirrorStop(final ConnectionParameters connectionParameters, final SpaceMirrorStopInstruction sqlAdministrationInstruction)
  {
    super(connectionParameters, sqlAdministrationInstruction);
  }

  @Override
  public AbstractUndoableSQLAdministrationCommand newConnectionParameters(final ConnectionParameters connectionParameters)
  {
    // Builds a new command that shares the same instruction object but uses the given connection
    // parameters.
    return new SpaceMirrorStop(
    connectionParameters,
    getSQLAdministrationInstruction());
  }

  @Override
  public SpaceMirrorStart getUndoCommand()
  {
    // Narrows the return type to SpaceMirrorStart, so callers get the concrete start command
    // without a cast; the space name comes from the instruction.
    return new SpaceMirrorStart(
    connectionParameters,
    getSpaceName());
  }

  @Override
  public SpaceMirrorStopInstruction getSQLAdministrationInstruction()
  {
    // The cast matches the instruction type that both constructors pass to the superclass.
    return (SpaceMirrorStopInstruction) sqlAdministrationInstruction;
  }

  /**
   * @see SpaceMirrorStopInstruction#getName()
   */
  public String getSpaceName()
  {
    return getSQLAdministrationInstruction().getName();
  }
}
