package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * Issues an "onmode -c" command to execute a checkpoint.
 */
public final class CheckpointInstruction extends AbstractSQLAdministrationInstruction
{
  /**
   * The {@code Type} specifies the type to use: 
   */
  public static enum Type
  {
    /**
     * Blocks until done the checkpoint, Non-interruptable
     */
    block,

    /** 
     * Hard checkpoint 
     */
    hard,

    /** 
     * Normal checkpoint 
     */
    norm,

    /**
     * Release blocking checkpoint
     */
    unblock;
  }

  private final Type type;

  /**
   * Calls {@link #CheckpointInstruction(Type)} with {@link Type#hard}
   */
  public CheckpointInstruction()
  {
    // Defaults to a hard checkpoint.
    this(Type.hard);
  }

  /**
   * Constructor.
   * 
   * @param type One of {@link Type#block}, {@link Type#hard}, {@link Type#norm} or {@link Type#unblock}.
   */
  public CheckpointInstruction(final Type type)
  {
    super(buildSQLAdministrationParameters(type));
    this.type = type;
  }

  /**
   * @return One of {@link Type#block}, {@link Type#hard}, {@link Type#norm} or {@link Type#unblock}.
   */
  public Type getType()
  {
    return type;
  }

  private static SQLAdministrationParameters buildSQLAdministrationParameters(final Type type)
  {
    final SQLAdministrationParameters sqlAdministrationParameters = new SQLAdministrationParameters();
    // The enum constant name is sent verbatim, so renaming a constant changes the text sent. For
    // example, Type.norm yields onmode, c, norm.
    sqlAdministrationParameters.addParameters("onmode", "c", type.name());
    return sqlAdministrationParameters;
  }
}
