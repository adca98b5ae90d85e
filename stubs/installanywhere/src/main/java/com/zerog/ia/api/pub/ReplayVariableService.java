/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.ReplayVariableService: which variables the host writes
 * to a recorded response file, under which panel, and which are left out. Not the maker's code: written from
 * its callers in com.ibm.informix.install.
 */
package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.TreeMap;

public class ReplayVariableService {

    private final Map<String, String> registered = new TreeMap<String, String>();
    private final Map<String, Integer> exceptions = new TreeMap<String, Integer>();

    /** Records the variable with the panel (or group) it belongs to. */
    public void register(String variable, String panel) {
        registered.put(IAProxy.name(variable), panel);
    }

    /** Leaves the variable out of the response file (the kind says how). */
    public void addVariableException(String variable, int kind) {
        exceptions.put(IAProxy.name(variable), kind);
    }

    public void removeVariableException(String variable) {
        exceptions.remove(IAProxy.name(variable));
    }

    /** Registered variables and their panel. */
    public Map<String, String> getRegistered() {
        return registered;
    }

    /** Variables left out and their kind. */
    public Map<String, Integer> getExceptions() {
        return exceptions;
    }
}
