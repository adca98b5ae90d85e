/*
 * Wraps a SmartLOBSpaceCreateInstruction in an undoable administration command that is bound to
 * connection parameters. The accessors read straight through to the instruction. The undo command
 * is a SmartLOBSpaceDelete built from the same name and connection parameters, so running the undo
 * after a create drops the space that was just made.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SmartLOBSpaceCreateInstruction;

/**
 * Issues a "create a smartblobspace" command.
 */
public class SmartLOBSpaceCreate extends AbstractUndoableSQLAdministrationCommand
{
  /**
   * @see SmartLOBSpaceCreateInstruction#SmartLOBSpaceCreateInstruction(String, String, ByteValue, ByteValue)
   */
  public SmartLOBSpaceCreate(final ConnectionParameters connectionParameters, final String name, final String path, final ByteValue size, final ByteValue offset, final ByteValue pageSize)
  {
    // The instruction constructor builds the command parameters, and the two-argument constructor
    // below then passes the instruction to the superclass.
    this(connectionParameters, new SmartLOBSpaceCreateInstruction(name, path, size, offset));
  }

  /**
   * Constructor.
   */
  public SmartLOBSpaceCreate(final ConnectionParameters connectionParameters, final SmartLOBSpaceCreateInstruction sqlAdministrationInstruction)
  {
    super(connectionParameters, sqlAdministrationInstruction);
  }

  @Override
  public AbstractSQLAdministrationCommand getUndoCommand()
  {
    // Drops the space by the name stored in the instruction, using this command's
    // connectionParameters.
    return new SmartLOBSpaceDelete(
    connectionParameters,
    getName());
  }

  @Override
  public AbstractUndoableSQLAdministrationCommand newConnectionParameters(final ConnectionParameters connectionParameters)
  {
    // Returns a new command that shares this command's instruction object but uses the given
    // connection parameters; this method does not change the current command.
    return new SmartLOBSpaceCreate(
    connectionParameters,
    getSQLAdministrationInstruction());
  }

  @Override
  public SmartLOBSpaceCreateInstruction getSQLAdministrationInstruction()
  {
    // The cast matches what was stored, because both constructors only hand a
    // SmartLOBSpaceCreateInstruction to the superclass.
    return (SmartLOBSpaceCreateInstruction) sqlAdministrationInstruction;
  }

  /**
   * @see SmartLOBSpaceCreateInstruction#getName()
   */
  public String getName()
  {
    return getSQLAdministrationInstruction().getName();
  }

  /**
   * @see SmartLOBSpaceCreateInstruction#getPath()
   */
  public String getPath()
  {
    return getSQLAdministrationInstruction().getPath();
  }

  /**
   * @see SmartLOBSpaceCreateInstruction#getSize()
   */
  public ByteValue getSize()
  {
    return getSQLAdministrationInstruction().getSize();
  }

  /**
   * @see SmartLOBSpaceCreateInstruction#getOffset()
   */
  public ByteValue getOffset()
  {
    return getSQLAdministrationInstruction().getOffset();
  }
}
