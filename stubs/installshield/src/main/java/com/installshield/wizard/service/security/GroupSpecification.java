/*
 * Stand-in for InstallShield's com.installshield.wizard.service.security.GroupSpecification. Not the maker's code.
 */
package com.installshield.wizard.service.security;

public class GroupSpecification {

    private String groupName;
    private int accountScope;

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setAccountScope(int accountScope) { this.accountScope = accountScope; }
}
