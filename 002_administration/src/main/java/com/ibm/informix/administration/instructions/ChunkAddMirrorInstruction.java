/*
 * Builds an "ADD MIRROR" instruction for a chunk by appending space, path, size, offset, mirror
 * path and mirror offset in that order, checking each value as it goes. Size is required and must
 * be at least 1000 KiB. The two offsets are optional but may not exceed 4 TiB, and a null mirror
 * path is skipped. A failed check throws IllegalArgumentException from the constructor, so no
 * instance is created with out-of-range values.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "ADD MIRROR" command for a chunk.
 */
public final class ChunkAddMirrorInstruction extends AbstractSQLAdministrationInstruction
{
  private final String space;
  private final String path;
  private final ByteValue size;
  private final ByteValue offset;
  private final String mirrorPath;
  private final ByteValue mirrorOffset;

  /**
   * Inclusive lower bound for size: 1000 KiB passes and 999 KiB throws.
   */
  private static final ByteValue minimumSize   = new ByteValue(1000L, ByteUnit.KIBIBYTE);
  /**
   * Inclusive upper bound shared by offset and mirrorOffset.
   */
  private static final ByteValue maximumOffset = new ByteValue(4L, ByteUnit.TEBIBYTE);

  /**
   * Constructor.
   */
  public ChunkAddMirrorInstruction(final String space, final String path, final ByteValue size, final ByteValue offset, final String mirrorPath, final ByteValue mirrorOffset)
  {
    // All validation runs inside this call, before any field is assigned.
    super(buildSQLAdministrationParameters(space, path, size, offset, mirrorPath, mirrorOffset));
    this.space = space;
    this.path = path;
    this.size = size;
    this.offset = offset;
    this.mirrorPath = mirrorPath;
    this.mirrorOffset = mirrorOffset;
  }

  /**
   * @return the name of the dbspace.
   */
  public String getSpace()
  {
    return space;
  }

  /**
   * @return the path name of the chunk to be added.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * @return the size of the chunk.
   */
  public ByteValue getSize()
  {
    return size;
  }

  /**
   * @return the offset of the chunk.
   */
  public ByteValue getOffset()
  {
    return offset;
  }

  /**
   * @return the filename of the mirror chunk.
   */
  public String getMirrorPath()
  {
    return mirrorPath;
  }

  /**
   * @return the offset to the start of the mirror chunk.
   */
  public ByteValue getMirrorOffset()
  {
    return mirrorOffset;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String space, final String path, final ByteValue size, final ByteValue offset, final String mirrorPath, final ByteValue mirrorOffset)
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    sqlAdministrationParameters.addParameters("ADD MIRROR", space, path);

    // The && chain runs left to right, which fixes the order of the appended parameters. Each
    // helper either returns true or throws, so the first invalid value ends construction with that
    // helper's own exception.
    if (validateAndAppendSize(sqlAdministrationParameters, size) &&
    validateAndAppendOffset(sqlAdministrationParameters, offset) &&
    validateAndAppendMirrorPath(sqlAdministrationParameters, mirrorPath) &&
    validateAndAppendMirrorOffset(sqlAdministrationParameters, mirrorOffset))
    {
      return sqlAdministrationParameters;
    }
    else
    {
      throw new RuntimeException("An argument was not validated and failed to throw is own exception. Please debug and report.");
    }
  }

  /**
   * size must be non-null, because compareTo is called on it directly. Example: 2 MiB compares
   * above 1000 KiB and is appended as its kibibyte value, 2048.
   */
  private static boolean validateAndAppendSize(final SQLAdministrationParameters sqlAdministrationParameters, final ByteValue size)
  {
    if (size.compareTo(minimumSize) >= 0)
    {
      sqlAdministrationParameters.addParameter(size.getValueAs(ByteUnit.KIBIBYTE).toString());
      return true;
    }
    else
    {
      throw new IllegalArgumentException("size < " + minimumSize);
    }
  }

  private static boolean validateAndAppendOffset(final SQLAdministrationParameters sqlAdministrationParameters, final ByteValue offset)
  {
    if (offset != null)
    {
      // Example: an offset of exactly 4 TiB passes, while 5 TiB throws with a message that names
      // the limit.
      if (offset.compareTo(maximumOffset) <= 0)
      {
        sqlAdministrationParameters.addParameter(offset.getValueAs(ByteUnit.KIBIBYTE).toString());
        return true;
      }
      else
      {
        throw new IllegalArgumentException("offset > " + maximumOffset);
      }
    }
    else
    {
      // Required only if desired, so it passes even if it does not exist.
      return true;
    }
  }

  private static boolean validateAndAppendMirrorPath(final SQLAdministrationParameters sqlAdministrationParameters, final String mirrorPath)
  {
    // No range check applies to the mirror path; a non-null value is appended as given.
    if (mirrorPath != null)
    {
      sqlAdministrationParameters.addParameter(mirrorPath);
    }
    return true; 
  }

  private static boolean validateAndAppendMirrorOffset(final SQLAdministrationParameters sqlAdministrationParameters, final ByteValue mirrorOffset)
  {
    if (mirrorOffset != null)
    {
      // Applies the same inclusive 4 TiB limit as the chunk offset, with a message that names
      // mirrorOffset.
      if (mirrorOffset.compareTo(maximumOffset) <= 0)
      {
        sqlAdministrationParameters.addParameter(mirrorOffset.getValueAs(ByteUnit.KIBIBYTE).toString());
        return true;
      }
      else
      {
        throw new IllegalArgumentException("mirrorOffset > " + maximumOffset);
      }
    }
    else
    {
      // Required only if desired, so it passes even if it does not exist.
      return true;
    }
  }
}
