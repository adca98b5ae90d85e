package com.ibm.informix.administration;

/*
 * The result of the Task Command
 */
public class TaskCommandStatus
{
	private final SQLAdministrationCommand sqlAdminCommand;
	/**
	 * The first column of the last row returned by SYSADMIN:TASK, kept as text.
	 */
	private final String taskReturnValue;
	
	/*
	 * TaskCommandStatus Constructor
	 */
	public TaskCommandStatus(SQLAdministrationCommand sqlAdminCommand, String taskReturnValue)
	{
		this.sqlAdminCommand = sqlAdminCommand;
		this.taskReturnValue = taskReturnValue;
	}
}
