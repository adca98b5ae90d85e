/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.FatalInstallException: an InstallException that ends
 * the installation. Not the maker's code.
 */
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {

    public FatalInstallException(String message) {
        super(message);
    }
}
