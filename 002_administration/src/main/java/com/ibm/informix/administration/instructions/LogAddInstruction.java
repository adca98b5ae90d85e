/*
 * Builds the instruction that adds a log to a named space, with optional size, count and placement
 * arguments. The builder checks the size and leaves out trailing options, and the constructor then
 * stores the raw arguments for the getters.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

public final class LogAddInstruction extends AbstractSQLAdministrationInstruction {

  private final String spaceName;
  private final ByteValue logFileSize;
  private final Integer numberOfLogFiles;
  private final Boolean afterCurrentLog;
  
  /**
   * Lower bound for logFileSize. A size of exactly 200 KiB is accepted, because only a strictly
   * smaller value fails.
   */
  private final static ByteValue minimumSize = new ByteValue(200L, ByteUnit.KIBIBYTE);
  
  public LogAddInstruction(final String spaceName, final ByteValue logFileSize, final Integer numberOfLogFiles, final Boolean afterCurrentLog) {    
    super(buildSQLAdministrationParameters(spaceName, logFileSize, numberOfLogFiles, afterCurrentLog));
    
    this.spaceName = spaceName;
    this.logFileSize = logFileSize;
    this.numberOfLogFiles = numberOfLogFiles;
    this.afterCurrentLog = afterCurrentLog;
  }

  public String getSpaceName() {
    return spaceName;
  }

  public ByteValue getLogFileSize() {
    return logFileSize;
  }

  public Integer getNumberOfLogFiles() {
    return numberOfLogFiles;
  }

  public Boolean getAfterCurrentLog() {
    return afterCurrentLog;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String spaceName, final ByteValue logFileSize, final Integer numberOfLogFiles, final Boolean afterCurrentLog) {
    
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    
    parameters.addParameters("ADD LOG", spaceName);
    
    // The options nest: the count is added only when a size is given, and the placement only when
    // a count is given. A placement passed without a count is dropped rather than moved into the
    // count's position.
    if(logFileSize != null){

      // For example, 100 KiB compares below the minimum and throws. A null size skips this check
      // entirely.
      if(logFileSize.compareTo(minimumSize) < 0)
        throw new IllegalArgumentException("size < 200KB");
      
      parameters.addParameter(logFileSize.toString(ByteUnit.KIBIBYTE));
      
      if(numberOfLogFiles != null){
        parameters.addParameter(numberOfLogFiles.toString());
        
        if(afterCurrentLog != null){
          parameters.addParameter(afterCurrentLog.toString());
        }
      }
    }
    
    return parameters;
  }

}
