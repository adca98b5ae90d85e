/*
 * Turns a database name and a log mode into administration parameters. Each mode is mapped to the
 * one-letter code that the switch below sends after the database name.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;
import com.ibm.informix.configuration.logging.InformixSpaceLogMode;

public final class LogModeAlterInstruction extends AbstractSQLAdministrationInstruction {

  private final String database;
  private final InformixSpaceLogMode logMode;
  
  public LogModeAlterInstruction(final String database, final InformixSpaceLogMode logMode) {
    super(buildSQLAdministrationParameters(database, logMode));
    
    this.database = database;
    this.logMode = logMode;
  }

  public String getDatabase() {
    return database;
  }

  public InformixSpaceLogMode getLogMode() {
    return logMode;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String database, final InformixSpaceLogMode logMode) {
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    
    // The database name comes before the mode letter and is not checked.
    parameters.addParameters("ALTER LOGMODE", database);

    // A null logMode throws NullPointerException at the switch. The default branch runs only for
    // enum constants that have no case here, so a new constant needs a case or construction fails.
    switch(logMode) {
      case ANSI:
      parameters.addParameter("a");
      break;

      case LOGGED_UNBUFFERED:
      parameters.addParameter("u");
      break;

      case LOGGED_BUFFERED:
      parameters.addParameter("b");
      break;

      case UNLOGGED:
      parameters.addParameter("n");
      break;
    
      default:
        throw new IllegalArgumentException("Unknown logMode " + logMode + " specified");
    }
    
    return parameters;
  }
}
