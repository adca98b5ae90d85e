package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "CREATE BLOBSPACE" command to create a new blobspace.
 */
public final class BlobSpaceCreateInstruction extends AbstractUndoableSQLAdministrationInstruction
{
  private final String name;
  private final String path;
  private final ByteValue size;
  private final ByteValue offset;
  private final ByteValue pageSize;

  /**
   * @param name the blobspace name.
   * @param path the path of the device holding the blobspace.
   * @param size the size of the blobspace.
   * @param offset the offset in the device where the blobspace is to begin.
   * @param pageSize the number of bytes in a blobspace page. A page can contain one or more blobs.
   */
  public BlobSpaceCreateInstruction(final String name, final String path, final ByteValue size, final ByteValue offset, final ByteValue pageSize)
  {
    // Parameters are built before any field is set, so size, offset and pageSize must be non-null
    // or construction fails before an instance exists.
    super(buildSqlAdministrationParameters(name, path, size, offset, pageSize));
    this.name = name;
    this.path = path;
    this.size = size;
    this.offset = offset;
    this.pageSize = pageSize;
  }

  @Override
  public SQLAdministrationInstruction getUndoInstruction()
  {
    // The undo drops by name only, because path, size and layout are not needed to remove the
    // blobspace.
    return new BlobSpaceDeleteInstruction(name);
  }

  /**
   * @return the blobspace name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return the path of the device holding the blobspace.
   */
  public String getPath()
  {
    return path;
  }

  /**
   * @return the size of the blobspace.
   */
  public ByteValue getSize()
  {
    return size;
  }

  /**
   * @return the offset in the device where the blobspace is to begin.
   */
  public ByteValue getOffset()
  {
    return offset;
  }

  /**
   * @return the number of bytes in a blobspace page.
   */
  public ByteValue getPageSize()
  {
    return pageSize;
  }

  private static SQLAdministrationParameters buildSqlAdministrationParameters(final String name, final String path, final ByteValue size, final ByteValue offset, final ByteValue pageSize)
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    // Order is fixed: command, name and path, then size, offset and page size.
    sqlAdministrationParameters.addParameters("CREATE BLOBSPACE", name, path);
    // Each byte value is sent as a kibibyte count, so a size of 2 MiB goes out as 2048.
    sqlAdministrationParameters.addParameter(size.getValueAs(ByteUnit.KIBIBYTE).toString());
    sqlAdministrationParameters.addParameter(offset.getValueAs(ByteUnit.KIBIBYTE).toString());
    sqlAdministrationParameters.addParameter(pageSize.getValueAs(ByteUnit.KIBIBYTE).toString());
    return sqlAdministrationParameters;
  }
}
