/*
 * Builds the administration instruction that terminates a running transaction: a static helper
 * turns the given address into the parameters "ONMODE", "Z" and the address, passed to the
 * superclass, and the address is also kept for reading back.
 */
package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 * It represents the instruction to terminate a running transaction
 *
 */
public class TransactionTerminateInstruction extends AbstractSQLAdministrationInstruction
{
    /** address of the transaction to be closed. */
    private final String address;

    public TransactionTerminateInstruction( final String address )
    {
        // The parameters come from a static helper because the superclass call must run before any
        // field is assigned.
        super( buildSQLAdministrationParameters( address ) );

        this.address = address;
    }

    public String getAddress()
    {
        return address;
    }

    private static SQLAdministrationParameters buildSQLAdministrationParameters( final String address )
    {
        final SQLAdministrationParameters parameters = new SQLAdministrationParameters();

        // The order of the values is kept, with the address always last.
        parameters.addParameters( "ONMODE", "Z", address );

        return parameters;
    }

}
