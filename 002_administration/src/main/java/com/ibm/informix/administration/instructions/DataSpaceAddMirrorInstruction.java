package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "ADD MIRROR" command for a dbspace.
 */
public final class DataSpaceAddMirrorInstruction extends AbstractSQLAdministrationInstruction
{
  private final String name;
  private final String path;
  private final ByteValue size;
  private final ByteValue offset;
  private final String mirrorPath;
  private final ByteValue mirrorOffset;

  /**
   * Constructor.
   * 
   * @param name the name of the dbspace
   * @param path the path name of the chunk to be added
   * @param size the size of the chunk
   * @param offset the offset of the chunk
   * @param mirrorPath the path name of the mirror chunk
   * @param mirrorOffset the offset to the start of the mirror chunk
   */
  public DataSpaceAddMirrorInstruction(final String name, final String path, final ByteValue size, final ByteValue offset, final String mirrorPath, final ByteValue mirrorOffset)
  {
    // Parameters are built before any field is assigned, so a bad argument fails construction
    // before an instance exists.
    super(buildSQLAdministrationParameters(name, path, size, offset, mirrorPath, mirrorOffset));
    this.name = name;
    this.path = path;
    this.size = size;
    this.offset = offset;
    this.mirrorPath = mirrorPath;
    this.mirrorOffset = mirrorOffset;
  }

  /**
   * @return the name of the dbspace
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return the path name of the chunk to be added
   */
  public String getPath()
  {
    return path;
  }

  /**
   * @return the size of the chunk
   */
  public ByteValue getSize()
  {
    return size;
  }

  /**
   * @return the offset of the chunk
   */
  public ByteValue getOffset()
  {
    return offset;
  }

  /**
   * @return the path name of the mirror chunk
   */
  public String getMirrorPath()
  {
    return mirrorPath;
  }

  /**
   * @return the offset to the start of the mirror chunk
   */
  public ByteValue getMirrorOffset()
  {
    return mirrorOffset;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String name, final String path, final ByteValue size, final ByteValue offset, final String mirrorPath, final ByteValue mirrorOffset)
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    // No bounds are checked here, unlike ChunkAddMirrorInstruction. size, offset and mirrorOffset
    // must be non-null, since toString is called on each, and all seven values are always sent in
    // this fixed order, with sizes and offsets in kibibytes.
    sqlAdministrationParameters.addParameters("ADD MIRROR", name, path, size.toString(ByteUnit.KIBIBYTE), offset.toString(ByteUnit.KIBIBYTE), mirrorPath, mirrorOffset.toString(ByteUnit.KIBIBYTE));
    return sqlAdministrationParameters;
  }
}
