/*
 * Stand-in for com.ibm.arcs.basic.patterns.command.Command of the IBM com.ibm.arcs library, written from its callers.
 */
package com.ibm.arcs.basic.patterns.command;

import java.io.Serializable;

public interface Command extends Serializable {

	public void execute() throws Exception;
}
