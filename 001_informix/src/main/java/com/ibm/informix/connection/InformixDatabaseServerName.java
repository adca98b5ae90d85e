package com.ibm.informix.connection;

import com.ibm.arcs.database.DatabaseServerName;

/**
 * a database server name for an Informix data connection (i.e. an ONCONFIG name)
 */
public class InformixDatabaseServerName implements DatabaseServerName {

////FIELDS /////////////////////////////////////////////////////////////////
    
    /**
     * name of the database server
     */
    private String dbServerName = null;

////METHODS ////////////////////////////////////////////////////////////////
    
    /**
     * constructor
     * @param dbServerName the name of the database server
     * @throws IllegalArgumentException if the constructor was not passed a well formed db server name
     */
    public InformixDatabaseServerName( String dbServerName ) throws IllegalArgumentException {
        // matches() tests the whole string, so a name passes only if none of its characters is an
        // uppercase A-Z, newline, tab, '@' or '-'. The final '-' in the class is literal.
        String regex = "[^A-Z\n\t@-]*";
        // A null argument throws NullPointerException here.
        if( dbServerName.matches(regex) ) {
            this.dbServerName = dbServerName;
        } else {
            throw new IllegalArgumentException(
                "DBSERVERNAME must be a well formed.\n" +
                "It must:\n" +
                "Begin with a letter and can include any printable character, except the following characters:\n" +
                "* Uppercase characters\n* A field delimiter (space or tab)\n* A newline character\n" +
                "* A comment character\n* A hyphen, minus, or @ character"
            );
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.arcs.database.DatabaseServerName#getName()
     */
    public String getName() {
        return this.dbServerName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString(){
        return this.dbServerName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Both hashCode and equals depend only on dbServerName, so the two stay consistent.
        result = prime * result
                + ((dbServerName == null) ? 0 : dbServerName.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj ) {
        if( this == obj ) {
            return true;
        }
        
        if( obj == null ) {
            return false;
        }

        if( !( obj instanceof InformixDatabaseServerName ) ) {
            return false;
        }
        
        InformixDatabaseServerName other = (InformixDatabaseServerName) obj;
        
        if( dbServerName == null ) {
            if( other.dbServerName != null ) {
                return false;
            }
        } else if( !dbServerName.equals( other.dbServerName ) ) {
            return false;
        }
        
        return true;
    }
}
