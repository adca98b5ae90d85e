/*
 * Static helpers on space-separated token lists (append, replace, intersect) plus a converter from
 * a fix pack string to one integer, which isNumeric supports.
 */
package com.ibm.informix.install;

public class IDSXSLExtensions {

	/**
	 * For each token of str equal to key token j, appends value token j, and returns str unchanged
	 * in front. Example: "a b c" with keys "b c" and values "x y" gives "a b c x y"; a repeated
	 * token appends again.
	 */
	public static String ListAppend(String str, String key, String newValue) {
		String values = "";
		final String delim = " ";
		String strTokens[] = str.split(delim), keyTokens[] = key.split(delim), newValueTokens[] = newValue.split(delim);
		// Only key positions that have a matching value are tried, so extra keys are ignored.
		int i = -1, j = -1, keyLen = (keyTokens.length < newValueTokens.length) ? keyTokens.length : newValueTokens.length;

		for (i=0;i<strTokens.length;++i) {
			for (j = 0; j < keyLen; ++j) {
				if (strTokens[i].equals(keyTokens[j])) {
					values += delim + newValueTokens[j];
					break;
				}
			}
		}
		
		return (str + values);
	}

	/**
	 * Rebuilds str with each token that equals a key replaced by the value at that key's position,
	 * keeping other tokens. Example: "a b c" with key "b" and value "x" gives "a x c". Every
	 * matching key adds its value, so duplicate keys repeat it, and a matched key needs a value at
	 * the same index.
	 */
	public static String ListReplace(String str, String key, String newValue) {
		String values = null, c = null, n = null, strTokens[] = str.split(" "), keyTokens[] = key.split(" "), newValueTokens[] = newValue.split(" ");
		int i = -1, j = -1, k = -1, vcnt = 0, ktlen = 0, ntlen = 0;
		boolean found = false;

		for (i = 0; i < strTokens.length; ++i) {
			found = false;
			for (k = 0; k < keyTokens.length; ++k) {
				if (strTokens[i].equals(keyTokens[k])) {
					found = true;
					if (vcnt == 0)
						values = newValueTokens[k];
					else
						values += " " + newValueTokens[k];
					++vcnt;
				}
			}
			if (found == false) {
				if (vcnt == 0)
					values = strTokens[i];
				else
					values += " " + strTokens[i];
				++vcnt;
			}
		}
		
		return values;
	}
	
	
	// test if the list intersects with the string
	public static boolean ListIntersect(String list, String regex) {
		String c = null, n = null, regexTokens[] = null, listTokens[] = null;
		int i = -1, j = -1, listLen = 0, ktlen = 0;
		boolean found = false;
		
		// Tokens are compared with equals, not as patterns; the result is true when any token
		// appears in both lists.
		regexTokens = regex.split(" ");
		listTokens = list.split(" ");
		
		// A string made only of spaces splits into no tokens and gives false.
		if (regexTokens.length == 0 || listTokens.length == 0)
			return false;

		// Check for the degenerate case.
		if (regexTokens.length == 1 && listTokens.length == 1) {
			if (regexTokens[0].equals(listTokens[0]))
				return true;
			return false;
		}
		
		// determine if a value in the value list is contained within the template.
		for (i = 0; i < listTokens.length && !found; ++i) {
			for (j=0;j<regexTokens.length && !found;++j) {
				if (regexTokens[j].equals(listTokens[i]))
					found  = true;
			}
		}
		
		// determine if a value in the template is contained within the value list.
		for (j=0;j<regexTokens.length && !found;++j) {
			for (i = 0; i < listTokens.length && !found; ++i) {
				if (listTokens[i].equals(regexTokens[j]))
					found  = true;
			}
		}
		return found;
	}
	
	/**
	 * Skips the first character, collects the digits after it, takes the first non-digit as a
	 * letter, and parses the rest as a number. Example: "A12C3" gives 12*10000 + 'C' (67)*100 + 3
	 * = 126703, and "A12C" gives 126700. With no digit after the first character, parseInt("")
	 * throws.
	 */
	public static String FixpackStrToInt(String s) {
		int len = s.length(), v = 0, i = 1;
		String ret = "", pre = "", post = "";
		boolean found_break = false, found_fxc = false, isNum = false;
		char fxc= 0, fxpc = 0, tmp = 0, tmp2 = 0;
		
		for (i = 1; i < len; ++i) {
			if (isNumeric(s.substring(i, i + 1)) && found_break == false) {
				pre += s.substring(i, i + 1);
			} else if (i < len) { // found a non-numeric character
				found_break =  true;
				if (found_fxc) {
					try {
						v = Integer.parseInt(s.substring(i, len));
					} catch (NumberFormatException ex) {
						// If the rest is not a whole number, a leading digit is used alone;
						// otherwise the number is 0, or the character's code when the letter is
						// 'X'.
						if (isNumeric(s.substring(i, i + 1))) {
							v = Integer.parseInt(s.substring(i, i + 1));
						} else {
							if (fxc != 'X')
								v = 0;
							else
								v = s.substring(i, i + 1).charAt(0);
						}
					}
					break; // break out of the loop;
				}
				fxc = s.charAt(i);
				found_fxc = true;
			}
		}
		
		ret = Integer.toString( Integer.parseInt(pre) * 10000  + ((int)fxc * 100) +  v);
		return ret;
	}
	
	/**
	 * True when the string parses as an int; the converter passes it single characters.
	 */
	public static boolean isNumeric(String s) {  
	    try {  
	        @SuppressWarnings("unused")
			int i = Integer.parseInt(s);  
	    } catch(NumberFormatException nfe) {  
	        return false;
	    }
	    return true;
	}
}
