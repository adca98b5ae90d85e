/*
 * Undoable command that starts mirroring for a named space through a SpaceMirrorStartInstruction.
 * Its undo is a SpaceMirrorStop for the same space name and connection parameters, and
 * SpaceMirrorStop in turn undoes back to this class, so each command can reverse the other.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SpaceMirrorStartInstruction;

/**
 * Start mirror.
 */
public class SpaceMirrorStart extends AbstractUndoableSQLAdministrationCommand
{
  /**
   * @see SpaceMirrorStartInstruction#SpaceMirrorStartInstruction(String)
   */
  public SpaceMirrorStart(final ConnectionParameters connectionParameters, final String spaceName)
  {
    this(connectionParameters, new SpaceMirrorStartInstruction(spaceName));
  }

  /**
   * Constructor.
   */
  public SpaceMirrorStart(final ConnectionParameters connectionParameters, final SpaceMirrorStartInstruction sqlAdministrationInstruction)
  {
    super(connectionParameters, sqlAdministrationInstruction);
  }

  @Override
  public AbstractUndoableSQLAdministrationCommand newConnectionParameters(final ConnectionParameters connectionParameters)
  {
    // Builds a new command that shares the same instruction object but uses the given connection
    // parameters.
    return new SpaceMirrorStart(
    connectionParameters,
    getSQLAdministrationInstruction());
  }

  @Override
  public SpaceMirrorStop getUndoCommand()
  {
    // Narrows the return type to SpaceMirrorStop, so callers get the concrete stop command without
    // a cast; the space name is read back from the instruction.
    return new SpaceMirrorStop(
    connectionParameters,
    getSpaceName());
  }

  @Override
  public SpaceMirrorStartInstruction getSQLAdministrationInstruction()
  {
    // The cast matches the instruction type that both constructors pass to the superclass.
    return (SpaceMirrorStartInstruction) sqlAdministrationInstruction;
  }

  /**
   * @see SpaceMirrorStartInstruction#getName()
   */
  public String getSpaceName()
  {
    return getSQLAdministrationInstruction().getName();
  }
}
