/*
 * Names the Informix system databases and finds which of them a server has. getSystemDatabases
 * opens one connection from the given parameters, lists the names in SYSDATABASES, and for each
 * name matching a constant returns a Database whose parameters are the originals with the database
 * name replaced. The connection is closed afterwards whether or not the query succeeds, and close
 * errors are dropped.
 */
package com.ibm.informix.connection.listener;

import com.ibm.arcs.database.Database;
import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public enum InformixSystemDatabases {
    SYSMASTER("sysmaster"), SYSUSERS("sysusers"), SYSADMIN("sysadmin"), SYSUTILS("sysutils");

    private final String name;
    
    private InformixSystemDatabases(String databaseName) {
        this.name = databaseName;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads the system databases over a connection opened from the given parameters.
     * @return
     *   the system databases found
     */
    public List<Database> getSystemDatabases(ConnectionParameters params) throws SQLException{
        List<Database> toReturn = null;
        Connection conn = null;
        try {
            conn = params.getConnection();
            toReturn = this.getSystemDatabases(conn, params);
        } finally {
            // Runs in finally so a failed query still releases the connection; cleanupConnection
            // swallows close errors so they cannot replace the query's SQLException or the result.
            this.cleanupConnection(conn);
        }
        
        return toReturn;
    }

    private List<Database> getSystemDatabases(Connection conn, ConnectionParameters params) throws SQLException{
        List<Database> toReturn = new ArrayList<Database>();
        Statement iwantrs = conn.createStatement();

        ResultSet rs = iwantrs.executeQuery("SELECT name FROM SYSDATABASES");

        while (rs.next()) {
            String name = rs.getString(1);

            // Every constant is checked on each row, so the list does not depend on which constant
            // the method was called on; names compare case-insensitively, so "SYSMASTER" matches
            // sysmaster.
            for (InformixSystemDatabases database : InformixSystemDatabases.values()) {
                if (database.getName().equalsIgnoreCase(name)) {
                    toReturn.add(database.getDatabase(params));
                }
            }
        }
        
        return toReturn;
    }
    
    /**
     * @return this system database on the server that the given parameters reach
     */
    private Database getDatabase(ConnectionParameters params) {
        ConnectionParametersBuilder builder = params.getConnectionParametersBuilder();
        builder.setDatabaseName(this.name);
        // The returned Database passes each getConnection call on to these derived parameters.
        final ConnectionParameters databaseParams = builder.getConnectionParameters();
        return new Database() {
            public Connection getConnection() throws SQLException {
                return databaseParams.getConnection();
            }

            public ConnectionParameters getConnectionParameters() {
                return databaseParams;
            }
        };
    }

    private void cleanupConnection(Connection conn){
        try{
            if(conn != null){
                conn.close();
            }
        } catch(Exception caught){
            // ignored
        }
    }
}
