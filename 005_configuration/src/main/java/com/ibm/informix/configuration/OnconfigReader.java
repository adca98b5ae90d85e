package com.ibm.informix.configuration;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the file at construction. If the file is missing, a message goes to stderr and the map
 * stays empty.
 */
public class OnconfigReader {

	Scanner fileIn;

	/**
	 * Stores onconfig parameters and corresponding values.
	 */
	private final HashMap<String, String> onconfig = new HashMap<>();

	/**
	 * Reads each line from Onconfig file and 
	 * creates HashMap with parameter names as key and their corresponding value
	 * @param fileAddress the address of onconfig file
	 */
	public OnconfigReader(String fileAddress) {
		try {
			// Open the onconfig file
			fileIn = new Scanner(new FileReader(fileAddress));

			// Loop thru the lines
			while (fileIn.hasNext()) {
				String line = fileIn.nextLine();

				// If the line includes a comment symbol, remove that comment
				Matcher matcher = Pattern.compile("#+?").matcher(line);
				if (matcher.find()) {
					line = line.substring(0, line.indexOf("#")).trim();
				}

				// If anything is left after removing the comment...
				if (!line.equals("")) {
					// Sometimes there will be tabs 
					// between parameters and values instead of spaces.
					// So if the line does contain a tab character, replace each tab with a space.
					if (line.contains("\t")) {
						// Each tab becomes one space. Extra spaces between key and value are later
						// removed by trim.
						Matcher tabMatcher = Pattern.compile("\t+?").matcher(line);
						if (tabMatcher.find()) {
							line = tabMatcher.replaceAll(" ");
						}
					}

					// Splitting name and value...
					// If the line contains a space between a parameter and its value...
					String key;
					String value1;
					// For example, "ROOTNAME   rootdbs" gives key ROOTNAME and value rootdbs, and
					// a bare "ROOTPATH" gives an empty value. If a key repeats, the later line
					// wins.
					if (line.contains(" ")) {
						key = line.substring(0, line.indexOf(" ")).trim();
						value1 = line.substring(line.indexOf(" ")).trim();
					}
					// But some parameters don't have values.
					else {
						key = line.trim();
						value1 = "";
					}

					// Get rid of leading and trailing white space
					String value2;
					if (!value1.equals("")) {
						value2 = value1.trim();
					}
					// Covering the possibility of onconfig parameters with no defined value.
					else {
						value2 = "";
					}

					// Push the pair to the map.
					onconfig.put(key, value2);
				}
			}
		} catch (FileNotFoundException e) {
			System.err.println("Can not open onconfig file.");
		}
	}
	/**
	 * Returns a set of all the onconfig parameters in the file
	 * @return	a set of all the onconfig parameters in the file
	 */
	public Set<String> getKeySet(){
		return onconfig.keySet();
	}

	/**
	 * Returns the value of an onconfig parameter 
	 * @param key the case sensitive onconfig parameter name
	 * @return the string representation of the value associated with that parameter
	 */
	public String getValue(String key) {
		return onconfig.get(key);
	}
	
	/**
	 * Returns the onconfig parameters in a map datastructure
	 * @return the map of parameter names to values
	 */
	public HashMap<String, String> getOnconfigParameters()
	{
		// Returns the live map, so changes made by the caller show through getValue and getKeySet.
		return onconfig;
	}
}
