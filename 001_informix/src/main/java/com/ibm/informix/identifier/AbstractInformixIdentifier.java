/*
 * Shared base for Informix identifiers. Each subclass supplies validate, and all of them share
 * validateLength, which passes the parent's length helper a limit of 128.
 */
package com.ibm.informix.identifier;

import com.ibm.arcs.database.AbstractDatabaseIdentifier;

import org.eclipse.core.runtime.IStatus;

public abstract class AbstractInformixIdentifier extends AbstractDatabaseIdentifier
{
    private static final int MAX_LENGTH = 128;

    public AbstractInformixIdentifier ( String value )
    {
        super(value);
    }

    protected abstract IStatus validate(String value);

    protected IStatus validateLength ( String value )
    {
        return AbstractDatabaseIdentifier.validateLength(value, MAX_LENGTH);
    }
}
