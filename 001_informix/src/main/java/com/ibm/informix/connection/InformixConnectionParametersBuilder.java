/*
 * Holds the Informix-specific part of a connection-parameters builder: a server connection type
 * that defaults to onsoctcp, and String setters that wrap database and server names in Informix
 * name types before passing them to the inherited setters. validate() checks the inherited fields
 * in a fixed order and throws IllegalArgumentException at the first null one. hashCode and equals
 * extend the inherited versions with the connection type, so two builders that differ only in that
 * type are unequal.
 */
package com.ibm.informix.connection;

import com.ibm.arcs.database.connection.AbstractConnectionParametersBuilder;
import com.ibm.informix.connection.listener.InformixServerConnectionType;
import com.ibm.informix.identifier.InformixDatabaseName;

abstract public class InformixConnectionParametersBuilder extends AbstractConnectionParametersBuilder {

    /**
     * Starts as onsoctcp, but the setter accepts null, which hashCode maps to 0.
     */
    private InformixServerConnectionType informixServerConnectionType;
    
    public InformixConnectionParametersBuilder() {
        informixServerConnectionType = InformixServerConnectionType.onsoctcp;
        // Goes through the String overload, so the default database name is an
        // InformixDatabaseName object rather than null, and validateDatabaseName passes before any
        // name is set.
        setDatabaseName("");
    }

    public void setInformixServerConnectionType(InformixServerConnectionType type) {
        this.informixServerConnectionType = type;
    }

    public InformixServerConnectionType getInformixServerConnectionType() {
        return this.informixServerConnectionType;
    }

    public void setDatabaseName(String databaseName) {
        setDatabaseName(new InformixDatabaseName(databaseName));
    }

    public void setDatabaseServerName(String databaseServerName) {
        // The InformixDatabaseServerName constructor throws IllegalArgumentException for a name
        // that contains an uppercase letter, newline, tab, '@' or '-'. A null String fails in its
        // matches call. Either way, a bad name is refused here and never reaches the inherited
        // setter.
        setDatabaseServerName(new InformixDatabaseServerName(databaseServerName));
    }

    public InformixDatabaseServerName getDatabaseServerName() {
        // The cast assumes the inherited field holds an InformixDatabaseServerName, as it does
        // when set through the String overload above; any other DatabaseServerName type would
        // throw ClassCastException.
        return (InformixDatabaseServerName) super.getDatabaseServerName();
    }

    protected boolean validate() {
        // The && chain stops at the first failing check, and each helper throws instead of
        // returning false. When several fields are null, this order decides which one is reported:
        // user name first, protocol last.
        if( validateUserName() &&
            validateUserPassword() &&
            validateHostName() &&
            validateHostPort() &&
            validateDatabaseName() &&
            validateDatabaseServerName() &&
            validateDatabaseProtocol() ) {
            
            return true;
        }

        return false;
    }

    private boolean validateUserName() {
        boolean valid = false;

        if( isNonNull( getUserName() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Username must not be null" );
        }

        return valid;
    }

    private boolean validateUserPassword() {
        boolean valid = false;

        if( isNonNull( getUserPassword() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Password must not be null" );
        }

        return valid;
    }

    private boolean validateHostName() {
        boolean valid = false;

        if( isNonNull( getHostName() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Host name must not be null" );
        }

        return valid;
    }

    private boolean validateHostPort() {
        boolean valid = false;

        if( isNonNull( getHostPort() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Host port must not be null" );
        }

        return valid;
    }

    private boolean validateDatabaseName() {
        boolean valid = false;

        if( isNonNull( getDatabaseName() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Database name must not be null" );
        }

        return valid;
    }

    private boolean validateDatabaseServerName() {
        boolean valid = false;

        if( isNonNull( getDatabaseServerName() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Database server name must not be null" );
        }

        return valid;
    }

    private boolean validateDatabaseProtocol() {
        boolean valid = false;

        if( isNonNull( getDatabaseProtocol() ) ) {
            valid = true;
        } else {
            throw new IllegalArgumentException( "Database protocol must not be null" );
        }

        return valid;
    }

    /**
     * Shared null test for every validator; it passes any non-null value regardless of content.
     */
    private boolean isNonNull( Object obj ) {
        boolean nonNull = false;

        if( obj != null ) {
            nonNull = true;
        }

        return nonNull;
    }

    // ----------------------------------------------------------------
    // instance overrides
    // ----------------------------------------------------------------

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination: the inherited hash is folded with the connection
        // type's hash, using 0 for a null type, so that hashCode stays consistent with equals.
        final int prime = 31;
        int result = super.hashCode();

        result =
            prime * result +
                (( informixServerConnectionType == null) ? 0 : informixServerConnectionType.hashCode());

        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        // Optimizations
        // --------------

        if( this == obj ) {
            return true;
        }

        // Preliminary checks
        // -------------------

        if( !super.equals( obj ) ) {
            return false;
        }

        // Runs only after super.equals has compared the inherited fields; instanceof also rejects
        // null before the cast below.
        if( !(obj instanceof InformixConnectionParametersBuilder ) ) {
            return false;
        }

        InformixConnectionParametersBuilder other = ( InformixConnectionParametersBuilder ) obj;

        // Compare the connection type
        // ----------------------------

        if( informixServerConnectionType != other.informixServerConnectionType ) {
            // Reached when the two connection types are different references; != compares
            // identity, not equals().
            return false;
        }

        return true;
    }
}
