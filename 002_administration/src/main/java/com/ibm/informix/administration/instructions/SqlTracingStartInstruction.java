package com.ibm.informix.administration.instructions;

import com.ibm.arcs.basic.unit.ByteUnit;
import com.ibm.arcs.basic.unit.ByteValue;
import com.ibm.informix.administration.AbstractSQLAdministrationInstruction;
import com.ibm.informix.administration.SQLAdministrationParameters;

/**
 *
 * This class represent an SQLAdministration instruction to start a trace on Informix databases.
 *
 */
public class SqlTracingStartInstruction extends AbstractSQLAdministrationInstruction
{
    /** The number of traces */
    private final Integer numberOfTraces;
    /** The trace size */
    private final ByteValue traceSize;
    /** The level */
    private final Level level;
    /** the mode */
    private final Mode mode;

    /**
     * Constructor
     * @param numberOfTraces optional number of traces.
     * @param traceSize optional trace size in kilobytes. It is ignored if numberOfTraces is null
     */
    public SqlTracingStartInstruction(final Integer numberOfTraces, final ByteValue traceSize)
    {
        // Level and mode are passed as null, so at most the trace count and size are sent.
        super(buildExecuteParameters(numberOfTraces, traceSize, null, null) );
        this.numberOfTraces = numberOfTraces;
        this.traceSize = traceSize;
        this.level = null;
        this.mode = null;
    }

    /**
     * Constructor
     * @param numberOfTraces optional number of traces.
     * @param traceSize optional trace size in kilobytes. It is ignored if numberOfTraces is null
     * @param level optional Level. It is ignored if either numberOfTraces or traceSize are null.
     * @param mode optional Mode. It is ignored if either numberOfTraces or traceSize are null.
     */
    public SqlTracingStartInstruction(final Integer numberOfTraces, final ByteValue traceSize, final Level level, final Mode mode)
    {
        super(buildExecuteParameters(numberOfTraces, traceSize, level, mode) );
        this.numberOfTraces = numberOfTraces;
        this.traceSize = traceSize;
        this.level = level;
        this.mode = mode;
    }

    /**
     * Get number of traces
     * @return the number of traces
     */
    public Integer getNumberOfTraces()
    {
        return this.numberOfTraces;
    }

    /**
     * Get trace size (if it was specified)
     * @return the trace size or null if it was not specified
     */
    public ByteValue getTraceSize()
    {
        return this.traceSize;
    }

    /**
     * Get the level
     * @return level or null if it was not specified
     */
    public Level getLevel()
    {
        return level;
    }

    /**
     * Get the mode
     * @return mode or null if it was not specified
     */
    public Mode getMode()
    {
        return mode;
    }

    /**
     * Utility method to build SQLAdministrationParameters
     * @return the parameters to start SQL tracing
     */
    private static SQLAdministrationParameters buildExecuteParameters(final Integer numberOfTraces, final ByteValue traceSize, final Level level, final Mode mode)
    {
        final SQLAdministrationParameters parameters = new SQLAdministrationParameters();

        // Arguments are positional after the command text, so each optional value is added only
        // when every earlier one is present. A level given without a size is silently dropped.
        parameters.addParameters("set sql tracing on");
        if(numberOfTraces != null) {
            parameters.addParameter(numberOfTraces.toString());
            if(traceSize != null) {
                // The size is always written in kibibytes, whatever unit the ByteValue was created
                // with.
                parameters.addParameter(traceSize.toString( ByteUnit.KIBIBYTE ));
                if(level != null) {
                    // Enum constant names are sent verbatim. Renaming a Level or Mode constant
                    // changes the command text.
                    parameters.addParameter(level.name());
                    if(mode != null) {
                        parameters.addParameter(mode.name());
                    }
                }
            }
        }
        return parameters;
    }


    /**
     * This enumeration describe the level for SQL tracing
     */
    public enum Level {
        low, med, high
    }

    /**
     * This enumeration describes the mode for SQL tracing
     */
    public enum Mode {
        global, user
    }
}
