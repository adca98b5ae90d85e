/*
 * Stand-in for InstallAnywhere's com.zerog.ia.api.pub.CustomCodeRule, the base of custom rules.
 * Not the maker's code: written from its callers. The host sets ruleProxy before it evaluates a rule.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {

    protected static CustomCodeRuleProxy ruleProxy;

    /** The host's part: hands the rule proxy of the running session to every rule. */
    public static void setRuleProxy(CustomCodeRuleProxy proxy) {
        ruleProxy = proxy;
    }

    public abstract boolean evaluateRule();
}
