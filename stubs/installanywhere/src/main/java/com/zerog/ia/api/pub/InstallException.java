/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.InstallException. Not the maker's code.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

    public InstallException() {
        super();
    }

    public InstallException(String message) {
        super(message);
    }
}
