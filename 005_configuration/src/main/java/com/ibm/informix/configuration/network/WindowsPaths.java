/*
 * Supplies Windows file paths: WINDIR comes from the environment or falls back to C:\Windows, and
 * services and hosts are suffixes appended to it.
 */
package com.ibm.informix.configuration.network;

public enum WindowsPaths
{
	WINDIR(System.getenv("WINDIR") == null ? "C:\\Windows" : System.getenv("WINDIR")),
	
	
	services("\\system32\\drivers\\etc\\services"),
	
	hosts("\\system32\\drivers\\etc\\hosts");
	
	private final String path;
	
	WindowsPaths(String path)
	{
		this.path = path;
	}
	
	public String getPath()
	{
		return path;
	}
}
