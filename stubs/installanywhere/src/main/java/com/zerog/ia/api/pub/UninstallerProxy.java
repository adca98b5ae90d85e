/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.UninstallerProxy: the proxy an action gets while uninstalling.
 * Not the maker's code: written from its callers in com.ibm.informix.install.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class UninstallerProxy extends IAProxy {

    public UninstallerProxy(Map<String, Object> variables, Map<Class<?>, Object> services) {
        super(variables, services);
    }
}
