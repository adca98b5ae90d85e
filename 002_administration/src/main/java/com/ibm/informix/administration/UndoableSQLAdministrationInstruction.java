package com.ibm.informix.administration;

/*
 * For the Undoable SQL Administration Instruction
 */
public interface UndoableSQLAdministrationInstruction extends SQLAdministrationInstruction
{
    /**
     * Returns the instruction that reverses this one's effect.
     */
    public SQLAdministrationInstruction getUndoInstruction();
}
