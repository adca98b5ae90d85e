/*
 * Validates plain Informix identifiers in three steps, each returning the first ERROR it finds.
 * The steps are the shared 128-character limit, a first character that is a letter or underscore,
 * and then each later character being a letter, digit, underscore or dollar sign.
 */
package com.ibm.informix.identifier;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class InformixUndelimitedIdentifier extends AbstractInformixIdentifier
{
    public InformixUndelimitedIdentifier ( String value )
    {
        super(value);
    }

    protected IStatus validate ( String value )
    {
        IStatus status = validateLength(value);
        if (!status.isOK()) return status;

        // The first character is reported at position 0, so "1abc" fails with "character '1' at
        // position 0".
        status = validateFirstChar(getFirstChar(value),0);
        if (!status.isOK()) return status;

        status = validateIdentifer(value, 0);
        if (!status.isOK()) return status;

        return Status.OK_STATUS;
    }

    /**
     * position is used only in the message.
     */
    private IStatus validateFirstChar ( char c, int position )
    {
        if (!isValidFirstChar(c))
        {
            return new Status(IStatus.ERROR, "com.ibm.informix.connection", //$NON-NLS-1$
                              new StringBuilder("character '").append(c) //$NON-NLS-1$
                                                              .append("' at position ").append(position) //$NON-NLS-1$
                                                              .append(" is not a letter or underscore") //$NON-NLS-1$
                                                              .toString());
        }

        return Status.OK_STATUS;
    }

    private boolean isValidFirstChar ( char c )
    {
        if (!Character.isLetter(c) && c != '_')
        {
            return false;
        }
        return true;
    }

    /**
     * Starts at index 1 because validateFirstChar has already checked index 0; offset is added to
     * each reported position, and validate passes 0. For example, "ab-c" fails at position 2, and
     * "a$b" passes even though '$' may not lead.
     */
    private IStatus validateIdentifer ( String value, int offset )
    {
        for (int i=1; i < value.length(); i++)
        {
            int codepoint = value.codePointAt(i);
            char c = value.charAt(i);
            // The letter and digit tests use the code point, while underscore and dollar are
            // matched on the char.
            if (!(Character.isLetterOrDigit(codepoint) || c=='_' || c=='$'))
            {
                return new Status(IStatus.ERROR, "com.ibm.informix.connection", //$NON-NLS-1$
                                  new StringBuilder("character '").append(c) //$NON-NLS-1$
                                                                  .append("' at position ") //$NON-NLS-1$
                                                                  .append(i+offset)
                                                                  .append(" of ") //$NON-NLS-1$
                                                                  .append(value)
                                                                  .append(" is not a letter, digit, underscore, or dollar sign") //$NON-NLS-1$
                                                                  .toString());
            }
        }

        return Status.OK_STATUS;
    }

}
