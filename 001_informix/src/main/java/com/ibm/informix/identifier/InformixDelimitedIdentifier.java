/*
 * Validates identifiers wrapped in a matching pair of single or double quotes. getDelimiterChar
 * decides whether the outer characters form such a pair, and isDelimited and validateDelimiter
 * turn its IllegalArgumentException into a boolean or an ERROR status. validate checks the pair,
 * strips it, and then applies the length and leading-space checks to the inner text, stopping at
 * the first status that is not OK.
 */
package com.ibm.informix.identifier;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * <p>An immutable representation of an Informix delimited identifier.</p>
 *
 */
public class InformixDelimitedIdentifier extends AbstractInformixIdentifier
{
    /**
     * Only these two characters can open and close a delimited identifier.
     */
    private static char[] delimiters = new char[] { '\'', '\"' };

    public InformixDelimitedIdentifier ( String value )
    {
        super(value);
    }

    protected IStatus validate ( String value )
    {
        // Must come first, because stripDelimiter assumes a length of at least two with quotes at
        // both ends.
        IStatus status = validateDelimiter(value);
        if (!status.isOK()) return status;

        // The 128 limit and the space check apply to the inner text, so "'abc'" is checked as abc.
        value = stripDelimiter(value);

        status = validateLength(value);
        if (!status.isOK()) return status;

        // A leading space gives WARNING, which is not OK, so validate returns it. "' abc'" reports
        // the warning, while "'abc '" passes.
        status = validateIdentifer(value, 1);
        if (!status.isOK()) return status;

        return Status.OK_STATUS;
    }

    private static String stripDelimiter ( String value )
    {
        return value.substring(1, value.length()-1);
    }

    private IStatus validateIdentifer ( String value, int offset )
    {
        if (hasLeadingSpaces(value))
        {
            return new Status(IStatus.WARNING, "com.ibm.informix.connection", //$NON-NLS-1$
                              "one or more leading spaces are present"); //$NON-NLS-1$
        }

        return Status.OK_STATUS;
    }

    private boolean hasLeadingSpaces ( String value )
    {
        return Character.isSpaceChar(value.codePointAt(0));
    }

    public static boolean isDelimited ( String value )
    {
        try
        {
            // Catches every exception, so a null string also counts as not delimited.
            getDelimiterChar(value);
        }
        catch (Exception x)
        {
            return false;
        }

        return true;
    }

    private static IStatus validateDelimiter ( String value )
    {
        try
        {
            getDelimiterChar(value);
        }
        catch (IllegalArgumentException xIllegalArg)
        {
            return new Status(IStatus.ERROR, "com.ibm.informix.connection", //$NON-NLS-1$
                              new StringBuilder("the string ").append(value) //$NON-NLS-1$
                                                              .append(" does not contain a valid delimiter") //$NON-NLS-1$
                                                              .toString());
        }

        return Status.OK_STATUS;
    }

    /**
     * "\"x\"" returns '"'. "'x\"" throws because the last character differs, and "x" throws
     * because its length is one.
     */
    public static char getDelimiterChar ( String value )
    {
        if (value.length() == 0)
        {
            throw new IllegalArgumentException("strings of length zero cannot contain a pair of delimiter characters"); //$NON-NLS-1$
        }

        if (value.length() == 1)
        {
            throw new IllegalArgumentException("strings of length one cannot contain a pair of delimiter characters"); //$NON-NLS-1$
        }

        final char delimiter = getFirstChar(value);

        if (isDelimited(value, delimiter))
        {
            return delimiter;
        }

        throw new IllegalArgumentException(new StringBuilder("string '").append(value) //$NON-NLS-1$
                                                                        .append("' does not contain a pair of delimiter characters") //$NON-NLS-1$
                                                                        .toString());
    }

    private static boolean isDelimited ( String value, char delimiter )
    {
        if (!isValidDelimiter(delimiter))
            return false;

        // Both ends must equal the same permitted quote, so a mix such as 'x" fails.
        if (delimiter == getFirstChar(value) && delimiter == getLastChar(value))
        {
            return true;
        }

        return false;
    }

    private static boolean isValidDelimiter(char c)
    {
        for (int i = 0; i < delimiters.length; i++)
        {
            if (c == delimiters[i])
                return true;
        }
        return false;
    }
}
