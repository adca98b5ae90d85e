package com.ibm.informix.connection.listener;

import com.ibm.arcs.database.Database;
import com.ibm.arcs.database.connection.ConnectionParameters;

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
            toReturn = this.getSystemDatabases(conn);
        } finally {
            this.cleanupConnection(conn);
        }
        
        return toReturn;
    }

    private List<Database> getSystemDatabases(Connection conn) throws SQLException{
        List<Database> toReturn = new ArrayList<Database>();
        Statement iwantrs = conn.createStatement();

        ResultSet rs = iwantrs.executeQuery("SELECT name FROM SYSDATABASES");

        while (rs.next()) {
            String name = rs.getString(1);

            for (InformixSystemDatabases database : InformixSystemDatabases.values()) {
                if (database.getName().equalsIgnoreCase(this.getName())) {

                }
            }
        }
        
        return toReturn;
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
