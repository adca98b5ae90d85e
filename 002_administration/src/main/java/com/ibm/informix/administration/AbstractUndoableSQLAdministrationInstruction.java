package com.ibm.informix.administration;

/*
 * This abstract class is the basic implementation of an Undoable SQL Administration Instruction.
 */
public abstract class AbstractUndoableSQLAdministrationInstruction extends AbstractSQLAdministrationInstruction implements UndoableSQLAdministrationInstruction
{
	/*
	 * Creates an Undoable Instruction
	 */
	public AbstractUndoableSQLAdministrationInstruction(SQLAdministrationParameters sqlAdministrationParameters)
	{
		// Subclasses supply the reversing instruction. It runs on whatever connection the caller
		// passes to it.
		super(sqlAdministrationParameters);
	}
	
	/*
	 * Returns the instruction that reverses this one.
	 */
	@Override
	public abstract SQLAdministrationInstruction getUndoInstruction();
}
