/*
 * Static helpers that set installer variable defaults, either through InformixIA with
 * NativeAPI.htEnter/htExit trace calls at level 2, or directly on the proxy. They also mirror
 * boolean variables into CONSOLE_ counterparts holding "true" or "false". Array entries are named
 * <base>_BOOLEAN_<n>, with n from 1 to size.
 */
package com.ibm.informix.install.IASetDefaults;

import com.ibm.informix.install.NativeAPI;
import com.ibm.informix.install.ia.InformixIA;
import com.zerog.ia.api.pub.IAProxy;

public  class
SetDefault
{

	public static void
	provideDefault(IAProxy proxy, String variable, String value)
	{

		InformixIA IA = new InformixIA();
		NativeAPI.htEnter(2, "SetDefault:provideDefault");
		IA.setIAVariableDefault(variable,value);
		NativeAPI.htExit(2, 0);
			
	}

	/**
	 * Sets entry def to 1 and every other entry to 0, so a def outside 1..size leaves all entries
	 * at 0. The new values are then mirrored to the console variables.
	 */
	public static void
	resetArrayDefault(IAProxy proxy, String variableBase, int size, int def)
	{

		for (int i = 1; i <= size; i++) {
			if (i == def)
				proxy.setVariable(variableBase + "_BOOLEAN_" +
				    Integer.toString(i), "1");
			else
				proxy.setVariable(variableBase + "_BOOLEAN_" +
				    Integer.toString(i), "0");
		}

		setConsoleDefault(proxy, variableBase, size);
		return;
	}

	public static void
	setArrayDefault(IAProxy proxy, String arrayName, 
					int rows, int numberSet)
	{

			InformixIA IA = new InformixIA();
			NativeAPI.htEnter(2, "SetDefault:setArrayDefault");
			IA.setIARadioButtonDefault(arrayName,rows,numberSet);
			NativeAPI.htExit(2, 0);
			
	}

	public static void
	provideDefaultBoolean(IAProxy proxy, String variable, String value)
	{
			provideDefault(proxy, variable, value);

			// Passing size 0 makes setConsoleDefault mirror the single variable itself rather than
			// an array.
			setConsoleDefault(proxy, variable, 0);
	}

	public static void
	setConsoleDefault(IAProxy proxy, String variableBase, int size)
	{

		String value;
		if (size != 0) {
			for (int i = 1; i <= size; i++) {
				String conName = "CONSOLE_" + variableBase + 
				    "_BOOLEAN_" + Integer.toString(i);
				

				value = proxy.substitute("$" + variableBase +
				    "_BOOLEAN_" + Integer.toString(i) + "$");
			
				// Only the exact string 1 maps to true; any other value maps to false.
				if (value.equals("1"))
					proxy.setVariable(conName, "true");
				else
					proxy.setVariable(conName, "false");
			}
		} else {
			String conName = "CONSOLE_" + variableBase;
			value = proxy.substitute("$" + variableBase + "$");
			
			if (value.equals("1"))
				proxy.setVariable(conName, "true");
			else
				proxy.setVariable(conName, "false");
		
		}

		return;
	}

}
