/*
 * Stand-in for InstallShield's com.installshield.util.StringUtils. Not the maker's code: written from its callers.
 */
package com.installshield.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {

    /** Splits the text at any of the delimiter characters, leaving out empty pieces. */
    public static String[] parseDelimitedString(String text, String delimiters) {
        List<String> parts = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(text, delimiters);
        while (st.hasMoreTokens())
            parts.add(st.nextToken());
        return parts.toArray(new String[0]);
    }
}
