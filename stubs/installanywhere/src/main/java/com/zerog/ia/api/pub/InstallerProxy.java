/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.InstallerProxy: the proxy an action gets while installing.
 * Not the maker's code: written from its callers in com.ibm.informix.install.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class InstallerProxy extends IAProxy {

    public InstallerProxy(Map<String, Object> variables, Map<Class<?>, Object> services) {
        super(variables, services);
    }

    /** The installer's temporary directory (the variable INSTALLER_TEMP_DIR, else java.io.tmpdir). */
    public java.io.File getTempDirectory() throws java.io.IOException {
        Object dir = getVariable("INSTALLER_TEMP_DIR");
        return new java.io.File(dir == null || dir.toString().isEmpty() ? System.getProperty("java.io.tmpdir")
                : dir.toString());
    }

    /** Asks the host to stop the installation with the given exit code. */
    public void abortInstallation(int exitCode) {
        throw new AbortInstallation(exitCode);
    }

    /** Thrown through the custom code back to the host, which ends the installation: an Error, so that no
     * action's catch (Exception) takes it (an abort never returns to the action). */
    public static class AbortInstallation extends Error {
        public final int exitCode;

        public AbortInstallation(int exitCode) {
            super("Installation aborted with exit code " + exitCode);
            this.exitCode = exitCode;
        }
    }
}
