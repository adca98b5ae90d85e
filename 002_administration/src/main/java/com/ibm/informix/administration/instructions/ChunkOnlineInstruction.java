package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "ALTER CHUNK ONLINE" command to take a chunk online.
 */
public final class ChunkOnlineInstruction extends AbstractUndoableSQLAdministrationInstruction
{
  private final String path;
  private final ByteValue offset;

  /**
   * Constructor.
   * 
   * @param path the path of the chunk.
   * @param offset the offset of the chunk.
   */
  public ChunkOnlineInstruction(final String path, final ByteValue offset)
  {
    // path and offset are required, and offset must be non-null because it is converted while the
    // parameters are built.
    super(buildSQLAdministrationParameters(path, offset));
    this.path = path;
    this.offset = offset;
  }

  /**
   * @return the path name of the chunk.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * @return the offset of the chunk.
   */
  public ByteValue getOffset()
  {
    return offset;
  }

  @Override
  public SQLAdministrationInstruction getUndoInstruction()
  {
    // The undo takes the same chunk offline again and mirrors ChunkOfflineInstruction's undo, so
    // the pair alternates.
    return new ChunkOfflineInstruction(path, offset);
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String path, final ByteValue offset)
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    // The offset is sent as a kibibyte count, so 8 MiB goes out as 8192.
    sqlAdministrationParameters.addParameters("ALTER CHUNK ONLINE", path, offset.getValueAs(ByteUnit.KIBIBYTE).toString());
    return sqlAdministrationParameters;
  }
}
