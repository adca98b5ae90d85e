/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.CustomError service: errors and messages that custom
 * code appends are written to the install log (standard error here) when log() is called. Not the maker's code.
 */
package com.zerog.ia.api.pub;

import java.util.ArrayList;
import java.util.List;

public class CustomError {

    private final List<String> pending = new ArrayList<String>();

    public void appendError(String message, int severity) {
        pending.add("ERROR(" + severity + "): " + message);
    }

    public void appendMessage(String message) {
        pending.add("MESSAGE: " + message);
    }

    public void setLogDescription(String description) {
        pending.add("DESCRIPTION: " + description);
    }

    public void setRemedialText(String text) {
        pending.add("REMEDY: " + text);
    }

    public void log() {
        for (String line : pending)
            System.err.println(line);
        pending.clear();
    }
}
