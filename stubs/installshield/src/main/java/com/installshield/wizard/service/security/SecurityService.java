/*
 * Stand-in for InstallShield's com.installshield.wizard.service.security.SecurityService. A plain stand-in: it
 * never changes this machine's accounts. Users and groups it is asked to create are written, one a line, to the
 * accounts file named by the system property "installshield.accounts" (kept in memory when it is not set), and
 * an existing name (in that file or in /etc/passwd, /etc/group) is refused as the real service refuses it.
 * Whether the current user is an administrator is read from this machine (uid 0).
 */
package com.installshield.wizard.service.security;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class SecurityService {

    private final List<String> created = new ArrayList<String>();

    public boolean isCurrentUserAdmin() throws ServiceException {
        try {
            Object uid = Files.getAttribute(Paths.get("/proc/self"), "unix:uid");
            return Integer.valueOf(0).equals(uid);
        } catch (IOException | UnsupportedOperationException e) {
            return "root".equals(System.getProperty("user.name"));
        }
    }

    public void createUser(UserSpecification user) throws ServiceException {
        String groups = user.getPrimaryGroup() == null ? "" : user.getPrimaryGroup();
        record("user", user.getUserName(), "/etc/passwd",
                "user:" + user.getUserName() + ":" + groups + ":" + user.getHomeDirectory());
    }

    public void createGroup(GroupSpecification group) throws ServiceException {
        record("group", group.getGroupName(), "/etc/group", "group:" + group.getGroupName());
    }

    private void record(String kind, String name, String systemFile, String line) throws ServiceException {
        if (name == null || name.isEmpty())
            throw new ServiceException("No " + kind + " name given");
        for (String l : lines(systemFile))
            if (l.startsWith(name + ":"))
                throw new ServiceException("The " + kind + " '" + name + "' already exists");
        String accounts = System.getProperty("installshield.accounts");
        List<String> known = accounts == null ? created : lines(accounts);
        for (String l : known)
            if (l.startsWith(kind + ":" + name + ":") || l.equals(kind + ":" + name))
                throw new ServiceException("The " + kind + " '" + name + "' already exists");
        if (accounts == null) {
            created.add(line);
            return;
        }
        try {
            Files.write(Paths.get(accounts), (line + System.lineSeparator()).getBytes(),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new ServiceException("Cannot record the " + kind + " '" + name + "'", e);
        }
    }

    private static List<String> lines(String file) {
        try {
            return new File(file).exists() ? Files.readAllLines(Paths.get(file)) : new ArrayList<String>();
        } catch (IOException e) {
            return new ArrayList<String>();
        }
    }
}
