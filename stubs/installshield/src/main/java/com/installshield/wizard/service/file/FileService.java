/*
 * Stand-in for InstallShield's com.installshield.wizard.service.file.FileService: file work done for real on
 * this machine. Not the maker's code: written from its callers in com.ibm.informix.install. Paths under /etc
 * are read and written in the directory named by the system property "installshield.etc" when it is set (so
 * that no run changes this machine's /etc).
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.Arrays;
import java.util.List;

public class FileService {

    /** The path itself, or for a path under /etc its place in the directory named by installshield.etc. */
    static String etc(String path) {
        String etc = System.getProperty("installshield.etc");
        // Unlike InstallShield's own service, which uses the path as given, this stub moves only
        // paths that start with "/etc/". For example, with installshield.etc set to /tmp/e,
        // "/etc/services" drops its first four characters and becomes "/tmp/e/services". "/etc" on
        // its own, and every other path, stay unchanged.
        return etc == null || !path.startsWith("/etc/") ? path : etc + path.substring(4);
    }

    public boolean fileExists(String path) throws ServiceException {
        return new File(etc(path)).exists();
    }

    public boolean isDirectoryWritable(String path) throws ServiceException {
        File f = new File(path);
        return f.isDirectory() && Files.isWritable(f.toPath());
    }

    public void createDirectory(String path) throws ServiceException {
        File f = new File(path);
        if (!f.isDirectory() && !f.mkdirs())
            throw new ServiceException("Cannot create directory " + path);
    }

    public void deleteFile(String path) throws ServiceException {
        try {
            Files.deleteIfExists(Paths.get(etc(path)));
        } catch (IOException e) {
            throw new ServiceException("Cannot delete " + path, e);
        }
    }

    public void copyFile(String from, String to, boolean append) throws ServiceException {
        try {
            if (append)
                Files.write(Paths.get(etc(to)), Files.readAllBytes(Paths.get(etc(from))),
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            else
                Files.copy(Paths.get(etc(from)), Paths.get(etc(to)), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new ServiceException("Cannot copy " + from + " to " + to, e);
        }
    }

    public String[] readAsciiFile(String path) throws ServiceException {
        try {
            return Files.readAllLines(Paths.get(etc(path)), Charset.defaultCharset()).toArray(new String[0]);
        } catch (IOException e) {
            throw new ServiceException("Cannot read " + path, e);
        }
    }

    /** Writes the lines to the file (an empty file for null). */
    public void createAsciiFile(String path, String[] lines) throws ServiceException {
        try {
            List<String> l = lines == null ? Arrays.<String>asList() : Arrays.asList(lines);
            Files.write(Paths.get(etc(path)), l, Charset.defaultCharset());
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + path, e);
        }
    }

    public void setFileExecutable(String path) throws ServiceException {
        File f = new File(path);
        if (!f.exists() || !f.setExecutable(true, false) || !f.setReadable(true, false))
            throw new ServiceException("Cannot make " + path + " executable");
    }

    public String getFileOwner(String path) throws ServiceException {
        try {
            return Files.getOwner(Paths.get(path), LinkOption.NOFOLLOW_LINKS).getName();
        } catch (IOException e) {
            throw new ServiceException("Cannot read the owner of " + path, e);
        }
    }

    public void setFileOwner(String path, String user) throws ServiceException {
        Path p = Paths.get(path);
        try {
            UserPrincipalLookupService lookup = p.getFileSystem().getUserPrincipalLookupService();
            Files.setOwner(p, lookup.lookupPrincipalByName(user));
        } catch (IOException e) {
            throw new ServiceException("Cannot give " + path + " to " + user, e);
        }
    }

    public void setFileOwnerGroup(String path, String group) throws ServiceException {
        Path p = Paths.get(path);
        try {
            GroupPrincipal g = p.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByGroupName(group);
            Files.getFileAttributeView(p, PosixFileAttributeView.class).setGroup(g);
        } catch (IOException e) {
            throw new ServiceException("Cannot give " + path + " to group " + group, e);
        }
    }
}
