/*
 * Holds a text buffer for an onconfig change report; printOnconfigReport returns the buffer, or a
 * no-changes message when it holds only the report heading.
 */
package com.ibm.informix.configuration;

import com.ibm.arcs.host.Host;

import java.io.PrintWriter;
import java.io.StringWriter;

public class InformixServerModel {

	Host host;
	StringWriter sw = new StringWriter();
	PrintWriter pw = new PrintWriter(sw);

	public String printOnconfigReport() {
		sw.flush();
		if(sw.toString().trim().equalsIgnoreCase("Onconfig Parameter Changes"))
		{
			return "No onconfig changes were made.";
		}
		else
		{
			return sw.toString();
		}
	}

}
