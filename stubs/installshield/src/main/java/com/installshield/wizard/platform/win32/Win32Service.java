/*
 * Stand-in for InstallShield's com.installshield.wizard.platform.win32.Win32Service (Windows services). A plain
 * stand-in: a service is a key under HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\Services of the registry
 * stand-in (Win32RegistryService), as on Windows.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public class Win32Service {

    static final String SERVICES = "SYSTEM\\CurrentControlSet\\Services";

    private final Win32RegistryService registry;

    public Win32Service(Win32RegistryService registry) {
        this.registry = registry;
    }

    public boolean serviceExists(String name) throws ServiceException {
        return registry.keyExists(4, SERVICES + "\\" + name);
    }

    public void deleteNTService(String name) throws ServiceException {
        if (!serviceExists(name))
            throw new ServiceException("No service " + name);
        registry.deleteKey(4, SERVICES + "\\" + name);
    }
}
