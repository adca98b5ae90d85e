/*
 * Stand-in for InstallShield's com.installshield.wizard.service.security.UserSpecification: the account that
 * SecurityService.createUser makes. Not the maker's code: written from its callers.
 */
package com.installshield.wizard.service.security;

/**
 * Keeps one user account's settings in plain unchecked fields; only name, home directory and
 * primary group have getters, and groups starts as an empty array rather than null.
 */
public class UserSpecification {

    private String userName;
    private String userFullName;
    private String description;
    private String password;
    private GroupSpecification[] groups = new GroupSpecification[0];
    private String logonScript;
    private String homeDirectory;
    private boolean passwordChangeRequired;
    private boolean accountDisabled;
    private long accountExpirationDate;
    private String primaryGroup;

    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserFullName(String userFullName) { this.userFullName = userFullName; }
    public void setDescription(String description) { this.description = description; }
    public void setPassword(String password) { this.password = password; }
    public void setGroups(GroupSpecification[] groups) { this.groups = groups; }
    public void setLogonScript(String logonScript) { this.logonScript = logonScript; }
    public String getHomeDirectory() { return homeDirectory; }
    public void setHomeDirectory(String homeDirectory) { this.homeDirectory = homeDirectory; }
    public void setPasswordChangeRequired(boolean required) { this.passwordChangeRequired = required; }
    public void setAccountDisabled(boolean disabled) { this.accountDisabled = disabled; }
    public void setAccountExpirationDate(long date) { this.accountExpirationDate = date; }
    public String getPrimaryGroup() { return primaryGroup; }
    public void setPrimaryGroup(String primaryGroup) { this.primaryGroup = primaryGroup; }
}
