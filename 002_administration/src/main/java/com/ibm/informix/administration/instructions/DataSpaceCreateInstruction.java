/*
 * Checks and converts the arguments for creating a data space into administration parameters, then
 * keeps the raw arguments for the getters. The static builder runs inside the super call, so any
 * invalid argument throws before the object exists. getUndoInstruction pairs this instruction with
 * a drop of the same name.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractUndoableSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

import java.math.BigInteger;

public final class DataSpaceCreateInstruction extends AbstractUndoableSQLAdministrationInstruction {
  private final String name, pathname;
  private final ByteValue size, offset, pageSize, firstExtSize, nextExtSize;

  public DataSpaceCreateInstruction(final String name,final String pathname,final ByteValue size,final ByteValue offset,final ByteValue pageSize,final ByteValue firstExtSize,final ByteValue nextExtSize) {
    super(buildSQLAdministrationParameters(name, pathname, size, offset, pageSize, firstExtSize, nextExtSize));
    this.name = name;
    this.pathname = pathname;
    this.size = size;
    this.offset = offset;
    this.pageSize = pageSize;
    this.firstExtSize = firstExtSize;
    this.nextExtSize = nextExtSize;
  }

  /**
   * The undo uses the name as it was given, not the trimmed text that went into the parameters. A
   * name with surrounding spaces therefore reaches the drop untrimmed.
   */
  @Override
  public SQLAdministrationInstruction getUndoInstruction() {
    return new DataSpaceDeleteInstruction(getName());
  }

  public String getName() {
    return name;
  }

  public String getPathname() {
    return pathname;
  }

  public ByteValue getSize() {
    return size;
  }

  public ByteValue getOffset() {
    return offset;
  }

  public ByteValue getPageSize() {
    return pageSize;
  }

  public ByteValue getFirstExtSize() {
    return firstExtSize;
  }

  public ByteValue getNextExtSize() {
    return nextExtSize;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final String name, final String pathname, final ByteValue size, final ByteValue offset, final ByteValue pageSize, final ByteValue firstExtSize, final ByteValue nextExtSize) {
    // A null name throws NullPointerException here. A name made only of spaces trims to empty and
    // is rejected on the next line.
    final String trimmedName = name.trim();
    if (trimmedName.length() == 0)
      throw new IllegalArgumentException("name must have non-zero length");
    // Size, offset and page size are converted to a whole number of KiB before they are checked,
    // so a size of 2 MiB becomes 2048. Each bound applies to the converted number.
    final BigInteger sizeKiB = size.getValueAs(ByteUnit.KIBIBYTE).toBigInteger();
    if (sizeKiB.compareTo(BigInteger.ONE) < 0)
      throw new IllegalArgumentException("size must be greater than or equal to one");
    final BigInteger offsetKiB = offset.getValueAs(ByteUnit.KIBIBYTE).toBigInteger();
    if (offsetKiB.compareTo(BigInteger.ZERO) < 0)
      throw new IllegalArgumentException("offset must be greater than or equal to zero");
    final BigInteger pageSizeKiB = pageSize.getValueAs(ByteUnit.KIBIBYTE).toBigInteger();
    if (pageSizeKiB.compareTo(BigInteger.ONE) < 0)
      throw new IllegalArgumentException("pageSize must be greater than or equal to one");
    // The calls below add keyword, name, path, size, offset, page size, first extent and next
    // extent, in that order. Path and both extent sizes are not checked, and a null extent size
    // throws when its toString is called.
    final SQLAdministrationParameters parameters = new SQLAdministrationParameters();
    parameters.addParameter("CREATE DBSPACE");
    parameters.addParameter(trimmedName);
    parameters.addParameter(pathname);
    parameters.addParameter(sizeKiB.toString());
    parameters.addParameter(offsetKiB.toString());
    parameters.addParameter(pageSizeKiB.toString());
    parameters.addParameter(firstExtSize.toString(ByteUnit.KIBIBYTE));
    parameters.addParameter(nextExtSize.toString(ByteUnit.KIBIBYTE));
    return parameters;
  }
}
