/*
 * Non-undoable command that stops SQL statement tracing. It is built from an argument-free
 * SqlTracingStopInstruction, so copying it to new connection parameters needs nothing but the
 * connection.
 */
package com.ibm.informix.administration.commands;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.informix.administration.AbstractSQLAdministrationCommand;
import com.ibm.informix.administration.instructions.SqlTracingStopInstruction;

/**
 * Issues a "stop tracing SQL statements" command.
 */
public class SqlTracingStop extends AbstractSQLAdministrationCommand
{
  /**
   * Constructor.
   */
  public SqlTracingStop(final ConnectionParameters connectionParameters)
  {
    super(
    connectionParameters,
    new SqlTracingStopInstruction());
  }

  @Override
  public AbstractSQLAdministrationCommand newConnectionParameters(final ConnectionParameters connectionParameters)
  {
    // A new instruction is created as well, because this command's only state is the connection.
    return new SqlTracingStop(connectionParameters);
  }

  @Override
  public SqlTracingStopInstruction getSQLAdministrationInstruction()
  {
    return (SqlTracingStopInstruction) sqlAdministrationInstruction;
  }
}
