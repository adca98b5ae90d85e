/*
 * Reads one row of the command_history table in the sysadmin database and holds its columns as
 * public final fields. The ConnectionParameters overload gets a builder from the parameters, sets
 * the database to sysadmin, opens a connection, delegates to the Connection overload and then
 * closes that connection. The Connection overload builds a SELECT keyed on the command number and
 * returns null when no row matches.
 */
package com.ibm.informix.administration;

import com.ibm.arcs.database.connection.ConnectionParameters;
import com.ibm.arcs.database.connection.ConnectionParametersBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
 * Informix Command History
 */
public class CommandHistory
{
	/**
	 * Each field is set once from the matching row; the strings come straight from getString, so a
	 * null column gives a null field.
	 */
	public final int number;
    public final String time;
    public final String user;
    public final String hostname;
    public final String executed;
    public final String returnStatus;
    public final String returnMessage;
    
    /*
     * Creates a new CommandHistory
     */
    CommandHistory(int number, String time, String user, String hostname, String executed, String returnStatus, String returnMessage)
	{
    	this.number= number;
    	this.time = time;
    	this.user = user;
    	this.hostname = hostname;
    	this.executed = executed;
    	this.returnStatus = returnStatus;
    	this.returnMessage = returnMessage;
	}

    /*
     * Reads the existing command history by the commandNumber (returnValue)
     */
    public static CommandHistory readCommandHistory(ConnectionParameters connectionParameters, int commandNumber) throws SQLException, ClassNotFoundException
    {
    	// The database is switched to sysadmin before connecting because command_history is read
    	// without a database prefix.
    	ConnectionParametersBuilder builder = connectionParameters.getConnectionParametersBuilder();
		builder.setDatabaseName("sysadmin");
		ConnectionParameters adminConnectionParameters = builder.getConnectionParameters();
		Connection datacenterConnection = adminConnectionParameters.getConnection();
		CommandHistory commandHistory = readCommandHistory(datacenterConnection, commandNumber);
		datacenterConnection.close();
		return commandHistory;
    }
    
    /*
     * Reads the existing command history by the commandNumber (returnValue). An alternate public method
     */
    public static CommandHistory readCommandHistory(Connection connection, int commandNumber) throws SQLException
    {
    	CommandHistory commandHistory = null;
		Statement statement = connection.createStatement();
		ResultSet result = statement.executeQuery(buildSqlSelect(commandNumber));
		// Only the first matching row is read; with no match the method returns null.
		if (result.next())
		{
	    	/*
	    	 *  These names correspond with column names in the command_history table.
	    	 */
	    	int number = result.getInt("cmd_number");
	        String time = result.getString("cmd_exec_time");
	        String user = result.getString("cmd_user");
	        String hostname = result.getString("cmd_hostname");
	        String executed = result.getString("cmd_executed");
	        String returnStatus = result.getString("cmd_ret_status");
	        String returnMessage = result.getString("cmd_ret_msg");
	        commandHistory = new CommandHistory(number, time, user, hostname, executed, returnStatus, returnMessage);
		}

		return commandHistory;
    }
    
    /*
     * Builds the SQL SELECT for the command history query.
     */
    private static String buildSqlSelect(int commandNumber)
    {
    	StringBuilder sqlSelect = new StringBuilder();
    	sqlSelect.append("SELECT * FROM command_history WHERE cmd_number=");
    	// Math.abs lets the signed ADMIN return value be passed as is, so both -42 and 42 select
    	// cmd_number=42, and since the value is an int only digits and an optional sign reach the
    	// SQL.
    	sqlSelect.append(Integer.toString(Math.abs(commandNumber)));
    	return sqlSelect.toString();
    }
}
