package com.ibm.informix.administration;

import java.sql.Connection;
import java.sql.SQLException;

/*
 * For the SQL Administration Instruction
 */
public interface SQLAdministrationInstruction
{
	/*
	 * Returns the parameters
	 */
	public SQLAdministrationParameters getSQLAdministrationParameters();

	/*
	 * The implemented method must execute the appropriate procedure for the given SQL
	 */
	public AdminInstructionStatus execute(Connection connection) throws SQLException;
}
