/*
 * Undoable command that starts SQL statement tracing through a SqlTracingStartInstruction, built
 * from an optional number of traces and an optional trace size. Undoing it issues a
 * SqlTracingStop, which carries no options of its own.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SqlTracingStartInstruction;

/**
 * Issues a "start tracing SQL statements" command.
 */
public class SqlTracingStart extends AbstractUndoableSQLAdministrationCommand
{
  /**
   * Calls {@link #SqlTracingStart(ConnectionParameters, Integer, ByteValue)} with {@code null}s for {@code numberOfTraces} and {@code traceSize}.
   */
  public SqlTracingStart(final ConnectionParameters connectionParameters)
  {
    // Both tracing options are left null here; how the instruction renders the nulls is decided by
    // SqlTracingStartInstruction.
    this(connectionParameters, null, null);
  }

  /**
   * @see SqlTracingStartInstruction#SqlTracingStartInstruction(Integer, ByteValue)
   */
  public SqlTracingStart(final ConnectionParameters connectionParameters, final Integer numberOfTraces, final ByteValue traceSize)
  {
    super(
    connectionParameters,
    new SqlTracingStartInstruction(numberOfTraces, traceSize));
  }

  @Override
  public AbstractUndoableSQLAdministrationCommand newConnectionParameters(final ConnectionParameters connectionParameters)
  {
    // Unlike the other commands here, this one builds a fresh instruction from the two values read
    // back from the current one, rather than sharing the instruction object.
    return new SqlTracingStart(
    connectionParameters,
    getNumberOfTraces(),
    getTraceSize());
  }

  @Override
  public AbstractSQLAdministrationCommand getUndoCommand()
  {
    // The stop command needs only the connection parameters, because it takes no tracing options.
    return new SqlTracingStop(connectionParameters);
  }

  @Override
  public SqlTracingStartInstruction getSQLAdministrationInstruction()
  {
    // The cast matches the instruction type that the constructor passes to the superclass.
    return (SqlTracingStartInstruction) sqlAdministrationInstruction;
  }

  /**
   * @see SqlTracingStartInstruction#getNumberOfTraces()
   */
  public Integer getNumberOfTraces()
  {
    return getSQLAdministrationInstruction().getNumberOfTraces();
  }

  /**
   * @see SqlTracingStartInstruction#getTraceSize()
   */
  public ByteValue getTraceSize()
  {
    return getSQLAdministrationInstruction().getTraceSize();
  }
}
