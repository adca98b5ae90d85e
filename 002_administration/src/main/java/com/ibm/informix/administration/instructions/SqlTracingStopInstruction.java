package com.ibm.informix.administration.instructions;

import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 *
 * This class represent an SQLAdministration instruction to stop a trace on Informix databases.
 *
 */
public class SqlTracingStopInstruction extends AbstractSQLAdministrationInstruction
{
    /**
     * Constructor
     */
    public SqlTracingStopInstruction()
    {
        super( buildSQLAdministrationParameters() );
    }

    /**
     * Build SQLAdministrationParameters
     *
     * @return the parameters to stop SQL tracing
     */
    private static SQLAdministrationParameters buildSQLAdministrationParameters()
    {
        final SQLAdministrationParameters parameters = new SQLAdministrationParameters();

        // Stopping takes no options, so every instance sends this same single argument.
        parameters.addParameters("set sql tracing off");

        return parameters;
    }

}
