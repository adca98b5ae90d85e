package com.ibm.informix.identifier;

import com.ibm.arcs.database.DatabaseIdentifier;

/**
 * This is a factory class intended to construct instances of either InformixDelimitedIdentifier
 * or InformixUndelimitedIdentifier based on the input string.
 *
 */
public class InformixIdentifier
{
    /**
     *  Returns an instance of either InformixDelimitedIdentifier or InformixUndelimitedIdentifier.
     *
     *  @param string  The string to convert to an InformixIdentifier.  If the string is enclosed in either
     *  single- or double-quote characters (' or "), then an InformixDelimitedIdentifier will be returned;
     *  otherwise an InformixUndelimitedIdentifier will be returned.
     *
     *  @return Either InformixDelimitedIdentifier or InformixUndelimitedIdentifier.
     *
     *  @see InformixDelimitedIdentifier
     *  @see InformixUndelimitedIdentifier
     */
    public static DatabaseIdentifier valueOf ( String string )
    {
        // Only a value whose first and last characters are the same quote counts as delimited.
        // Mismatched quotes such as 'abc" go to the undelimited branch and are checked by those
        // rules.
        if (InformixDelimitedIdentifier.isDelimited(string))
        {
            return new InformixDelimitedIdentifier(string);
        }

        return new InformixUndelimitedIdentifier(string);
    }

}
