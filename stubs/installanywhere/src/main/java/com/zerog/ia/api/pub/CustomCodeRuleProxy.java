/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.CustomCodeRuleProxy: the proxy a rule gets.
 * Not the maker's code: written from its callers in com.ibm.informix.install.
 */
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodeRuleProxy extends IAProxy {

    public CustomCodeRuleProxy(Map<String, Object> variables, Map<Class<?>, Object> services) {
        super(variables, services);
    }
}
