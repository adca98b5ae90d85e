package com.ibm.informix.connection;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;
import com.ibm.arcs.database.connection.IConnection;
import com.ibm.arcs.database.connection.JdbcDriversProperty;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* functionality for using a networked JDBC database connection
*/
public class InformixJdbcConnection implements IConnection {
    
    /** logger */
    private final Logger logger;
    
    /** database connection object */
    private Connection con;
    
    /** database meta data object */
    private DatabaseMetaData dbmd;
    
    /** connection parameters */
    private ConnectionParameters cp;
    
    /** true if the JDBC connection is currently active, false otherwise */
    private boolean isConnected;
    
    /** error message returned from an SQL exception while connecting */
    private static String errorMessage = null;
    
    /** error code returned from an SQL exception while connecting */
    private static Integer errorCode = null;
    
    /**
     * Constructor
     * 
     * @param cp Connection parameters
     */
    public InformixJdbcConnection(ConnectionParameters cp) {
        logger = LoggerFactory.getLogger(InformixJdbcConnection.class);

        // Non-network parameters are rejected before anything is stored.
        if (cp.isNetworkCapable() == false) {
            throw new IllegalArgumentException(
                    "Connection to '" + cp.getUrl() + "' is not network capable");
        }
        this.cp = cp;
        this.isConnected = false;
    }
    
    public Connection getDBConnection() {
        return con;
    }
    
    /**
     * @return the connection parameters
     */
    public synchronized ConnectionParameters getConnectionParameters() {
        return cp;
    }
    
    /**
     * @return true if a commit was made, false otherwise
     */
    public boolean commit() {
        // Does nothing and always returns false. Where transactions are supported, connect() turns
        // on auto-commit instead.
        return false;
    }
    
    /**
     * connect to the database
     * 
     * @return true if a connection was made, false otherwise
     * @throws SQLException if an SQLException occurs
     * @throws ClassNotFoundException if the JDBC driver class cannot be found
     */
    public synchronized boolean connect() throws SQLException, ClassNotFoundException {
        // Calling connect() again while connected returns true without opening a new connection.
        // If getMetaData fails after getConnection succeeds, con keeps the new connection while
        // isConnected stays false.
        if (!isConnected) {
            try {
                con = cp.getConnection();
                dbmd = con.getMetaData();
                if (dbmd.supportsTransactions()) {
                    // Auto-commit is set only when transactions are supported. Otherwise the
                    // driver's default applies.
                    con.setAutoCommit(true);
                }
                isConnected = true;
            } catch (SQLException ex) {
                logSQLException("SQLException while connecting", ex);
                throw ex;
            }
        }

        return isConnected;
    }
    
    /**
     * disconnect from the database
     * 
     * @return false, as the connection is no longer active
     */
    public synchronized boolean disconnect() {
        // Cleared first, so the object reports disconnected even if commit or close fails. Both
        // failures are logged, not thrown.
        isConnected = false;
        
        // commit the connection if it supports transactions
        try {
            // The null check covers a disconnect before any successful connect.
            if (dbmd != null && dbmd.supportsTransactions()) {
                con.commit();
            }
        } catch (SQLException ex) {
            logSQLException("SQLException while committing transaction", ex);
        }
        
        // close the connection
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException ex) {
            logSQLException("SQLException while closing connection", ex);
        }
        // The references are dropped even when close() failed.
        con = null;
        dbmd = null;
        
        return isConnected;
    }
    
    /**
     * @return true if a connection was made, false otherwise
     */
    public synchronized boolean isConnected() {
        return isConnected;
    }
    
    /**
     * @return the string representation of this object that is a single line with a url
     */
    @Override
    public synchronized String toString() {
        return "{URL:" + cp.getUrlWithHiddenPassword() + "}";
    }
    
    /**
     * logs an SQLException and every exception chained to it, remembering the last error message and code
     * 
     * @param messagePrefix The message logged before the exception details
     * @param ex The SQLException to log
     */
    private void logSQLException(String messagePrefix, SQLException ex) {
        logger.error(messagePrefix);
        // Walks the getNextException chain. The static message and code end up holding the last
        // exception in the chain, and they are shared by all instances.
        for (SQLException e = ex; e != null; e = e.getNextException()) {
            logger.error("Error msg: " + e.getMessage());
            logger.error("SQLSTATE: " + e.getSQLState());
            logger.error("Error code: " + e.getErrorCode());
            errorMessage = e.getMessage();
            errorCode = e.getErrorCode();
        }
    }
    
    /**
     * find and return the name of the server for the current connection
     * 
     * @return the server name
     */
    public String getServerName() {
        logger.debug("getServerName()");
        try {
            // Not synchronized, and uses con directly. Calling it while disconnected throws
            // NullPointerException. It returns "Unknown" when there are no rows and "" after an
            // SQLException.
            Statement stmt = con.createStatement();
            String sqlQuery =
                    "select first 1 dbservername from sysmaster:sysdatabases;";
            logger.debug("Executing SQL:" + sqlQuery);
            ResultSet rs = stmt.executeQuery(sqlQuery);
            if (rs.next()) {
                System.out.println("DB Servername = " + rs.getString(1));
                return rs.getString(1);
            } else {
                return "Unknown";
            }
        } catch (SQLException ex) {
            logSQLException("SQLException while retrieving server name", ex);
        }
        
        return "";
    }
    
    /**
     * change the database being accessed by this connection
     * 
     * @param database The new database being accessed
     * @return the new connection
     * @throws SQLException if an SQLException occurs
     * @throws ClassNotFoundException if the JDBC driver class cannot be found
     */
    public synchronized Connection changeDatabase(String database)
            throws SQLException, ClassNotFoundException {
        logger.debug("changeDatabase(" + database + ')');
        // disconnect if connected
        if (isConnected()) {
            // disconnect() commits and closes the old connection before the parameters are
            // rebuilt.
            disconnect();
        }

        // make a change to the databases name in the client
        ConnectionParametersBuilder builder = cp.getConnectionParametersBuilder();
        builder.setDatabaseName(database);
        // cp is replaced before reconnecting. If connect() then fails, cp already names the new
        // database and the object stays disconnected.
        cp = builder.getConnectionParameters();

        // reconnect using the new database
        connect();

        return getDBConnection();
    }
    
    /**
     * Returns the message and error code on the most recent SQL exception that occurred
     * 
     * @return a string of the form: "Error code: <error code>" + new-line + "<error message>"
     */
    public static String getConnectionErrorInfo() {
        // Both values are null until some instance logs an SQLException. After that they hold the
        // latest error from any connection.
        if (errorCode != null && errorMessage != null) {
            return "Error code: " + errorCode.toString() + "\n" + errorMessage;
        } else {
            return null;
        }
    }
    
    /**
     * add and load the DB2 JDBC driver
     * 
     * @throws ClassNotFoundException if the DB2 JDBC driver class cannot be found
     */
    public static void configureJdbcDrivers() throws ClassNotFoundException {
        JdbcDriversProperty.addValue(1, "com.ibm.db2.jcc.DB2Driver");
        // Loading the class initializes the driver. Throws ClassNotFoundException if the driver is
        // not on the classpath.
        Class.forName("com.ibm.db2.jcc.DB2Driver");
    }
}
