package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.number.NaturalNumber;
import com.ibm.arcs.basic.number.Percentage;
import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;
import com.ibm.informix.configuration.Messages;

import java.math.BigInteger;

/**
 * Issues an "ADD BUFFERPOOL" command to add a new bufferpool.
 */
public final class BufferPoolAddInstruction extends AbstractSQLAdministrationInstruction
{
  private final ByteValue pageSize;
  private final NaturalNumber buffers;
  private final NaturalNumber numberOfLRUQueues;
  private final Percentage maxDirty;
  private final Percentage minDirty;

  /**
   * Calls {@link #BufferPoolAddInstruction(ByteValue, NaturalNumber, NaturalNumber, Percentage, Percentage)} with 1000 buffers and {@code null}s for the other parameters.
   */
  public BufferPoolAddInstruction(final ByteValue pageSize)
  {
    // Defaults to 1000 buffers, and the LRU queue count and dirty thresholds stay null, so they
    // are left off the command.
    this(pageSize, new NaturalNumber(Integer.valueOf(1000)), null, null, null);
  }

  /**
   * Calls {@link #BufferPoolAddInstruction(ByteValue, NaturalNumber, NaturalNumber, Percentage, Percentage)} with {@code null}s for the other parameters.
   */
  public BufferPoolAddInstruction(final ByteValue pageSize, final NaturalNumber buffers)
  {
    this(pageSize, buffers, null, null, null);
  }

  /**
   * @param pageSize the size of pages. The value of {@code pageSize} must be one or more kibibytes.
   * @param buffers the number of buffers.
   * @param numberOfLRUQueues the number of LRU queues.
   * @param maxDirty the maximum percentage of bufferpool taken by dirty data LRU queue before cleaners set.
   * @param minDirty the minimum percentage of bufferpool taken by dirty data LRU queue before cleaners reset.
   */
  public BufferPoolAddInstruction(final ByteValue pageSize, final NaturalNumber buffers, final NaturalNumber numberOfLRUQueues, final Percentage maxDirty, final Percentage minDirty)
  {
    super(buildSQLAdministrationParameters(pageSize, buffers, numberOfLRUQueues, maxDirty, minDirty));
    this.pageSize = pageSize;
    this.buffers = buffers;
    this.numberOfLRUQueues = numberOfLRUQueues;
    this.maxDirty = maxDirty;
    this.minDirty = minDirty;
  }

  /**
   * @return the size of pages.
   */
  public ByteValue getPageSize()
  {
    return pageSize;
  }

  /**
   * @return the number of buffers.
   */
  public NaturalNumber getBuffers()
  {
    return buffers;
  }

  /**
   * @return the number of LRU queues.
   */
  public NaturalNumber getNumberOfLRUQueues()
  {
    return numberOfLRUQueues;
  }

  /**
   * @return the maximum percentage of bufferpool taken by dirty data LRU queue before cleaners set.
   */
  public Percentage getMaxDirty()
  {
    return maxDirty;
  }

  /**
   * @return the minimum percentage of bufferpool taken by dirty data LRU queue before cleaners reset.
   */
  public Percentage getMinDirty()
  {
    return minDirty;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final ByteValue pageSize, final NaturalNumber buffers, final NaturalNumber numberOfLRUQueues, final Percentage maxDirty, final Percentage minDirty)
  {
    // The page size is reduced to a whole number of kibibytes before the check, so a page of 512
    // bytes gives 0 and is rejected.
    final BigInteger kibibytes = pageSize.getValueAs(ByteUnit.KIBIBYTE).toBigInteger();

    // Validation runs before any parameter is added, so a page size under 1 KiB never produces a
    // partial command.
    if (kibibytes.compareTo(BigInteger.ONE) < 0)
    {
      throw new IllegalArgumentException(Messages.Error_PageSizeMustBeGreaterThanOrEqualToOne);
    }

    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();

    sqlAdministrationParameters.addParameter("ADD BUFFERPOOL");
    sqlAdministrationParameters.addParameter(kibibytes.toString());
    // buffers must be non-null, and its toString is sent as is.
    sqlAdministrationParameters.addParameter(buffers.toString());

    // The optional values are positional. maxDirty is sent only after numberOfLRUQueues, and
    // minDirty only after maxDirty, so a later value given without the earlier ones is dropped.
    if (numberOfLRUQueues != null)
    {
      sqlAdministrationParameters.addParameter(numberOfLRUQueues.toString());

      if (maxDirty != null)
      {
        sqlAdministrationParameters.addParameter(maxDirty.toString());

        if (minDirty != null)
        {
          sqlAdministrationParameters.addParameter(minDirty.toString());
        }
      }
    }

    return sqlAdministrationParameters;
  }
}
