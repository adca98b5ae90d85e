/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.CustomCodeAction, the base of custom code actions.
 * Not the maker's code: written from its callers. The host sets the static proxies before it creates an action.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {

    protected static InstallerProxy installerProxy;
    protected static UninstallerProxy uninstallerProxy;

    /** The host's part: hands the proxies of the running session to every action. */
    public static void setProxies(InstallerProxy installer, UninstallerProxy uninstaller) {
        installerProxy = installer;
        uninstallerProxy = uninstaller;
    }

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
