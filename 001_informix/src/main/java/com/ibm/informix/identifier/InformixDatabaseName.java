package com.ibm.informix.identifier;

import com.ibm.arcs.database.DatabaseName;

/**
 *  An immutable representation of an Informix database name.
 *
 */
public class InformixDatabaseName extends InformixUndelimitedIdentifier implements DatabaseName
{

    /**
     * Checked with the undelimited rules, so a quoted value fails its first-character test.
     */
    public InformixDatabaseName ( String value )
    {
        super(value);
    }


    /* (non-Javadoc)
     * @see com.ibm.arcs.database.DatabaseName#getName()
     */
    @Override
    public String getName ()
    {
        // Returns the stored value unchanged.
        return getValue();
    }

}
