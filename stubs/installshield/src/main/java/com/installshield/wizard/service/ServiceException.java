/*
 * Stand-in for InstallShield's com.installshield.wizard.service.ServiceException: what a service throws when
 * it cannot do its work. Not the maker's code: written from its callers in com.ibm.informix.install.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
